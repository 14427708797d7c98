package com.calriza.callsup;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.manager.AccountManage;

/**
 * Signs a test account in, as user/signIn/'s reply does through AccountManage.
 */
public class TestAccounts {
    public static final String SIP = "sip100";

    public static void signIn(String sip) {
        AccountManage.getInstance().updateAccount(JSONObject.parseObject(
                "{\"id\":7,\"sip\":\"" + sip + "\",\"token\":\"t7\",\"totalPoints\":10}", AccountBean.class));
    }
}
