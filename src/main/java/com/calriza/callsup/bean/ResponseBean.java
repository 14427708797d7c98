/*
 * Wraps a status code, a message and a typed payload; the fields are public as well as having
 * getters and setters, so code can change them directly.
 */
package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * The API's reply: code 0 on success, msg for the user otherwise, data of the request's type.
 */
public class ResponseBean<T> extends BaseBean {
    public int code;
    public String msg;
    public T data;

    /**
     * Leaves code at 0, the value the class comment gives for success, with msg and data null.
     */
    public ResponseBean() {
    }

    /**
     * Leaves data null, so getData() returns null for beans built this way.
     */
    public ResponseBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ResponseBean(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
