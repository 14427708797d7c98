/*
 * Holds a sip value and a total_points balance as received; the snake-case name total_points is
 * kept on the field and in both accessors.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * The credit balance pushed over TCP after a change.
 */
public class TCPUpdateCreditBean extends BaseBean {
    private String sip;
    /**
     * An int, so balances above 2147483647 cannot be held.
     */
    private int total_points;

    public TCPUpdateCreditBean() {
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public int getTotal_points() {
        return total_points;
    }

    public void setTotal_points(int total_points) {
        this.total_points = total_points;
    }
}
