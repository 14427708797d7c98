/*
 * Marker event with no fields; only its type tells receivers anything.
 */
package com.calriza.callsup.event;

/**
 * 表示组操作
 */
public class EventGroups {

    public EventGroups() {
    }

}
