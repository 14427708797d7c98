/*
 * Binds contacts for the contact settings and group-selection screens: name, number, avatar and an
 * optional first-letter header. `showFlag` decides whether letter headers appear at all. When it
 * is on, each row compares its first letter with the previous row's, just like the main contact
 * list but without the favorites special case. `getPositionForSection` maps an index-bar letter to
 * the first row that carries it.
 */
package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.utils.GlideUtils;

/**
 * @description 联系人设置，选择分组联系人
 */
public class ContactSetAdapter extends BaseQuickAdapter<DBContactBean, BaseViewHolder> {

    /**
     * Public and checked on every bind. `setShowFlag` does not refresh the list, so the caller
     * must rebind the rows for a change to show.
     */
    public boolean showFlag = false;

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public ContactSetAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DBContactBean item) {
        final TextView tvIndex = helper.itemView.findViewById(R.id.tv_initials);
        final ImageView ivAvatar = helper.itemView.findViewById(R.id.iv_avatar);

        tvIndex.setText(item.getLetters());

        if (showFlag) {
            int position = helper.getLayoutPosition();
            int selection = getLettersCharAt(position);
            int preSelection = getLettersCharAt(position - 1);

            // Unlike the main contact list, position 0 is not forced visible. If row 0 has empty
            // letters, both values are -1 and its header stays hidden.
            if (selection == preSelection) {
                tvIndex.setVisibility(View.GONE);
            } else {
                tvIndex.setVisibility(View.VISIBLE);
            }
        } else {
            tvIndex.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_number, item.getDisplayNumber());

        GlideUtils.glideCircleLoader(ivAvatar, item.getAvatar(), R.drawable.ic_def_avatar);
    }

    /**
     * 返回所在position的相对应的label
     *
     * @return char
     */
    private int getLettersCharAt(int position) {
        // A negative position returns -1 so that row 0 can safely look up its predecessor.
        if (position < 0) return -1;
        if (TextUtils.isEmpty(mData.get(position).getLetters())) return -1;
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * 右侧边栏导航区域中索引的字母会按照此方法，查找第一次出现该首字母的位置，再使用smoothScrollToPosition跳到该item.
     *
     * @param section
     * @return
     */
    public int getPositionForSection(int section) {
        // A linear scan that returns the first row whose uppercased first letter equals the
        // section char, or -1. For rows "Anna", "bob", the section 'B' returns 1.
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
