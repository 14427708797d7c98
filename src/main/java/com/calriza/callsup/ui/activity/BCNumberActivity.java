/*
 * Shows a refreshable list of numbers for one country, optionally narrowed to a state, and opens
 * the plan screen for the tapped number. The country ISO, optional state and order record all come
 * from the launching intent. autoRefresh triggers loadingData, whose callback is posted to the UI
 * thread to end the refresh and replace the list.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResBCNumberBean;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.db.DBStateBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.INetRequestImp;
import com.calriza.callsup.ui.adapter.BCNumberAdapter;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 类说明：选择号码
 */
public class BCNumberActivity extends BaseTitleActivity {

    private static final String TAG = BCNumberActivity.class.getSimpleName();

    private RecyclerView rvNumber;
    /**
     * ISO code from key_intent_num_iso, which BCCountryActivity sets when the country has no state
     * list.
     */
    private String numIso;
    private DBOrderRecordBean reselectNumberOrder;
    /**
     * Set only when the launcher sent key_intent_num_state; otherwise null, and the request then
     * uses an empty state string.
     */
    private DBStateBean currentStateBean;
    private BCNumberAdapter bcNumberAdapter;
    private RefreshLayout smartRefreshLayout;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_choose_number);
    }

    @Override
    public void initialize() {
        rvNumber = findViewById(R.id.rv_number);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        numIso = getIntent().getStringExtra("key_intent_num_iso");
        currentStateBean= (DBStateBean) getIntent().getSerializableExtra("key_intent_num_state");
        reselectNumberOrder = (DBOrderRecordBean) getIntent().getSerializableExtra("key_intent_order_record");
        bcNumberAdapter = new BCNumberAdapter(R.layout.item_bc_number);
        rvNumber.setLayoutManager(new LinearLayoutManager(mContext));
        rvNumber.setAdapter(bcNumberAdapter);

        // The tapped number and the forwarded order record, which may be null, both go to
        // BCPlanActivity.
        bcNumberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ResBCNumberBean bcNumberBean = (ResBCNumberBean) adapter.getData().get(position);
                // 订单详情
                Intent intent = new Intent(mContext, BCPlanActivity.class);
                intent.putExtra("key_intent_bc_number", bcNumberBean);
                intent.putExtra("key_intent_order_record", reselectNumberOrder);
                startActivity(intent);
            }
        });
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadingData();
            }
        });
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bcnumber;
    }

    /**
     * req number data
     */
    private void loadingData(){
        // When no state bean was passed, an empty string is sent in its place. The other two empty
        // strings and the 5 are passed as they stand.
        String state="";
        if(currentStateBean !=null){
            state=currentStateBean.getCode();
        }
        INetRequestImp.getInstance().reqNumber(numIso,"","",state, 5, new Back<List<ResBCNumberBean>>() {
            @Override
            public void onBack(ResponseBean<List<ResBCNumberBean>> backBean) {
                LogUtils.d(TAG, "backBean = " + backBean);
                // The handler touches the refresh layout and the adapter, so it is posted to the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerReqNumberBack(backBean);
                    }
                });
            }
        });
    }

    /**
     * handler request phone back data
     * @param bean
     */
    private void handlerReqNumberBack(ResponseBean<List<ResBCNumberBean>> bean){
        // finishRefresh
        smartRefreshLayout.finishRefresh();
        // On success, a null data list leaves the current rows in place; otherwise replaceData
        // swaps in the new list whole. A non-zero code shows the server message instead.
        if (bean.getCode() == 0) {
            if (bcNumberAdapter != null && bean.getData() != null) {
                bcNumberAdapter.replaceData(bean.getData());
            }
        } else {
            ToastUtil.show(bean.getMsg());
        }
    }
}
