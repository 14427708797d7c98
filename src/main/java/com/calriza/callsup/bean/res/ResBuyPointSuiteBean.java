/*
 * Holds one credit pack offered for sale: its id, name, credit count, whether it is the
 * first-purchase offer, and its price.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * A credit pack for sale; id is also its store product id.
 */
public class ResBuyPointSuiteBean extends BaseBean {
    private String id;
    private String name;
    /**
     * Primitive int, so a pack without a count reads as 0 credits.
     */
    private int points;
    /**
     * Defaults to false, so a pack is treated as a regular offer unless it is set.
     */
    private boolean firstCharge;
    /**
     * Boxed, so the price may be null, and callers must check before unboxing it.
     */
    private Double cny;

    public ResBuyPointSuiteBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public boolean isFirstCharge() {
        return firstCharge;
    }

    public void setFirstCharge(boolean firstCharge) {
        this.firstCharge = firstCharge;
    }

    public Double getCny() {
        return cny;
    }

    public void setCny(Double cny) {
        this.cny = cny;
    }
}
