/*
 * Holds the deviceId and platform sent when asking for account info; both are strings left null
 * until set.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/getInfo/.
 */
public class ReqAccountInfoBean extends BaseBean {
    private String deviceId;
    /**
     * platform is free text; no allowed values are checked.
     */
    private String platform;

    public ReqAccountInfoBean() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
