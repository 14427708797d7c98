/*
 * Binds rate rows, each with a country flag, the name with its dialing prefix, and a per-message
 * credit price. It groups them under letter headers: a row shows its letter only when its first
 * character differs from the row above. getPositionForSection lets an index bar jump to the first
 * row of a letter.
 */
package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBSmsRetaBean;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;

public class SmsRetaAdapter extends BaseQuickAdapter<DBSmsRetaBean, BaseViewHolder> {
    public SmsRetaAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DBSmsRetaBean item) {
        TextView tv_letters = helper.itemView.findViewById(R.id.tv_letters);
        ImageView iv_country = helper.itemView.findViewById(R.id.iv_country);
        tv_letters.setText(item.getLetters());
        helper.setText(R.id.tv_name, item.getCountryEn() + "(" + item.getPrefix() + ")");
        String credits = item.getRate() + " " + mContext.getString(R.string.str_credits_sms);
        helper.setText(R.id.tv_credits, credits);

        // The ISO code is used as the resource name for the flag image.
        int resId = DataUtils.getResIdByName(item.getIso(), mContext);
        GlideUtils.glideRoundLoader(iv_country, resId, 4, 0);

        int position = helper.getLayoutPosition();
        int currentLetters = getLettersCharAt(position);
        int previousLetters = getLettersCharAt(position - 1);

        // Header rule: letters A, A, B give shown, hidden, shown. The first row always shows its
        // header. Rows with empty letters map to -1, so one that follows another empty row is
        // hidden. The comparison uses the raw char, so "a" after "A" still gets a header.
        if (currentLetters == previousLetters && position != 0) {
            tv_letters.setVisibility(View.GONE);
        } else {
            tv_letters.setVisibility(View.VISIBLE);
        }
    }

    private int getLettersCharAt(int position) {
        if (position < 0)
            return -1;

        if (TextUtils.isEmpty(mData.get(position).getLetters()))
            return -1;

        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * 搜索字母所在位移
     **/
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters();
            if (TextUtils.isEmpty(sortStr)) continue;
            // Upper-cases before comparing, unlike the header logic, so "b" matches section 'B'.
            // The scan returns the first matching index, or -1 when none matches.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section)
                return i;
        }
        return -1;
    }
}
