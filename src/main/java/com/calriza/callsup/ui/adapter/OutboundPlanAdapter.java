/*
 * Lists outbound calling plans offered for purchase; each row shows the plan name, its store price
 * and its description. Prices come from the SkuDetails list held in the BaseBuyAdapter parent,
 * matched by the plan's Google Pay code through getGoogleStoreData. Tapping a row passes the plan
 * and the matched SKU to the parent's clickBuyItem.
 */
package com.calriza.callsup.ui.adapter;

import android.view.View;

import com.anjlab.android.iab.v3.SkuDetails;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseBuyAdapter;
import com.calriza.callsup.bean.res.ResOutboundSuiteBean;

import java.util.List;

public class OutboundPlanAdapter extends BaseBuyAdapter<ResOutboundSuiteBean.OutboundSuiteBean,BaseViewHolder> {

    public OutboundPlanAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Replaces the inherited SKU list and rebinds all rows so placeholder prices can be filled in.
     */
    public void setSkuDetails(List<SkuDetails> list){
        this.skuDetails = list;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final ResOutboundSuiteBean.OutboundSuiteBean item) {
        helper.setText(R.id.tv_plan_name,item.getSuiteName());

        // When the lookup yields null, the price shows the "- -" placeholder, and a click still
        // forwards that null SKU.
        final SkuDetails skuDetail = getGoogleStoreData(item.getGooglePayCode());
        helper.setText(R.id.tv_price_money,skuDetail!=null?skuDetail.priceText:"- -");
        helper.setText(R.id.tv_plan_directions,item.getDescribe());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBuyItem(item,skuDetail);
            }
        });
    }
}
