package com.calriza.callsup;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.netty.NettyClient;
import com.calriza.callsup.ui.activity.GuideLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, as BaseActivity adds and removes them, so that screens can be closed from
 * elsewhere and a forced logout can close them all.
 */
public class ActivityStack {
    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        synchronized (ActivityStack.class) {
            if (instance == null) {
                instance = new ActivityStack();
            }
            return instance;
        }
    }

    private ActivityStack() {
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity of the given class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    private synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Drops the saved account, closes every screen and opens the logged-out landing screen. Called
     * from network threads too, so the screens are handled on the main thread. Only the first of
     * several refused requests signs out; the TCP link is closed so the next sign-in logs in anew.
     */
    public synchronized void logoutToLoginView() {
        if (!AccountManage.getInstance().isLogin()) {
            return;
        }
        NettyClient.getInstance().disconnect();
        AccountManage.getInstance().cleanAccount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishAllActivity();
                Intent intent = new Intent(App.getInstance(), GuideLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(intent);
            }
        });
    }
}
