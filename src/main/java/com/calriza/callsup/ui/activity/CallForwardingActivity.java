/*
 * Loads the call-forwarding setting of one of the user's numbers, shows it as a switch, a country
 * and a local number, and saves the edited values. The number comes from the
 * "key_intent_my_number" extra and its id keys both requests. Pull-to-refresh calls
 * loadingCallForwarding, and its result is handled on the UI thread by handlerCallForwardingBack.
 * The title-bar tool calls setTransferNumber, which only sends once a load has succeeded.
 * currentCountry is shared by the text watcher, the country picker result and the loaded data, and
 * the last one to run wins.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResCallForwardingBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.SwitchButton;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.event.EventReqNum;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

public class CallForwardingActivity extends BaseTitleActivity implements View.OnClickListener {
    private static final String TAG = CallForwardingActivity.class.getSimpleName();
    /**
     * Request code matched in onActivityResult to recognise the country picker's result.
     */
    private static final int REQ_COUNTRY_CODE = 101;
    private SmartRefreshLayout smartRefreshLayout;
    private SwitchButton sbCallForwarding;
    private EditText etNumber;
    private ImageView ivCountry;
    private TextView tvCode;
    private TextView tvTool;

    /**
     * Starts from the device's current country; it may be null, which needChange and
     * setTransferNumber both handle.
     */
    private DBCountryBean currentCountry = PhoneNumUtils.getCurrentCountry();
    /**
     * Set to true only when a load returns code 0 and never reset, so saving is refused until the
     * first successful load.
     */
    private boolean currentSetAvailable = false;
    private DBMyNumberBean currentMyNumberBean;

    @Override
    public int getLayout() {
        return R.layout.activity_call_forwarding;
    }

    @Override
    public void initialize() {
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        sbCallForwarding = findViewById(R.id.sb_call_forwarding);
        etNumber = findViewById(R.id.et_number);
        ivCountry = findViewById(R.id.iv_country);
        tvCode = findViewById(R.id.tv_code);

        ivCountry.setOnClickListener(this);
        tvCode.setOnClickListener(this);

        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadingCallForwarding();
            }
        });

        // A number typed with a country prefix switches the selected country and keeps only the local part
        etNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                NumberFabric fabric = PhoneNumUtils.extractNumFabric(s.toString());
                if (fabric != null && !TextUtils.isEmpty(fabric.getCode())) {
                    // Acts only when the extracted code differs from the selected country's code.
                    // After the switch, the same code no longer counts as a change, so the setText
                    // below does not repeat the switch for that code.
                    if (needChange(fabric)) {
                        LogUtils.e("fabric = " + fabric);
                        currentCountry = PhoneNumUtils.getCountryByCode(fabric.getCode());
                        setCountryDataToView(currentCountry);
                        etNumber.setText(fabric.getNumber());
                    }
                }
            }
        });

        setCountryDataToView(currentCountry);
        // Must be read before autoRefresh, because the refresh listener uses its id right away.
        currentMyNumberBean = (DBMyNumberBean) getIntent().getSerializableExtra("key_intent_my_number");
        // Starts the refresh animation, which fires the listener set above and so performs the
        // first load.
        smartRefreshLayout.autoRefresh();
    }

    private boolean needChange(NumberFabric fabric) {
        // With no selected country, any extracted code counts as a change.
        if (currentCountry == null) return true;
        return !currentCountry.getCountryCode().equals(fabric.getCode());
    }

    private void loadingCallForwarding() {
        NetRequestContract.getInstance().reqGetTransferNumber(currentMyNumberBean.getId(), new Back<ResCallForwardingBean>() {
            @Override
            public void onBack(ResponseBean<ResCallForwardingBean> backBean) {
                LogUtils.d(TAG, "loadingCallForwarding back = " + backBean);
                // The Back callback is not assumed to run on the main thread, so all view updates
                // are posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerCallForwardingBack(backBean);
                    }
                });
            }
        });
    }

    private void handlerCallForwardingBack(ResponseBean<ResCallForwardingBean> bean) {
        // Stops the refresh indicator on both success and failure.
        smartRefreshLayout.finishRefresh();
        // Code 0 means success. Any other code shows the server message and leaves
        // currentSetAvailable unchanged.
        if (bean.getCode() == 0) {
            currentSetAvailable = true;
            setCallForwardingDataToView(bean.getData());
        } else {
            ToastUtil.show(bean.getMsg());
        }
    }

    /**
     * A null payload leaves the switch, country and number as they were.
     */
    private void setCallForwardingDataToView(ResCallForwardingBean data) {
        if (data != null) {
            sbCallForwarding.setChecked(data.isOpenTransfer());
            // The country comes from the stored ISO. The "+" is prepended so the stored digits
            // split into a country code and a local part, and only the local part fills the field.
            // With no number stored the field is left empty.
            currentCountry = PhoneNumUtils.getCountryByIso(data.getTransferIso());
            setCountryDataToView(currentCountry);
            NumberFabric fabric = PhoneNumUtils.extractNumFabric(
                    TextUtils.isEmpty(data.getTransferNumber()) ? "" : "+" + data.getTransferNumber());
            etNumber.setText(fabric.getNumber());
        }
    }

    /**
     * A null country leaves the flag and code views showing the previous country. The flag
     * drawable is looked up by a resource named after the ISO.
     */
    private void setCountryDataToView(DBCountryBean countryBean) {
        if (countryBean != null) {
            int drawableId = DataUtils.getResIdByName(countryBean.getIso(), mContext);
            GlideUtils.glideRoundLoader(ivCountry, drawableId, 4, 0);
            tvCode.setText(countryBean.getCountryCode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current country untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_COUNTRY_CODE) {
                currentCountry = (DBCountryBean) data.getSerializableExtra("key_country_code");
                setCountryDataToView(currentCountry);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // tv_title_tool is the title-bar tool view that setTitleBar wires to this listener.
        switch (v.getId()) {
            case R.id.iv_country:
            case R.id.tv_code: {
                startActivityForResult(new Intent(mContext, CountryChoiceActivity.class), REQ_COUNTRY_CODE);
                break;
            }
            case R.id.tv_title_tool: {
                setTransferNumber();
                break;
            }
        }
    }

    /**
     * Three checks run in order: a successful load, a non-empty number, then a selected country.
     * The first one that fails shows its hint and nothing is sent.
     */
    private void setTransferNumber() {
        if (!currentSetAvailable) {
            ToastUtil.show(R.string.str_no_date_refresh_hint);
            return;
        }

        String number = etNumber.getText().toString();
        if (TextUtils.isEmpty(number)) {
            ToastUtil.show(R.string.str_enter_phone_num_hint);
            return;
        }

        if (currentCountry == null) {
            ToastUtil.show(R.string.str_choose_country);
            return;
        }

        String countryCode = currentCountry.getCountryCode();
        String iso = currentCountry.getIso();
        showLoading();
        // The switch is sent as 1 when checked and 0 otherwise. The number is the country code
        // string followed directly by the typed text, so "44" and "7700900" give "447700900". The
        // ISO is sent alongside.
        NetRequestContract.getInstance().reqSetTransferNumber(currentMyNumberBean.getId(),
                sbCallForwarding.isChecked() ? 1 : 0, countryCode + number, iso, new Back<String>() {
                    @Override
                    public void onBack(ResponseBean<String> backBean) {
                        LogUtils.d(TAG, "setTransferNumber back = " + backBean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerSetTransferNumberBack(backBean);
                            }
                        });
                    }
                });
    }

    private void handlerSetTransferNumberBack(ResponseBean<String> bean) {
        // Ends the loading shown before the request, whatever the result.
        hideLoading();
        if (bean.getCode() == 0) {
            ToastUtil.show(R.string.str_successfully_update);
            // On success an EventReqNum goes to the default EventBus for any subscribers.
            EventBus.getDefault().post(new EventReqNum());
        } else {
            ToastUtil.show(bean.getMsg());
        }
    }

    /**
     * The tool view gets a hook icon, and its clicks route to onClick and from there to
     * setTransferNumber.
     */
    @Override
    protected void setTitleBar(XTitleBar xTitleBar) {
        xTitleBar.setTitle(R.string.str_call_forwarding);
        tvTool = xTitleBar.getTvTools();
        tvTool.setBackgroundResource(R.drawable.ic_hook);
        tvTool.setOnClickListener(this);
    }
}
