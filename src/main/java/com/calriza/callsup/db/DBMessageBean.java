/*
 * Message entity that DBMessageBeanDao stores in the DBMESSAGE_BEAN table: the DAO builds it
 * through the full constructor when it reads rows and reads it through the getters when it binds
 * statements. Identity is the primary key id, which equals, getKey and the post-insert key update
 * all use, and replace copies another message's fields into this instance so that an object
 * already held can be refreshed in place.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

import java.util.Date;

public class DBMessageBean extends BaseBean {
    /**
     * Primary key, stored in column _id; as a primitive it is 0 until set, and the DAO writes the
     * generated row id back here after an insert.
     */
    private long id;
    /**
     * 短信内容
     */
    private String content;
    /**
     *  通讯号码
     */
    private String mNum;
    /**
     * 对方显示号码
     */
    private String hDisNum;
    /**
     * 对方号码
     */
    private String hNum;
    /**
     * 对方号码区号
     */
    private String hCode;
    /**
     * 发送状态
     */
    private int status;
    /**
     * 已读
     */
    private boolean read;
    /**
     * 是否是自己发出的
     */
    private boolean mine;
    /**
     * 消息类型
     */
    private String msgType;


    /**
     * 短信网络地址
     */
    private String netPath;

    /**
     * 短信本地地址
     */
    private String localPath;

    /**
     * 发送时间
     */
    private Date sendDate;

    /**
     * 接收时间
     */
    private Date receiveDate;


    private String userSip;

    /**
     * 短信id
     */
    private long messageId;


    /**
     * The argument order matches columns 0 to 15 in DBMessageBeanDao, whose readEntity calls this
     * constructor with values taken straight from the cursor.
     */
    public DBMessageBean(long id, String content, String mNum, String hDisNum, String hNum, String hCode,
                         int status, boolean read, boolean mine, String msgType, String netPath, String localPath,
                         Date sendDate, Date receiveDate, String userSip, long messageId) {
        this.id = id;
        this.content = content;
        this.mNum = mNum;
        this.hDisNum = hDisNum;
        this.hNum = hNum;
        this.hCode = hCode;
        this.status = status;
        this.read = read;
        this.mine = mine;
        this.msgType = msgType;
        this.netPath = netPath;
        this.localPath = localPath;
        this.sendDate = sendDate;
        this.receiveDate = receiveDate;
        this.userSip = userSip;
        this.messageId = messageId;
    }

    /**
     * Leaves every field at its default (null references, 0 numbers, false flags) for setters to
     * fill.
     */
    public DBMessageBean() {
    }


    /**
     * Two messages are equal exactly when their ids match, whatever their content; for example,
     * two beans with id 5 and different text compare equal. Any object that is not a DBMessageBean
     * falls back to BaseBean's equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof DBMessageBean) {
            return ((DBMessageBean) obj).id == id;
        }
        return super.equals(obj);
    }

    /**
     * Overwrites this bean's fields from id through receiveDate with those of bean, including id
     * itself; userSip and messageId keep their current values, and a null argument changes
     * nothing.
     */
    public void replace(DBMessageBean bean) {
        if (bean!=null){
            id=bean.id;
            content=bean.content;
            mNum=bean.mNum;
            hDisNum=bean.hDisNum;
            hNum=bean.hNum;
            hCode=bean.hCode;
            status=bean.status;
            read=bean.read;
            mine=bean.mine;
            msgType=bean.msgType;
            netPath=bean.netPath;
            localPath=bean.localPath;
            sendDate=bean.sendDate;
            receiveDate=bean.receiveDate;
        }
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMNum() {
        return this.mNum;
    }

    public void setMNum(String mNum) {
        this.mNum = mNum;
    }

    public String getHDisNum() {
        return this.hDisNum;
    }

    public void setHDisNum(String hDisNum) {
        this.hDisNum = hDisNum;
    }

    public String getHNum() {
        return this.hNum;
    }

    public void setHNum(String hNum) {
        this.hNum = hNum;
    }

    public String getHCode() {
        return this.hCode;
    }

    public void setHCode(String hCode) {
        this.hCode = hCode;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The boolean accessors use the get prefix, which is the form DBMessageBeanDao calls when
     * binding the READ and MINE columns.
     */
    public boolean getRead() {
        return this.read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean getMine() {
        return this.mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getNetPath() {
        return this.netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Date getSendDate() {
        return this.sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public Date getReceiveDate() {
        return this.receiveDate;
    }

    public void setReceiveDate(Date receiveDate) {
        this.receiveDate = receiveDate;
    }

    public String getUserSip() {
        return this.userSip;
    }

    public void setUserSip(String userSip) {
        this.userSip = userSip;
    }


    public long getMessageId() {
        return this.messageId;
    }


    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }


}
