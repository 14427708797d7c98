/*
 * Carries one call record: the dialled and shown numbers, the user's own number and SIP account,
 * direction, start and end timings, a room id, a date text, a status code, and read and connected
 * flags. DBRecordBeanDao fills it through the full constructor or the setters and reads it through
 * the getters, storing the three booleans as 0/1 integers.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

/**
 * A call record. callStatus: 0 normal, 1 missed, 2 busy, 3 rejected; callDate is "yyyy-MM-dd", the timings epoch milliseconds.
 */
public class DBRecordBean extends BaseBean {

    /**
     * Primitive key: an unsaved bean holds 0, and DBRecordBeanDao binds that value as _id on every
     * insert.
     */
    private long id;
    private String number;
    private String code;
    private String displayNumber;
    private String myNumber;
    /**
     * Like read and connect, this is written as 1 or 0, and any non-zero stored value reads back
     * as true.
     */
    private boolean callout;
    private long callTiming;
    private long endTiming;
    private String roomId;
    private String callDate;
    /**
     * Plain int with no range check here, so values outside the documented 0 to 3 are stored as
     * given.
     */
    private int callStatus;
    private boolean read;
    private boolean connect;
    private String userSip;

    public DBRecordBean() {
    }

    /**
     * Parameter order is the table's column order 0 to 13, which DBRecordBeanDao.readEntity relies
     * on when passing cursor values by position. Swapping two same-typed parameters, such as
     * callTiming and endTiming, would compile but mix up the data.
     */
    public DBRecordBean(long id, String number, String code, String displayNumber, String myNumber, boolean callout, long callTiming, long endTiming, String roomId, String callDate, int callStatus, boolean read, boolean connect, String userSip) {
        this.id = id;
        this.number = number;
        this.code = code;
        this.displayNumber = displayNumber;
        this.myNumber = myNumber;
        this.callout = callout;
        this.callTiming = callTiming;
        this.endTiming = endTiming;
        this.roomId = roomId;
        this.callDate = callDate;
        this.callStatus = callStatus;
        this.read = read;
        this.connect = connect;
        this.userSip = userSip;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayNumber() {
        return this.displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getMyNumber() {
        return this.myNumber;
    }

    public void setMyNumber(String myNumber) {
        this.myNumber = myNumber;
    }

    public boolean getCallout() {
        return this.callout;
    }

    public void setCallout(boolean callout) {
        this.callout = callout;
    }

    public long getCallTiming() {
        return this.callTiming;
    }

    public void setCallTiming(long callTiming) {
        this.callTiming = callTiming;
    }

    public long getEndTiming() {
        return this.endTiming;
    }

    public void setEndTiming(long endTiming) {
        this.endTiming = endTiming;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCallDate() {
        return this.callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public int getCallStatus() {
        return this.callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public boolean getRead() {
        return this.read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean getConnect() {
        return this.connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public String getUserSip() {
        return this.userSip;
    }

    public void setUserSip(String userSip) {
        this.userSip = userSip;
    }
}
