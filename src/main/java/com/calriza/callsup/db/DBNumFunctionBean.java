/*
 * Mutable bean for one row of the DBNUM_FUNCTION_BEAN table. DBNumFunctionBeanDao uses id as the
 * primary key, stores the two strings as nullable text and the four flags as 0/1 integers, and
 * rebuilds the bean through the all-arguments constructor.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

/**
 * Block, mute, top and hide flags of one number, keyed by the number as shown (disNumber); realNumber is that number without its country code.
 */
public class DBNumFunctionBean extends BaseBean {

    /**
     * The table's primary key. As a primitive it is 0 until set, and the DAO writes the SQLite row
     * id back into it after an insert.
     */
    private long id;
    private String disNumber;
    private String realNumber;
    private boolean black;
    private boolean mute;
    private boolean top;
    private boolean hide;

    public DBNumFunctionBean() {
    }

    /**
     * Argument order must match the DAO's cursor columns 0 to 6, because readEntity calls this
     * constructor positionally.
     */
    public DBNumFunctionBean(long id, String disNumber, String realNumber, boolean black, boolean mute, boolean top, boolean hide) {
        this.id = id;
        this.disNumber = disNumber;
        this.realNumber = realNumber;
        this.black = black;
        this.mute = mute;
        this.top = top;
        this.hide = hide;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisNumber() {
        return this.disNumber;
    }

    public void setDisNumber(String disNumber) {
        this.disNumber = disNumber;
    }

    public String getRealNumber() {
        return this.realNumber;
    }

    public void setRealNumber(String realNumber) {
        this.realNumber = realNumber;
    }

    public boolean getBlack() {
        return this.black;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public boolean getMute() {
        return this.mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getTop() {
        return this.top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean getHide() {
        return this.hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
