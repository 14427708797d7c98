/*
 * Shows a list of call rates for the country ISO passed in the "iso" extra. The adapter receives
 * the ISO and fills itself through updateData.
 */
package com.calriza.callsup.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.ui.adapter.IsoCallRateAdapter;
import com.calriza.easeandroid.custom.XTitleBar;

public class CallRateActivity extends BaseTitleActivity {
    private static final String TAG = CallRateActivity.class.getSimpleName();
    private RecyclerView rvRate;
    private IsoCallRateAdapter callRateAdapter;
    private String iso;

    @Override
    protected void setTitleBar(XTitleBar xTitleBar) {
        xTitleBar.setTitle(R.string.str_calling_rate);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_call_rate;
    }

    @Override
    public void initialize() {
        rvRate = findViewById(R.id.rv_rate);

        iso = getIntent().getStringExtra("iso");
        callRateAdapter = new IsoCallRateAdapter(R.layout.item_rate_call, iso);
        rvRate.setLayoutManager(new LinearLayoutManager(mContext));
        rvRate.setAdapter(callRateAdapter);
        // Called after the adapter is attached, so the data it loads is shown in this list.
        callRateAdapter.updateData();
    }
}
