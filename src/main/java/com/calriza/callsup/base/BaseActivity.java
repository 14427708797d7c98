package com.calriza.callsup.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.utils.LanguageUtils;
import com.calriza.easeandroid.DesktopInterface;
import com.calriza.easeandroid.custom.LoadingDialog;

/**
 * Every screen's base: shows getLayout(), then runs initialize(). Each activity is held by
 * ActivityStack while it lives, and its resources use the language chosen in the app.
 */
public abstract class BaseActivity extends AppCompatActivity implements DesktopInterface {

    protected Context mContext;

    private LoadingDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageUtils.attachBaseContext(base, LanguageUtils.getCurrentLocale()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityStack.getInstance().addActivity(this);
        setContentView(getLayout());
        initialize();
    }

    protected void showLoading() {
        showLoading("");
    }

    protected void showLoading(int resId) {
        showLoading(getResources().getString(resId));
    }

    /**
     * At most one dialog is held: an earlier one is closed first.
     */
    protected void showLoading(String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog.Builder().setContext(mContext).setMsg(msg).build();
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
