/*
 * Holds a switch and a threshold; nothing here compares any count with maxFailedTimes, so the bean
 * only carries the settings.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * After maxFailedTimes unanswered calls in a day a number is barred.
 */
public class SameNumberLimitRule extends BaseBean {
    private boolean status;
    /**
     * Defaults to 0 and is not range-checked; zero or a negative value is stored as given.
     */
    private int maxFailedTimes;

    public SameNumberLimitRule() {
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getMaxFailedTimes() {
        return maxFailedTimes;
    }

    public void setMaxFailedTimes(int maxFailedTimes) {
        this.maxFailedTimes = maxFailedTimes;
    }
}
