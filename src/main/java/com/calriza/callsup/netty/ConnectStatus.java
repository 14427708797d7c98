package com.calriza.callsup.netty;

/**
 * The state of the TCP link, as NettyClient.getConnectStatus() reports it.
 */
public enum ConnectStatus {
    DISCONNECTED(0),
    CONNECTING(1),
    SUCCESS(2),
    FAILED(3);

    private final int status;

    ConnectStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
