/*
 * Event that pairs a list of message beans with an int type code, both public and set at
 * construction.
 */
package com.calriza.callsup.event;

import com.calriza.callsup.db.DBMessageBean;

import java.util.List;

/**
 * 通知更新短信
 */
public class EventSms {
    public List<DBMessageBean> messages;
    public int type;

    public EventSms(List<DBMessageBean> messages, int type) {
        this.messages = messages;
        this.type = type;
    }
}
