/*
 * Runs a store screen for buying point packages and for the daily check-in. A pull-to-refresh
 * loads the plans from the server and splits them into first-charge and regular lists. It then
 * asks the billing processor for store prices on a background thread and passes them to both
 * adapters. Buying a plan first builds a server order, which fills currentOrderRecord and
 * currentOrderNo, then launches the store purchase; onProductPurchased consumes the purchase,
 * saves the record locally and asks the server to verify it. An Alipay path signs the order
 * through the server, pays on a worker thread and reports back through a main-looper Handler.
 */
package com.calriza.callsup.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.calriza.callsup.Constants;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseBuyAdapter;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResBuildOrderBean;
import com.calriza.callsup.bean.res.ResBuyPointSuiteBean;
import com.calriza.callsup.bean.res.ResCheckInBean;
import com.calriza.callsup.bean.res.ResVerifyOrderBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.custom.DialogPayChoose;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.event.EventAccount;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.OrderRecordManage;
import com.calriza.callsup.netty.ThreadExecutor;
import com.calriza.callsup.ui.adapter.CheckInAdapter;
import com.calriza.callsup.ui.adapter.CreditsPlanAdapter;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.OrderInfoUtil;
import com.calriza.callsup.utils.PayResult;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.fragment.BaseFragment;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also implements the billing callback interface, so the billing processor created in initialize
 * reports purchases, errors and initialization directly to this fragment.
 */
public class StoreCreditsFragment extends BaseFragment implements View.OnClickListener, BillingProcessor.IBillingHandler {

    private static final String TAG = StoreCreditsFragment.class.getSimpleName();

    /**
     * handlerPay switches on this value to recognise the Alipay result message; it ignores any
     * other what value.
     */
    private static final int WHAT_ALI_PAY_RESULT = 10036;
    private TextView tvCountDay0;
    private TextView tvCountDay1;
    private TextView tvDate;
    private RecyclerView rvCheckIn;
    private RecyclerView rvTopUpPlan;
    private TextView tvCheckIn;
    private CreditsPlanAdapter creditsPlanAdapter;
    private CreditsPlanAdapter newUserCreditsPlanAdapter;
    private RecyclerView rvNewUserPlan;
    private RefreshLayout smartRefreshLayout;
    private CheckInAdapter checkInAdapter;

    private BillingProcessor billingProcessor;
    /**
     * Server order set by handlerBuildOrderBack. Its product id drives both the store purchase and
     * the consume call, and it is cleared after a successful verification. If onProductPurchased
     * runs while it is null, a no-order toast is shown instead of verifying.
     */
    private ResBuildOrderBean currentOrderNo;
    /**
     * Local order record returned by reqBuildOrder as soon as an order is started. It later
     * receives the order number, purchase token and store order id, and reVerifyOrder replays
     * verification from its stored values.
     */
    private DBOrderRecordBean currentOrderRecord;
    /**
     * Compared against 3 in handleVerifyNetworkExceptions to choose between the retry dialog and
     * the order-history notice.
     */
    private int networkExceptionsCount = 0;


    @Override
    public int getLayout() {
        return R.layout.fragment_store_credits;
    }

    /**
     * Binds the views, registers for account events, and wires the plan lists, check-in grid and
     * refresh header to their request methods. loadData relies on these fields already being set.
     */
    @Override
    public void initialize() {
        tvCountDay0 = mContextView.findViewById(R.id.tv_count_day_0);
        tvCountDay1 = mContextView.findViewById(R.id.tv_count_day_1);
        tvDate = mContextView.findViewById(R.id.tv_date);
        rvCheckIn = mContextView.findViewById(R.id.rv_check_in);
        rvTopUpPlan = mContextView.findViewById(R.id.rv_top_up_plan);
        tvCheckIn = mContextView.findViewById(R.id.tv_check_in);
        smartRefreshLayout = mContextView.findViewById(R.id.smart_refresh_layout);
        rvNewUserPlan = mContextView.findViewById(R.id.rv_new_user_plan);

        // The registration check lets initialize run again without registering twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 签到点击
        tvCheckIn.setOnClickListener(this);

        // 充点 适配器
        creditsPlanAdapter = new CreditsPlanAdapter(R.layout.item_credits_plan);
        // Regular plans are laid out two per row, and first-charge plans in a single vertical
        // list.
        rvTopUpPlan.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvTopUpPlan.setAdapter(creditsPlanAdapter);

        newUserCreditsPlanAdapter = new CreditsPlanAdapter(R.layout.item_new_user_plan);
        rvNewUserPlan.setLayoutManager(new LinearLayoutManager(mContext));
        rvNewUserPlan.setAdapter(newUserCreditsPlanAdapter);


        checkInAdapter = new CheckInAdapter(R.layout.item_check_in);
        // Seven columns place the check-in rewards as one week per row.
        rvCheckIn.setLayoutManager(new GridLayoutManager(mContext, 7));
        rvCheckIn.setAdapter(checkInAdapter);

        // String Base64 encoded public key
        billingProcessor = new BillingProcessor(mContext, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        // Both plan adapters hand over the tapped plan together with its store SkuDetails. The
        // order therefore takes its price value, price text, currency and product id from the
        // store listing.
        creditsPlanAdapter.setBuyListener(new BaseBuyAdapter.OnBuyListener() {
            @Override
            public void onBuy(Object data, SkuDetails skuDetails) {
                ResBuyPointSuiteBean bean = (ResBuyPointSuiteBean) data;
                startBuildOrder(bean, skuDetails.priceValue, skuDetails.priceText, skuDetails.currency, skuDetails.productId);
            }
        });

        newUserCreditsPlanAdapter.setBuyListener(new BaseBuyAdapter.OnBuyListener() {
            @Override
            public void onBuy(Object data, SkuDetails skuDetails) {
                ResBuyPointSuiteBean bean = (ResBuyPointSuiteBean) data;
                startBuildOrder(bean, skuDetails.priceValue, skuDetails.priceText, skuDetails.currency, skuDetails.productId);
            }
        });

        // A tap on a check-in cell calls the server directly, without the already-checked-in test
        // that handlerCheckInClick applies to the button.
        checkInAdapter.setCheckInListener(new CheckInAdapter.OnCheckInListener() {
            @Override
            public void onCheckIn() {
                reqCheckIn();
            }
        });

        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        // Pulling down reloads the plan list; handlerReqBuyPointSuiteBack ends the refresh
        // animation.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reqBuyPointSuite();
            }
        });


        // 设置签到天数
        if (AccountManage.getInstance().isLogin()) {
            // Fills the grid with the per-day point values from the saved account. Which cell is
            // marked comes later, from setCheckInDataToView.
            AccountBean saveAccount = AccountManage.getInstance().getSaveAccount();
            List<Integer> checkinPointsArr = saveAccount.getCheckinPointsArr();
            checkInAdapter.replaceData(checkinPointsArr);
        }
    }

    /**
     * autoRefresh fires the refresh listener, so this also starts reqBuyPointSuite besides drawing
     * the stored check-in state.
     */
    @Override
    protected void loadData() {
        smartRefreshLayout.autoRefresh();

        setCheckInDataToView();
    }

    /**
     * Redraws the check-in state whenever an EventAccount is posted. Main-thread mode is required
     * because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAccUpdate(EventAccount eventAccount) {
        setCheckInDataToView();
    }

    /**
     * Replays verification from the values saved on currentOrderRecord, so a retry needs no new
     * purchase. It does nothing if the record is null.
     */
    private void reVerifyOrder() {
        if (currentOrderRecord != null) {
            verifyOrder(currentOrderRecord.getProductId(), currentOrderRecord.getOrderNo(), currentOrderRecord.getToken(), currentOrderRecord.getEnvironment(), currentOrderRecord.getDetailsOrderId());
        }
    }

    /**
     * Uses the last check-in date to decide how many consecutive days to show and whether today's
     * button is already selected. The streak count stays 0 unless a log date is present and at
     * most one day old.
     */
    private void setCheckInDataToView() {
        if (AccountManage.getInstance().isLogin()) {
            AccountBean saveAccount = AccountManage.getInstance().getSaveAccount();

            final ResCheckInBean checkIn = saveAccount.getLastCheckin();
            LogUtils.d(TAG, "checkIn = " + checkIn);
            int checkInDay = 0;

            if (checkIn != null && checkInAdapter != null) {
                String logDate = checkIn.getLogDate();
                if (!TextUtils.isEmpty(logDate)) {
                    // 是否今天 签到
                    long checkInTimeForTheDay = DateUtils.reverseDate(logDate, "yyyy-MM-dd").getTime();
                    long currentDay = DateUtils.getInitialTimeForTheDay(System.currentTimeMillis()).getTime();

                    // If the log date is today, time is 0 and today counts as done. If it was the
                    // previous day, time equals ONE_DAY_TIME, so the streak is shown but the
                    // button stays unselected. Anything older resets the count to 0.
                    long time = currentDay - checkInTimeForTheDay;

                    if (time <= 0) {// 今天 已签到
                        checkInDay = checkIn.getConsecutive();
                        checkInAdapter.setCheckInIndex(checkIn.getConsecutive(), true);
                        tvCheckIn.setSelected(true);
                    } else if (time <= DateUtils.ONE_DAY_TIME) {// 不是今天 s
                        checkInDay = checkIn.getConsecutive();
                        checkInAdapter.setCheckInIndex(checkIn.getConsecutive(), false);
                        tvCheckIn.setSelected(false);
                    } else {
                        checkInDay = 0;
                        checkInAdapter.setCheckInIndex(0, false);
                        tvCheckIn.setSelected(false);
                    }
                } else {
                    // A missing or empty log date is treated as no streak, and checkInDay stays 0.
                    checkInAdapter.setCheckInIndex(0, false);
                    tvCheckIn.setSelected(false);
                }
            }

            // The format string receives checkInDay, so the text still reads correctly when the
            // count stayed at 0.
            String nameFormat = getResources().getString(R.string.str_continuous_sign_in_5_days);
            String countText = String.format(nameFormat, checkInDay);

            tvCountDay0.setText(String.valueOf(checkInDay));
            tvCountDay1.setText(countText);
            tvDate.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
        }
    }

    /**
     * Requests the plan list. The result is posted to the UI thread, and it is dropped when the
     * activity is gone or finishing.
     */
    private void reqBuyPointSuite() {
        NetRequestContract.getInstance().reqBuyPointSuite(new Back<List<ResBuyPointSuiteBean>>() {
            @Override
            public void onBack(final ResponseBean<List<ResBuyPointSuiteBean>> backBean) {

                LogUtils.d(TAG, "reqBuyPointSuite BACK = " + backBean);

                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handlerReqBuyPointSuiteBack(backBean);
                        }
                    });
                }
            }
        });
    }


    /**
     * Not private, so CreditsPayChooseListener can call it as well. The local record is stored
     * right away, before the server answers, so that handlerBuildOrderBack can stamp the order
     * number onto it.
     */
    final void startBuildOrder(ResBuyPointSuiteBean bean, Double value, String priceText, String currency, String productId) {
        showLoading();
        LogUtils.d(TAG, "ResBuyPointSuiteBean = " + bean);

        // Every plan is ordered with type POINTS and the same two empty strings, and the plan id
        // is sent as text.
        currentOrderRecord = NetRequestContract.getInstance().reqBuildOrder(value,
                priceText, currency, productId,
                Constants.OrderType.POINTS.getStatus(), "", "",
                String.valueOf(bean.getId()), bean.getName(), new Back<ResBuildOrderBean>() {
                    @Override
                    public void onBack(final ResponseBean<ResBuildOrderBean> backBean) {

                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handlerBuildOrderBack(backBean);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * On code 0 it stores the order, copies its number onto the local record and launches the
     * store purchase. Any other code only shows the server message, and no purchase starts.
     */
    private void handlerBuildOrderBack(ResponseBean<ResBuildOrderBean> backBean) {
        hideLoading();
        if (backBean.getCode() == 0) {
            currentOrderNo = backBean.getData();
            LogUtils.d(TAG, "currentOrderNo = " + currentOrderNo);
            if (currentOrderRecord != null) {
                currentOrderRecord.setOrderNo(currentOrderNo.getOrderNo());
            }
            startPaymentByOrderNo();
        } else {
            ToastUtil.show(backBean.getMsg());
        }
    }

    /**
     * Builds Alipay order parameters from currentOrderRecord, which must be non-null, and has the
     * server sign their JSON form. It then appends the signature to the query string built from
     * the same map before paying.
     */
    private void aliPaySign() {
        Map<String, Object> stringObjectMap = OrderInfoUtil.buildOrderParamMap("0.01", currentOrderRecord.getPlanName(), currentOrderRecord.getOrderNo());
        final String s = OrderInfoUtil.buildOrderParam(stringObjectMap);

        JSONObject jsonObject = new JSONObject(stringObjectMap);

        showLoading();
        NetRequestContract.getInstance().reqSignParam(jsonObject.toString(), new Back<JSONObject>() {
            @Override
            public void onBack(ResponseBean<JSONObject> backBean) {
                Log.e(TAG, "aliPaySign back = " + backBean);
                // Only code 0 continues to payment; any other response ends here after logging.
                if (backBean.getCode() == 0) {
                    String sign = backBean.getData().getString("sign");
                    // For example, params a=1&b=2 and signature X give the order info
                    // a=1&b=2&sign=X.
                    String ss = "sign=" + sign;
                    String orderInfo = s + "&" + ss;

                    startPaymentAliByOrderNo(orderInfo);
                }
            }
        });
    }

    /**
     * payV2 is called on a new thread, not the main thread. Its result map is then handed back to
     * the main looper through handlerPay.
     */
    private void startPaymentAliByOrderNo(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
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
     * Bound to the main looper, so handlerAliPayResult runs on the UI thread; onDestroy clears its
     * queued messages.
     */
    private Handler handlerPay = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_ALI_PAY_RESULT: {
                    handlerAliPayResult((Map<String, String>) msg.obj);
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Only status 9000 continues: the raw result text becomes the record's token, the record is
     * saved locally, and then the server is asked to verify. Any other status ends here without a
     * message.
     */
    private void handlerAliPayResult(Map<String, String> result) {
        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
        PayResult payResult = new PayResult(result);
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息

        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (resultStatus.equals("9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            currentOrderRecord.setToken(resultInfo);
            OrderRecordManage.getInstance().insertOrderRecord(currentOrderRecord);


            aliPayVerifyOrder(currentOrderRecord.getProductId(),
                    currentOrderRecord.getOrderNo(),
                    resultInfo,
                    Constants.environment,
                    currentOrderRecord.getNumber(),
                    currentOrderRecord.getIso());

        }
    }


    /**
     * Starts the store purchase for the product id the server returned. The outcome arrives
     * through onActivityResult and then onProductPurchased.
     */
    private void startPaymentByOrderNo() {

        LogUtils.d(TAG, "startPaymentByOrderNo = " + currentOrderNo);

        if (currentOrderNo != null) {
            billingProcessor.purchase(getActivity(), currentOrderNo.getProductId());
        }
    }

    /**
     * Same shape as verifyOrder, but sends the record's number and iso instead of a store order
     * id. Both paths finish in handlerVerifyOrderBack.
     */
    private void aliPayVerifyOrder(String productId, String orderNo, String token, String environment, String number, String iso) {
        showLoading(R.string.str_verifying);
        NetRequestContract.getInstance().reqAliPayVerifyOrder(productId,
                orderNo,
                token,
                environment,
                number,
                iso,
                new Back<ResVerifyOrderBean>() {
                    @Override
                    public void onBack(final ResponseBean<ResVerifyOrderBean> backBean) {
                        LogUtils.e(TAG, "aliPayVerifyOrder backBean = " + backBean);
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handlerVerifyOrderBack(backBean);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Asks the server to check a store purchase. The response is posted to the UI thread, and it
     * is dropped when the activity is gone or finishing.
     */
    private void verifyOrder(String productId, String orderNo, String token, String environment, String detailsOrderId) {
        showLoading(R.string.str_verifying);
        NetRequestContract.getInstance().reqVerifyOrder(productId,
                orderNo,
                token,
                environment,
                detailsOrderId,
                new Back<ResVerifyOrderBean>() {
                    @Override
                    public void onBack(final ResponseBean<ResVerifyOrderBean> backBean) {
                        LogUtils.d(TAG, "verifyOrder backBean = " + backBean);
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handlerVerifyOrderBack(backBean);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * On success it updates the account's total points and clears currentOrderNo. It then rewrites
     * the saved record with status 0, the granted points, and a blank token and store order id.
     * Code -10010 goes to the retry path; any other code shows the server message and leaves the
     * record unchanged.
     */
    private void handlerVerifyOrderBack(ResponseBean<ResVerifyOrderBean> backBean) {
        hideLoading();
        if (currentOrderRecord == null) {
            ToastUtil.show("没有找到这个订单信息");
            return;
        }
        if (backBean.getCode() == 0) {
            ToastUtil.show(R.string.str_purchased_successfully);
            AccountManage.getInstance().updateAccTotalPoints(backBean.data.getTotalPoints());
            currentOrderNo = null;
            currentOrderRecord.setOrderStatus(0);
            currentOrderRecord.setPoints(backBean.data.getGivePoints());
            currentOrderRecord.setToken("");
            currentOrderRecord.setDetailsOrderId("");
            OrderRecordManage.getInstance().updateOrderRecordStatus(currentOrderRecord);
        } else if (backBean.getCode() == -10010) {
            handleVerifyNetworkExceptions();
        } else {
            ToastUtil.show(backBean.getMsg());
        }
    }


    /**
     * At 3 or more counted failures it shows the order-history notice and stops. Below that, it
     * saves the record with status -200013 and offers a dialog. The right button retries through
     * reVerifyOrder, and the other button goes to exitVerification.
     */
    private void handleVerifyNetworkExceptions() {

        if (networkExceptionsCount >= 3) {
            showUserOrderCheckHistory();
            return;
        }

        LogUtils.d(TAG, "handleVerifyNetworkExceptions" + currentOrderRecord);
        currentOrderRecord.setOrderStatus(-200013);
        OrderRecordManage.getInstance().updateOrderRecordStatus(currentOrderRecord);

        DialogGeneral build = new DialogGeneral.Builder().setContext(mContext).setMessage(R.string.str_network_abnormality_leads_failure_hint).setSingle(true).setConfirm(R.string.str_re_verify).setClickListener(new DialogGeneral.OnDialogClickListener() {
            @Override
            public void onClickL(boolean rightBtn) {
                if (rightBtn) {
                    reVerifyOrder();
                } else {
                    exitVerification();
                }
            }
        }).build();

        build.show();
    }


    /**
     * The dialog is only built and shown while the activity exists and is not finishing.
     */
    private void showUserOrderCheckHistory() {

        DialogGeneral.Builder dialog = new DialogGeneral.Builder()
                .setContext(mContext)
                .setMessage(R.string.str_exit_number_verify_hint)
                .setSingle(true)
                .setConfirm(R.string.str_i_know);

        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            DialogGeneral build = dialog.build();
            build.show();
        }
    }

    /**
     * Shows the same notice as showUserOrderCheckHistory, with the same check on the activity.
     */
    private void exitVerification() {
        LogUtils.d(TAG, "exitVerification");

        DialogGeneral.Builder dialog = new DialogGeneral.Builder()
                .setContext(mContext)
                .setMessage(R.string.str_exit_number_verify_hint)
                .setSingle(true)
                .setConfirm(R.string.str_i_know);
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            DialogGeneral build = dialog.build();
            build.show();
        }

    }


    /**
     * The refresh is ended first, so the spinner stops whatever the response code is.
     */
    private void handlerReqBuyPointSuiteBack(ResponseBean<List<ResBuyPointSuiteBean>> backBean) {
        smartRefreshLayout.finishRefresh();

        if (backBean.getCode() == 0) {
            final List<ResBuyPointSuiteBean> data = backBean.getData();
            List<ResBuyPointSuiteBean> plans = new ArrayList<>();
            List<ResBuyPointSuiteBean> newUserPlans = new ArrayList<>();

            // Plans are split by their first-charge flag. For example, plans A (first-charge), B
            // and C give a new-user list [A] and a regular list [B, C].
            if (creditsPlanAdapter != null) {
                for (ResBuyPointSuiteBean bean : data) {
                    if (bean.isFirstCharge()) {
                        newUserPlans.add(bean);
                    } else {
                        plans.add(bean);
                    }
                }
            }
            AccountBean saveAccount = AccountManage.getInstance().getSaveAccount();

            creditsPlanAdapter.replaceData(plans);

            // The new-user list is only replaced when a saved account exists and its first-charge
            // flag is false; otherwise it keeps its previous contents.
            if (saveAccount != null && !saveAccount.isFirstChargeFlag()) {
                newUserCreditsPlanAdapter.replaceData(newUserPlans);
            }

            // Every plan id is queried, first-charge or not, so one price lookup serves both
            // adapters.
            final ArrayList<String> productIdS = new ArrayList<>();
            for (ResBuyPointSuiteBean bean : data) {
                productIdS.add(bean.getId());
                LogUtils.d(TAG, "getGooglePayCode = " + bean.getId());
            }

            // 执行查询
            if (billingProcessor != null && billingProcessor.isInitialized()) {
                ThreadExecutor.executeLow(new Runnable() {
                    @Override
                    public void run() {
                        // getPurchaseListingDetails is a synchronous call, so it runs on the
                        // low-priority executor, and its results are passed back on the UI thread.
                        final List<SkuDetails> buys = billingProcessor.getPurchaseListingDetails(productIdS);

                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    creditsPlanAdapter.setSkuDetails(buys);
                                    newUserCreditsPlanAdapter.setSkuDetails(buys);
                                }
                            });
                        }
                    }
                });
            }

        }
    }


    /**
     * Only the check-in button is dispatched; other view ids fall through unhandled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_in: {
                handlerCheckInClick();
                break;
            }
        }
    }

    /**
     * A selected button means today is already checked in, so a hint is shown instead of calling
     * the server.
     */
    private void handlerCheckInClick() {
        if (tvCheckIn.isSelected()) {
            ToastUtil.show(R.string.str_checked_in_hint);
        } else {
            reqCheckIn();
        }
    }

    private void reqCheckIn() {
        showLoading();
        NetRequestContract.getInstance().reqCheckIn(new Back<ResCheckInBean>() {
            @Override
            public void onBack(final ResponseBean<ResCheckInBean> backBean) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handlerCheckInBack(backBean);
                        }
                    });
                }
            }
        });
    }


    /**
     * On success, saves the new check-in and the total points into the account. On failure, shows
     * the message and redraws the grid from its current data.
     */
    private void handlerCheckInBack(ResponseBean<ResCheckInBean> backBean) {
        hideLoading();
        if (backBean.getCode() == 0) {
            AccountManage.getInstance().updateAccCheckIn(backBean.getData());
            AccountManage.getInstance().updateAccTotalPoints(backBean.getData().getTotalPoint());
        } else {
            ToastUtil.show(backBean.getMsg());
            if (checkInAdapter != null) {// 刷新数据
                checkInAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Lets the billing processor handle its own purchase result first. Only results it reports as
     * unhandled reach the base fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult request:" + requestCode + " result:" + resultCode + " data = " + data);

        boolean result = billingProcessor.handleActivityResult(requestCode, resultCode, data);
        if (!result) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Consumes the product so the same plan can be bought again. It stores the store order id and
     * token on the local record before verifying, so a failed verification can be replayed. It
     * then verifies using the server order number.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        LogUtils.d(TAG, "onProductPurchased  = " + productId);
        LogUtils.d(TAG, "details = " + details);
        LogUtils.d(TAG, "info = " + details.purchaseInfo);
        LogUtils.d(TAG, "currentOrderRecord = " + currentOrderRecord);
        if (currentOrderNo != null) {
            billingProcessor.consumePurchase(currentOrderNo.getProductId());
        }

        if (currentOrderRecord != null) {
            currentOrderRecord.setDetailsOrderId(details.orderId);
            currentOrderRecord.setToken(details.purchaseToken);
            LogUtils.e(TAG, "currentOrderRecord = " + currentOrderRecord);
            OrderRecordManage.getInstance().insertOrderRecord(currentOrderRecord);
        }

        if (currentOrderNo != null) {
            verifyOrder(productId, currentOrderNo.getOrderNo(), details.purchaseToken, Constants.environment, details.orderId);
        } else {
            ToastUtil.show(R.string.str_no_trading_order_found);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        LogUtils.d(TAG, "onPurchaseHistoryRestored");
    }

    /**
     * Errors are only logged; no dialog or loading state changes here.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        LogUtils.d(TAG, "onBillingError = " + errorCode);
        if (error != null) {
            LogUtils.d(TAG, "msg = " + error.getMessage());
        }
    }

    @Override
    public void onBillingInitialized() {
        LogUtils.d(TAG, "onBillingInitialized = ");
    }


    /**
     * Releases the billing connection, then drops pending Alipay results and unregisters from
     * EventBus, so no callback reaches a destroyed fragment.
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

    /**
     * Pay-choice listener for one credits plan: choice 1 orders it in CNY.
     */
    static class CreditsPayChooseListener implements DialogPayChoose.OnPayChooseListener {
        /**
         * Fragment whose startBuildOrder is called when the matching choice is made.
         */
        final StoreCreditsFragment listener;
        final ResBuyPointSuiteBean bean;

        CreditsPayChooseListener(StoreCreditsFragment listener, ResBuyPointSuiteBean bean) {
            this.listener = listener;
            this.bean = bean;
        }

        /**
         * Any choice other than 1 does nothing. Choice 1 uses the plan's CNY amount for both value
         * and price text, for example getCny 6.0 gives the text ¥6.0, and the plan id serves as
         * the product id.
         */
        @Override
        public void onChoose(int which) {
            if (which == 1) {
                this.listener.startBuildOrder(this.bean, this.bean.getCny(), "¥" + this.bean.getCny(), "CNY", this.bean.getId());
            }
        }
    }
}
