/*
 * Runs app start-up: it shows the version label and starts the connection service. After a
 * one-second delay on a worker thread, it asks the server for the minimum supported version. The
 * reply is handled on the UI thread, where handlerMinVersionBack either blocks the app with a
 * forced-update dialog or routes on. A logged-in account goes to the main screen, and any other
 * case goes to the guide login screen.
 */
package com.calriza.callsup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.DialogForceUpdate;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.service.ConnectionService;

public class SplashActivity extends BaseActivity {
    private TextView tvVersion;

    @Override
    public void initialize() {
        tvVersion = findViewById(R.id.tv_version);

        String version = "1.1.0";
        tvVersion.setText(String.format(getResources().getString(R.string.str_version), version));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep keeps the splash visible for at least one second. If the thread is
                    // interrupted, the catch skips reqMinVersion, so neither the version check nor
                    // the routing runs.
                    Thread.sleep(1000);
                    reqMinVersion();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();

        //启动系统服务
        startConnectionService(SplashActivity.this);
    }


    /**
     * 获取最小版本号
     */
    private void reqMinVersion() {
        NetRequestContract.getInstance()
                .reqMinVersion(new Back<JSONObject>() {
                    @Override
                    public void onBack(ResponseBean<JSONObject> backBean) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerMinVersionBack(backBean);
                            }
                        });
                    }
                });

    }


    private void handlerMinVersionBack(ResponseBean<JSONObject> back) {

        // A missing reply or a non-zero code skips the version check and routes the user as if the
        // app were up to date.
        if (back == null || back.getCode() != 0) {
            handlerIsThereUser();
            return;
        }

        int minVersion = back.getData().getInteger("minVersion");
        int current = 27;
        // The local value is compared with the server's minVersion: a minVersion of 28 is above
        // 27, so the update dialog shows and no routing happens; 27 or lower routes on.
        if (current < minVersion) {
            //强制升级
            showForceUpdateDialog();
        } else {
            handlerIsThereUser();
        }

    }

    private void showForceUpdateDialog() {
        DialogForceUpdate dialogForceUpdate = new DialogForceUpdate(mContext);
        dialogForceUpdate.setUpdateClickListener(new DialogForceUpdate.OnUpdateClickListener() {
            @Override
            public void onUpdate() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com" +
                        ".calriza.callsup"));
                startActivity(intent);
            }
        });
        // The dialog is shown only while this activity is not finishing, since a window cannot be
        // added for a finishing activity.
        if (!isFinishing()) {
            dialogForceUpdate.show();
        }
    }

    /**
     * 启动服务
     */
    private void startConnectionService(Context context) {
        Intent intent = new Intent(context, ConnectionService.class);
        // From Android O on, the platform requires this service to be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }


    private void handlerIsThereUser() {

        Intent intent;
        if (AccountManage.getInstance().isLogin()) {
            //账号已登录
            intent = new Intent(mContext, MainActivity.class);
        } else {
            //账号未登录
            intent = new Intent(mContext, GuideLoginActivity.class);
        }
        startActivity(intent);
        // The splash finishes after starting the next screen, so Back does not return to it.
        finish();
    }


    @Override
    public int getLayout() {
        return R.layout.activity_splash;
    }
}
