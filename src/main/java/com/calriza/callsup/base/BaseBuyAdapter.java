package com.calriza.callsup.base;

import com.anjlab.android.iab.v3.SkuDetails;
import com.calriza.callsup.R;
import com.calriza.callsup.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * A list of plans priced by the store's SkuDetails (matched by product id). A plan is bought only
 * with its store entry: without one the buy listener is not called.
 */
public abstract class BaseBuyAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    protected List<SkuDetails> skuDetails;
    protected OnBuyListener buyListener;

    public BaseBuyAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setBuyListener(OnBuyListener buyListener) {
        this.buyListener = buyListener;
    }

    protected SkuDetails getGoogleStoreData(String productId) {
        if (skuDetails == null || productId == null) {
            return null;
        }
        for (SkuDetails details : skuDetails) {
            if (productId.equals(details.productId)) {
                return details;
            }
        }
        return null;
    }

    protected void clickBuyItem(T item, SkuDetails sku) {
        if (sku == null) {
            ToastUtil.show(R.string.str_no_resources_found);
            return;
        }
        if (buyListener != null) {
            buyListener.onBuy(item, sku);
        }
    }

    public interface OnBuyListener {
        void onBuy(Object item, SkuDetails skuDetails);
    }
}
