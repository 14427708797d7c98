/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package com.calriza.callsup.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils
{
    /**
     * 计算字符串的md5值(十六进制小写)
     */
    public static String md5(String str) {

        if (TextUtils.isEmpty(str)) {
            // Null and empty input both give "", not the digest of an empty string.
            return "";
        }
        try {
            // 获取摘要对象
            MessageDigest instance = MessageDigest.getInstance("MD5");
            //计算摘要，返回字节数组
            byte[] md5Byte =instance.digest(str.getBytes());
            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            StringBuffer sb = new StringBuffer();
            for (byte b : md5Byte) {
                //拿到一个字节byte，转成16进制
                int value = b & 0xff; //将字节转成无符号整型
                // 将获取的int数据转成16进制
                String hexString = Integer.toHexString(value);
                //如果十六进制数值是个1位数，则在前面补0
                if (hexString.length() == 1) {
                    // Without padding, a byte 0x0A would add "a" instead of "0a" and shorten the
                    // result.
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            //返回MD5后的字符串
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }
}
