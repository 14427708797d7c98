/*
 * Bottom-sheet menu for one message thread that offers mute, block, hide and add-contact actions.
 * The owner builds the dialog, calls setData with the thread's DisMessageBean so each label reads
 * as either the action or its undo, and registers an OnSmsFunctionClickListener. A tap on any of
 * the four action rows reports one of the int codes below to that listener, and every tap, cancel
 * included, closes the dialog.
 */
package com.calriza.callsup.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.DisMessageBean;
import com.calriza.callsup.manager.MessageManage;

public class DialogSMSFunction extends Dialog implements View.OnClickListener {

    /**
     * Codes passed to OnSmsFunctionClickListener.onClick; onClick ties each one to a single row,
     * so a listener switches on these values rather than on view ids.
     */
    public static final int mute = 0;
    public static final int blocked = 1;
    public static final int hide = 2;
    public static final int contact = 3;

    private TextView tvMute;
    private TextView tvBlocked;
    private TextView tvHide;
    private TextView tvNewContact;
    private TextView tvCancel;

    /**
     * Receives the code of the tapped action row; the cancel row never reaches it.
     */
    public interface OnSmsFunctionClickListener {
        void onClick(int type);
    }

    private OnSmsFunctionClickListener functionClickListener;

    public void setFunctionClickListener(OnSmsFunctionClickListener functionClickListener) {
        this.functionClickListener = functionClickListener;
    }

    public DialogSMSFunction(Context context) {
        // The window is sized after setContentView so the layout already exists: bottom gravity,
        // full screen width, height wrapped to the rows, and the bottom animation style.
        super(context, R.style.DialogBottomStyle);

        setContentView(R.layout.layout_dialog_sms_function);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimationBottomStyle);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        initView();
    }

    private void initView() {

        tvMute = findViewById(R.id.tv_mute);
        tvBlocked = findViewById(R.id.tv_blocked);
        tvHide = findViewById(R.id.tv_hide);
        tvNewContact = findViewById(R.id.tv_new_contact);
        tvCancel = findViewById(R.id.tv_cancel);

        tvMute.setOnClickListener(this);
        tvBlocked.setOnClickListener(this);
        tvHide.setOnClickListener(this);
        tvNewContact.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void setData(DisMessageBean disMessageBean) {
        if (disMessageBean == null) return;

        // Add-contact is offered only when bid is 0 and the number is not the customer service
        // number; this method only ever hides the row.
        if (disMessageBean.getBid() != 0 || disMessageBean.gethNum().equals(MessageManage.CUSTOMER_SERVICE_NUMBER)) {
            tvNewContact.setVisibility(View.GONE);
        }

        Context context = App.getInstance();
        String str_black, str_mute, str_hide;
        // Each label follows the current flag: a blocked thread shows the cancel-block text and an
        // unblocked one the block text, and mute and hide work the same way.
        str_black = disMessageBean.isBlack() ? context.getString(R.string.str_cancel_black) : context.getString(R.string.str_block);
        str_mute = disMessageBean.isMute() ? context.getString(R.string.str_cancel_mute) : context.getString(R.string.str_mute);
        str_hide = disMessageBean.isHide() ? context.getString(R.string.str_cancel_hide) : context.getString(R.string.str_hide);

        tvMute.setText(str_mute);
        tvBlocked.setText(str_black);
        tvHide.setText(str_hide);
    }

    @Override
    public void onClick(View v) {

        // The cancel row matches no case, so it falls through to dismiss without calling the
        // listener; a null listener likewise only closes the dialog.
        switch (v.getId()) {
            case R.id.tv_mute:
                if (functionClickListener != null) functionClickListener.onClick(mute);
                break;
            case R.id.tv_blocked:
                if (functionClickListener != null) functionClickListener.onClick(blocked);
                break;
            case R.id.tv_hide:
                if (functionClickListener != null) functionClickListener.onClick(hide);
                break;
            case R.id.tv_new_contact:
                if (functionClickListener != null) functionClickListener.onClick(contact);
                break;
        }
        dismiss();
    }
}
