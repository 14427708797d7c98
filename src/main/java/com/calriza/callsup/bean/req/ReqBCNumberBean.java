/*
 * Holds the filters of a number search: iso, region, pattern and areaCode as strings and size as
 * an int, all stored without validation.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of phoneNumber/getByIso/.
 */
public class ReqBCNumberBean extends BaseBean {
    private String iso;
    private String region;
    /**
     * pattern is an unchecked string; nothing here tests its format.
     */
    private String pattern;
    private String areaCode;
    /**
     * size defaults to 0 if never set, and any int, negative included, is accepted.
     */
    private int size;

    public ReqBCNumberBean() {
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
