/*
 * Shows the locally stored blacklisted numbers and refreshes them from the server through a
 * pull-to-refresh layout. On start, the local list appears at once and an automatic refresh is
 * triggered. A successful reply is synced into FunctionManage, and the list is then reloaded from
 * local storage rather than from the reply. Removing a row unblocks that number locally and drops
 * the row from the adapter.
 */
package com.calriza.callsup.ui.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResNumFunctionBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBNumFunctionBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.ui.adapter.BlockedAdapter;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BlockedActivity extends BaseTitleActivity {

    private static final String TAG = BlockedActivity.class.getSimpleName();

    private RecyclerView rvBlocked;
    private RefreshLayout smartRefreshLayout;

    private BlockedAdapter blockedAdapter;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_blacklist);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_blocked;
    }

    @Override
    public void initialize() {
        rvBlocked = findViewById(R.id.rv_blocked);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reqBlockedData();
            }
        });

        blockedAdapter = new BlockedAdapter(R.layout.item_blocked);
        rvBlocked.setLayoutManager(new LinearLayoutManager(mContext));
        rvBlocked.setAdapter(blockedAdapter);
        // The number is unblocked in FunctionManage first, then the row at the clicked position is
        // removed. This keeps storage and the list in step without a full reload.
        blockedAdapter.setRemoveClickListener(new BlockedAdapter.OnRemoveClickListener() {
            @Override
            public void onRemove(DBNumFunctionBean functionBean, int position) {
                FunctionManage.getInstance().setBlack(functionBean.getDisNumber(), false);
                blockedAdapter.remove(position);
            }
        });
        // The local list is shown before the network refresh, so the screen has data while the
        // request runs. autoRefresh then fires onRefresh, which calls reqBlockedData.
        searchBlockDataToView();
        smartRefreshLayout.autoRefresh();
    }

    private void searchBlockDataToView() {
        // Returns early if the adapter has not been created yet, since there is nothing to fill.
        if (blockedAdapter == null) {
            return;
        }
        List<DBNumFunctionBean> blockedList = FunctionManage.getInstance().inquireBlacklist();
        LogUtils.e("blockedList = " + blockedList);
        // A null list from FunctionManage becomes an empty one, so replaceData still clears stale
        // rows.
        final List<DBNumFunctionBean> data =  (blockedList == null ? new ArrayList<DBNumFunctionBean>() : blockedList);
        blockedAdapter.replaceData(data);
    }

    private void reqBlockedData() {
        // The reply is handed to the UI thread because its handler stops the refresh header and
        // updates the adapter.
        NetRequestContract.getInstance().reqFunctionNum(1, new Back<List<ResNumFunctionBean>>() {
            @Override
            public void onBack(final ResponseBean<List<ResNumFunctionBean>> back) {
                LogUtils.e("reqBlockedData = " + back);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerBlockedDataBack(back);
                    }
                });
            }
        });
    }

    private void handlerBlockedDataBack(ResponseBean<List<ResNumFunctionBean>> back) {
        // The refresh header is stopped first, whatever the outcome, so a failed request does not
        // leave it spinning.
        smartRefreshLayout.finishRefresh();
        if (back.getCode() == 0) {
            List<ResNumFunctionBean> dataList = back.getData();
            // Only a reply without a list skips the sync. An empty list clears the local
            // blacklist and the view.
            if (dataList != null) {
                FunctionManage.getInstance().syncBlack(dataList);
                searchBlockDataToView();
            }
        } else {
            ToastUtil.show(back.getMsg());
        }
    }
}
