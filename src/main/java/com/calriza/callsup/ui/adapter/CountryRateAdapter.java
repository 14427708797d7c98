/*
 * Binds a country rate row: the route name, the point cost with "/min" appended, and a rounded
 * flag image whose drawable is looked up from the ISO name.
 */
package com.calriza.callsup.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBRateBean;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;

/**
 * @description 汇率
 */
public class CountryRateAdapter extends BaseQuickAdapter<DBRateBean, BaseViewHolder> {

    public CountryRateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DBRateBean item) {
        final ImageView ivCountry = helper.itemView.findViewById(R.id.iv_country);

        helper.setText(R.id.tv_country_name, item.getNamed_route_name());
        // Example: a point value of 5 shows as "5/min".
        helper.setText(R.id.tv_credits_min, item.getPoint() + "/min");
        GlideUtils.glideRoundLoader(ivCountry, DataUtils.getResIdByName(item.getIso(), mContext), 4, 0);
    }
}
