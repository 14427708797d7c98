package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * A guide page: its text and a drawable id.
 */
public class GuideBean extends BaseBean {
    private String msg;
    private int img;

    public GuideBean() {
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
