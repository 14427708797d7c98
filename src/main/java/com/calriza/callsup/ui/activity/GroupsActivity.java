/*
 * Sets the title and attaches a GroupsAdapter to a vertical RecyclerView.
 */
package com.calriza.callsup.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.ui.adapter.GroupsAdapter;
import com.calriza.easeandroid.custom.XTitleBar;

/**
 * Contact groups. No group data exists yet, so the list starts empty.
 */
public class GroupsActivity extends BaseTitleActivity {

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_groups);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_groups;
    }

    @Override
    public void initialize() {
        RecyclerView rvGroups = findViewById(R.id.rv_groups);
        rvGroups.setLayoutManager(new LinearLayoutManager(mContext));
        // Only the item layout is passed, no data, and the adapter is not kept in a field, so
        // nothing in this class can add rows to it later.
        rvGroups.setAdapter(new GroupsAdapter(R.layout.item_groups));
    }
}
