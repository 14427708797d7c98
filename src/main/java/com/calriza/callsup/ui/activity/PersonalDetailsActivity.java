/*
 * Fills its views from the account saved in AccountManage and refills them on every EventAccount,
 * for as long as the screen exists. If no account is saved, it closes. Each tap reads the account
 * again, so the email and phone rows open a binding screen only while that field is still empty,
 * and do nothing once it is set. EventBus registration in initialize is paired with unregistration
 * in onDestroy.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.event.EventAccount;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.easeandroid.custom.XTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The account hub: avatar, name, id, email, phone and credits. It leads to the profile, to binding
 * an email or a phone that is not set yet, and to changing the password once either is set.
 */
public class PersonalDetailsActivity extends BaseTitleActivity implements View.OnClickListener {

    private ImageView ivAvatar;
    /**
     * tvChangePassword is kept in a field because setUserData shows or hides it from the account's
     * email and phone.
     */
    private TextView tvName, tvUserId, tvEmail, tvPhone, tvCredits, tvChangePassword;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_personal_details);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_personal_details;
    }

    @Override
    public void initialize() {
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvUserId = findViewById(R.id.tv_user_id);
        tvEmail = findViewById(R.id.tv_email);
        tvPhone = findViewById(R.id.tv_phone);
        tvCredits = findViewById(R.id.tv_credits);
        tvChangePassword = findViewById(R.id.tv_change_password);

        findViewById(R.id.ll_user).setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);

        // Registration lasts until onDestroy, so account updates posted while other screens are on
        // top still refresh this one.
        EventBus.getDefault().register(this);
        setUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccount(EventAccount e) {
        // Every field is refilled, not only the one that changed.
        setUserData();
    }

    private void setUserData() {
        AccountBean account = AccountManage.getInstance().getSaveAccount();
        // Since updateAccount calls this too, an EventAccount that arrives after the saved account
        // is gone also closes the screen.
        if (account == null) {
            finish();
            return;
        }
        // Last name and first name joined as the drawer shows them.
        tvName.setText(account.getLastName() + account.getFirstName());
        // The numeric id is converted to a string and passed into the string resource as its
        // argument.
        tvUserId.setText(getString(R.string.str_user_id, String.valueOf(account.getId())));
        GlideUtils.glideCircleLoader(ivAvatar, account.getHeaderPic(), R.drawable.ic_def_avatar);
        // An empty email shows the binding prompt in its place; onClick checks the account itself,
        // not this text, to decide whether a tap opens binding.
        tvEmail.setText(TextUtils.isEmpty(account.getEmail()) ? getString(R.string.str_binding_email) : account.getEmail());
        tvPhone.setText(TextUtils.isEmpty(account.getPhone()) ? getString(R.string.str_binding_phone) : account.getPhone());
        tvCredits.setText(String.valueOf(account.getTotalPoints()));
        // An account without email and phone (Google) has no password to change; binding sets one.
        boolean hasPassword = !TextUtils.isEmpty(account.getEmail()) || !TextUtils.isEmpty(account.getPhone());
        // For example, with no email but a phone set, hasPassword is true and the row is shown.
        tvChangePassword.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The account is read fresh on every tap, so a binding finished elsewhere takes effect at
        // once.
        AccountBean account = AccountManage.getInstance().getSaveAccount();
        if (account == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_user:
                startActivity(new Intent(mContext, UserChangeActivity.class));
                break;
            case R.id.tv_email:
                // Once an email is set, the tap does nothing; the same holds for the phone row
                // below.
                if (TextUtils.isEmpty(account.getEmail())) {
                    startActivity(new Intent(mContext, BindEmailActivity.class));
                }
                break;
            case R.id.tv_phone:
                if (TextUtils.isEmpty(account.getPhone())) {
                    startActivity(new Intent(mContext, BindPhoneActivity.class));
                }
                break;
            case R.id.tv_change_password:
                startActivity(new Intent(mContext, PwdChangeActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
