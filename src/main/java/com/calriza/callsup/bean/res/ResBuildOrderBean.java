package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * A created order and the store product to buy for it.
 */
public class ResBuildOrderBean extends BaseBean {
    private String orderNo;
    private String productId;

    public ResBuildOrderBean() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
