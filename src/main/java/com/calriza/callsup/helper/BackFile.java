/*
 * Abstract callback type whose subclasses must implement onBack to receive a ResponseBean carrying
 * a String payload.
 */
package com.calriza.callsup.helper;

import com.calriza.callsup.bean.ResponseBean;

public abstract class BackFile {
    public abstract void onBack(ResponseBean<String> responseBean);
}
