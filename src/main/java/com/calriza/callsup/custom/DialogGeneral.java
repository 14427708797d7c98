/*
 * A message dialog built through its Builder. The constructor reads the message, confirm text,
 * single flag and which listeners are set, and it shows or hides the cancel button, text field and
 * check box to match. A tap on either button, or a cancel, goes through report, which tells each
 * listener that is set, with the field's text for the enter listener.
 */
package com.calriza.callsup.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calriza.callsup.R;

/**
 * Message dialog with confirm and cancel (only confirm when single). An enter listener adds a
 * text field, a check listener a "don't show again" box. Confirm reports true; cancel, back or a
 * touch outside reports false.
 */
public class DialogGeneral extends Dialog implements View.OnClickListener {

    /**
     * Kept so the listeners are read from the builder when a button is pressed, not copied at
     * build time.
     */
    private final Builder builder;
    /**
     * Kept as a field because report reads its text after the constructor has finished.
     */
    private final EditText etContent;

    private DialogGeneral(final Builder builder) {
        super(builder.context, R.style.DialogGeneralStyle);
        this.builder = builder;
        setContentView(R.layout.layout_dialog_general);

        // Stretches the dialog window to the full screen width.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        TextView tvMessage = findViewById(R.id.tv_message);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        CheckBox cbNotShow = findViewById(R.id.cb_not_show);
        etContent = findViewById(R.id.et_content);

        // A zero resource id means the text from the layout stays as it is.
        if (builder.message != 0) tvMessage.setText(builder.message);
        if (builder.confirm != 0) tvConfirm.setText(builder.confirm);
        tvCancel.setVisibility(builder.single ? View.GONE : View.VISIBLE);
        etContent.setVisibility(builder.enterClickListener != null ? View.VISIBLE : View.GONE);
        // The check box shows only when a check listener was given, and each change of its state
        // goes straight to that listener.
        cbNotShow.setVisibility(builder.checkClickListener != null ? View.VISIBLE : View.GONE);
        cbNotShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (builder.checkClickListener != null) builder.checkClickListener.onCheck(isChecked);
            }
        });
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Cancelling goes through here rather than onClick, so it reports false without a second
        // dismiss.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                report(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // dismiss does not fire the cancel listener, so a button tap reports once, through the
        // line below.
        dismiss();
        // Any view other than the confirm button counts as a cancel.
        report(v.getId() == R.id.tv_confirm);
    }

    /**
     * Calls the plain listener before the enter listener. The field text is read even on cancel,
     * and it is empty when the field was never shown.
     */
    private void report(boolean confirm) {
        if (builder.clickListener != null) builder.clickListener.onClickL(confirm);
        if (builder.enterClickListener != null) {
            builder.enterClickListener.onClick(confirm, etContent.getText().toString());
        }
    }

    /**
     * Holds the settings for a DialogGeneral; each setter returns the builder so calls can be
     * chained.
     */
    public static class Builder {
        private Context context;
        /**
         * A string resource id; left at 0, the layout's own text is kept.
         */
        private int message;
        private int confirm;
        /**
         * When true, the cancel button is hidden and only confirm remains.
         */
        private boolean single;
        private OnDialogClickListener clickListener;
        private OnDialogEnterClickListener enterClickListener;
        private OnCheckClickListener checkClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setConfirm(int confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder setClickListener(OnDialogClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setEnterClickListener(OnDialogEnterClickListener enterClickListener) {
            this.enterClickListener = enterClickListener;
            return this;
        }

        public Builder setCheckClickListener(OnCheckClickListener checkClickListener) {
            this.checkClickListener = checkClickListener;
            return this;
        }

        /**
         * The dialog keeps this builder, so setting listeners on it after build still changes what
         * a later tap reports to.
         */
        public DialogGeneral build() {
            return new DialogGeneral(this);
        }
    }

    public interface OnDialogClickListener {
        void onClickL(boolean confirm);
    }

    public interface OnDialogEnterClickListener {
        void onClick(boolean confirm, String content);
    }

    public interface OnCheckClickListener {
        void onCheck(boolean isCheck);
    }
}
