/*
 * Marker event with no fields; receivers learn only that it was posted.
 */
package com.calriza.callsup.event;

/**
 * 通知更新账号信息
 */
public class EventAccount {
    public EventAccount() {
    }
}
