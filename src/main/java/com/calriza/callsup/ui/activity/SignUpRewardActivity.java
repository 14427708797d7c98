/*
 * Shows the sign-up reward screen to a newly registered user and waits for its sign-in button.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.view.View;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseActivity;

public class SignUpRewardActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public void initialize() {
        findViewById(R.id.tv_sign_in).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_in: {
                // The button opens the new-user guide and finishes this screen, so Back does not
                // return to the reward.
                Intent intent = new Intent(mContext, NewUserGuideActivity.class);
                startActivity(intent);
                finish();
            }
            break;
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_sign_up_reward;
    }
}
