/*
 * Holds the current and new password as plain strings; the bean neither compares them nor checks
 * the new one.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/modifyPassword/.
 */
public class ReqChangePwdBean extends BaseBean {
    private String currentPassword;
    /**
     * newPassword may equal currentPassword or be empty; no rule here stops either.
     */
    private String newPassword;

    public ReqChangePwdBean() {
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
