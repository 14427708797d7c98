/*
 * Builds a letter-sectioned call rate list from rate rows grouped by ISO code, and binds each row
 * as flag, route name and credits per minute. updateData rebuilds mData, tags each entry with a
 * section letter taken from getSpelling of its route name, and moves "#" entries to the end.
 * convert shows the letter header only on the first row of each run. getPositionForSection gives
 * the first row for a letter so an index bar can jump there. Apart from the "#" move, rows keep
 * the order the query returns.
 */
package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.CallRateBean;
import com.calriza.callsup.db.DBRateBean;
import com.calriza.callsup.manager.RateManage;
import com.calriza.callsup.utils.CharacterParser;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 费率列表
 */

public class CallRateAdapter extends BaseQuickAdapter<CallRateBean, BaseViewHolder> {

    public CallRateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, CallRateBean item) {
        TextView tvLetters = holder.itemView.findViewById(R.id.tv_letters);
        ImageView ivCountry = holder.itemView.findViewById(R.id.iv_country);

        tvLetters.setText(item.getLetters());
        // Only the text before the first comma is shown, so "Mexico, Mobile" is shown as "Mexico".
        // An empty route, or one whose first comma is missing or at index 0, is shown whole.
        String route = item.getNamed_route_name();
        String country = TextUtils.isEmpty(route) || route.indexOf(",")<= 0
                ? route : route.substring(0, route.indexOf(","));
        holder.setText(R.id.tv_name, country);
        holder.setText(R.id.tv_credits,
                String.format(mContext.getString(R.string.str_credits_min), item.getPoint()));

        int resId = DataUtils.getResIdByName(item.getIso(), mContext);
        GlideUtils.glideRoundLoader(ivCountry, resId, 4, 0);

        int position = holder.getLayoutPosition();
        int section = getLettersCharAt(position);
        int previousSection = getLettersCharAt(position - 1);
        // A header shows where the first letter differs from the row above. Position 0 is also
        // listed so it gets a header even when its letters are empty and both lookups return -1.
        if (section != previousSection || position == 0) {
            tvLetters.setVisibility(View.VISIBLE);
        } else {
            tvLetters.setVisibility(View.GONE);
        }
    }

    public void updateData() {
        // Without a database session, the data is left as it is and no redraw happens.
        if (App.getDaoSession() == null) {
            return;
        }
        List<DBRateBean> dbRateBeans = RateManage.getInstance().queryCallRatesGroupByIso();
        // When the query returns nothing, the old mData is kept but still redrawn below.
        if (dbRateBeans != null && dbRateBeans.size() > 0) {
            mData = new ArrayList<>();

            for (DBRateBean rateBean : dbRateBeans) {
                if (TextUtils.isEmpty(rateBean.getIso())) {
                    // Rates without an ISO code are dropped, since the flag drawable is looked up
                    // by that code.
                    continue;
                }
                CallRateBean callRateBean = new CallRateBean();
                callRateBean.setId(rateBean.getId());
                callRateBean.setGroup_id(rateBean.getGroup_id());
                callRateBean.setIso(rateBean.getIso());
                callRateBean.setPrefix(rateBean.getPrefix());
                callRateBean.setPoint(rateBean.getPoint());
                callRateBean.setNamed_route_name(rateBean.getNamed_route_name());

                String pinyin = CharacterParser.getInstance().getSpelling(rateBean.getNamed_route_name());
                String letters;
                // The section letter is the first character of getSpelling's result, uppercased.
                // Java's \w also passes digits and underscore; anything else, or an empty result,
                // goes under "#".
                if (pinyin != null && pinyin.length() > 0) {
                    letters = pinyin.substring(0, 1);
                    if (letters.matches("\\w")) {
                        callRateBean.setLetters(letters.toUpperCase());
                    } else {
                        callRateBean.setLetters("#");
                    }
                } else {
                    callRateBean.setLetters("#");
                }
                mData.add(callRateBean);
            }

            // entries grouped under "#" go to the end
            Collections.sort(mData, new Comparator<CallRateBean>() {
                // Only orders "#" against letters, and every other pair compares equal.
                // Collections.sort is stable, so letter entries keep the order the query returned
                // them in.
                public int compare(CallRateBean item1, CallRateBean item2) {
                    if (item1.getLetters().equals("#") && item2.getLetters().equals("#")) {
                        return 0;
                    } else if (item2.getLetters().equals("#")) {
                        return -1;
                    } else if (item1.getLetters().equals("#")) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the first letter's char code, or -1 for a negative position or empty letters, so row
     * 0 never matches a row before it.
     */
    private int getLettersCharAt(int position) {
        if (position < 0) {
            return -1;
        }
        if (TextUtils.isEmpty(mData.get(position).getLetters())) {
            return -1;
        }
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * Linear scan for the first row whose uppercased first letter equals the given char code, for
     * example 'M' (77); returns -1 when no row matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String letter = mData.get(i).getLetters();
            if (!TextUtils.isEmpty(letter) && letter.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
