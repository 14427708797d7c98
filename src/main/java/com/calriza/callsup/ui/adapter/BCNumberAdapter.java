/*
 * Shows each BC plan number as a single text row with a plus sign put in front, so a number
 * 4412345 is shown as +4412345; this adapter sets no listeners of its own.
 */
package com.calriza.callsup.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.res.ResBCNumberBean;

/**
 * BC短信套餐号码
 */

public class BCNumberAdapter extends BaseQuickAdapter<ResBCNumberBean, BaseViewHolder> {

    public BCNumberAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ResBCNumberBean bcNumberBean) {
        holder.setText(R.id.tv_number, "+" + bcNumberBean.getNumber());
    }
}
