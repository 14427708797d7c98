/*
 * Lists phone-number countries in two groups, recommended and others, fetched through
 * NetRequestContract. A tapped country goes either straight to the number list or first to a state
 * picker. initialize wires both lists and the pull-to-refresh header, then autoRefresh starts the
 * first load. The response is handled on the UI thread, which ends the refresh and fills or hides
 * each group. An order record received in the launching intent is passed on unchanged with every
 * tap.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResBCCountryBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.ui.adapter.BDCountryAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 类说明：选择国家
 */
public class BCCountryActivity extends BaseTitleActivity {

    private static final String TAG=BCCountryActivity.class.getSimpleName();

    private RecyclerView rvCountry;
    private RecyclerView rvOtherCountry;
    private BDCountryAdapter bdCountryAdapter;
    private BDCountryAdapter bdOtherCountryAdapter;
    private RefreshLayout smartRefreshLayout;
    private TextView tvOther;
    private TextView tvRecommend;
    /**
     * Read from key_intent_order_record. It is null when the launcher did not set it, and in that
     * case null is passed on as well.
     */
    private DBOrderRecordBean reselectNumberOrder;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_choose_country);
    }

    @Override
    public void initialize() {
        rvCountry = findViewById(R.id.rv_country);
        rvOtherCountry = findViewById(R.id.rv_other_country);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        tvOther = findViewById(R.id.tv_other);
        tvRecommend = findViewById(R.id.tv_recommend);
        reselectNumberOrder = (DBOrderRecordBean) getIntent().getSerializableExtra("key_intent_order_record");
        bdCountryAdapter = new BDCountryAdapter(R.layout.item_bc_country);
        rvCountry.setLayoutManager(new LinearLayoutManager(mContext));
        rvCountry.setAdapter(bdCountryAdapter);
        bdOtherCountryAdapter = new BDCountryAdapter(R.layout.item_bc_country);
        rvOtherCountry.setLayoutManager(new LinearLayoutManager(mContext));
        rvOtherCountry.setAdapter(bdOtherCountryAdapter);
        // A country without a state list goes straight to BCNumberActivity with only its ISO code.
        // A country with a state list goes to ChooseStateActivity with the whole bean, so the
        // states are available there. Because no key_intent_num_state extra is sent on the first
        // route, BCNumberActivity then requests with an empty state.
        bdCountryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ResBCCountryBean.NumCountryBean bean=(ResBCCountryBean.NumCountryBean) adapter.getData().get(position);
                Intent intent;
                if(!bean.isHasStateList()){
                    intent=new Intent(mContext, BCNumberActivity.class);
                    intent.putExtra("key_intent_num_iso",bean.getIso());
                }else{
                    intent=new Intent(mContext,ChooseStateActivity.class);
                    intent.putExtra("key_intent_numcountr",bean);
                }
                intent.putExtra("key_intent_order_record", reselectNumberOrder);
                // 跳转号码列表
                startActivity(intent);
            }
        });
        // Same routing as the recommended list; the two listeners differ only in which adapter
        // supplies the tapped item.
        bdOtherCountryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ResBCCountryBean.NumCountryBean bean = (ResBCCountryBean.NumCountryBean) adapter.getData().get(position);
                Intent intent;
                if(!bean.isHasStateList()){
                    intent=new Intent(mContext, BCNumberActivity.class);
                    intent.putExtra("key_intent_num_iso",bean.getIso());
                }else{
                    intent=new Intent(mContext,ChooseStateActivity.class);
                    intent.putExtra("key_intent_numcountr",bean);
                }
                intent.putExtra("key_intent_order_record", reselectNumberOrder);
                // 跳转号码列表
                startActivity(intent);
            }
        });

        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // load data
                loadingData();
            }
        });
        // autoRefresh shows the header and fires onRefresh, so the first load takes the same path
        // as a manual pull.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bccountry;
    }

    /**
     * req data
     */
    private void loadingData(){
        NetRequestContract.getInstance().reqNumCountry(new Back<ResBCCountryBean>() {
            @Override
            public void onBack(ResponseBean<ResBCCountryBean> backBean) {
                LogUtils.d(TAG, "backBean = " + backBean);
                // handlerNumCountry touches views, so it is posted with runOnUiThread, which runs
                // it at once if the callback is already on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerNumCountry(backBean);
                    }
                });
            }
        });
    }

    /**
     * handler response callback
     * @param bean
     */
    private void handlerNumCountry(ResponseBean<ResBCCountryBean> bean){
        // finishRefresh
        smartRefreshLayout.finishRefresh();
        // Code 0 is success. Any other code shows the server message in a toast and leaves both
        // adapters unchanged, although the refresh spinner has already been stopped above.
        if (bean.getCode() == 0) {
            List<ResBCCountryBean.NumCountryBean> bests=bean.getData().getBests();
            List<ResBCCountryBean.NumCountryBean> others=bean.getData().getOthers();
            // The recommended header depends only on bests being non-null. replaceData swaps the
            // whole list, so repeated refreshes do not append duplicates.
            if (bdCountryAdapter != null && bests != null) {
                tvRecommend.setVisibility(View.VISIBLE);
                bdCountryAdapter.replaceData(bests);
            }else{
                tvRecommend.setVisibility(View.GONE);
            }
            // The other group is shown only when DataUtils.isEmpty reports data; otherwise its
            // header is hidden.
            if(bdOtherCountryAdapter !=null && !DataUtils.isEmpty(others)){
                tvOther.setVisibility(View.VISIBLE);
                bdOtherCountryAdapter.replaceData(others);
            }else{
                tvOther.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.show(bean.getMsg());
        }
    }
}
