/*
 * Marker event with no fields; receivers learn only that it was posted.
 */
package com.calriza.callsup.event;

/**
 * 语音信箱设置成功
 */
public class EventSetVoiceMail {
    public EventSetVoiceMail() {
    }
}
