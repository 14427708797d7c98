/*
 * Holds an edit to a number list: a type, a setType int, and an id and number for the entry, each
 * set independently.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/setNumberBlackList/.
 */
public class ReqSetFunctionNumBean extends BaseBean {
    /**
     * type and setType are separate ints, both defaulting to 0; setSetType writes setType while
     * setType writes type, so the two setters are easy to confuse.
     */
    private int type;
    private int setType;
    private int id;
    private String number;

    public ReqSetFunctionNumBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSetType() {
        return setType;
    }

    public void setSetType(int setType) {
        this.setType = setType;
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
