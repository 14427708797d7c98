/*
 * Binds guide pages, each with a message text and an image whose drawable resource id comes from
 * the item.
 */
package com.calriza.callsup.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.GuideBean;

public class GuideAdapter extends BaseQuickAdapter<GuideBean, BaseViewHolder> {

    public GuideAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuideBean item) {
        final ImageView ivFlag = helper.itemView.findViewById(R.id.iv_flag);
        helper.setText(R.id.tv_msg, item.getMsg());
        // `getImg` is used as a drawable resource id, so it must be a valid resource.
        ivFlag.setImageResource(item.getImg());
    }
}
