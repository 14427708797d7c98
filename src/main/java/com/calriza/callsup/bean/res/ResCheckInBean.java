/*
 * Holds the result of a check-in as three plain fields: a date string, a day count and a credit
 * total.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * The last check-in: its day (yyyy-MM-dd), the run of days and the new balance.
 */
public class ResCheckInBean extends BaseBean {
    /**
     * Kept as a raw string, so any date parsing happens wherever the value is used.
     */
    private String logDate;
    /**
     * Primitive, so it reads as 0 when the response carries no count.
     */
    private int consecutive;
    /**
     * The balance after the check-in, not the credits the check-in added.
     */
    private int totalPoint;

    public ResCheckInBean() {
    }

    public String getLogDate() {
        return logDate;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public int getConsecutive() {
        return consecutive;
    }

    public void setConsecutive(int consecutive) {
        this.consecutive = consecutive;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }
}
