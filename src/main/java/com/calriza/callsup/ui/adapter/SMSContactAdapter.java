/*
 * Binds each contact (DBContactBean) to a row showing its name, display number and a circular
 * avatar, with the default avatar resource passed to GlideUtils; no click handling is added.
 */
package com.calriza.callsup.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.utils.GlideUtils;

public class SMSContactAdapter extends BaseQuickAdapter<DBContactBean,BaseViewHolder> {

    public SMSContactAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DBContactBean item) {

        ImageView avatarImg = helper.itemView.findViewById(R.id.iv_avatar);
        helper.setText(R.id.tv_name,item.getName());
        helper.setText(R.id.tv_number,item.getDisplayNumber());
        GlideUtils.glideCircleLoader(avatarImg,item.getAvatar(),R.drawable.ic_def_avatar);
    }
}
