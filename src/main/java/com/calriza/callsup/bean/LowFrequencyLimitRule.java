/*
 * Carries the settings of a call rate limit: a status switch, a window length, a call count and a
 * bar length, each stored without checks and read back through plain getters.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * At most maxTimes calls in lowFrequencySecs, else calls are barred for prohibitionMinutes.
 */
public class LowFrequencyLimitRule extends BaseBean {
    /**
     * Defaults to false, and the three int fields default to 0, for a bean built with the empty
     * constructor.
     */
    private boolean status;
    private int lowFrequencySecs;
    private int maxTimes;
    private int prohibitionMinutes;

    public LowFrequencyLimitRule() {
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getLowFrequencySecs() {
        return lowFrequencySecs;
    }

    public void setLowFrequencySecs(int lowFrequencySecs) {
        this.lowFrequencySecs = lowFrequencySecs;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public int getProhibitionMinutes() {
        return prohibitionMinutes;
    }

    public void setProhibitionMinutes(int prohibitionMinutes) {
        // Held as int minutes; converting to milliseconds in int arithmetic overflows above 35791
        // minutes (35792 × 60000 = 2147520000, past Integer.MAX_VALUE), and widening to long first
        // keeps it exact.
        this.prohibitionMinutes = prohibitionMinutes;
    }
}
