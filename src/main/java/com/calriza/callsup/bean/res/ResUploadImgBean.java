/*
 * Wraps the single URL string returned after an avatar upload, null until it is set.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * The uploaded avatar's URL.
 */
public class ResUploadImgBean extends BaseBean {
    private String headerPic;

    public ResUploadImgBean() {
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }
}
