/*
 * Binds call-rate rows, each with a route name, a formatted credits-per-minute value and a rounded
 * flag drawable found by ISO name. An empty `iso` puts the adapter in summary mode, where
 * `updateData` loads one rate per country. Otherwise it loads every rate for that ISO.
 * `updateData` must be called to fill the list; the constructor loads nothing.
 */
package com.calriza.callsup.ui.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBRateBean;
import com.calriza.callsup.manager.RateManage;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * @description 国家费率
 */
public class IsoCallRateAdapter extends BaseQuickAdapter<DBRateBean, BaseViewHolder> {
    /**
     * Set once in the constructor. Null or empty selects summary mode.
     */
    private String iso;

    /**
     * @param iso 为空值时,显示国家名称汇总列表
     */
    public IsoCallRateAdapter(int layoutResId, String iso) {
        super(layoutResId);
        this.iso = iso;
    }

    @Override
    protected void convert(BaseViewHolder helper, DBRateBean item) {
        final TextView tvInitials = helper.itemView.findViewById(R.id.tv_initials);
        final ImageView ivCountry = helper.itemView.findViewById(R.id.iv_country);
        helper.setText(R.id.tv_name, item.getNamed_route_name());
        // The point value is inserted into the `str_credits_min` format string.
        helper.setText(R.id.tv_credits, String.format(mContext.getString(R.string.str_credits_min), item.getPoint()));
        GlideUtils.glideRoundLoader(ivCountry, DataUtils.getResIdByName(item.getIso(), mContext), 4, 0);
    }

    public void updateData() {
        if (TextUtils.isEmpty(iso)) {
            // When the DAO session is missing, the method returns early without changing data or
            // notifying the list.
            if (App.getDaoSession() == null) {
                return;
            }
            List<DBRateBean> list = RateManage.getInstance().queryCallRatesGroupByIso();
            if (list != null && list.size() > 0) {
                // Rows with a null ISO or a null route name are filtered out only on API 24 and
                // above. On older versions the list is used unfiltered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    list = list.stream().filter(callRate -> callRate.getIso() != null && callRate.getNamed_route_name() != null).collect(Collectors.toList());
                }
                // A null or empty summary result keeps the previous data but still rebinds.
                mData = list;
            }
        } else {
            // In ISO mode, the query result replaces the data directly.
            mData = RateManage.getInstance().queryCallRatesByIso(iso);
        }
        notifyDataSetChanged();
    }
}
