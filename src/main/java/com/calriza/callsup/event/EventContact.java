/*
 * Event carrying an int status code and an optional contact bean. The one-argument constructor
 * leaves the contact null, so receivers must allow for that.
 */
package com.calriza.callsup.event;

import com.calriza.callsup.db.DBContactBean;

/**
 * 通知更新联系人
 */
public class EventContact {
    public int status;
    public DBContactBean contact;

    public EventContact(int status) {
        this.status = status;
    }

    public EventContact(int status, DBContactBean contact) {
        this.status = status;
        this.contact = contact;
    }
}
