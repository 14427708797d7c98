/*
 * Shows every call rate in one list with an alphabet side bar for jumping between sections. The
 * adapter loads its own data through updateData, which each pull-to-refresh calls, starting with
 * the automatic refresh in loadData. Tapping a row opens CallRateActivity with that row's ISO code
 * in the "iso" extra. Touching a letter on the side bar scrolls to the first row of that letter's
 * section, if the adapter has one.
 */
package com.calriza.callsup.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.CallRateBean;
import com.calriza.callsup.custom.SideBar;
import com.calriza.callsup.ui.activity.CallRateActivity;
import com.calriza.callsup.ui.activity.ViewRatesActivity;
import com.calriza.callsup.ui.adapter.CallRateAdapter;
import com.calriza.easeandroid.fragment.BaseFragment;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RateCallFragmentV2 extends BaseFragment implements SideBar.OnTouchingLetterChangedListener {

    private static final String TAG = ViewRatesActivity.class.getSimpleName();

    private RecyclerView rvRate;
    private CallRateAdapter callRateAdapter;
    private SideBar sideBar;

    private SmartRefreshLayout smartRefreshLayout;

    public RateCallFragmentV2() {

    }

    public static RateCallFragmentV2 newInstance() {
        return new RateCallFragmentV2();
    }

    @Override
    public void initialize() {
        smartRefreshLayout = mContextView.findViewById(R.id.smart_refresh_layout);
        rvRate = mContextView.findViewById(R.id.rv_rate);
        sideBar = mContextView.findViewById(R.id.side_bar);

        callRateAdapter = new CallRateAdapter(R.layout.item_rate_call);
        rvRate.setLayoutManager(new LinearLayoutManager(mContext));
        rvRate.setAdapter(callRateAdapter);
        // The bean is taken from the adapter by the clicked position, and only its ISO code is
        // passed on.
        callRateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CallRateBean bean = callRateAdapter.getItem(position);
                Intent intent = new Intent(mContext, CallRateActivity.class);
                intent.putExtra("iso", bean.getIso());
                startActivity(intent);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(this);

        // The listener is set here, so the autoRefresh in loadData runs inquireDataToView.
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                inquireDataToView();
            }
        });
    }

    @Override
    protected void loadData() {
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Data loading belongs to the adapter. This method only asks it to update and then stops the
     * spinner.
     */
    private void inquireDataToView() {
        if (callRateAdapter != null) {
            callRateAdapter.updateData();
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used. getPositionForSection returns -1
        // when no row starts that section, and in that case the list does not move.
        int position = callRateAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            rvRate.smoothScrollToPosition(position);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_rate_call_v2;
    }
}
