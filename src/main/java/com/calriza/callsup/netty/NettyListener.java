package com.calriza.callsup.netty;

/**
 * Receives what comes over the TCP link: each message as one whole JSON object, and every change
 * of the link's status (a ConnectStatus value).
 */
public interface NettyListener {

    void onMessageResponse(String msg);

    void onConnectChanged(int status);
}
