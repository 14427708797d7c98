/*
 * Shows the about screen: a version line and a check-update link that opens the app's store
 * listing. A tap first tries a market: URI, then falls back to the web page for the same listing,
 * and ends with a toast when neither can be opened.
 */
package com.calriza.callsup.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

/**
 * 类说明：关于app
 */
public class AboutActivity extends BaseTitleActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();

    private TextView tvVersion;
    private TextView tvCheckUpdate;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_about_us);
    }

    @Override
    public void initialize() {
        tvVersion = findViewById(R.id.tv_version);
        tvCheckUpdate = findViewById(R.id.tv_check_update);
        // The str_version resource is used as a format pattern with one argument, and the version
        // text here is a literal rather than a value read from the installed package.
        String version = String.format(getResources().getString(R.string.str_version), "1.1.0");
        tvVersion.setText(version);

        tvCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转Google市场进行检查更新
                toGoogleUrlCheckUpdate();
            }
        });
    }

    // 跳转Google市场进行检查更新
    private void toGoogleUrlCheckUpdate() {
        // Each startActivity is guarded by resolveActivity, and the catch still logs an
        // ActivityNotFoundException if one is thrown anyway, so a tap does not crash the screen.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.calriza.callsup"));
            if (intent.resolveActivity(getPackageManager()) != null) { // market already installed
                startActivity(intent);
            } else {
                Intent intentHtml = new Intent(Intent.ACTION_VIEW); // app not installed, browser
                intentHtml.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.calriza.callsup"));
                if (intentHtml.resolveActivity(getPackageManager()) != null) {
                    startActivity(intentHtml);
                } else {
                    ToastUtil.show(R.string.not_app_handle_hint);
                }
            }
        } catch (ActivityNotFoundException anfe) {
            LogUtils.e(TAG, "GoogleMarket Intent not found");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }
}
