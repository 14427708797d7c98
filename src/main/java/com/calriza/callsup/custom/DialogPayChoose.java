/*
 * Payment chooser pinned to the bottom of the screen at full width; the constructor registers this
 * dialog as click handler on both choices, and a tap closes it and passes PAY_GOOGLE or PAY_ALI to
 * the listener given at construction.
 */
package com.calriza.callsup.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calriza.callsup.R;

/**
 * Pay with Google Play (0) or Alipay (1, priced in CNY).
 */
public class DialogPayChoose extends Dialog implements View.OnClickListener {

    /**
     * Codes handed to OnPayChooseListener.onChoose; the dialog passes no other value.
     */
    public static final int PAY_GOOGLE = 0;
    public static final int PAY_ALI = 1;

    private final OnPayChooseListener payChooseListener;

    public DialogPayChoose(Context context, OnPayChooseListener payChooseListener) {
        super(context, R.style.DialogBottomStyle);
        this.payChooseListener = payChooseListener;
        setContentView(R.layout.layout_dialog_pay_choose);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        findViewById(R.id.tv_google_pay).setOnClickListener(this);
        findViewById(R.id.tv_ali_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes first, then reports; with a null listener a tap only closes the dialog.
        dismiss();
        if (payChooseListener != null) {
            // Any clicked view other than tv_ali_pay counts as PAY_GOOGLE.
            payChooseListener.onChoose(v.getId() == R.id.tv_ali_pay ? PAY_ALI : PAY_GOOGLE);
        }
    }

    public interface OnPayChooseListener {
        void onChoose(int type);
    }
}
