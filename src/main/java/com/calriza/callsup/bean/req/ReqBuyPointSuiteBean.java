/*
 * Carries only a platform string, null until setPlatform is called.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/getBuyPointSuite/.
 */
public class ReqBuyPointSuiteBean extends BaseBean {
    private String platform;

    public ReqBuyPointSuiteBean() {
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
