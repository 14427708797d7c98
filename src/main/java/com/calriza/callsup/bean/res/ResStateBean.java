/*
 * Holds one state as a display name and a code string.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * A state of a country that sells numbers.
 */
public class ResStateBean extends BaseBean {
    private String name;
    /**
     * The code is separate from the display name, so both must be set to fill the bean fully.
     */
    private String code;

    public ResStateBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
