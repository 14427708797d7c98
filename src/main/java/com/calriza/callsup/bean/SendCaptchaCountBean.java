/*
 * Pairs a date string with a count of sends; both are stored and read as they stand, with no
 * increment or per-day reset here.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * SMS captchas sent on one day.
 */
public class SendCaptchaCountBean extends BaseBean {
    private String date;
    /**
     * Starts at 0 for a new bean.
     */
    private int count;

    public SendCaptchaCountBean() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
