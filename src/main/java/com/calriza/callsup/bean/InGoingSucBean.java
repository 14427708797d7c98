package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * Posted when an incoming call is answered.
 */
public class InGoingSucBean extends BaseBean {
    public InGoingSucBean() {
    }
}
