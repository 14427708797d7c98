/*
 * Marker event with no fields; only its type tells receivers anything.
 */
package com.calriza.callsup.event;

/**
 * 表示充值金钱  界面更新
 */
public class EventRecharge {

    public EventRecharge() {
    }
}
