/*
 * Holds one server-side entry for a number as an id and the number string.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * A blocked or muted number kept on the server.
 */
public class ResNumFunctionBean extends BaseBean {
    /**
     * Primitive int, so an unset id reads as 0.
     */
    private int id;
    private String number;

    public ResNumFunctionBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
