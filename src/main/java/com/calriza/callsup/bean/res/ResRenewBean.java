/*
 * Holds a renewal order for a number: its type code, the store product to buy, price and currency,
 * the outbound plan name, the number and its iso, and the order number.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * A renewal order for an own number.
 */
public class ResRenewBean extends BaseBean {
    /**
     * Primitive int code; a missing type reads as 0.
     */
    private int orderType;
    /**
     * The store product id passed to the purchase flow for this order.
     */
    private String productId;
    /**
     * Boxed, so the price can be null; check it before unboxing.
     */
    private Double cny;
    /**
     * Stored as given, with no check against any list of currencies.
     */
    private String currencyCode;
    /**
     * The name of the outbound plan being renewed, kept for display.
     */
    private String outboundSuiteName;
    private String phoneNumber;
    private String iso;
    /**
     * The server order number, stored as set.
     */
    private String orderNo;

    public ResRenewBean() {
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Double getCny() {
        return cny;
    }

    public void setCny(Double cny) {
        this.cny = cny;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getOutboundSuiteName() {
        return outboundSuiteName;
    }

    public void setOutboundSuiteName(String outboundSuiteName) {
        this.outboundSuiteName = outboundSuiteName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
