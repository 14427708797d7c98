/*
 * Holds one received SMS: its id, sender and receiver numbers, the text, and a sip string.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * A received SMS; formNumber is the sender without "+".
 */
public class ResSmsBean extends BaseBean {
    /**
     * Primitive long, so a message without an id reads as 0.
     */
    private long id;
    /**
     * Spelled formNumber, and that spelling is the field and accessor name that callers use.
     */
    private String formNumber;
    /**
     * The receiving number, stored exactly as given.
     */
    private String toNumber;
    private String content;
    /**
     * Kept as an opaque string and returned unchanged.
     */
    private String sip;

    public ResSmsBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFormNumber() {
        return formNumber;
    }

    public void setFormNumber(String formNumber) {
        this.formNumber = formNumber;
    }

    public String getToNumber() {
        return toNumber;
    }

    public void setToNumber(String toNumber) {
        this.toNumber = toNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }
}
