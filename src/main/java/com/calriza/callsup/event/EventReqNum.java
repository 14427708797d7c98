/*
 * Marker event with no fields; only its type tells receivers anything.
 */
package com.calriza.callsup.event;

/**
 * 申请sip号码
 */
public class EventReqNum {
    public EventReqNum() {
    }
}
