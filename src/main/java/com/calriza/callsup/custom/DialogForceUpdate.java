package com.calriza.callsup.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calriza.callsup.R;

/**
 * The installed version is below the lowest one allowed: the dialog can't be closed, its button
 * only leads to the update.
 */
public class DialogForceUpdate extends Dialog {

    private OnUpdateClickListener updateClickListener;

    public DialogForceUpdate(Context context) {
        super(context, R.style.DialogGeneralStyle);
        setContentView(R.layout.layout_dialog_force_update);
        setCancelable(false);
        findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateClickListener != null) updateClickListener.onUpdate();
            }
        });
    }

    public void setUpdateClickListener(OnUpdateClickListener updateClickListener) {
        this.updateClickListener = updateClickListener;
    }

    public interface OnUpdateClickListener {
        void onUpdate();
    }
}
