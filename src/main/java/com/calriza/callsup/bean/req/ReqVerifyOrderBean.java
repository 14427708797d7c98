/*
 * Holds the data for confirming a purchase: productId, orderNo, purchaseToken, environment,
 * transactionId and pk, all strings stored without checks.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of order/googlePayBuy/.
 */
public class ReqVerifyOrderBean extends BaseBean {
    private String productId;
    private String orderNo;
    /**
     * purchaseToken and transactionId are separate fields; nothing here requires either one, so
     * both may be null.
     */
    private String purchaseToken;
    /**
     * environment is free text; no allowed values are enforced.
     */
    private String environment;
    private String transactionId;
    private String pk;

    public ReqVerifyOrderBean() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }
}
