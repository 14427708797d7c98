/*
 * Holds sign-up data in three groups: client details (platform, pk, deviceId, version,
 * versionCode), the account (iso, accountId, password, accountType) and the person (firstName,
 * lastName), plus a captcha. Everything is set field by field with no checks here.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/signUp/.
 */
public class ReqSignUpBean extends BaseBean {
    private String platform;
    private String pk;
    private String deviceId;
    private String version;
    /**
     * versionCode is an int here but a String in ReqFeedbackBean, so the two beans are filled
     * differently.
     */
    private int versionCode;
    private String iso;
    private String accountId;
    /**
     * As in ReqSignInBean, password is a plain String that the bean never hashes or clears.
     */
    private String password;
    /**
     * accountType defaults to 0 when not set, the same as in the sign-in body.
     */
    private int accountType;
    private String firstName;
    private String lastName;
    /**
     * captcha is stored as given, with no length or format check in this bean.
     */
    private String captcha;

    public ReqSignUpBean() {
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
