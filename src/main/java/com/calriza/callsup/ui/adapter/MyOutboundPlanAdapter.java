/*
 * Binds each purchased outbound plan (MyOutboundSuiteBean) to a row that shows its suite name and
 * shows its valid date string as the renewal date; no click handling is added.
 */
package com.calriza.callsup.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.MyOutboundSuiteBean;

public class MyOutboundPlanAdapter extends BaseQuickAdapter<MyOutboundSuiteBean,BaseViewHolder> {

    public MyOutboundPlanAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOutboundSuiteBean item) {
        helper.setText(R.id.tv_plan_name,item.getSuiteName());
        helper.setText(R.id.tv_renewal_date,item.getValidDate());
    }
}
