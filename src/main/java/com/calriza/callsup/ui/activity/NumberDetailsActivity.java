/*
 * Shows one of the user's numbers, lets the user edit its alias and its mute and airplane
 * switches, and sells outbound calling plans for it. Edits collect in currentNumberBean, a request
 * copy seeded from myNumberBean in initialize, and are sent only when back is pressed, after which
 * the activity finishes. A purchase first asks the server for an order, keeps its reply in
 * currentOrderNo, stamps the order number onto the local record currentOrderRecord, and then
 * starts a Google Play purchase. The billing result comes back through onActivityResult and
 * onProductPurchased, which stores the token and has the server verify it. A successful
 * verification updates account points, posts EventReqNum and reloads the number so the owned-plan
 * list refreshes, while failed verifications offer retries. An Alipay path (sign, pay on a worker
 * thread, deliver the result through handlerPay) also ends in server verification.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.calriza.callsup.Constants;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseBuyAdapter;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.MyOutboundSuiteBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.req.ReqUpdateNumBean;
import com.calriza.callsup.bean.res.ResBuildOrderBean;
import com.calriza.callsup.bean.res.ResOutboundSuiteBean;
import com.calriza.callsup.bean.res.ResVerifyOrderBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.custom.SwitchButton;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.event.EventReqNum;
import com.calriza.callsup.event.EventSetVoiceMail;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.manager.OrderRecordManage;
import com.calriza.callsup.ui.adapter.MyOutboundPlanAdapter;
import com.calriza.callsup.ui.adapter.OutboundPlanAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.OrderInfoUtil;
import com.calriza.callsup.utils.PayResult;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NumberDetailsActivity extends BaseTitleActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    private static final String TAG = NumberDetailsActivity.class.getSimpleName();

    private ImageView ivCountry;
    private TextView tvNumName;
    private TextView tvNumber;
    private View vEdit;
    private TextView tvRenewalDate;
    private SwitchButton sbMute;
    private SwitchButton sbAirplaneMode;
    private RecyclerView rvOutboundPlan;
    private RecyclerView rvMyOutboundPlan;
    private OutboundPlanAdapter outboundPlanAdapter;
    private MyOutboundPlanAdapter myOutboundPlanAdapter;
    private RefreshLayout smartRefreshLayout;
    /**
     * The number read from the "key_intent_my_number" extra; it is the saved state that edits are
     * compared against, and it is replaced by the server copy after a successful verification.
     */
    private DBMyNumberBean myNumberBean;
    /**
     * Pending edits that have not been sent; the flags are held as 1/0 ints here, while
     * myNumberBean uses booleans, so every comparison and copy converts between the two.
     */
    private ReqUpdateNumBean currentNumberBean;
    /**
     * Google Play billing client created in initialize, with this activity as its handler, and
     * released in onDestroy.
     */
    private BillingProcessor billingProcessor;

    /**
     * Server reply to the build-order request; it is set in handlerBuildOrderBack and cleared on a
     * successful verification, and onProductPurchased only verifies while it is non-null.
     */
    private ResBuildOrderBean currentOrderNo;
    /**
     * Local order record returned at once by reqBuildOrder, before the server replies; the order
     * number, token, status and points are filled in later and saved through OrderRecordManage.
     */
    private DBOrderRecordBean currentOrderRecord;
    private static final int WHAT_ALI_PAY_RESULT = 10036;
    /**
     * Runs on the main looper so that the Alipay result, produced on a worker thread in
     * startPaymentAliByOrderNo, is handled on the UI thread; msg.obj is the result map from
     * PayTask.payV2.
     */
    private Handler handlerPay = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_ALI_PAY_RESULT) {
                handlerAliPayResult((Map<String, String>) msg.obj);
            }
        }
    };

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_number);
        // The tool view shows a share icon and is routed to onClick, where the tv_title_tool case
        // starts sharing.
        titleBar.getTvTools().setBackgroundResource(R.drawable.ic_share);
        titleBar.getTvTools().setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_number_details;
    }

    /**
     * Binds the views, wires the listeners, creates the billing client and seeds currentNumberBean
     * before drawing; ends by triggering a refresh that loads the plan list.
     */
    @Override
    public void initialize() {
        // Guarded so that a second initialize call does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.ivCountry = findViewById(R.id.iv_country);
        this.tvNumName = findViewById(R.id.tv_num_name);
        this.tvNumber = findViewById(R.id.tv_number);
        this.vEdit = findViewById(R.id.v_edit);
        this.tvRenewalDate = findViewById(R.id.tv_renewal_date);
        this.sbMute = findViewById(R.id.sb_mute);
        this.sbAirplaneMode = findViewById(R.id.sb_underline);
        this.rvOutboundPlan = findViewById(R.id.rv_packages);
        this.rvMyOutboundPlan = findViewById(R.id.rv_my_outbound_plan);
        this.smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        // The extra must be present, because the number id and flags are read from it a few lines
        // below without a null check.
        this.myNumberBean = (DBMyNumberBean) getIntent().getSerializableExtra("key_intent_my_number");

        this.vEdit.setOnClickListener(this);
        findViewById(R.id.ll_forwarding).setOnClickListener(this);
        findViewById(R.id.ll_voice_mail).setOnClickListener(this);

        outboundPlanAdapter = new OutboundPlanAdapter(R.layout.item_outbound_plan);
        this.rvOutboundPlan.setLayoutManager(new LinearLayoutManager(mContext));
        this.rvOutboundPlan.setAdapter(outboundPlanAdapter);

        myOutboundPlanAdapter = new MyOutboundPlanAdapter(R.layout.item_my_outbound_plan);
        this.rvMyOutboundPlan.setLayoutManager(new LinearLayoutManager(mContext));
        this.rvMyOutboundPlan.setAdapter(myOutboundPlanAdapter);

        // The adapter hands over the plan together with its Play SkuDetails, so the order is built
        // with the price, price text, currency and product id that the store reports.
        outboundPlanAdapter.setBuyListener(new BaseBuyAdapter.OnBuyListener() {
            @Override
            public void onBuy(Object item, SkuDetails details) {
                ResOutboundSuiteBean.OutboundSuiteBean bean = (ResOutboundSuiteBean.OutboundSuiteBean) item;
                startBuildOrder(bean, details.priceValue, details.priceText, details.currency, details.productId);
            }
        });
        // Both switch listeners only record the new state into currentNumberBean; nothing is sent
        // until updateNumberData runs on back press.
        sbMute.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                if (currentNumberBean != null) {
                    currentNumberBean.setMuteFlag(isChecked ? 1 : 0);
                    LogUtils.d(TAG, "old = " + myNumberBean);
                    LogUtils.d(TAG, "new = " + currentNumberBean);
                }
            }
        });
        sbAirplaneMode.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                if (currentNumberBean != null) {
                    currentNumberBean.setAriplaneModeFlag(isChecked ? 1 : 0);
                    LogUtils.d(TAG, "old = " + myNumberBean);
                    LogUtils.d(TAG, "new = " + currentNumberBean);
                }
            }
        });
        this.smartRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        this.smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reqOutboundSuite();
            }
        });

        String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
        this.billingProcessor = new BillingProcessor(this, base64EncodedPublicKey, this);


        // Must be built before setNumberDataToView, which reads the displayed nickname from this
        // object rather than from myNumberBean.
        this.currentNumberBean = new ReqUpdateNumBean();
        currentNumberBean.setPhoneNumberId(myNumberBean.getId());
        currentNumberBean.setAriplaneModeFlag(myNumberBean.getAriplaneModeFlag() ? 1 : 0);
        currentNumberBean.setMuteFlag(myNumberBean.getMuteFlag() ? 1 : 0);
        currentNumberBean.setNickname(myNumberBean.getNickname());
        setNumberDataToView();

        // autoRefresh fires the OnRefreshListener above, so the plan list is requested through
        // reqOutboundSuite as soon as the screen opens.
        this.smartRefreshLayout.autoRefresh();
    }

    //开始创建订单
    final void startBuildOrder(ResOutboundSuiteBean.OutboundSuiteBean bean, Double priceValue, String priceText, String currency, String sku) {
        if (myNumberBean == null) {
            ToastUtil.show(R.string.str_did_not_find_number);
            finish();
            return;
        }
        showLoading();
        // reqBuildOrder returns the local record synchronously, and the server reply arrives later
        // in the callback, which is moved onto the UI thread before the views are touched.
        this.currentOrderRecord = NetRequestContract.getInstance().reqBuildOrder(priceValue, priceText, currency, sku, Constants.OrderType.CALLOUT.getStatus()
                , this.myNumberBean.getPhoneNumber(), this.myNumberBean.getIso(), String.valueOf(bean.getId()), bean.getSuiteName(), new Back<ResBuildOrderBean>() {
            @Override
            public void onBack(ResponseBean<ResBuildOrderBean> bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerBuildOrderBack(bean);
                    }
                });
            }
        });
    }

    /**
     * On code 0 it keeps the order, copies the order number onto the record if one exists and
     * launches the Play purchase; any other code only shows the server message.
     */
    private void handlerBuildOrderBack(ResponseBean<ResBuildOrderBean> bean) {
        hideLoading();
        if (bean.getCode() == 0) {
            this.currentOrderNo = bean.getData();
            LogUtils.d(TAG, "currentOrderNo = " + this.currentOrderNo);
            if (this.currentOrderRecord != null) {
                this.currentOrderRecord.setOrderNo(this.currentOrderNo.getOrderNo());
            }
            startPaymentByOrderNo();
        } else {
            ToastUtil.show(bean.getMsg());
        }
    }

    /**
     * Builds the order parameters, sends them as JSON for the server to sign, then appends
     * "&sign=<value>" to the unsigned parameter string and starts the Alipay payment; a non-zero
     * reply code goes no further.
     */
    private void aliPaySign() {
        Map<String, Object> params = OrderInfoUtil.buildOrderParamMap("0.01", this.currentOrderRecord.getPlanName(), this.currentOrderRecord.getOrderNo());
        String orderParam = OrderInfoUtil.buildOrderParam(params);
        JSONObject jsonObject = new JSONObject(params);
        showLoading();
        NetRequestContract.getInstance().reqSignParam(jsonObject.toString(), new Back<JSONObject>() {
            @Override
            public void onBack(ResponseBean<JSONObject> bean) {
                Log.e(TAG, "aliPaySign back = " + bean);
                if (bean.getCode() == 0) {
                    String sign = bean.getData().getString("sign");
                    sign = "sign=" + sign;
                    String signString = orderParam + "&" + sign;
                    startPaymentAliByOrderNo(signString);
                }
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the user finishes paying, so it runs on its own thread and hands
     * the result map to handlerPay under WHAT_ALI_PAY_RESULT.
     */
    private void startPaymentAliByOrderNo(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(NumberDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = WHAT_ALI_PAY_RESULT;
                msg.obj = result;
                handlerPay.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only resultStatus "9000" is treated as success: the result string becomes the record's
     * token, the record is inserted, and verification starts; any other status shows the memo
     * text.
     */
    private void handlerAliPayResult(Map<String, String> resultMap) {
        PayResult payResult = new PayResult(resultMap);
        String resultString = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        String memo = payResult.getMemo();
        Log.e(TAG, "payResult = " + payResult);
        if (resultStatus.equals("9000")) {
            this.currentOrderRecord.setToken(resultString);
            OrderRecordManage.getInstance().insertOrderRecord(this.currentOrderRecord);


            aliPayVerifyOrder(this.currentOrderRecord.getProductId(), this.currentOrderNo.getOrderNo(), this.currentOrderRecord.getToken(), this.currentOrderRecord.getEnvironment(), this.currentOrderRecord.getNumber(), this.currentOrderRecord.getNumber());

        } else {
            ToastUtil.show(memo);
        }
    }

    /**
     * Shares handlerVerifyOrderBack with the Google Play path, so both payment methods finish with
     * the same points update and number reload.
     */
    private void aliPayVerifyOrder(String productId, String orderNo, String token, String environment, String number, String detailsOrderId) {
        showLoading(R.string.str_verifying);
        NetRequestContract.getInstance().reqAliPayVerifyOrder(productId, orderNo, token, environment, number, detailsOrderId, new Back<ResVerifyOrderBean>() {
            @Override
            public void onBack(ResponseBean<ResVerifyOrderBean> bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerVerifyOrderBack(bean);
                    }
                });

            }
        });
    }

    /**
     * The Play purchase result does not return here; it comes through onActivityResult into
     * onProductPurchased. Without an order nothing is launched.
     */
    private void startPaymentByOrderNo() {
        LogUtils.d(TAG, "startPaymentByOrderNo = " + this.currentOrderNo);
        if (this.currentOrderNo != null) {
            billingProcessor.purchase(NumberDetailsActivity.this, this.currentOrderNo.getProductId());
        }
    }

    /**
     * Used by onProductPurchased for the first attempt and by reVerifyOrder for retries, which
     * read the stored token and ids back from currentOrderRecord.
     */
    private void verifyOrder(String productId, String orderNo, String token, String environment, String detailsOrderId) {
        showLoading(R.string.str_verifying);
        NetRequestContract.getInstance().reqVerifyOrder(productId, orderNo, token, environment, detailsOrderId, new Back<ResVerifyOrderBean>() {
            @Override
            public void onBack(ResponseBean<ResVerifyOrderBean> bean) {
                LogUtils.d(TAG, "verifyOrder backBean = " + bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerVerifyOrderBack(bean);
                    }
                });
            }
        });
    }


    /**
     * On success it updates points, notifies listeners and finalises the record; on failure it
     * goes through the retry counter before showing the server message.
     */
    private void handlerVerifyOrderBack(ResponseBean<ResVerifyOrderBean> bean) {
        hideLoading();
        if (bean.getCode() == 0) {
            // Cleared so that a later onProductPurchased with no new order built shows the
            // no-order message instead of verifying the same order again.
            this.currentOrderNo = null;
            /******我的CallsUp 可用点数更新******/
            AccountManage.getInstance().updateAccTotalPoints(bean.data.getTotalPoints());
            EventBus.getDefault().post(new EventReqNum());

            if (this.currentOrderRecord != null) {
                // Status 0 marks a paid order; the token and the store order id are blanked before
                // the record is saved.
                this.currentOrderRecord.setOrderStatus(0); //支付成功
                this.currentOrderRecord.setPoints(bean.data.getGivePoints());
                this.currentOrderRecord.setToken("");
                this.currentOrderRecord.setDetailsOrderId("");
                OrderRecordManage.getInstance().updateOrderRecordStatus(this.currentOrderRecord);
                // Reloads the number from the server so that the newly bought plan appears in the
                // owned-plan list.
                reqUpdateThisNumber();
            }
        } else {
            handleVerifyNetworkExceptions();
            ToastUtil.show(bean.getMsg());
        }
    }

    /**
     * Fetches the number by its phone number; the reply is moved onto the UI thread before
     * handlerReqMyNumberBack touches the views.
     */
    private void reqUpdateThisNumber() {
        if (myNumberBean == null) {
            return;
        }
        showLoading(R.string.str_updating);
        NetRequestContract.getInstance().reqMyNumber(myNumberBean.getPhoneNumber(), new Back<List<DBMyNumberBean>>() {
            @Override
            public void onBack(ResponseBean<List<DBMyNumberBean>> bean) {
                LogUtils.d(TAG, "reqUpdateThisNumber back = " + bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerReqMyNumberBack(bean);
                    }
                });
            }
        });
    }

    private void handlerReqMyNumberBack(ResponseBean<List<DBMyNumberBean>> bean) {
        hideLoading();

        if (currentNumberBean == null) {
            return;
        }

        if (bean.getCode() == 0) {
            List<DBMyNumberBean> beans = bean.getData();
            if (!DataUtils.isEmpty(beans)) {
                // Only the first entry of the reply is used; an empty list leaves myNumberBean
                // unchanged and shows an error hint.
                myNumberBean = beans.get(0);
                setNumberDataToView();
                ToastUtil.show(R.string.str_outbound_updated);
            } else {
                ToastUtil.show(R.string.str_update_num_error_hint);
            }
        } else {
            ToastUtil.show(bean.getMsg());
        }
    }


    /**
     * Count of failed verifications for this activity instance; it is only ever incremented.
     * Failures one to three show the retry dialog, and from the fourth on (count already 3) only
     * the notice dialog appears.
     */
    private int networkExceptionsCount = 0;

    private void handleVerifyNetworkExceptions() {
        if (this.networkExceptionsCount >= 3) {
            showUserOrderCheckHistory();
        } else {
            this.networkExceptionsCount += 1;
            LogUtils.d(TAG, "handleVerifyNetworkExceptions" + this.currentOrderRecord);
            // The record is saved with status -200013 before the dialog opens, so the failure
            // persists even if the user leaves.
            this.currentOrderRecord.setOrderStatus(-200013);
            OrderRecordManage.getInstance().updateOrderRecordStatus(this.currentOrderRecord);
            new DialogGeneral.Builder().setContext(mContext).
                    setMessage(R.string.str_network_abnormality_leads_failure_hint)
                    .setSingle(true).setConfirm(R.string.str_re_verify).
                    setClickListener(new DialogGeneral.OnDialogClickListener() {
                        @Override
                        public void onClickL(boolean cancel) {
                            // When the listener reports true the verification is retried from the
                            // stored record; otherwise the exit notice is shown.
                            if (cancel) {
                                reVerifyOrder();
                            } else {
                                exitVerification();
                            }
                        }
                    }).build().show();
        }
    }

    /**
     * Shows the same single-button notice as exitVerification, skipped while the activity is
     * finishing so that no dialog is shown on a closing window.
     */
    private void showUserOrderCheckHistory() {
        DialogGeneral.Builder builder = new DialogGeneral.Builder().setContext(mContext).
                setMessage(R.string.str_exit_number_verify_hint)
                .setSingle(true).setConfirm(R.string.str_i_know);
        if (!isFinishing()) {
            builder.build().show();
        }
    }

    /**
     * Retries with the values stored on the record, which onProductPurchased filled with the token
     * and store order id; nothing happens without a record.
     */
    private void reVerifyOrder() {
        if (this.currentOrderRecord != null) {
            verifyOrder(this.currentOrderRecord.getProductId(), this.currentOrderRecord.getOrderNo(), this.currentOrderRecord.getToken(), this.currentOrderRecord.getEnvironment(), this.currentOrderRecord.getDetailsOrderId());
        }
    }

    private void exitVerification() {
        LogUtils.d(TAG, "exitVerification");
        DialogGeneral.Builder builder = new DialogGeneral.Builder().setContext(mContext).
                setMessage(R.string.str_exit_number_verify_hint)
                .setSingle(true).setConfirm(R.string.str_i_know);
        if (!isFinishing()) {
            builder.build().show();
        }
    }

    /**
     * Requests the plans for the number's getNumberId value, which differs from the getId value
     * used for updates; called on every pull-to-refresh.
     */
    private void reqOutboundSuite() {
        NetRequestContract.getInstance().reqOutboundSuite(myNumberBean.getNumberId(), new Back<ResOutboundSuiteBean>() {
            @Override
            public void onBack(ResponseBean<ResOutboundSuiteBean> bean) {
                LogUtils.e("reqOutboundSuite back = " + bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerReqOutboundSuiteBack(bean);
                    }
                });
            }
        });
    }

    private void handlerReqOutboundSuiteBack(ResponseBean<ResOutboundSuiteBean> bean) {
        // The refresh spinner is stopped first, so it ends whether or not the request succeeded.
        this.smartRefreshLayout.finishRefresh();
        if (outboundPlanAdapter == null) {
            return;
        }
        if (bean.getCode() == 0) {
            // A null plan list is treated as empty, so replaceData clears the adapter instead of
            // keeping stale plans.
            List<ResOutboundSuiteBean.OutboundSuiteBean> datas = bean.getData().getOutboundSuiteList();
            if (datas == null) {
                datas = new ArrayList<>();
            }
            outboundPlanAdapter.replaceData(datas);
            ArrayList<String> purchaseIds = new ArrayList<>();
            for (ResOutboundSuiteBean.OutboundSuiteBean data : datas) {
                purchaseIds.add(data.getGooglePayCode());
                LogUtils.d(TAG, "getGooglePayCode = " + data.getGooglePayCode());
            }
            // Store prices load only if billing is already initialized; getPurchaseListingDetails
            // is called off the main thread and its result is posted back to the adapter.
            if (billingProcessor != null && billingProcessor.isInitialized()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<SkuDetails> subs = billingProcessor.getPurchaseListingDetails(purchaseIds);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                outboundPlanAdapter.setSkuDetails(subs);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Draws the number; the alias comes from pending edits so a new alias shows immediately, while
     * the switches and plan list come from myNumberBean.
     */
    private void setNumberDataToView() {
        if (myNumberBean != null) {
            int resId = DataUtils.getResIdByName(myNumberBean.getIso(), mContext);
            GlideUtils.glideRoundLoader(this.ivCountry, resId, 4, 0);
            String name = currentNumberBean.getNickname();
            // An empty alias falls back to the "set alias" prompt text.
            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.str_set_alias);
            }
            this.tvNumName.setText(name);
            this.tvNumber.setText("+" + myNumberBean.getPhoneNumber());
            this.tvRenewalDate.setText(myNumberBean.getValidDate());
            this.sbMute.setChecked(myNumberBean.getMuteFlag());
            this.sbAirplaneMode.setChecked(myNumberBean.getAriplaneModeFlag());

            String outbountListStr = myNumberBean.getOutboundSuiteList();
            // The owned plans are stored as a JSON array string; an empty or blank parse leaves
            // the adapter's previous items in place.
            if (!TextUtils.isEmpty(outbountListStr)) {
                List<MyOutboundSuiteBean> list = JSONArray.parseArray(outbountListStr, MyOutboundSuiteBean.class);
                if (!DataUtils.isEmpty(list)) {
                    myOutboundPlanAdapter.replaceData(list);
                }
            }
        }
    }


    /**
     * BillingProcessor gets the result first; only results it does not handle go to the default
     * handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult request:" + requestCode + " result:" + resultCode + " data = " + data);

        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_edit:
                changeName();
                break;
            case R.id.ll_forwarding:
                setCallForwarding();
                break;
            case R.id.ll_voice_mail:
                setVoiceMail();//语音信箱
                break;
            case R.id.tv_title_tool:
                shareTheNumber();
                break;
        }
    }

    /**
     * Both the forwarding and voicemail screens receive the number under the same extra key that
     * this activity reads.
     */
    private void setCallForwarding() {
        Intent intent = new Intent(mContext, CallForwardingActivity.class);
        intent.putExtra("key_intent_my_number", this.myNumberBean);
        startActivity(intent);
    }

    private void setVoiceMail() {
        Intent intent = new Intent(mContext, VoiceMailActivity.class);
        intent.putExtra("key_intent_my_number", this.myNumberBean);
        startActivity(intent);
    }

    /**
     * Shares the bare phone number as plain text through a chooser, using the same string for the
     * subject and the chooser title.
     */
    private void shareTheNumber() {
        String shareTitle = getString(R.string.str_share_phone_number);
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");//设置分享内容的类型
        String phonenum = myNumberBean.getPhoneNumber();
        share_intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);//添加分享内容标题
        share_intent.putExtra(Intent.EXTRA_TEXT, phonenum);//添加分享内容
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, shareTitle);
        startActivity(share_intent);
    }

    /**
     * The view is redrawn after either button, but only a confirm with a pending bean stores the
     * typed alias; saving still waits for back press.
     */
    private void changeName() {
        DialogGeneral.Builder builder = new DialogGeneral.Builder().setContext(mContext).setMessage(R.string.str_set_number_alias_hint)
                .setConfirm(R.string.str_confirm)
                .setEnterClickListener(new DialogGeneral.OnDialogEnterClickListener() {
                    @Override
                    public void onClick(boolean confirm, String content) {
                        if (confirm && currentNumberBean != null) {
                            currentNumberBean.setNickname(content);
                        }

                        setNumberDataToView();
                    }
                });
        if (!isFinishing()) {
            builder.build().show();
        }
    }


    /**
     * Sends the pending alias and flags only when needChange reports a difference; otherwise, or
     * after the server replies, the activity finishes.
     */
    private void updateNumberData() {
        if (needChange()) {
            showLoading(R.string.str_updating);
            NetRequestContract.getInstance().reqUpdateNumData(this.currentNumberBean.getPhoneNumberId(), this.currentNumberBean.getNickname(), this.currentNumberBean.getMuteFlag(), this.currentNumberBean.getAriplaneModeFlag(), new Back<String>() {
                @Override
                public void onBack(ResponseBean<String> bean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handlerUpdateNumberDataBack(bean);
                        }
                    });
                }
            });
        } else {
            finish();
        }
    }

    /**
     * On success the edits are copied into myNumberBean, converting 1/0 back to booleans, and
     * saved locally; the activity closes even on failure, leaving the local copy unchanged.
     */
    private void handlerUpdateNumberDataBack(ResponseBean<String> bean) {
        LogUtils.d(TAG, "UpdateNumberbACK = " + bean);
        hideLoading();
        if (bean.getCode() == 0) {
            this.myNumberBean.setNickname(this.currentNumberBean.getNickname());
            this.myNumberBean.setAriplaneModeFlag(this.currentNumberBean.getAriplaneModeFlag() == 1);
            this.myNumberBean.setMuteFlag(this.currentNumberBean.getMuteFlag() == 1);
            NumberManage.getInstance().updateNumber(this.myNumberBean);
            ToastUtil.show(R.string.str_successfully_update);
        } else {
            ToastUtil.show(bean.getMsg());
        }
        finish();
    }

    /**
     * Reports a change only when both beans refer to the same number id and the alias, mute or
     * airplane state differs; a missing bean or an id mismatch counts as no change.
     */
    private boolean needChange() {
        if (this.myNumberBean != null && this.currentNumberBean != null) {
            if (this.myNumberBean.getId() == currentNumberBean.getPhoneNumberId()) {
                LogUtils.d(TAG, "old = " + this.myNumberBean);
                LogUtils.d(TAG, "new = " + currentNumberBean);
                return needChangName(this.myNumberBean.getNickname(), currentNumberBean.getNickname())
                        || this.myNumberBean.getMuteFlag() != (currentNumberBean.getMuteFlag() == 1)
                        || this.myNumberBean.getAriplaneModeFlag() != (currentNumberBean.getAriplaneModeFlag() == 1);
            }
        }
        return false;
    }

    /**
     * Two empty names count as equal, so null and "" give false; two non-empty names are compared
     * exactly, so "A" and "a" give true; a change from "A" to "" gives true.
     */
    private boolean needChangName(String oldName, String newName) {
        if (TextUtils.isEmpty(oldName) && TextUtils.isEmpty(newName)) {
            return false;
        }
        if (!TextUtils.isEmpty(oldName) && !TextUtils.isEmpty(newName)) {
            return !oldName.equals(newName);
        }
        return true;
    }


    /**
     * Does not call the default back handling; closing happens inside updateNumberData, either at
     * once or after the update reply.
     */
    @Override
    public void onBackPressed() {
        //保存号码更新数据
        updateNumberData();
    }

    /**
     * The product is consumed so it can be bought again, and the record is saved with the store
     * token before verification, so the payment is on record even if verification fails.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        //Google Play已经支付成功了，现在进行verify校验
        billingProcessor.consumePurchase(productId);
        if (this.currentOrderRecord != null) {
            this.currentOrderRecord.setDetailsOrderId(details.orderId);
            this.currentOrderRecord.setToken(details.purchaseToken);
            LogUtils.e(TAG, "onProductPurchased = " + this.currentOrderRecord);
            //支付成功，立刻插入数据库
            OrderRecordManage.getInstance().insertOrderRecord(this.currentOrderRecord);
        }

        if (this.currentOrderNo != null) {
            verifyOrder(productId, this.currentOrderNo.getOrderNo(), details.purchaseToken, Constants.environment, details.orderId);
        } else {
            ToastUtil.show(R.string.str_no_trading_order_found);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
    }

    /**
     * The billing callbacks take no action, so plan prices are fetched only if billing is ready by
     * the time the plan list arrives.
     */
    @Override
    public void onBillingInitialized() {
    }

    /**
     * Closes the screen when EventSetVoiceMail is posted; this bypasses onBackPressed, so pending
     * alias or switch edits are not sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSetVoiceMail(EventSetVoiceMail mail) {
        finish();
    }

    /**
     * Releases billing, drops any queued Alipay result so handlerAliPayResult does not run after
     * destruction, and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
        handlerPay.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
