/*
 * Shows the privacy settings screen, setting only its title and layout. initialize has nothing to
 * set up.
 */
package com.calriza.callsup.ui.activity;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.easeandroid.custom.XTitleBar;

public class PrivacySetActivity extends BaseTitleActivity {

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_privacy_setting);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_privacy_set;
    }

    @Override
    public void initialize() {

    }

}
