/*
 * Screen that only inflates its layout. initialize and setTitleBar are empty, so it sets no views,
 * listeners or title.
 */
package com.calriza.callsup.ui.activity;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.easeandroid.custom.XTitleBar;

public class ChatSettingActivity extends BaseTitleActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_chat_setting;
    }

    @Override
    public void initialize() {

    }

    @Override
    protected void setTitleBar(XTitleBar xTitleBar) {

    }
}
