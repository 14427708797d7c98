package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.view.View;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseActivity;

/**
 * The landing screen while logged out: sign in or sign up. A successful sign-in or sign-up closes
 * it through ActivityStack.
 */
public class GuideLoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayout() {
        return R.layout.activity_guide_login;
    }

    @Override
    public void initialize() {
        findViewById(R.id.tv_sign_in).setOnClickListener(this);
        findViewById(R.id.tv_sign_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_in:
                startActivity(new Intent(mContext, SignInActivity.class));
                break;
            case R.id.tv_sign_up:
                startActivity(new Intent(mContext, SignUpActivity.class));
                break;
        }
    }

    /**
     * Nothing below this screen is usable without an account, so back leaves the app.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
