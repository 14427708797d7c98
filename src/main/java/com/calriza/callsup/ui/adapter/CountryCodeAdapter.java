/*
 * Binds the country-code picker list: country name, "+code", a flag chosen by ISO name, and a
 * letter tag shown only on the first row of each letter group. For each bound row,
 * `getSectionForPosition` reads the row's first char, and `getPositionForSection` scans from the
 * top for the first row with that letter. The tag shows only when the two positions match.
 */
package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.utils.DataUtils;

public class CountryCodeAdapter extends BaseQuickAdapter<DBCountryBean, BaseViewHolder> {

    public CountryCodeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DBCountryBean item) {
        final TextView tvTag = helper.itemView.findViewById(R.id.tv_tag);
        final ImageView ivCountry = helper.itemView.findViewById(R.id.iv_country);

        // Example: rows "A", "A", "B". Row 1 has section 'A', whose first position is 0, so its
        // tag is hidden. Row 2 has section 'B', whose first position is 2, so its tag shows. Each
        // bind scans the list from the start.
        int section = getSectionForPosition(helper.getLayoutPosition());
        if (helper.getLayoutPosition() == getPositionForSection(section)) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(mData.get(helper.getLayoutPosition()).getLetters());
        } else {
            tvTag.setVisibility(View.GONE);
        }

        helper.setText(R.id.iv_name, item.getCountry_us());
        helper.setText(R.id.iv_code, "+" + item.getCountryCode());
        // The flag drawable is looked up by the item's ISO string through `DataUtils`.
        ivCountry.setImageResource(DataUtils.getResIdByName(item.getIso(), mContext));
    }

    /**
     * 根据ListView的当前位置获取分类的首字母Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the raw first char, but the lookup uppercases entries, so letters are expected
        // to start uppercase for tags to appear. Null or empty letters give -1.
        if (!TextUtils.isEmpty(mData.get(position).getLetters())) {
            return mData.get(position).getLetters().charAt(0);
        }
        return -1;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Returns the index of the first row whose uppercased first letter equals `section`. Rows
        // with empty letters are skipped. If no row matches, the result is -1.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters();
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }
}
