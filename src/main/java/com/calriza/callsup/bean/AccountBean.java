package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;
import com.calriza.callsup.bean.res.ResCheckInBean;

import java.util.List;

/**
 * The signed-in account as the server sends it (sign-in, sign-up, getInfo) and as it is saved.
 */
public class AccountBean extends BaseBean {
    private long id;
    private String sip;
    private String token;
    private String imTcpPort;
    private int totalPoints;
    private String firstName;
    private String lastName;
    private String headerPic;
    private String email;
    private String phone;
    private int isCs;
    private List<Integer> checkinPointsArr;
    private ResCheckInBean lastCheckin;
    private int transferVoiceMailSeconds;
    private boolean firstChargeFlag;
    private boolean newUser;

    public AccountBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImTcpPort() {
        return imTcpPort;
    }

    public void setImTcpPort(String imTcpPort) {
        this.imTcpPort = imTcpPort;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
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

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsCs() {
        return isCs;
    }

    public void setIsCs(int isCs) {
        this.isCs = isCs;
    }

    public List<Integer> getCheckinPointsArr() {
        return checkinPointsArr;
    }

    public void setCheckinPointsArr(List<Integer> checkinPointsArr) {
        this.checkinPointsArr = checkinPointsArr;
    }

    public ResCheckInBean getLastCheckin() {
        return lastCheckin;
    }

    public void setLastCheckin(ResCheckInBean lastCheckin) {
        this.lastCheckin = lastCheckin;
    }

    public int getTransferVoiceMailSeconds() {
        return transferVoiceMailSeconds;
    }

    public void setTransferVoiceMailSeconds(int transferVoiceMailSeconds) {
        this.transferVoiceMailSeconds = transferVoiceMailSeconds;
    }

    public boolean isFirstChargeFlag() {
        return firstChargeFlag;
    }

    public void setFirstChargeFlag(boolean firstChargeFlag) {
        this.firstChargeFlag = firstChargeFlag;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
