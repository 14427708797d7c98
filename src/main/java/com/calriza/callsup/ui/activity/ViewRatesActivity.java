/*
 * Shows call and SMS rates as two tabs. initialize finds the tab strip and pager. buildFragment
 * fills the pager with a call-rate fragment and an SMS-rate fragment, then binds the strip to it
 * with matching titles.
 */
package com.calriza.callsup.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.ui.fragment.RateCallFragmentV2;
import com.calriza.callsup.ui.fragment.RateSmsFragment;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.custom.XTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看通话和短信的费率
 */
public class ViewRatesActivity extends BaseTitleActivity {
    private static final String TAG = ViewRatesActivity.class.getSimpleName();

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_rate);
    }


    @Override
    public void initialize() {
        slidingTabLayout = findViewById(R.id.sliding_tab_layout);
        viewPager = findViewById(R.id.view_pager);

        buildFragment();
    }

    private void buildFragment() {

        // Titles are matched to pages by position, so the call title labels RateCallFragmentV2 and
        // the SMS title labels RateSmsFragment; reordering one list without the other mislabels
        // the tabs.
        String[] titles = new String[]{getString(R.string.str_call),
                getString(R.string.str_sms)};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(RateCallFragmentV2.newInstance());
        fragments.add(RateSmsFragment.newInstance());

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setFragments(fragments);

        viewPager.setAdapter(fragmentAdapter);
        slidingTabLayout.setViewPager(viewPager, titles);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_view_rates;
    }
}
