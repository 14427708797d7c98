/*
 * Builds Alipay app-payment parameters. buildOrderParamMap puts the order details into a JSON
 * biz_content string next to the fixed request fields. buildOrderParam turns such a map into a
 * query string ordered by key.
 */
package com.calriza.callsup.utils;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Alipay app-payment order parameters. The server signs them (alipay/signParam/); the app adds
 * the sign and hands the string to PayTask.
 */
public class OrderInfoUtil {

    public static Map<String, Object> buildOrderParamMap(String price, String subject, String orderNo) {
        JSONObject biz = new JSONObject();
        // Payment window of 30 minutes for this order.
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", price);
        biz.put("subject", subject);
        biz.put("out_trade_no", orderNo);

        // A TreeMap keeps the keys sorted, the order in which buildOrderParam joins them.
        Map<String, Object> map = new TreeMap<>();
        map.put("biz_content", biz.toJSONString());
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", "RSA2");
        map.put("timestamp", DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        map.put("version", "1.0");
        return map;
    }

    /**
     * key=value pairs in key order, values URL-encoded, joined with "&".
     */
    public static String buildOrderParam(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        // Copied into a TreeMap so the key order holds for any Map passed in. For example,
        // sign_type=RSA2 and charset=utf-8 come out as "charset=utf-8&sign_type=RSA2".
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded, not keys. For example, a space becomes "+" and ":" becomes
            // "%3A".
            sb.append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch only returns the raw value if that ever
            // fails.
            return value;
        }
    }
}
