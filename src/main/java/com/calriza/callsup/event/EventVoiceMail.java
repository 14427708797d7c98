/*
 * Marker event with no fields; only its type tells receivers anything.
 */
package com.calriza.callsup.event;

/**
 * 语音信箱相关通知
 */
public class EventVoiceMail {
    public EventVoiceMail() {
    }
}
