/*
 * Carries one missed call as caller, callee, roomID and callTime, each a plain field with a getter
 * and a setter and no checks.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * A missed incoming call pushed over TCP.
 */
public class UnhandleIncomeBean extends BaseBean {
    /**
     * caller and callee are independent strings with no check that they differ or are set.
     */
    private String caller;
    private String callee;
    private String roomID;
    /**
     * A long that defaults to 0 when the setter is never called; its unit is not fixed in this
     * bean, so the sender and readers must agree on it.
     */
    private long callTime;

    public UnhandleIncomeBean() {
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }
}
