/*
 * Marker event with no fields; receivers learn only that it was posted.
 */
package com.calriza.callsup.event;

/**
 * 表示录音结束
 */
public class EventRecord {

    public EventRecord() {

    }
}
