/*
 * Forwards a tap to the owning MyNumberAdapter's renew callback with the number this listener was
 * created for, and does nothing when no callback is registered. The callback is read at click
 * time, so one set after construction still receives the tap.
 */
package com.calriza.callsup.ui.adapter;

import android.view.View;

import com.calriza.callsup.db.DBMyNumberBean;

class RenewClickListener implements View.OnClickListener {
    final MyNumberAdapter adapter;
    final DBMyNumberBean item;

    RenewClickListener(MyNumberAdapter adapter, DBMyNumberBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.onRenewListener != null) {
            this.adapter.onRenewListener.onRenew(this.item);
        }
    }
}
