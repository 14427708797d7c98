/*
 * Dialogs come only from the nested Builder, because the constructor is private. Each one uses a
 * fixed style and layout, and the message view is hidden when the text is null or empty.
 */
package com.calriza.easeandroid.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calriza.callsup.R;

/**
 * Spinner with an optional message; it can't be cancelled by a touch outside.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context, String msg) {
        super(context, R.style.DialogGeneralStyle);
        setContentView(R.layout.layout_loading_dialog);
        setCanceledOnTouchOutside(false);
        TextView tvMsg = findViewById(R.id.tv_loading_msg);
        tvMsg.setText(msg);
        // Null and "" both count as empty here.
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        private Context context;
        private String msg;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * setContext must be called before build, because the context goes straight to the Dialog
         * constructor. msg may stay null.
         */
        public LoadingDialog build() {
            return new LoadingDialog(context, msg);
        }
    }
}
