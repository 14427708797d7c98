package com.calriza.callsup.ui.activity;

import com.calriza.callsup.bean.res.ResBCPlanBean;
import com.calriza.callsup.custom.DialogPayChoose;

    class BCPlanActivity$3$1 implements DialogPayChoose.OnPayChooseListener {
        final BCPlanActivity$3 outer;
        final ResBCPlanBean bean;

        BCPlanActivity$3$1(BCPlanActivity$3 outer, ResBCPlanBean bean) {
            this.outer = outer;
            this.bean = bean;
        }

        @Override
        public void onChoose(int id) {
            if (id == 1) {
                double d = 0.01d;
                String priceText = "¥" + this.bean.getCny();
                String str = "CNY";
                this.outer.this$0.startBuildOrder(this.bean, Double.valueOf(d), priceText, str, this.bean.getApplePayCode());
            }
        }
    }
