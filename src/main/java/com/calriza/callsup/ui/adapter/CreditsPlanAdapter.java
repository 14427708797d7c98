/*
 * Binds credit purchase plans: the credit amount, a store price matched by plan id, and buy
 * handling delegated to the base class. Store prices arrive separately through `setSkuDetails`,
 * which redraws every row. Until a row's SKU is found, its price shows "- -".
 */
package com.calriza.callsup.ui.adapter;

import com.anjlab.android.iab.v3.SkuDetails;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseBuyAdapter;
import com.calriza.callsup.bean.res.ResBuyPointSuiteBean;

import java.util.List;

public class CreditsPlanAdapter extends BaseBuyAdapter<ResBuyPointSuiteBean, BaseViewHolder> {
    /**
     * Replaces the store details and rebinds every row, so prices and the SKU captured by the
     * click handlers are refreshed.
     */
    public void setSkuDetails(List<SkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
        notifyDataSetChanged();
    }

    public CreditsPlanAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void setBuyListener(OnBuyListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResBuyPointSuiteBean item) {
        helper.setText(R.id.tv_credits, String.format(mContext.getString(R.string.str_get_xx_credits), item.getPoints()));

        // The SKU is looked up by plan id during binding. The click lambdas capture this value,
        // which may be null, until the row is bound again.
        final SkuDetails skuDetail = getGoogleStoreData(item.getId());
        helper.setText(R.id.tv_price, skuDetail != null ? skuDetail.priceText : "- -");

        helper.setText(R.id.tv_new_user_plan, mContext.getResources().getString(R.string.str_new_user_only));
        // Both the whole row and the buy button start the same purchase with the same item and
        // SKU.
        helper.itemView.setOnClickListener(v -> {
            clickBuyItem(item, skuDetail);
        });
        helper.itemView.findViewById(R.id.tv_buy).setOnClickListener(v -> {
            clickBuyItem(item, skuDetail);
        });
    }
}
