/*
 * Carries a single iso string, null until setIso is called.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of phoneNumber/getRentSuite/.
 */
public class ReqBCPlanBean extends BaseBean {
    private String iso;

    public ReqBCPlanBean() {
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }
}
