/*
 * Starts an order from a payment-choice dialog, and only for choice type 1.
 */
package com.calriza.callsup.ui.activity;

import com.calriza.callsup.bean.res.ResOutboundSuiteBean;
import com.calriza.callsup.custom.DialogPayChoose;

class PayChooseListener implements DialogPayChoose.OnPayChooseListener{
    final NumberDetailsActivity activity;
   final ResOutboundSuiteBean.OutboundSuiteBean bean;

    PayChooseListener(NumberDetailsActivity activity, ResOutboundSuiteBean.OutboundSuiteBean bean) {
        this.activity = activity;
        this.bean = bean;
    }


    @Override
    public void onChoose(int type) {
        if (type == 1) {
            // Prices the order in CNY from the plan's cny value, for example "¥" plus 12.0 gives
            // "¥12.0", and uses the plan's Google Pay code as the sku.
            activity.startBuildOrder(bean, bean.getCny(), "¥" + bean.getCny(), "CNY", bean.getGooglePayCode());
        }
    }
}
