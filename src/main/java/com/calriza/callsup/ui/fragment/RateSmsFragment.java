/*
 * Shows the SMS rate list in a RecyclerView with pull-to-refresh and a letter side bar for jumping
 * through it. loadData starts an automatic refresh, and its listener calls handlerLoadData. That
 * method reads from RateManage's local store when it already has SMS rate data. Otherwise it
 * requests the list over the network, moves the callback onto the UI thread, stores the data on
 * success, then reads it back the same way. initialize binds every view and must run before
 * loadData or any refresh.
 */
package com.calriza.callsup.ui.fragment;

import android.app.Activity;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.SideBar;
import com.calriza.callsup.db.DBSmsRetaBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.RateManage;
import com.calriza.callsup.ui.adapter.SmsRetaAdapter;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.fragment.BaseFragment;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RateSmsFragment extends BaseFragment implements SideBar.OnTouchingLetterChangedListener {

    private static final String TAG = RateSmsFragment.class.getSimpleName();
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvReta;
    private SideBar sideBar;
    /**
     * Created in initialize; the side bar uses it to map a letter to a row.
     */
    private SmsRetaAdapter smsRetaAdapter;

    public static RateSmsFragment newInstance() {
        return new RateSmsFragment();
    }

    @Override
    public void initialize() {

        smartRefreshLayout = mContextView.findViewById(R.id.smart_refresh_layout);
        rvReta = mContextView.findViewById(R.id.rv_reta);
        sideBar = mContextView.findViewById(R.id.side_bar);
        smsRetaAdapter = new SmsRetaAdapter(R.layout.item_sms_reta);
        rvReta.setLayoutManager(new LinearLayoutManager(mContext));
        rvReta.setAdapter(smsRetaAdapter);

        sideBar.setOnTouchingLetterChangedListener(this);

        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                handlerLoadData();
            }
        });
    }

    @Override
    protected void loadData() {
        // autoRefresh shows the header and fires the OnRefreshListener set in initialize, so the
        // first load goes through handlerLoadData.
        smartRefreshLayout.autoRefresh();
    }

    private void handlerLoadData() {

        // While hasSmsRateData returns true, a refresh only rereads the local store and makes no
        // network request.
        if (RateManage.getInstance().hasSmsRateData()) {
            inquireSmsDataToList("");
        } else {
            reqSmsReta();
        }
    }

    private void reqSmsReta() {

        NetRequestContract.getInstance().reqSmsRateList(new Back<List<DBSmsRetaBean>>() {
            @Override
            public void onBack(ResponseBean<List<DBSmsRetaBean>> back) {

                Log.d(TAG, "reqSmsReta back = " + back);

                // The callback can arrive after the fragment has left its activity. In that case
                // the response is dropped and finishRefresh is not called.
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // The network callback's thread is not assumed to be the main thread, so view
                    // and adapter updates are posted to it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handlerReqSmsRetaBack(back);
                        }
                    });
                }
            }
        });
    }

    private void handlerReqSmsRetaBack(ResponseBean<List<DBSmsRetaBean>> bean) {

        // Stopped before the branch so the spinner ends on both success and error.
        smartRefreshLayout.finishRefresh();
        // Only code 0 is treated as success; the data is saved and then shown through the same
        // query the cached path uses.
        if (bean.getCode() == 0) {
            RateManage.getInstance().insertSmsRateData(bean.getData());
            inquireSmsDataToList("");
        } else {
            ToastUtil.show(bean.getMsg());
        }
    }

    private void inquireSmsDataToList(String key) {

        // The key goes straight to querySmsRates; both callers here pass an empty string.
        List<DBSmsRetaBean> rateList = RateManage.getInstance().querySmsRates(key);
        smartRefreshLayout.finishRefresh();
        if (smsRetaAdapter != null) {
            // A null result becomes an empty list, so the adapter is cleared instead of keeping
            // old rows.
            if (rateList == null) rateList = new ArrayList<>();
            smsRetaAdapter.replaceData(rateList);
        }
    }

    // OnTouchingLetterChangedListener
    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched label is used, so s must be non-empty. A result
        // of -1 means no row for that letter and nothing scrolls; for example, if 'B' maps to 5,
        // the list glides to row 5.
        int position = smsRetaAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) rvReta.smoothScrollToPosition(position);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_rate_sms;
    }
}
