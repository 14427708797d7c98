/*
 * A dialog with one button. A tap closes it, posts an EventRecharge to the default EventBus, and
 * then calls the optional listener.
 */
package com.calriza.callsup.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calriza.callsup.R;
import com.calriza.callsup.event.EventRecharge;

import org.greenrobot.eventbus.EventBus;

/**
 * Too few credits: its button opens the store (EventRecharge) and tells the listener.
 */
public class DialogNotCredits extends Dialog {

    private OnDialogClickListener clickListener;

    public DialogNotCredits(Context context) {
        super(context, R.style.DialogGeneralStyle);
        setContentView(R.layout.layout_dialog_not_credits);
        // Only touches outside are ignored; the dialog stays cancelable, so the back key can still
        // close it without posting anything.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_top_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so the dialog is gone before subscribers react to the event.
                dismiss();
                EventBus.getDefault().post(new EventRecharge());
                // The listener runs after the event is posted and only if one was set.
                if (clickListener != null) clickListener.onClick();
            }
        });
    }

    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnDialogClickListener {
        void onClick();
    }
}
