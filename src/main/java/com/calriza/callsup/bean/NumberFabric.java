/*
 * Holds a number already broken into parts plus disNumber; the bean does no splitting or joining
 * itself, so the parts stay consistent only if all four are set from the same number.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * A phone number split into prefix ("+" or "00"), country code and local number.
 */
public class NumberFabric extends BaseBean {
    /**
     * The setter accepts any string here, null included; nothing limits it to the two forms the
     * class comment names.
     */
    private String prefix;
    private String code;
    private String number;
    private String disNumber;

    public NumberFabric() {
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDisNumber() {
        return disNumber;
    }

    public void setDisNumber(String disNumber) {
        this.disNumber = disNumber;
    }
}
