/*
 * Carries one fcmToken string; it stays null until setFcmToken runs and is not checked.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/updateFcmToken/.
 */
public class ReqUpdateFcmTokenBean extends BaseBean {
    private String fcmToken;

    public ReqUpdateFcmTokenBean() {
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
