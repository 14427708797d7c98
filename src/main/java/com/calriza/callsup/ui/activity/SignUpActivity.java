/*
 * Hosts sign-up as a tabbed pager holding a single e-mail sign-up fragment, with the title set in
 * setTitleBar. initialize finds the tab strip and the pager first, because buildFragment needs
 * both views.
 */
package com.calriza.callsup.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.ui.fragment.SignUpEmailFragment;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.custom.XTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SignUpActivity extends BaseTitleActivity {
    private static final String TAG = SignUpActivity.class.getSimpleName();

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_sign_up);
    }

    @Override
    public void initialize() {
        slidingTabLayout = findViewById(R.id.sliding_tab_layout);
        viewPager = findViewById(R.id.view_pager);

        buildFragment();
    }

    private void buildFragment() {

        // Titles and fragments must match in length and order, one title per page; with one entry
        // the strip shows a single e-mail tab.
        String[] titles = new String[]{getString(R.string.str_e_mail)};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(SignUpEmailFragment.newInstance());

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setFragments(fragments);

        viewPager.setAdapter(fragmentAdapter);
        slidingTabLayout.setViewPager(viewPager, titles);
    }
    @Override
    public int getLayout() {
        return R.layout.activity_sign_up;
    }
}
