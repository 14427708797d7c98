/*
 * Carries one email string; no format check is made here.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/forgetPassword/.
 */
public class ReqForgetPwdBean extends BaseBean {
    private String email;

    public ReqForgetPwdBean() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
