/*
 * Holds one voicemail row as sixteen fields, listed in the same order as the columns
 * DBVoiceMailBeanDao creates, binds and reads. id, userId and the two flags are primitives, so
 * they always have a value and map to NOT NULL columns. Every String may be null and is then
 * stored as SQL NULL.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

/**
 * A voicemail from voiceMail/list/. phoneNumber is the caller without "+"; prefix, code and realNumber are split from it on insert; localPath is the downloaded file.
 */
public class DBVoiceMailBean extends BaseBean {

    /**
     * Primitive, so it is never null and defaults to 0; the DAO binds it on every insert, so a
     * bean whose id was never set is written with key 0.
     */
    private long id;
    private long userId;
    private String roomId;
    private String path;
    /**
     * gmtModified, gmtCreate and callTime are plain strings; this class stores them as given, with
     * no parsing or conversion.
     */
    private String gmtModified;
    private String phoneNumber;
    private String callee;
    private String prefix;
    private String code;
    private String realNumber;
    private String sip;
    private String gmtCreate;
    /**
     * Stored as 1 or 0 in an INTEGER column; a new bean starts false.
     */
    private boolean readStatus;
    /**
     * Also stored as 1 or 0, and also defaults to false.
     */
    private boolean genFileStatus;
    private String callTime;
    private String localPath;

    public DBVoiceMailBean() {
    }

    /**
     * Argument order matches column order 0 to 15, which is the order readEntity passes cursor
     * values; adding a field means changing both together.
     */
    public DBVoiceMailBean(long id, long userId, String roomId, String path, String gmtModified, String phoneNumber, String callee, String prefix, String code, String realNumber, String sip, String gmtCreate, boolean readStatus, boolean genFileStatus, String callTime, String localPath) {
        this.id = id;
        this.userId = userId;
        this.roomId = roomId;
        this.path = path;
        this.gmtModified = gmtModified;
        this.phoneNumber = phoneNumber;
        this.callee = callee;
        this.prefix = prefix;
        this.code = code;
        this.realNumber = realNumber;
        this.sip = sip;
        this.gmtCreate = gmtCreate;
        this.readStatus = readStatus;
        this.genFileStatus = genFileStatus;
        this.callTime = callTime;
        this.localPath = localPath;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Also called by the DAO after insert, with the row id SQLite reports.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGmtModified() {
        return this.gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCallee() {
        return this.callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRealNumber() {
        return this.realNumber;
    }

    public void setRealNumber(String realNumber) {
        this.realNumber = realNumber;
    }

    public String getSip() {
        return this.sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public String getGmtCreate() {
        return this.gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    /**
     * Named get rather than is, which is the form the DAO calls.
     */
    public boolean getReadStatus() {
        return this.readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public boolean getGenFileStatus() {
        return this.genFileStatus;
    }

    public void setGenFileStatus(boolean genFileStatus) {
        this.genFileStatus = genFileStatus;
    }

    public String getCallTime() {
        return this.callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
