/*
 * Adapter for group names whose `convert` writes nothing, so each row shows only the layout's
 * static content.
 */
package com.calriza.callsup.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @description 分组
 */
public class GroupsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public GroupsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
