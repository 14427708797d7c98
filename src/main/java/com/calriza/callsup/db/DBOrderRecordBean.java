/*
 * Mutable bean for one row of DBORDER_RECORD_BEAN, which DBOrderRecordBeanDao writes column by
 * column and rebuilds through the all-arguments constructor. It holds text fields, a nullable
 * Double price and primitive ints for orderType, orderStatus and points. It does not override
 * equals or hashCode itself.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

/**
 * A purchase order kept locally: orderStatus -1 until the server has verified it, 0 once completed.
 */
public class DBOrderRecordBean extends BaseBean {

    /**
     * Primary key in the table. It is 0 until set and is replaced by the row id after the DAO
     * inserts the bean.
     */
    private long id;
    private int orderType;
    /**
     * A primitive with no range check here. The no-arg constructor leaves it at 0, so code that
     * needs a different starting status must set it explicitly.
     */
    private int orderStatus;
    private String createTime;
    private String productId;
    /**
     * priceText and price are stored separately; nothing here derives one from the other or checks
     * that they agree.
     */
    private String priceText;
    /**
     * Boxed, so it may be null; the DAO stores null as SQL NULL and reads it back as null.
     */
    private Double price;
    private String currency;
    private String planName;
    private String number;
    private String iso;
    private String userSip;
    private String orderNo;
    private String token;
    private String environment;
    private String detailsOrderId;
    /**
     * Primitive int, 0 by default, stored in a NOT NULL column.
     */
    private int points;

    /**
     * Leaves the ints and id at 0 and every String and Double at null.
     */
    public DBOrderRecordBean() {
    }

    /**
     * Argument order must match the DAO's cursor columns 0 to 16, because the DAO's readEntity
     * calls this constructor positionally.
     */
    public DBOrderRecordBean(long id, int orderType, int orderStatus, String createTime, String productId, String priceText, Double price, String currency, String planName, String number, String iso, String userSip, String orderNo, String token, String environment, String detailsOrderId, int points) {
        this.id = id;
        this.orderType = orderType;
        this.orderStatus = orderStatus;
        this.createTime = createTime;
        this.productId = productId;
        this.priceText = priceText;
        this.price = price;
        this.currency = currency;
        this.planName = planName;
        this.number = number;
        this.iso = iso;
        this.userSip = userSip;
        this.orderNo = orderNo;
        this.token = token;
        this.environment = environment;
        this.detailsOrderId = detailsOrderId;
        this.points = points;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOrderType() {
        return this.orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderStatus() {
        return this.orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPriceText() {
        return this.priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public Double getPrice() {
        return this.price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPlanName() {
        return this.planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIso() {
        return this.iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getUserSip() {
        return this.userSip;
    }

    public void setUserSip(String userSip) {
        this.userSip = userSip;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEnvironment() {
        return this.environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getDetailsOrderId() {
        return this.detailsOrderId;
    }

    public void setDetailsOrderId(String detailsOrderId) {
        this.detailsOrderId = detailsOrderId;
    }

    public int getPoints() {
        return this.points;
    }

    /**
     * Like the other setters, it stores the value as given with no validation.
     */
    public void setPoints(int points) {
        this.points = points;
    }
}
