/*
 * Ties a realNumber to a date string and a count; the bean does not increment or reset count
 * itself, and since date is plain text, matching days depends on callers using one format.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * Unanswered calls to one number on one day.
 */
public class SameNumberCount extends BaseBean {
    private String realNumber;
    private String date;
    /**
     * Starts at 0 and accepts any int, negatives included.
     */
    private int count;

    public SameNumberCount() {
    }

    public String getRealNumber() {
        return realNumber;
    }

    public void setRealNumber(String realNumber) {
        this.realNumber = realNumber;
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
