/*
 * Carries ids as one string; the bean does not split or check it, so callers build the joined form
 * themselves.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of sms/updateRead/ (comma-joined ids).
 */
public class ReqUpdateReadBean extends BaseBean {
    private String ids;

    public ReqUpdateReadBean() {
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
