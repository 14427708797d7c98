/*
 * Binds contact search results from the dialer pad, showing name, number, favorite state and a
 * round avatar, with no click handling inside the rows.
 */
package com.calriza.callsup.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.utils.GlideUtils;

/**
 * @description 联系人,拨号盘搜索记录
 */
public class ContactKSAdapter extends BaseQuickAdapter<DBContactBean, BaseViewHolder> {
    public ContactKSAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DBContactBean item) {
        final ImageView ivAvatar = helper.itemView.findViewById(R.id.iv_avatar);
        final View vFavorites = helper.itemView.findViewById(R.id.v_favorite);

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_number, item.getDisplayNumber());
        vFavorites.setSelected(item.getFavorite());

        // The avatar value is passed straight to the loader, whereas the main contact list first
        // turns it into a Uri through `DataUtils.getUriByPath`.
        GlideUtils.glideCircleLoader(ivAvatar, item.getAvatar(), R.drawable.ic_def_avatar);
    }
}
