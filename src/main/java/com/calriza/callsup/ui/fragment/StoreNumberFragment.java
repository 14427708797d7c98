/*
 * Lists the user's stored numbers and runs the renewal payment for one of them through Alipay. A
 * renew tap on a row requests a renewal order, fills currentOrderRecord, has the server sign the
 * order string, runs the Alipay SDK on a background thread and hands its result back to the main
 * thread through handlerPay. Status 9000 stores the record and sends it for server verification.
 * Code 0 then updates points and the record, while code -10010 offers a retry dialog.
 * currentOrderRecord carries state across these steps, so only one renewal is tracked at a time,
 * and EventNumber events reload the list.
 */
package com.calriza.callsup.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.Constants;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResRenewBean;
import com.calriza.callsup.bean.res.ResVerifyOrderBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.event.EventNumber;
import com.calriza.callsup.event.EventReqNum;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.manager.OrderRecordManage;
import com.calriza.callsup.ui.activity.BCCountryActivity;
import com.calriza.callsup.ui.activity.NumberDetailsActivity;
import com.calriza.callsup.ui.adapter.MyNumberAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.OrderInfoUtil;
import com.calriza.callsup.utils.PayResult;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.fragment.BaseFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商店的：数字   Fragment
 *
 */
public class StoreNumberFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = StoreNumberFragment.class.getSimpleName();
    /**
     * Tags Alipay results posted to handlerPay; handleMessage ignores messages with any other
     * value.
     */
    private static final int WHAT_ALI_PAY_RESULT = 10037;
    private LinearLayout llNotNum;
    private LinearLayout llHasNum;
    private TextView tvGetNumber;
    private TextView tvGetMoreNumber;
    private RecyclerView rvNumber;
    private MyNumberAdapter myNumberAdapter;
    /**
     * Renewal in progress: created when reqRenew gets code 0, inserted after a 9000 pay status,
     * then updated by verification. A new renew request replaces it.
     */
    private DBOrderRecordBean currentOrderRecord;

    @Override
    public void initialize() {
        llNotNum = mContextView.findViewById(R.id.ll_not_num);
        llHasNum = mContextView.findViewById(R.id.ll_has_num);
        tvGetNumber = mContextView.findViewById(R.id.tv_get_numbers);
        tvGetMoreNumber = mContextView.findViewById(R.id.tv_get_more_num);
        rvNumber = mContextView.findViewById(R.id.rv_number);
        // The guard stops a second registration if initialize runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvGetNumber.setOnClickListener(this);
        tvGetMoreNumber.setOnClickListener(this);
        myNumberAdapter = new MyNumberAdapter(R.layout.item_my_number);
        rvNumber.setLayoutManager(new LinearLayoutManager(mContext));
        rvNumber.setAdapter(myNumberAdapter);
        myNumberAdapter.setOnRenewListener(new MyNumberAdapter.OnRenewListener() {
            @Override
            public void onRenew(DBMyNumberBean bean) {
                reqRenew(bean);
            }
        });
        myNumberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is taken from the adapter's own data list at the clicked position.
                DBMyNumberBean myNumberBean = (DBMyNumberBean) adapter.getData().get(position);
                // A row whose valid date, parsed with the yyyy-MM-dd pattern, lies before the
                // current time only shows an expired toast. Other rows open the details screen
                // with the row passed under key_intent_my_number.
                Date validDate = DateUtils.reverseDate(myNumberBean.getValidDate(), "yyyy-MM-dd");
                if (validDate.getTime() < System.currentTimeMillis()) {
                    ToastUtil.show(R.string.str_number_has_expired);
                } else {
                    Intent intent = new Intent(mContext, NumberDetailsActivity.class);
                    intent.putExtra("key_intent_my_number", myNumberBean);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_store_number;
    }

    @Override
    protected void loadData() {
        updateDataToView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventNumber(EventNumber ignore) {
        updateDataToView();
    }

    private void updateDataToView() {
        // Numbers are read from NumberManage. An empty result shows the no-number layout and
        // leaves the adapter's previous rows in place, just hidden.
        List<DBMyNumberBean> myNumberList = NumberManage.getInstance().inquireNumber();
        if (DataUtils.isEmpty(myNumberList)) {
            llNotNum.setVisibility(View.VISIBLE);
            llHasNum.setVisibility(View.GONE);
        } else {
            llNotNum.setVisibility(View.GONE);
            llHasNum.setVisibility(View.VISIBLE);
            myNumberAdapter.replaceData(myNumberList);
        }
    }

    /**
     * 续费
     */
    private void reqRenew(DBMyNumberBean myNumberBean) {
        showLoading();
        // Renewal is requested for the row's phone number with the fixed channel string "alipay".
        NetRequestContract.getInstance().reqRenew("alipay", myNumberBean.getPhoneNumber(), new Back<ResRenewBean>() {
            @Override
            public void onBack(ResponseBean<ResRenewBean> backBean) {
                LogUtils.e(TAG, "back = " + backBean);
                // Only code 0 goes on to build the record and sign. Other codes end the flow here
                // and leave currentOrderRecord as it was.
                if (backBean.getCode() == 0) {
                    ResRenewBean data = backBean.getData();
                    currentOrderRecord = new DBOrderRecordBean();
                    currentOrderRecord.setOrderType(data.getOrderType());
                    // -1 is the starting status. Verification later sets 0, or -200013 when it
                    // gets code -10010.
                    currentOrderRecord.setOrderStatus(-1);
                    currentOrderRecord.setCreateTime(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    currentOrderRecord.setProductId(data.getProductId());
                    // Price text is the CNY amount followed by ¥, so an amount of 30 becomes
                    // "30¥".
                    currentOrderRecord.setPriceText(data.getCny() + "¥");
                    currentOrderRecord.setPrice(data.getCny());
                    currentOrderRecord.setCurrency(data.getCurrencyCode());
                    currentOrderRecord.setPlanName(data.getOutboundSuiteName());
                    currentOrderRecord.setNumber(data.getPhoneNumber());
                    currentOrderRecord.setIso(data.getIso());
                    currentOrderRecord.setOrderNo(data.getOrderNo());
                    // The SIP is recorded only for a logged-in user and is left unset otherwise.
                    if (AccountManage.getInstance().isLogin()) {
                        currentOrderRecord.setUserSip(AccountManage.getInstance().getSaveAccount().getSip());
                    }
                    // The subject is the tapped row's suite name, not the plan name returned by
                    // the server.
                    aliPaySign(String.valueOf(data.getCny()), myNumberBean.getSuiteName(), data.getOrderNo());
                }
            }
        });
    }

    private void aliPaySign(String price, String subject, String orderNo) {
        // One parameter map feeds both the unsigned order string and the JSON sent for signing, so
        // the signature covers exactly these values.
        Map<String, Object> signBuildMap = OrderInfoUtil.buildOrderParamMap(price, subject, orderNo);
        String buildOrParam = OrderInfoUtil.buildOrderParam(signBuildMap);
        JSONObject json = new JSONObject(signBuildMap);
        NetRequestContract.getInstance().reqSignParam(json.toString(), new Back<JSONObject>() {
            @Override
            public void onBack(ResponseBean<JSONObject> backBean) {
                Log.e(TAG, "aliPaySign back = " + backBean);
                if (backBean.getCode() == 0) {
                    String signJson = backBean.getData().getString("sign");
                    // The order string passed to the SDK is the built parameter string followed by
                    // "&sign=" and the server's sign value.
                    String sign = "&sign=" + signJson;
                    String orderInfo = buildOrParam + sign;
                    startPaymentAliByOrderNo(orderInfo);
                }
            }
        });
    }

    private void startPaymentAliByOrderNo(final String orderInfo) {
        Activity activity = getActivity();
        // Nothing starts without a live activity, because PayTask is created with the activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(StoreNumberFragment.this.getActivity());
                // payV2 blocks until the payment screen returns, which is why it runs on a new
                // thread rather than the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message message = new Message();
                message.what = WHAT_ALI_PAY_RESULT;
                message.obj = result;
                // The result map goes to the main-looper handler, so the record and UI steps that
                // follow run on the main thread.
                handlerPay.sendMessage(message);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * Bound to the main looper; its pending messages are removed in onDestroy.
     */
    private Handler handlerPay = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == WHAT_ALI_PAY_RESULT) {
                handlerAliPayResult((Map<String, String>) msg.obj);
            }
        }
    };

    private void handlerAliPayResult(Map<String, String> param) {
        PayResult payResult = new PayResult(param);
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();
        LogUtils.e(TAG, "resultInfo = " + resultInfo);
        // Only status 9000 goes on. The record is inserted into storage only on this path, so
        // other statuses leave it unsaved.
        if (resultStatus.equals("9000")) {
            showLoading();
            // The SDK result is kept as the token so that reVerifyOrder can send it again later.
            currentOrderRecord.setToken(resultInfo);
            OrderRecordManage.getInstance().insertOrderRecord(currentOrderRecord);
            verifyOrder(currentOrderRecord.getProductId(), currentOrderRecord.getOrderNo(),
                    Constants.environment, resultInfo, currentOrderRecord.getNumber(), currentOrderRecord.getIso());
        }
    }

    /**
     * 验证订单
     */
    private void verifyOrder(String productId, String orderNo, String environment,
                             String token, String number, String iso) {
        // Replaces the plain loading indicator shown before this call with the verifying message.
        showLoading(R.string.str_verifying);
        NetRequestContract.getInstance().reqAliPayVerifyOrder(productId, orderNo, token, environment, number, iso,
                new Back<ResVerifyOrderBean>() {
                    @Override
                    public void onBack(final ResponseBean<ResVerifyOrderBean> backBean) {
                        LogUtils.e(TAG, "ResVerifyOrderBean = " + backBean);
                        // The callback's thread is not assumed to be the main one. The result is
                        // posted to the activity's UI thread and dropped when the activity is gone
                        // or finishing.
                        Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerVerifyOrderBack(backBean);
                            }
                        });
                    }
                });
    }

    private void handlerVerifyOrderBack(ResponseBean<ResVerifyOrderBean> backBean) {
        hideLoading();
        // Code 0 updates the account's point total, posts EventReqNum, and saves the record with
        // status 0, the granted points, and an empty token and details id.
        if (backBean.getCode() == 0) {
            AccountManage.getInstance().updateAccTotalPoints(backBean.data.getTotalPoints());
            EventBus.getDefault().post(new EventReqNum());
            if (currentOrderRecord != null) {
                currentOrderRecord.setOrderStatus(0);
                currentOrderRecord.setPoints(backBean.data.getGivePoints());
                currentOrderRecord.setToken("");
                currentOrderRecord.setDetailsOrderId("");
                OrderRecordManage.getInstance().updateOrderRecordStatus(currentOrderRecord);
            }
        } else if (backBean.getCode() == -10010) {
            handleVerifyNetworkExceptions();
        } else {
            ToastUtil.show(backBean.getMsg());
        }
    }

    private void handleVerifyNetworkExceptions() {
        LogUtils.d(TAG, "handleVerifyNetworkExceptions" + currentOrderRecord);
        // The failure status is saved before the dialog shows, so it stays stored whichever button
        // is chosen.
        currentOrderRecord.setOrderStatus(-200013);
        OrderRecordManage.getInstance().updateOrderRecordStatus(currentOrderRecord);
        DialogGeneral.Builder builder = new DialogGeneral.Builder();
        builder.setContext(mContext)
                .setMessage(R.string.str_network_abnormality_leads_failure_hint)
                .setSingle(true)
                .setConfirm(R.string.str_re_verify)
                .setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean isConfirm) {
                        // Confirm runs verification again; any other choice shows the exit hint.
                        if (isConfirm) {
                            reVerifyOrder();
                        } else {
                            exitVerification();
                        }
                    }
                })
                .build().show();
    }

    private void reVerifyOrder() {
        if (currentOrderRecord != null) {
            // Reuses the token kept from the SDK result, along with the record's product, order,
            // number and iso values.
            verifyOrder(currentOrderRecord.getProductId(), currentOrderRecord.getOrderNo(),
                    Constants.environment, currentOrderRecord.getToken(), currentOrderRecord.getNumber(), currentOrderRecord.getIso());
        }
    }

    private void exitVerification() {
        LogUtils.d(TAG, "exitVerification");
        Activity activity = getActivity();
        DialogGeneral.Builder builder = new DialogGeneral.Builder();
        builder.setContext(mContext)
                .setMessage(R.string.str_exit_number_verify_hint)
                .setSingle(true)
                .setConfirm(R.string.str_i_know);
        // The hint dialog is built only while the host activity is alive.
        if (activity != null && !activity.isFinishing()) {
            builder.build().show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Both buttons open the country picker screen.
            case R.id.tv_get_numbers:
            case R.id.tv_get_more_num:
                startActivity(new Intent(mContext, BCCountryActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued pay results are dropped so that handlerAliPayResult does not run after destroy.
        handlerPay.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
