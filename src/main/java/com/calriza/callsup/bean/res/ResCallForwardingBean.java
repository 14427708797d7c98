/*
 * Holds whether calls to a number are forwarded and, if so, the iso and number they go to.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * A number's call-forwarding setting.
 */
public class ResCallForwardingBean extends BaseBean {
    /**
     * Defaults to false, so a new bean reads as forwarding off.
     */
    private boolean openTransfer;
    /**
     * The target iso and number are stored whatever the flag says, so they may hold a value while
     * forwarding is off.
     */
    private String transferIso;
    private String transferNumber;

    public ResCallForwardingBean() {
    }

    public boolean isOpenTransfer() {
        return openTransfer;
    }

    public void setOpenTransfer(boolean openTransfer) {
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
