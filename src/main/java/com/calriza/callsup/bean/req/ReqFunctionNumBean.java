/*
 * Holds one int type selecting the list to fetch; it defaults to 0, which is neither of the values
 * in the class comment.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/numberBlackList/ (type 1 blocked, 2 muted).
 */
public class ReqFunctionNumBean extends BaseBean {
    private int type;

    public ReqFunctionNumBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
