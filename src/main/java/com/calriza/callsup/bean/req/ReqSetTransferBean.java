/*
 * Holds a transfer setting for the number with phoneNumberId: an openTransfer int and the
 * transferIso and transferNumber to forward to.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of phoneNumber/setTransferNumber/.
 */
public class ReqSetTransferBean extends BaseBean {
    /**
     * A long, unlike the int id in ReqSetFunctionNumBean; it defaults to 0 when not set.
     */
    private long phoneNumberId;
    /**
     * openTransfer is an int, not a boolean, so any int is accepted here, not only two states.
     */
    private int openTransfer;
    private String transferIso;
    private String transferNumber;

    public ReqSetTransferBean() {
    }

    public long getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setPhoneNumberId(long phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public int getOpenTransfer() {
        return openTransfer;
    }

    public void setOpenTransfer(int openTransfer) {
        this.openTransfer = openTransfer;
    }

    public String getTransferIso() {
        return transferIso;
    }

    public void setTransferIso(String transferIso) {
        this.transferIso = transferIso;
    }

    public String getTransferNumber() {
        return transferNumber;
    }

    public void setTransferNumber(String transferNumber) {
        this.transferNumber = transferNumber;
    }
}
