/*
 * Lists call records for the first records tab, with a search box, pull-to-refresh, and a choice
 * between an empty-state panel and the list. Every trigger funnels into searchDataToView. Typing
 * uses the box text, and an EventRecord also keeps the box text. A pull-to-refresh or an
 * EventContact reloads with an empty search and leaves any typed text in the box. The fragment
 * subscribes to EventBus in initialize and unsubscribes in onDestroy.
 */
package com.calriza.callsup.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.bean.DisRecordBean;
import com.calriza.callsup.event.EventContact;
import com.calriza.callsup.event.EventRecord;
import com.calriza.callsup.manager.RecordManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.adapter.RecordsAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.easeandroid.fragment.BaseFragment;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordsAllFragment extends BaseFragment {

    private static final String TAG = RecordsAllFragment.class.getSimpleName();
    private SmartRefreshLayout smartRefreshLayout;
    private EditText etSearch;
    private LinearLayout llNotRecord;
    private LinearLayout llHasRecord;
    private RecyclerView rvRecords;
    private RecordsAdapter recordsAdapter;
    private TextView tvNotFind;

    @Override
    public int getLayout() {
        return R.layout.fragment_records_all;
    }

    @Override
    public void initialize() {

        // EventBus throws if the same subscriber registers twice, so the check lets initialize run
        // again safely.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        smartRefreshLayout = mContextView.findViewById(R.id.smart_refresh_layout);
        etSearch = mContextView.findViewById(R.id.tv_search);
        llNotRecord = mContextView.findViewById(R.id.ll_not_num);
        llHasRecord = mContextView.findViewById(R.id.ll_has_num);
        rvRecords = mContextView.findViewById(R.id.rv_records);
        tvNotFind = mContextView.findViewById(R.id.tv_not_find);

        recordsAdapter = new RecordsAdapter(R.layout.item_records);
        rvRecords.setLayoutManager(new LinearLayoutManager(mContext));
        rvRecords.setAdapter(recordsAdapter);

        etSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                searchDataToView(etSearch.getText().toString());
            }
        });

        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                searchDataToView("");
            }
        });
    }

    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posted it, so views can
     * be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRecordUpdate(EventRecord event) {
        // A record change keeps the current filter so the visible results stay consistent with the
        // box.
        searchDataToView(etSearch.getText().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventContact(EventContact event) {
        // A contact change reloads with no filter, which can differ from the text still shown in
        // the box.
        searchDataToView("");
    }

    @Override
    protected void loadData() {
        smartRefreshLayout.autoRefresh();
    }

    private void searchDataToView(String search) {

        // Mode 0 is passed here, while the missed-calls tab passes 1 to the same query.
        List<DisRecordBean> inquireList = RecordManage.getInstance().inquireMainRecord(search,0);
        // A null result leaves the previous rows in the adapter.
        if (recordsAdapter != null && inquireList != null) recordsAdapter.replaceData(inquireList);

        // Three outcomes: nothing with a blank search shows the no-records panel; nothing for a
        // search such as "555" shows the list area with the not-found text; any rows show the list
        // and hide the not-found text.
        if (DataUtils.isEmpty(inquireList)) {
            if (TextUtils.isEmpty(search)) {
                llNotRecord.setVisibility(View.VISIBLE);
                llHasRecord.setVisibility(View.GONE);
            } else {
                llNotRecord.setVisibility(View.GONE);
                llHasRecord.setVisibility(View.VISIBLE);
                tvNotFind.setVisibility(View.VISIBLE);
            }
        } else {
            llNotRecord.setVisibility(View.GONE);
            llHasRecord.setVisibility(View.VISIBLE);
            tvNotFind.setVisibility(View.GONE);
        }

        // Also called when typing triggered the search and no refresh is running.
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initialize so a destroyed fragment stops receiving
        // events.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
