/*
 * Holds one barred number with its endTime; equals and hashCode look only at number, so a set or
 * map keeps at most one entry per number whatever its endTime.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

import java.util.Objects;

/**
 * A number barred from calling until endTime; equal by number.
 */
public class HarassNumber extends BaseBean {
    private String number;
    private long endTime;

    public HarassNumber() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean equals(Object obj) {
        // endTime is ignored here: "123" ending at 100 equals "123" ending at 200, so HashSet.add
        // of the second returns false and keeps the first. Two beans with null numbers are also
        // equal, and both hash to 0.
        return obj instanceof HarassNumber && Objects.equals(number, ((HarassNumber) obj).number);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(number);
    }
}
