/*
 * Lists the states of a country passed as "key_intent_numcountr" and opens BCNumberActivity for
 * the tapped state. A refresh reads states from the NumberManage store and requests them from the
 * server only when none are stored, then saves the server list for later. Typing in the search box
 * queries the store again with the typed text, and the side bar scrolls to a letter section. An
 * optional order record is passed through unchanged to the next screen.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResBCCountryBean;
import com.calriza.callsup.bean.res.ResStateBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.SideBar;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.db.DBStateBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.adapter.ChooseStateAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseStateActivity extends BaseTitleActivity implements SideBar.OnTouchingLetterChangedListener {
    private RecyclerView rvState;
    private RefreshLayout smartRefreshLayout;
    private ChooseStateAdapter chooseStateAdapter;
    private SideBar sideBar;
    private EditText tvSearch;

    private ResBCCountryBean.NumCountryBean numCountry;
    /**
     * Read from "key_intent_order_record" and only forwarded to BCNumberActivity under the same
     * key; it is null when the extra is absent.
     */
    private DBOrderRecordBean reselectNumberOrder;

    @Override
    public int getLayout() {
        return R.layout.activity_choose_state;
    }

    @Override
    public void initialize() {
        rvState = findViewById(R.id.rv_state);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        sideBar = findViewById(R.id.side_bar);
        tvSearch = findViewById(R.id.tv_search);

        numCountry = (ResBCCountryBean.NumCountryBean) getIntent().getSerializableExtra("key_intent_numcountr");
        reselectNumberOrder = (DBOrderRecordBean) getIntent().getSerializableExtra("key_intent_order_record");
        sideBar.setOnTouchingLetterChangedListener(this);

        chooseStateAdapter = new ChooseStateAdapter(R.layout.item_choose_state);
        rvState.setLayoutManager(new LinearLayoutManager(mContext));
        rvState.setAdapter(chooseStateAdapter);
        chooseStateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data holds DBStateBean items, as filled by setStateDataToView.
                DBStateBean stateBean = (DBStateBean) adapter.getData().get(position);

                Intent intent = new Intent(mContext, BCNumberActivity.class);
                intent.putExtra("key_intent_num_iso", numCountry.getIso());
                intent.putExtra("key_intent_num_state", stateBean);
                intent.putExtra("key_intent_order_record", reselectNumberOrder);

                startActivity(intent);
            }
        });

        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reqStateList(numCountry.getIso());
            }
        });

        tvSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                // Search uses the local store only and never triggers a request. A null result is
                // turned into an empty list by setStateDataToView.
                List<DBStateBean> stateBeans = NumberManage.getInstance().inquireStateData(numCountry.getIso(), s.toString());
                LogUtils.e("stateBeans = " + stateBeans);
                setStateDataToView(stateBeans);
            }
        });


        // Without a country the refresh is not started and the list stays empty.
        if (numCountry != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    // Uses the locally stored states and only asks the server when none are cached
    private void reqStateList(String iso) {
        // An empty keyword is passed here, where search passes the typed text.
        List<DBStateBean> stateBeans = NumberManage.getInstance().inquireStateData(numCountry.getIso(), "");

        if (DataUtils.isEmpty(stateBeans)) {
            NetRequestContract.getInstance().reqStateList(iso, new Back<JSONObject>() {
                @Override
                public void onBack(ResponseBean<JSONObject> backBean) {
                    LogUtils.e("reqStateList back = " + backBean);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handlerStateBack(backBean);
                        }
                    });
                }
            });
        } else {
            // The cached path reaches setStateDataToView, which also ends the refresh.
            setStateDataToView(stateBeans);
        }
    }

    private void handlerStateBack(ResponseBean<JSONObject> bean) {
        // The refresh is ended here first, because a success with an empty list never reaches
        // setStateDataToView.
        smartRefreshLayout.finishRefresh();

        if (bean.getCode() == 0) {
            // The states arrive as a JSON array string under the "list" key of the response data.
            List<ResStateBean> stateBeans = JSONArray.parseArray(bean.getData().getString("list"), ResStateBean.class);
            if (!DataUtils.isEmpty(stateBeans)) {
                List<DBStateBean> list = new ArrayList<>();
                for (ResStateBean stateBean : stateBeans) {
                    // The side-bar letter is the upper-cased first character of the name, so
                    // "texas" gives "T".
                    String sideLetter = stateBean.getName().substring(0, 1).toUpperCase();
                    list.add(new DBStateBean(numCountry.getIso(), stateBean.getCode(), sideLetter, stateBean.getName()));
                }

                // Stored so the next refresh, or a search, finds them locally.
                NumberManage.getInstance().insertStateData(list);
                setStateDataToView(list);
            }
        } else {
            ToastUtil.show(bean.getMsg());
        }
    }

    private void setStateDataToView(List<DBStateBean> stateBeans) {
        smartRefreshLayout.finishRefresh();
        // A null list is replaced by an empty one so the adapter is cleared rather than left with
        // old rows.
        if (stateBeans == null) stateBeans = new ArrayList<>();
        chooseStateAdapter.replaceData(stateBeans);
    }

    @Override
    protected void setTitleBar(XTitleBar xTitleBar) {
        xTitleBar.setTitle(R.string.str_choose_state);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used. A result of -1 means no section
        // starts with it, and the list does not move.
        int headPos = chooseStateAdapter.getPositionForSection(s.charAt(0));
        if (headPos != -1) {
            rvState.scrollToPosition(headPos);
        }
    }
}
