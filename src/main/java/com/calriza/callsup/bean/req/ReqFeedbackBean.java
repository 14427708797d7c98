/*
 * Holds a feedback message with imagePaths, pk, version, versionCode and platform; all six are
 * strings and are stored without checks.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/feedback/.
 */
public class ReqFeedbackBean extends BaseBean {
    private String content;
    /**
     * imagePaths is one string rather than a list, so the caller has to join several paths into
     * it.
     */
    private String imagePaths;
    private String pk;
    private String version;
    /**
     * versionCode is a String here, while ReqSignInBean and ReqSignUpBean hold it as an int, so
     * callers convert when filling it.
     */
    private String versionCode;
    private String platform;

    public ReqFeedbackBean() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(String imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
