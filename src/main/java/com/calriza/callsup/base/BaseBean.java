package com.calriza.callsup.base;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Root of the app's beans. toString() is the bean's JSON: request bodies, saved settings and TCP
 * receipts are built from it and parsed back with fastjson.
 */
public class BaseBean implements Serializable {

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
