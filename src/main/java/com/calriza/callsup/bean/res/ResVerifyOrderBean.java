/*
 * Holds the outcome of a purchase check as two ints: the balance afterwards and the credits the
 * purchase gave.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * A verified purchase: the new balance and the credits it gave.
 */
public class ResVerifyOrderBean extends BaseBean {
    private int totalPoints;
    /**
     * Primitive int, so a response without it reads as 0.
     */
    private int givePoints;

    public ResVerifyOrderBean() {
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getGivePoints() {
        return givePoints;
    }

    public void setGivePoints(int givePoints) {
        this.givePoints = givePoints;
    }
}
