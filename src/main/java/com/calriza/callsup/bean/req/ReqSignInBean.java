/*
 * Holds sign-in data: accountId, password and accountType for the account, and deviceId, pk,
 * platform, version and versionCode alongside them. The fields are independent and unchecked.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of user/signIn/.
 */
public class ReqSignInBean extends BaseBean {
    private String accountId;
    /**
     * The password is kept as a plain String for the life of the bean; the bean does not hash or
     * clear it.
     */
    private String password;
    /**
     * accountType defaults to 0; what each int stands for is not defined here.
     */
    private int accountType;
    private String deviceId;
    private String pk;
    private String platform;
    /**
     * version is a string and versionCode an int, set separately, and nothing keeps the two
     * consistent.
     */
    private String version;
    private int versionCode;

    public ReqSignInBean() {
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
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
}
