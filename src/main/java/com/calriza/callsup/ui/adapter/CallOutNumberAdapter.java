/*
 * Shows each of the user's stored numbers as a one-line row holding its phone number; this adapter
 * sets no click or other listeners of its own on the rows.
 */
package com.calriza.callsup.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBMyNumberBean;

/**
 * 外呼号码号码
 */

public class CallOutNumberAdapter extends BaseQuickAdapter<DBMyNumberBean, BaseViewHolder> {

    public CallOutNumberAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DBMyNumberBean item) {
        holder.setText(R.id.tv_number_name, item.getPhoneNumber());
    }
}
