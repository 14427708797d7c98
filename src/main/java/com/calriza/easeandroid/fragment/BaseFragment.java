/*
 * Inflates the layout from getLayout(), calls initialize(), then delays a single loadData() call
 * until both the activity is created and the fragment has been marked visible to the user.
 * prepareFetchData(true) forces another load. A single loading dialog is shared: each show
 * replaces the previous one, and destroy releases it.
 */
package com.calriza.easeandroid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calriza.easeandroid.DesktopInterface;
import com.calriza.easeandroid.custom.LoadingDialog;

/**
 * 使用时继承“BaseFragment”而非“Fragment”
 */
public abstract class BaseFragment extends Fragment implements DesktopInterface {

    protected View mContextView;
    protected Context mContext;
    protected Resources res;

    protected boolean viewInitiated;
    protected boolean viewVisible;
    protected boolean dataInitiated;

    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContextView = inflater.inflate(getLayout(), container, false);
        mContext = getContext();
        res = mContext.getResources();
        // Runs after mContextView, mContext and res are set, so initialize() can use them.
        initialize();
        return mContextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready, but loading still waits until viewVisible is true.
        viewInitiated = true;
        prepareFetchData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.viewVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // A false hint only clears viewVisible. A later true hint reloads only if no data has
            // been loaded yet.
            prepareFetchData(false);
        }
    }


    public void prepareFetchData(boolean forceUpdate) {
        // Example: visible, initiated and already loaded means loadData runs only when forceUpdate
        // is true.
        if (viewVisible && viewInitiated && (!dataInitiated || forceUpdate)) {
            loadData();
            // Set after loadData returns, so if it throws, the next call tries again.
            dataInitiated = true;
        }
    }

    protected abstract void loadData();

    protected void showLoading() {
        showLoading("");
    }

    protected void showLoading(int resId) {
        showLoading(getResources().getString(resId));
    }

    protected void showLoading(String msg) {
        final Activity activity = getActivity();
        // Returns without showing anything when the fragment is detached or the activity is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        {
            // 每次将上一个dialog引用移除
            if (loadingDialog == null) {
                // do nothing
            } else {
                // 如果执行着上一个dialog 先隐藏后移除
                loadingDialog.dismiss();
                loadingDialog.cancel();
                // At most one dialog is referenced at a time.
                loadingDialog = null;
            }
        }
        {
            // 重新创建dialog
            LoadingDialog.Builder builder = new LoadingDialog.Builder();
            builder.setContext(mContext);
            builder.setMsg(msg);
            loadingDialog = builder.build();
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        {
            // 直接关闭
            if (loadingDialog == null) {
                // do nothing
            } else {
                // Only a dialog that is still showing is closed. The reference is kept, and the
                // next showLoading replaces it.
                if (loadingDialog.isShowing()) {
                    // 隐藏 关闭 取消
                    loadingDialog.hide();
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the dialog even when hideLoading returned early because the activity was
        // finishing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
