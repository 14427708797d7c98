/*
 * Carries one phoneNumber string, null until set; the bean itself does no number checks.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of phoneNumber/list/.
 */
public class ReqMyNumberBean extends BaseBean {
    private String phoneNumber;

    public ReqMyNumberBean() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
