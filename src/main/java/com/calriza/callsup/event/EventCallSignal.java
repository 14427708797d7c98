/*
 * Event object that wraps one CallSignalBean in a public field set by the constructor.
 */
package com.calriza.callsup.event;

import com.calriza.callsup.bean.CallSignalBean;

/**
 * 通知更拨号相关操作
 */
public class EventCallSignal {
    public CallSignalBean signalBean;

    public EventCallSignal(CallSignalBean signalBean) {
        this.signalBean = signalBean;
    }
}
