/*
 * Holds one outgoing message: fromNumber, toNumber and the msg text, each a string that is null
 * until set.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of sms/send/.
 */
public class ReqSmsSendBean extends BaseBean {
    private String fromNumber;
    private String toNumber;
    /**
     * msg has no length limit or check here, and empty text is accepted.
     */
    private String msg;

    public ReqSmsSendBean() {
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public String getToNumber() {
        return toNumber;
    }

    public void setToNumber(String toNumber) {
        this.toNumber = toNumber;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
