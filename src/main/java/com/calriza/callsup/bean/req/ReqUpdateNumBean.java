/*
 * Holds the editable settings of the number keyed by phoneNumberId: a nickname and two int flags.
 * Each setter changes only its own field, and no field is validated.
 */
package com.calriza.callsup.bean.req;

import com.calriza.callsup.base.BaseBean;

/**
 * Body of phoneNumber/update/; also the pending edit of NumberDetailsActivity.
 */
public class ReqUpdateNumBean extends BaseBean {
    private long phoneNumberId;
    private String nickname;
    /**
     * muteFlag and ariplaneModeFlag are ints defaulting to 0 and accept any value, not only two
     * states.
     */
    private int muteFlag;
    /**
     * The field and both accessors spell ariplaneModeFlag as written; renaming one without the
     * others breaks the getter and setter pairing.
     */
    private int ariplaneModeFlag;

    public ReqUpdateNumBean() {
    }

    public long getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setPhoneNumberId(long phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMuteFlag() {
        return muteFlag;
    }

    public void setMuteFlag(int muteFlag) {
        this.muteFlag = muteFlag;
    }

    public int getAriplaneModeFlag() {
        return ariplaneModeFlag;
    }

    public void setAriplaneModeFlag(int ariplaneModeFlag) {
        this.ariplaneModeFlag = ariplaneModeFlag;
    }
}
