/*
 * The signed-in account is kept as one JSON string in SPUtils. Each field update reads the saved
 * account, sets one value and writes the whole object back. Nothing is cached in memory, so every
 * read parses the stored string again. Sign-out stores an empty string, which reads as no account.
 */
package com.calriza.callsup.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.res.ResCheckInBean;
import com.calriza.callsup.event.EventAccount;
import com.calriza.callsup.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in account, kept as JSON in the settings. Every save and the sign-out post
 * EventAccount.
 */
public class AccountManage {
    /**
     * Written by saveAccount and blanked by cleanAccount.
     */
    private static final String KEY_ACCOUNT = "key_account";
    private static AccountManage instance;

    public static AccountManage getInstance() {
        synchronized (AccountManage.class) {
            if (instance == null) {
                instance = new AccountManage();
            }
            return instance;
        }
    }

    private AccountManage() {
    }

    /**
     * Because it parses on each call, a stored string that fails to parse counts as logged out.
     */
    public boolean isLogin() {
        return getSaveAccount() != null;
    }

    /**
     * The saved account, or null when signed out.
     */
    public AccountBean getSaveAccount() {
        String accountStr = SPUtils.getString(KEY_ACCOUNT);
        // An empty string is what cleanAccount leaves behind.
        if (TextUtils.isEmpty(accountStr)) {
            return null;
        }
        try {
            return JSONObject.parseObject(accountStr, AccountBean.class);
        } catch (Exception e) {
            // Unreadable JSON gives null, the same as signed out, instead of throwing.
            return null;
        }
    }

    public void updateAccount(AccountBean accountBean) {
        // A null is ignored, so this cannot sign out; that is cleanAccount's job.
        if (accountBean != null) {
            saveAccount(accountBean);
        }
    }

    public void updateAccTotalPoints(int totalPoints) {
        // Read-modify-write: when no account is saved, nothing is stored and no event is posted.
        // The same holds for the other update methods below.
        AccountBean accountBean = getSaveAccount();
        if (accountBean != null) {
            accountBean.setTotalPoints(totalPoints);
            saveAccount(accountBean);
        }
    }

    public void updateAccCheckIn(ResCheckInBean checkIn) {
        AccountBean accountBean = getSaveAccount();
        if (accountBean != null) {
            accountBean.setLastCheckin(checkIn);
            saveAccount(accountBean);
        }
    }

    public void updateAccHeader(String headerPic) {
        AccountBean accountBean = getSaveAccount();
        if (accountBean != null) {
            accountBean.setHeaderPic(headerPic);
            saveAccount(accountBean);
        }
    }

    public void cleanAccount() {
        // An empty value is stored instead of removing the key; getSaveAccount reads it as signed
        // out.
        SPUtils.putString(KEY_ACCOUNT, "");
        EventBus.getDefault().post(new EventAccount());
    }

    private void saveAccount(AccountBean accountBean) {
        // The stored text is AccountBean.toString(), which getSaveAccount must be able to parse
        // back as JSON into AccountBean.
        SPUtils.putString(KEY_ACCOUNT, accountBean.toString());
        EventBus.getDefault().post(new EventAccount());
    }
}
