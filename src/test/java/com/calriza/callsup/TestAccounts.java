package com.calriza.callsup;

import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.manager.AccountManage;

import org.robolectric.RuntimeEnvironment;

/**
 * Signs a test account in, as user/signIn/'s reply does through AccountManage.
 */
public class TestAccounts {
    public static final String SIP = "sip100";

    public static void signIn(String sip) {
        // the device id RequestHelper sends (a device forwards android_id to Secure; Robolectric holds none)
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AccountManage.getInstance().updateAccount(JSONObject.parseObject(
                "{\"id\":7,\"sip\":\"" + sip + "\",\"token\":\"t7\",\"totalPoints\":10}", AccountBean.class));
    }
}
