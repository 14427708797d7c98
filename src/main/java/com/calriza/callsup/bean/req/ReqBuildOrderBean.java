/*
 * Gathers what an order needs: price and currencyCode, productId, an int orderType, a phoneNumber
 * with its phoneNumberIso, and a suiteId; every field is set on its own and none is checked
 * against another.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of order/create/.
 */
public class ReqBuildOrderBean extends BaseBean {
    /**
     * A boxed Double, so it is null when unset, and unboxing the result of getPrice() into a
     * double then throws NullPointerException.
     */
    private Double price;
    /**
     * currencyCode is free text and no check here ties it to price.
     */
    private String currencyCode;
    private String productId;
    /**
     * orderType is a plain int with default 0; the meaning of each value is not defined in this
     * bean.
     */
    private int orderType;
    private String phoneNumber;
    private String phoneNumberIso;
    private String suiteId;

    public ReqBuildOrderBean() {
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumberIso() {
        return phoneNumberIso;
    }

    public void setPhoneNumberIso(String phoneNumberIso) {
        this.phoneNumberIso = phoneNumberIso;
    }

    public String getSuiteId() {
        return suiteId;
    }

    public void setSuiteId(String suiteId) {
        this.suiteId = suiteId;
    }
}
