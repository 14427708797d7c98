/*
 * Shows the fragment_msg_unknown layout with no setup, no data loading and no listeners; both
 * lifecycle hooks are empty.
 */
package com.calriza.callsup.ui.fragment;

import com.calriza.callsup.R;
import com.calriza.easeandroid.fragment.BaseFragment;

public class MsgUnknownFragment extends BaseFragment {
    @Override
    public void initialize() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_msg_unknown;
    }
}
