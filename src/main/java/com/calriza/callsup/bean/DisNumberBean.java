package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * A bare number picked as a call or SMS target.
 */
public class DisNumberBean extends BaseBean {
    private String disNumber;

    public DisNumberBean() {
    }

    public DisNumberBean(String disNumber) {
        this.disNumber = disNumber;
    }

    public String getDisNumber() {
        return disNumber;
    }

    public void setDisNumber(String disNumber) {
        this.disNumber = disNumber;
    }
}
