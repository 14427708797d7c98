/*
 * Hosts two swipeable child fragments, MsgAllFragment and MsgUnreadFragment, under a sliding tab
 * bar. The title opens the main drawer and the new-message button opens the composer. The pager
 * and tabs are built in loadData rather than initialize, so the child fragments exist only after
 * loadData has run.
 */
package com.calriza.callsup.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calriza.callsup.R;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.ui.activity.SMSNewActivity;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvMainTitle;
    private TextView tvNewMsg;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private FragmentAdapter fragmentAdapter;

    /**
     * Tab labels. Their order must match the fragments list, because the tab layout pairs them by
     * index.
     */
    private String[] titles;

    @Override
    public void initialize() {
        tvMainTitle = mContextView.findViewById(R.id.tv_main_title);
        tabLayout = mContextView.findViewById(R.id.sliding_tab_layout);
        viewPager = mContextView.findViewById(R.id.view_pager);
        tvNewMsg = mContextView.findViewById(R.id.tv_new_msg);

        tvMainTitle.setOnClickListener(this);
        tvNewMsg.setOnClickListener(this);
    }

    private void buildFragment() {
        titles = new String[]{"All", "Unread"};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MsgAllFragment());
        fragments.add(new MsgUnreadFragment());

        // The child fragment manager is used because the pages are nested inside this fragment.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(fragments);
        viewPager.setAdapter(fragmentAdapter);
        // Must run after setAdapter, because the tab layout builds its tabs from the pager's
        // adapter.
        tabLayout.setViewPager(viewPager, titles);

    }

    @Override
    protected void loadData() {
        buildFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_title:
                handlerOpenDrawer();
                break;
            case R.id.tv_new_msg:
                startActivity(new Intent(mContext, SMSNewActivity.class));
                break;
        }
    }

    private void handlerOpenDrawer() {
        // Same guard as in MsgAllFragment: the cast assumes MainActivity, and a missing or
        // finishing activity does nothing.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null || activity.isFinishing())
            return;

        activity.openDrawer();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_msg;
    }
}
