/*
 * Full-width dialog holding a do-not-ask-again checkbox and a close button. The checkbox mirrors
 * the boolean stored through SPUtils under key_unshow_shake_ask_dialog, and the close button only
 * dismisses the dialog.
 */
package com.calriza.callsup.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.utils.SPUtils;

public class DialogShakeAsk extends Dialog {

    private CheckBox cbNotAsk;
    private TextView tvClose;

    public DialogShakeAsk(Context context) {
        super(context, R.style.DialogBottomStyle);

        setContentView(R.layout.layout_dialog_shake_ask);

        Window window = getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);


        cbNotAsk = findViewById(R.id.cb_not_ask);
        tvClose = findViewById(R.id.tv_close);

        // The stored value is applied before the change listener is attached, so loading it does
        // not write it back; after that, every toggle is saved at once, even if the dialog is then
        // closed.
        cbNotAsk.setChecked(SPUtils.getBoolean("key_unshow_shake_ask_dialog"));
        cbNotAsk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.putBoolean("key_unshow_shake_ask_dialog", isChecked);
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
