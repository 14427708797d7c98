/*
 * Full-width dialog that hosts a Captcha in bar mode and reports a passed check through
 * OnDialogListener. Callers construct it, set the listener and show it; the dialog closes itself
 * on success and stays open after a failure.
 */
package com.calriza.callsup.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calriza.callsup.R;
import com.calriza.callsup.captcha.Captcha;
import com.calriza.callsup.utils.ToastUtil;

//防机器人验证框
public class DialogVerify extends Dialog {

    private LinearLayout llContent;
    private Captcha captCha;

    public DialogVerify(Context context) {
        super(context, R.style.DialogGeneralStyle);

        setContentView(R.layout.layout_dialog_verify);

        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        llContent = findViewById(R.id.ll_content);
        captCha = findViewById(R.id.captCha);
        captCha.setMode(Captcha.MODE_BAR);
        // On success the dialog is dismissed first and verify() is then called if a listener is
        // set. Each failure shows a toast and resets the captcha for another try, while
        // onMaxFailed takes no action. Every callback returns an empty string.
        captCha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                dismiss();
                if (dialogListener != null) dialogListener.verify();
                return "";
            }

            @Override
            public String onFailed(int count) {
                ToastUtil.show(R.string.str_verify_fail);
                captCha.reset(true);
                return "";
            }

            @Override
            public String onMaxFailed() {
                return "";
            }
        });
    }


    public void setDialogListener(OnDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    private OnDialogListener dialogListener;

    public interface OnDialogListener {
        void verify();
    }
}
