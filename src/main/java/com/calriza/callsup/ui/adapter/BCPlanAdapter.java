/*
 * Renders purchasable SMS plan rows by joining server plan data with store SKU details, which
 * BaseBuyAdapter looks up by each plan's store code. setSkuDetails stores the store list and
 * redraws every row. Until a matching SKU is there, a row shows "-- --" as its price. Tapping a
 * row passes the plan and its SKU, which may be null, to clickBuyItem. The "more" label expands or
 * collapses the row's explanation text in place.
 */
package com.calriza.callsup.ui.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseBuyAdapter;
import com.calriza.callsup.bean.res.ResBCPlanBean;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * BC短信套餐
 */

public class BCPlanAdapter extends BaseBuyAdapter<ResBCPlanBean, BaseViewHolder> {

    public BCPlanAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSkuDetails(List<SkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
        notifyDataSetChanged();
    }

    @Override
    public void setBuyListener(BaseBuyAdapter.OnBuyListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, ResBCPlanBean bean) {
        ImageView ivFlag = holder.itemView.findViewById(R.id.iv_flag);
        TextView tvPlanFlag = holder.itemView.findViewById(R.id.tv_plan_flag);
        TextView tvPrice = holder.itemView.findViewById(R.id.tv_price);
        TextView tvOriginalPrice = holder.itemView.findViewById(R.id.tv_original_price);
        TextView tvExtra = holder.itemView.findViewById(R.id.tv_extra);
        TextView tvMore = holder.itemView.findViewById(R.id.tv_more);
        TextView tvExplanation = holder.itemView.findViewById(R.id.tv_explanation);

        // Strikes through the pre-discount price and keeps anti-aliasing; setFlags replaces all
        // earlier paint flags at once.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Codes 1 to 3 each pick a corner badge drawable; any other code leaves resId 0, which
        // clears the badge background.
        int resId = 0;
        if (bean.getSuperscriptColorCode() == 1) {
            resId = R.drawable.ic_plan_flag_1;
        }
        if (bean.getSuperscriptColorCode() == 2) {
            resId = R.drawable.ic_plan_flag_2;
        }
        if (bean.getSuperscriptColorCode() == 3) {
            resId = R.drawable.ic_plan_flag_3;
        }
        tvPlanFlag.setBackgroundResource(resId);

        if (bean.getGivePoints() > 0) {
            tvExtra.setText(String.format(mContext.getResources().getString(R.string.str_extra_credits),
                    bean.getGivePoints()));
        } else {
            tvExtra.setText("");
        }

        // Null when no SKU list has arrived yet or no entry matches this plan's store code.
        SkuDetails skuDetail = getGoogleStoreData(bean.getGooglePayCode());
        String priceText;
        if (skuDetail != null) {
            priceText = skuDetail.priceText;
            // A rate of 1 or 0 hides the crossed-out price; otherwise that price is the store
            // price times the rate, so 1.99 × 2 formats as 3.98 under the "0.00" pattern, with the
            // SKU's introductoryPricePeriod text put in front.
            if (bean.getOriPriceRate() == 1.0 || bean.getOriPriceRate() == 0.0) {
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                tvOriginalPrice.setVisibility(View.VISIBLE);
                Double price = skuDetail.priceValue * bean.getOriPriceRate();
                DecimalFormat df = new DecimalFormat("0.00");
                tvOriginalPrice.setText(skuDetail.introductoryPricePeriod + df.format(price));
            }
        } else {
            priceText = "-- --";
        }

        tvPlanFlag.setText(bean.getSuperscriptTextCode());
        GlideUtils.glideLoader(ivFlag, bean.getLogoPic(), 0);

        tvPrice.setText(priceText);
        holder.setText(R.id.tv_plan_name, "" + bean.getSuiteName());
        // Tips are joined into one text, one tip per line.
        tvExplanation.setText(DataUtils.arrayToString(Arrays.asList(bean.getTipsList()), "\n"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBuyItem(bean, skuDetail);
            }
        });

        // Applied on every bind so the explanation's line limit matches tvMore's current selected
        // state.
        setHeight(tvMore, tvExplanation);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = !tvMore.isSelected();
                tvMore.setSelected(selected);
                setHeight(tvMore, tvExplanation);
            }
        });
    }

    /**
     * Selected shows up to 10 lines with the collapse label; unselected shows one line with the
     * "more" label.
     */
    private void setHeight(TextView tvMore, TextView tvExplanation) {
        if (tvMore.isSelected()) {
            tvMore.setText(R.string.str_pack_up);
            tvExplanation.setMaxLines(10);
        } else {
            tvMore.setText(R.string.str_more);
            tvExplanation.setMaxLines(1);
        }
    }
}
