/*
 * Holds a plan name and its validity as two strings, both null until set.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * An outbound plan bought for an own number.
 */
public class MyOutboundSuiteBean extends BaseBean {
    private String suiteName;
    /**
     * validDate is kept as text, not a date type, so no parsing or range check happens here and
     * any format the setter receives is kept.
     */
    private String validDate;

    public MyOutboundSuiteBean() {
    }

    public String getSuiteName() {
        return suiteName;
    }

    public void setSuiteName(String suiteName) {
        this.suiteName = suiteName;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
