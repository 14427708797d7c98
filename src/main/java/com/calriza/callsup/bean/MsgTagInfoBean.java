/*
 * Holds the fields of a receipt as plain strings: the tag and id pairs msgtag/msgid and
 * oriMsgTag/oriMsgId, plus roomID, language, infoUserId and infoSip. Every field is null until its
 * setter runs.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * The receipt sent over TCP for a received call signal.
 */
public class MsgTagInfoBean extends BaseBean {
    /**
     * The two tag/id pairs are kept apart; no setter copies one pair into the other, so each pair
     * has to be filled on its own, and swapping them would point the receipt at the wrong message.
     */
    private String msgtag;
    private String msgid;
    private String oriMsgId;
    private String oriMsgTag;
    private String roomID;
    /**
     * language is a free string, not a Locale as in LanguageBean, so no format is enforced here.
     */
    private String language;
    private String infoUserId;
    private String infoSip;

    public MsgTagInfoBean() {
    }

    public String getMsgtag() {
        return msgtag;
    }

    public void setMsgtag(String msgtag) {
        this.msgtag = msgtag;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getOriMsgId() {
        return oriMsgId;
    }

    public void setOriMsgId(String oriMsgId) {
        this.oriMsgId = oriMsgId;
    }

    public String getOriMsgTag() {
        return oriMsgTag;
    }

    public void setOriMsgTag(String oriMsgTag) {
        this.oriMsgTag = oriMsgTag;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getInfoUserId() {
        return infoUserId;
    }

    public void setInfoUserId(String infoUserId) {
        this.infoUserId = infoUserId;
    }

    public String getInfoSip() {
        return infoSip;
    }

    public void setInfoSip(String infoSip) {
        this.infoSip = infoSip;
    }
}
