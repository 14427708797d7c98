/*
 * Lists call rates for one country in a pull-to-refresh list. The country starts as the one
 * PhoneNumUtils reports when the fragment is constructed. The search button opens
 * CountryChoiceActivity, and an OK result replaces the country, read from the "key_country_code"
 * extra, and reloads. Every load goes through inquireDataToView, which queries RateManage by the
 * country's ISO code and then ends the refresh animation.
 */
package com.calriza.callsup.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.db.DBRateBean;
import com.calriza.callsup.manager.RateManage;
import com.calriza.callsup.ui.activity.CountryChoiceActivity;
import com.calriza.callsup.ui.activity.ViewRatesActivity;
import com.calriza.callsup.ui.adapter.CountryRateAdapter;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.easeandroid.fragment.BaseFragment;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RateCallFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = ViewRatesActivity.class.getSimpleName();

    /**
     * Request code for the country picker. Results with other codes fall through the switch
     * untouched.
     */
    private static final int REQUEST_COUNTRY_CODE = 101;

    private RecyclerView rvReta;
    private Button btnSearchCountry;

    private CountryRateAdapter countryRateAdapter;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * The selected country. If it is null, refreshes leave the list as it is and only stop the
     * spinner.
     */
    private DBCountryBean currentCountry;

    /**
     * Runs at construction, before any view exists, so the first automatic refresh already has a
     * country to query.
     */
    public RateCallFragment() {
        currentCountry = PhoneNumUtils.getCurrentCountry();
    }

    public static RateCallFragment newInstance() {
        return new RateCallFragment();
    }

    @Override
    public void initialize() {
        smartRefreshLayout = mContextView.findViewById(R.id.smart_refresh_layout);
        rvReta = mContextView.findViewById(R.id.rv_reta);
        btnSearchCountry = mContextView.findViewById(R.id.btn_search_country);

        btnSearchCountry.setOnClickListener(this);

        countryRateAdapter = new CountryRateAdapter(R.layout.item_country_rate);
        rvReta.setLayoutManager(new LinearLayoutManager(mContext));
        rvReta.setAdapter(countryRateAdapter);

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
        // Triggers the refresh listener, so the initial load also runs through inquireDataToView.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_country:
                startActivityForResult(new Intent(mContext, CountryChoiceActivity.class), REQUEST_COUNTRY_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "Result()  request = " + requestCode + "  result = " + resultCode + "  date = " + data);

        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_COUNTRY_CODE:
                // Without an intent there is no country extra, so the current country and list are
                // kept.
                if (data == null)
                    return;

                // The picked country replaces the current one even if the extra is absent. A null
                // here makes later refreshes skip the query.
                currentCountry = (DBCountryBean) data.getSerializableExtra("key_country_code");
                LogUtils.d(TAG, "countryBean = " + currentCountry);

                inquireDataToView();

                break;
        }
    }

    /**
     * Queries by currentCountry.getIso() and replaces all rows. finishRefresh runs whether or not
     * a country is set.
     */
    private void inquireDataToView() {
        if (currentCountry != null) {
            List<DBRateBean> rateBeans = RateManage.getInstance().queryCallRatesByIso(currentCountry.getIso());
            // A null result becomes an empty list, so the adapter clears instead of keeping the
            // previous country's rows.
            if (rateBeans == null) rateBeans = new ArrayList<>();
            if (countryRateAdapter != null) {
                countryRateAdapter.replaceData(rateBeans);
            }
        }
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_rate_call;
    }
}
