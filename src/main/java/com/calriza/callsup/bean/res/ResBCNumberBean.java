/*
 * Holds one number offered for sale together with its iso and country strings, as plain fields
 * read and written only through getters and setters.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * A number for sale.
 */
public class ResBCNumberBean extends BaseBean {
    private String number;
    private String iso;
    private String country;

    /**
     * The no-argument constructor leaves every field null, so a bean can be created empty and then
     * filled through the setters.
     */
    public ResBCNumberBean() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
