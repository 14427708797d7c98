/*
 * Carries one orderNo string, null until setOrderNo runs, with no format check.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of order/list/ and order/delete/.
 */
public class ReqOrderRecordBean extends BaseBean {
    private String orderNo;

    public ReqOrderRecordBean() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
