/*
 * Marker event with no fields; receivers learn only that it was posted.
 */
package com.calriza.callsup.event;

/**
 * 表示页面sip号码更新
 */
public class EventNumber {
    public EventNumber() {
    }
}
