/*
 * Lists states as "Name (Code)" under letter headers taken from each bean's letters value. A
 * header shows only where the first letter changes from the previous row. getPositionForSection
 * returns the first row for a letter so an index bar can scroll there.
 */
package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBStateBean;

/**
 * 州选择
 */

public class ChooseStateAdapter extends BaseQuickAdapter<DBStateBean, BaseViewHolder> {

    public ChooseStateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DBStateBean bean) {
        TextView tvLetters = holder.itemView.findViewById(R.id.tv_letters);

        holder.setText(R.id.tv_state, bean.getName() + " (" + bean.getCode() +")");
        tvLetters.setText(bean.getLetters());

        int position = holder.getLayoutPosition();
        int section = getLettersCharAt(position);
        int previousSection = getLettersCharAt(position - 1);
        // Row 0 compares against the -1 returned for position -1, so it gets a header unless its
        // letters are empty; in that case both values are -1 and the header is hidden.
        if (section != previousSection) {
            tvLetters.setVisibility(View.VISIBLE);
        } else {
            tvLetters.setVisibility(View.GONE);
        }
    }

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
     * Compares each row's uppercased first letter with the given char code, for example 'T' is 84,
     * and returns the first match or -1.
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
