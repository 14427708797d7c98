package com.calriza.callsup.netty;

/**
 * Error codes in a server message's "errcode".
 */
public enum TCPCodeType {
    /** The login token is not (or no longer) valid. */
    Verify_Fail;

    public String getType() {
        return name();
    }
}
