/*
 * Enum of SMS event kinds. Each holds a fixed int code from 0 to 3 in declaration order, read
 * through getType.
 */
package com.calriza.callsup.event;

/**
 * SMS短信事件广播
 */
public enum SMSEvent {
    READING(0),           //读取更新短信
    FUNCTION(1),            //功能短信
    RECEIVE(2),              //收到新的短信
    DELETE(3);               //删除对应联系人


    private int type;

    SMSEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
