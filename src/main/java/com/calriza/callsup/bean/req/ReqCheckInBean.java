/*
 * Holds one platform string for a check-in request, null until set.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/checkin/.
 */
public class ReqCheckInBean extends BaseBean {
    private String platform;

    public ReqCheckInBean() {
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
