/*
 * Builds a two-tab store screen whose pages are a credits fragment and a numbers fragment, and
 * shows the saved account's point total in a counter view. initialize finds the views and
 * subscribes to EventBus, and loadData then builds the pager and fills the counter, so the views
 * must be found before loadData runs. Account events refresh the counter and recharge events jump
 * back to the first tab, both handled on the main thread. Activity results are passed on to each
 * child fragment, and a title click asks the hosting MainActivity to open its drawer.
 */
package com.calriza.callsup.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.custom.NumRunTextView;
import com.calriza.callsup.event.EventAccount;
import com.calriza.callsup.event.EventRecharge;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商店
 *
 */
public class StoreFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvMainTitle;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    private String[] titles;
    private NumRunTextView rtvCredits;

    @Override
    public void initialize() {
        // The guard avoids a second registration if initialize runs again, since EventBus throws
        // when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvMainTitle = mContextView.findViewById(R.id.tv_main_title);
        tabLayout = mContextView.findViewById(R.id.sliding_tab_layout);
        viewPager = mContextView.findViewById(R.id.view_pager);
        rtvCredits = mContextView.findViewById(R.id.rtv_credits);
        tvMainTitle.setOnClickListener(this);
    }

    private void buildFragment(){
        // Title order must match the order of the fragment list below, because the tab layout
        // labels pages by index.
        titles = new String[]{
                getString(R.string.str_credits_title),
                getString(R.string.str_numbers_title)
        };
        List<Fragment> list = new ArrayList<>();
        list.add(new StoreCreditsFragment());
        list.add(new StoreNumberFragment());
        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(list);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setViewPager(viewPager, titles);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on by hand so that child pages which started an activity also get its
        // result; nothing is passed on when DataUtils reports the list empty.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if(!DataUtils.isEmpty(fragments)){
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadData() {
        buildFragment();
        setPointToView();
    }

    private void setPointToView(){
        AccountBean saveAccount = AccountManage.getInstance().getSaveAccount();
        if(saveAccount != null){
            // Fewer than 3 points marks the counter selected, so 2 points selects it and 3 does
            // not.
            if(saveAccount.getTotalPoints() < 3){
                rtvCredits.setSelected(true);
            }else{
                rtvCredits.setSelected(false);
            }
            rtvCredits.setContent(String.valueOf(saveAccount.getTotalPoints()));
        }else{
            // Without a saved account the counter shows 0 and keeps whatever selected state it had
            // before.
            rtvCredits.setContent("0");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccount(EventAccount event){
        setPointToView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRechargeTab(EventRecharge ignore){
        // The null checks cover a recharge event that arrives before initialize has found the
        // views.
        if(tabLayout != null && viewPager != null){
            tabLayout.setCurrentTab(0);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_store;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_main_title){
            handlerOpenDrawer();
        }
    }

    private void handlerOpenDrawer(){
        // The cast requires the host to be a MainActivity, and a finishing host is skipped.
        MainActivity mainActivity = (MainActivity) getActivity();
        if(mainActivity != null && !mainActivity.isFinishing()){
            mainActivity.openDrawer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription made in initialize lasts until onDestroy.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
