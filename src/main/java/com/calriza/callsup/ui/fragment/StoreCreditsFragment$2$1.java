package com.calriza.callsup.ui.fragment;

import com.calriza.callsup.bean.res.ResBuyPointSuiteBean;
import com.calriza.callsup.custom.DialogPayChoose;

class StoreCreditsFragment$2$1 implements DialogPayChoose.OnPayChooseListener {
    final StoreCreditsFragment$2 listener;
    final ResBuyPointSuiteBean bean;

    StoreCreditsFragment$2$1(StoreCreditsFragment$2 listener, ResBuyPointSuiteBean bean) {
        this.listener = listener;
        this.bean = bean;
    }

    @Override
    public void onChoose(int which) {
        if (which == 1) {
            this.listener.this$0.startBuildOrder(this.bean, this.bean.getCny(), "¥" + this.bean.getCny(), "CNY", this.bean.getId());
        }
    }
}
