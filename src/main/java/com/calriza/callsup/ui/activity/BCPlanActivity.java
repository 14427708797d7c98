/*
 * Shows the purchase plans for one number passed in by intent, runs a 15-minute countdown, and
 * takes the user through buying, server verification and opening the bought number. loadingData
 * fetches the plans, and handlerReqPlanBack fills the adapter and asks Google Play for the
 * subscription listings on a worker thread. A buy tap goes through startBuildOrder, which gets a
 * server order number, then startPaymentByOrderNo, which starts a Play subscription.
 * onProductPurchased stores the token and calls verifyOrder, and handlerVerifyOrderBack updates
 * points and the record, then fetches the new number. A separate Alipay path (aliPaySign, a pay
 * thread, handlerPay, aliPayVerifyOrder) ends in the same verify handler, and every step shares
 * currentOrderRecord and currentOrderNo.
 */
package com.calriza.callsup.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.Constants;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseBuyAdapter;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResBCNumberBean;
import com.calriza.callsup.bean.res.ResBCPlanBean;
import com.calriza.callsup.bean.res.ResBuildOrderBean;
import com.calriza.callsup.bean.res.ResVerifyOrderBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.custom.DialogPayChoose;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.event.EventReqNum;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.manager.OrderRecordManage;
import com.calriza.callsup.ui.adapter.BCPlanAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.OrderInfoUtil;
import com.calriza.callsup.utils.PayResult;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * BC套餐购买页面
 */

public class BCPlanActivity extends BaseTitleActivity implements BillingProcessor.IBillingHandler {

    private static final String TAG = BCPlanActivity.class.getSimpleName();

    /**
     * 15 * 60 * 1000 = 900000 ms, the length of the countdown and of the first "min left" label
     * before the timer starts.
     */
    private static long planTimeOut = 15 * 60 * 1000;
    /**
     * Tick period of one second, so the remaining-time label updates each second.
     */
    private static long interval = 1 * 1000;

    private ImageView ivCountry;
    private TextView tvNumber;
    private TextView tvTimeOut;
    private RecyclerView rvPlan;

    private BCPlanAdapter bcPlanAdapter;

    private BillingProcessor billingProcessor;//谷歌内购

    /**
     * Number being bought, read from the intent; when null, setNumberDataToView shows nothing and
     * loadingData returns without requesting plans.
     */
    private ResBCNumberBean bcNumberBean;

    /**
     * Server response from a successful order build; its product id is the SKU passed to
     * subscribe, and its order number is the one sent for verification.
     */
    private ResBuildOrderBean currentOrderNo;

    /**
     * Set either from the intent (re-verification) or by reqBuildOrder; inserted after payment and
     * updated with the verify outcome.
     */
    private DBOrderRecordBean currentOrderRecord;//当前订单记录

    private boolean isReselectNumber = false;//是否重新选择号码

    private TextView tvCountry;

    /**
     * 支付宝结果返回
     */
    private static final int WHAT_ALI_PAY_RESULT = 10036;
    /**
     * Bound to the main looper so the Alipay result, produced on a worker thread, is handled on
     * the UI thread; other message codes are ignored.
     */
    private Handler handlerPay = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what==WHAT_ALI_PAY_RESULT){
                // Unchecked cast: obj is the map returned by payV2 in startPaymentAliByOrderNo.
                Map<String,String> map = (Map<String, String>) msg.obj;
                handlerAliPayResult(map);
            }
        }

    };

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_choose_plan);
    }

    @Override
    public void initialize() {
        ivCountry = findViewById(R.id.iv_country);
        tvNumber = findViewById(R.id.tv_number);
        tvTimeOut = findViewById(R.id.tv_time_out);
        rvPlan = findViewById(R.id.rv_plan);
        tvCountry = findViewById(R.id.tv_country);

        //初始化
        bcPlanAdapter = new BCPlanAdapter(R.layout.item_bc_plan);
        rvPlan.setLayoutManager(new LinearLayoutManager(mContext));
        rvPlan.setAdapter(bcPlanAdapter);

        // Price value, text, currency and product id come from the Play listing the adapter
        // matched to the plan, not from the plan bean.
        bcPlanAdapter.setBuyListener(new BaseBuyAdapter.OnBuyListener() {
            @Override
            public void onBuy(Object obj, final SkuDetails skuDetails) {
                ResBCPlanBean bean = (ResBCPlanBean) obj;
                //构建新订单
                startBuildOrder(bean,skuDetails.priceValue,skuDetails.priceText,
                        skuDetails.currency,skuDetails.productId);

            }
        });
        //初始化内购
        billingProcessor = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        // The intent keys must match the callers' keys; handlerNumberRobbed, for one, sends
        // "key_intent_order_record" to the country screen.
        bcNumberBean = (ResBCNumberBean) getIntent().getSerializableExtra("key_intent_bc_number");
        LogUtils.d(TAG,"bcNumberBean = "+bcNumberBean);

        currentOrderRecord = (DBOrderRecordBean) getIntent().getSerializableExtra("key_intent_order_record");
        // A passed-in record picks the re-verify path, which fills no number views, loads no plans
        // and so never starts the countdown, because only handlerReqPlanBack starts it.
        isReselectNumber = currentOrderRecord!=null;
        if (isReselectNumber){
            reVerifyOrder();
        }else{
            setNumberDataToView();
            loadingData();
        }

    }

    /**
     * Re-sends the stored product id, order number, token, environment and Play order id; with no
     * record it does nothing.
     */
    private void reVerifyOrder(){
        if (currentOrderRecord!=null){
            verifyOrder(currentOrderRecord.getProductId(),currentOrderRecord.getOrderNo(),
                    currentOrderRecord.getToken(),currentOrderRecord.getEnvironment(),
                    currentOrderRecord.getDetailsOrderId());
        }
    }


    //开始预下单
    final void startBuildOrder(final ResBCPlanBean bean, Double originalPrice,
                                         String originalPriceText, String originalCurrency, String productId){
        showLoading();
        // reqBuildOrder returns the local order record at once, and the server answer arrives
        // later in the callback, which is moved to the UI thread before it is handled.
        currentOrderRecord = NetRequestContract.getInstance().reqBuildOrder(originalPrice,originalPriceText,originalCurrency,
                productId, Constants.OrderType.NUMBER.getStatus(),bcNumberBean.getNumber(),bcNumberBean.getIso(),
                String.valueOf(bean.getId()),bean.getSuiteName(),
                new Back<ResBuildOrderBean>() {
                    @Override
                    public void onBack(final ResponseBean<ResBuildOrderBean> backBean) {
                        BCPlanActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerBuildOrderBack(backBean);
                            }
                        });
                    }
                });
    }

    //处理构建订单接口返回
    private void handlerBuildOrderBack(ResponseBean<ResBuildOrderBean> backBean){
        hideLoading();
        // On code 0 the server order number is copied into the record so later inserts and
        // verifies carry it, then payment starts; otherwise the server message is shown and
        // currentOrderNo keeps its old value.
        if (backBean.getCode()==0){
            currentOrderNo = backBean.getData();
            LogUtils.e("currentOrderNo = "+currentOrderNo);
            if (currentOrderRecord!=null){
                currentOrderRecord.setOrderNo(currentOrderNo.getOrderNo());
            }
            startPaymentByOrderNo();
        }else{
            ToastUtil.show(backBean.getMsg());
        }
    }

    /**
     * 支付宝签名
     */
    private void aliPaySign(){
        // The record's price (as a string), plan name and order number build both the request map
        // and orderParam, the query-string form to which the server signature is appended.
        Map<String, Object> reqMap = OrderInfoUtil.buildOrderParamMap(String.valueOf(currentOrderRecord.getPrice()),
                currentOrderRecord.getPlanName(),currentOrderRecord.getOrderNo());
        final String orderParam = OrderInfoUtil.buildOrderParam(reqMap);

        JSONObject jsonObject = new JSONObject(reqMap);

        showLoading();

        // The server signs the JSON form of the same map; only code 0 goes on to payment, with
        // "&sign=" plus the returned sign added to orderParam.
        NetRequestContract.getInstance().reqSignParam(jsonObject.toString(), new Back<JSONObject>() {
            @Override
            public void onBack(ResponseBean<JSONObject> backBean) {
                Log.e(TAG, "aliPaySign back = "+backBean);
                if (backBean.getCode()==0){
                    String sign = "&sign=" + backBean.getData().getString("sign");
                    String orderInfo = orderParam + sign;
                    startPaymentAliByOrderNo(orderInfo);
                }
            }
        });
    }

    //开始支付
    private void startPaymentAliByOrderNo(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BCPlanActivity.this);
                // payV2 blocks until the payment UI returns, so it runs on its own thread and
                // hands its map back through handlerPay.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message message = new Message();
                message.what = WHAT_ALI_PAY_RESULT;
                message.obj = result;
                handlerPay.sendMessage(message);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //处理支付宝支付结果
    private void handlerAliPayResult(Map<String ,String> resultMap){
        hideLoading();
        PayResult payResult = new PayResult(resultMap);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        LogUtils.e(TAG, "resultInfo = "+resultInfo);
        // Only status "9000" goes on: the result info becomes the token and the record is stored
        // before verification, so it survives a failed verify; any other status only hides the
        // loading view.
        if (resultStatus.equals("9000")){
            currentOrderRecord.setToken(resultInfo);
            OrderRecordManage.getInstance().insertOrderRecord(currentOrderRecord);
            aliPayVerifyOrder(currentOrderRecord.getProductId(),currentOrderRecord.getOrderNo(),currentOrderRecord.getToken(),
                    currentOrderRecord.getEnvironment(),currentOrderRecord.getNumber(),currentOrderRecord.getIso());
        }
    }

    //验证支付宝订单
    private void aliPayVerifyOrder(String productId, String orderNo, String token, String environment,String not , String iso){
        showLoading(R.string.str_verifying);
        // Unlike verifyOrder, this path also sends the number and ISO, and its result goes to the
        // same handlerVerifyOrderBack.
        NetRequestContract.getInstance().reqAliPayVerifyOrder(productId, orderNo, token, environment,not,iso,
                new Back<ResVerifyOrderBean>() {
                    @Override
                    public void onBack(final ResponseBean<ResVerifyOrderBean> backBean) {
                        BCPlanActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerVerifyOrderBack(backBean);
                            }
                        });
                    }
                });
    }


    /**
     * 开始支付
     */
    private void startPaymentByOrderNo(){
        LogUtils.d(TAG, "startPaymentByOrderNo = "+currentOrderNo);
        if (currentOrderNo!=null){
            // The purchase result comes back through onActivityResult into the billing processor,
            // then to onProductPurchased or onBillingError; with no server order nothing is
            // started.
            billingProcessor.subscribe(BCPlanActivity.this, currentOrderNo.getProductId());
        }
    }


    private void loadingData(){
        if (bcNumberBean==null){
            return;
        }
        showLoading();
        NetRequestContract.getInstance().reqPlan(bcNumberBean.getIso(), new Back<List<ResBCPlanBean>>() {
            @Override
            public void onBack(final ResponseBean<List<ResBCPlanBean>> backBean) {

                BCPlanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerReqPlanBack(backBean);
                    }
                });
            }
        });
    }

    private void handlerReqPlanBack(ResponseBean<List<ResBCPlanBean>> backBean){
        hideLoading();
        // The countdown starts when the plan response arrives, whether or not it succeeded, and
        // closes the page after 15 minutes.
        planCountDownTimer.start();
        if (backBean.getCode()==0){
            List<ResBCPlanBean> planBeans = backBean.getData();
            LogUtils.d(TAG, "planBeans = "+planBeans);
            if (null==bcPlanAdapter){
                return;
            }
            // A null list becomes empty, so replaceData clears the adapter instead of keeping
            // stale plans.
            if (planBeans==null){
                planBeans = new ArrayList<>();
            }
            bcPlanAdapter.replaceData(planBeans);


            // Google pay codes are collected in plan order, duplicates included, as the SKU list
            // for the listing query.
            final List<String> purchaseIds = new ArrayList<>();
            for (ResBCPlanBean planBean : planBeans) {
                purchaseIds.add(planBean.getGooglePayCode());
                LogUtils.d(TAG, "getGooglePayCode = "+planBean.getGooglePayCode());
            }
            // If billing is not initialized yet, no listings are fetched and onBillingInitialized
            // only logs, so the adapter gets no SkuDetails from this response.
            if (billingProcessor!=null && billingProcessor.isInitialized()){
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        // The listing query is a blocking call, so it runs off the UI thread, and
                        // the result goes back to the adapter on the UI thread.
                        final List<SkuDetails> skuDetailsList = billingProcessor.getSubscriptionListingDetails(new ArrayList<>(purchaseIds));
                        BCPlanActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bcPlanAdapter.setSkuDetails(skuDetailsList);

                            }
                        });
                    }}).start();
            }
        }else{
            ToastUtil.show(backBean.getMsg());
        }
    }

    private void verifyOrder(String productId, String orderNo, String token, String packageName,String detailsOrderId){
        showLoading(R.string.str_verifying);
        NetRequestContract.getInstance().reqVerifyOrder(productId, orderNo, token, packageName,detailsOrderId,
                new Back<ResVerifyOrderBean>() {
                    @Override
                    public void onBack(final ResponseBean<ResVerifyOrderBean> backBean) {
                        LogUtils.d(TAG,"verifyOrder backBean = "+backBean);
                        BCPlanActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerVerifyOrderBack(backBean);
                            }
                        });
                    }
                });
    }

    private void handlerVerifyOrderBack(ResponseBean<ResVerifyOrderBean> backBean){
        hideLoading();
        // Success updates the stored total points and posts EventReqNum for subscribers. Without a
        // current record the flow stops here with the loading view hidden.
        if (backBean.getCode()==0){
            //更新总积分
            AccountManage.getInstance().updateAccTotalPoints(backBean.getData().getTotalPoints());
            EventBus.getDefault().post(new EventReqNum());
            if (currentOrderRecord!=null){
                // Status 0, given points stored, and token and Play order id cleared before
                // saving, so this record no longer holds the data reVerifyOrder would send.
                currentOrderRecord.setOrderStatus(0);
                currentOrderRecord.setPoints(backBean.getData().getGivePoints());//赠送积分
                currentOrderRecord.setToken("");
                currentOrderRecord.setDetailsOrderId("");
                OrderRecordManage.getInstance().updateOrderRecordStatus(currentOrderRecord);

                //关闭选号相关页面
                ActivityStack.getInstance().finishActivity(BCNumberActivity.class);
                ActivityStack.getInstance().finishActivity(ChooseStateActivity.class);
                ActivityStack.getInstance().finishActivity(BCCountryActivity.class);

                // The loading view stays up until handlerReqNewNumberBack hides it.
                showLoading(R.string.str_getting_number_information);
                reqNewNumberData(currentOrderRecord.getNumber());
            }
        }else{
            // -200013 and -200009 go to the already-bought dialog and -10010 to the network retry;
            // any other code only shows the server message.
            if (backBean.getCode()==-200013
                    ||backBean.getCode()==-200009){
                //号码已经被购买
                handlerNumberRobbed();
            }else if (backBean.getCode()==-10010){
                //网络异常
                handleVerifyNetworkExceptions();
            }else{
                ToastUtil.show(backBean.getMsg());
            }
        }
    }

    //处理网络异常
    private void handleVerifyNetworkExceptions(){
        LogUtils.d(TAG,"handleVerifyNetworkExceptions"+currentOrderRecord);
        // Network failure stores status -200013, the same value as the already-bought case, and
        // persists it before the dialog so the record outlives this page.
        currentOrderRecord.setOrderStatus(-200013);
        OrderRecordManage.getInstance().updateOrderRecordStatus(currentOrderRecord);

        new DialogGeneral.Builder()
                .setContext(mContext)
                .setMessage(R.string.str_network_abnormality_leads_failure_hint)
                .setSingle(true)
                .setConfirm(R.string.str_re_verify)
                .setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean confirm) {
                        // Confirm re-sends the stored record through reVerifyOrder; any other
                        // choice shows the exit hint.
                        if (confirm){
                            reVerifyOrder();
                        }else{
                            exitVerification();
                        }
                    }
                }).build().show();
    }

    private void exitVerification(){
        LogUtils.d(TAG,"exitVerification");
        DialogGeneral.Builder builder = new DialogGeneral.Builder()
                .setContext(mContext)
                .setMessage(R.string.str_exit_number_verify_hint)
                .setSingle(true)
                .setConfirm(R.string.str_i_know);
        // Shows the dialog only if this activity is not already finishing.
        if (!this.isFinishing()) {
            builder.build().show();
        }
    }

    //号码已经被抢
    private void handlerNumberRobbed(){
        currentOrderRecord.setOrderStatus(-200013);
        OrderRecordManage.getInstance().updateOrderRecordStatus(currentOrderRecord);

        DialogGeneral generalDialog = new DialogGeneral.Builder()
                .setContext(mContext)
                .setMessage(R.string.str_number_been_purchased_hint)
                .setSingle(true)
                .setConfirm(R.string.str_confirm)
                .build();
        // On dismiss the failed record goes to the country screen, so a new number can be chosen
        // for the same order.
        generalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(mContext, BCCountryActivity.class);
                intent.putExtra("key_intent_order_record", currentOrderRecord);
                BCPlanActivity.this.startActivity(intent);
            }
        });
        generalDialog.show();
    }

    private void reqNewNumberData(String number){
        NetRequestContract.getInstance().reqMyNumber(number, new Back<List<DBMyNumberBean>>() {
            @Override
            public void onBack(final ResponseBean<List<DBMyNumberBean>> backBean) {
                BCPlanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerReqNewNumberBack(backBean);
                    }
                });
            }
        });

    }

    private void handlerReqNewNumberBack(ResponseBean<List<DBMyNumberBean>> backBean){
        hideLoading();

        List<DBMyNumberBean> beans = backBean.getData();
        // Needs both code 0 and a non-empty list. It inserts all returned numbers, then opens the
        // first entry that inquireNumber returns, not necessarily the first of beans.
        if (backBean.getCode()==0 && !DataUtils.isEmpty(beans)){
            DBMyNumberBean[] myNumberBeans = new DBMyNumberBean[beans.size()];
            beans.toArray(myNumberBeans);
            NumberManage.getInstance().insetNumber(myNumberBeans);
            List<DBMyNumberBean> numberBeans = NumberManage.getInstance().inquireNumber();
            if (!DataUtils.isEmpty(numberBeans)){
                Intent intent = new Intent(mContext,NumberDetailsActivity.class);
                intent.putExtra("key_intent_my_number",numberBeans.get(0));
                startActivity(intent);
            }
            // Closes the page even when inquireNumber returns nothing and no detail screen opens.
            finish();
        }else{
            // Verification has already succeeded here; only the number fetch failed, so a
            // purchase-success hint is shown and the page closes on dismiss.
            DialogGeneral dialogGeneral = new DialogGeneral.Builder()
                    .setContext(mContext)
                    .setMessage(R.string.str_purchase_success_hint)
                    .setSingle(true)
                    .setConfirm(R.string.str_confirm)
                    .build();
            dialogGeneral.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            dialogGeneral.show();
        }
    }

    /**
     * 设置号码数据到视图
     */
    private void setNumberDataToView(){
        if (bcNumberBean!=null){
            // The flag drawable is looked up by the ISO code as a resource name, then loaded with
            // corner radius 4.
            int countryRes = DataUtils.getResIdByName(bcNumberBean.getIso(),mContext);
            GlideUtils.glideRoundLoader(ivCountry,countryRes,4,0);

            tvNumber.setText("+"+bcNumberBean.getNumber());

            // Shows the full 900000 ms as the starting label; planCountDownTimer formats later
            // ticks the same way.
            String minLeftTip = String.format(getResources().getString(R.string.min_left), DateUtils.getMSTime(planTimeOut));
            tvTimeOut.setText(minLeftTip);

            tvCountry.setText(bcNumberBean.getCountry());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees each result first; only results it does not handle go to the
        // superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

        LogUtils.e("onActivityResult request:" + requestCode + " result:" + resultCode+ " data = "+data);
    }

//    google内购回调
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        LogUtils.d(TAG, "onProductPurchased  = "+productId);
        LogUtils.d(TAG, "details = "+details);
        LogUtils.d(TAG, "info = "+details.purchaseInfo);

        //购买成功，本次购买服务器验证
        ActivityStack.getInstance().finishActivity(CountryChoiceActivity.class);
        ActivityStack.getInstance().finishActivity(ChooseStateActivity.class);
        ActivityStack.getInstance().finishActivity(BCNumberActivity.class);

        if (currentOrderRecord!=null){
            //开始支付完服务拉起的订单号如下
            currentOrderRecord.setDetailsOrderId(details.orderId);
            currentOrderRecord.setToken(details.purchaseToken);
            OrderRecordManage.getInstance().insertOrderRecord(currentOrderRecord);
        }
        if (currentOrderNo!=null){
            //获取到服务器生成的预下单
            verifyOrder(productId,currentOrderNo.getOrderNo(),
                    details.purchaseToken, Constants.environment,details.orderId);
        }else{
            ToastUtil.show(R.string.str_no_trading_order_found);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        LogUtils.d(TAG, "onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        LogUtils.d(TAG, "onBillingError = "+errorCode);
        if (null!=error){
            LogUtils.d(TAG,"msg = "+error.getMessage());
        }
    }

    @Override
    public void onBillingInitialized() {
        LogUtils.d(TAG, "onBillingInitialized ");
    }

    @Override
    public void onDestroy() {
        // The billing processor is released before super.onDestroy, and pending Alipay messages
        // are then dropped so none is handled after destroy.
        if (billingProcessor!=null){
            billingProcessor.release();
        }
        super.onDestroy();
        handlerPay.removeCallbacksAndMessages(null);
    }

    /**
     * Created with the activity but started only by handlerReqPlanBack; each tick rewrites the
     * label, and the end closes the page.
     */
    private CountDownTimer planCountDownTimer = new CountDownTimer(planTimeOut, interval) {

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 60000 ms left is formatted by DateUtils.getMSTime into the min_left
            // string.
            String minLeftTip = String.format(getResources().getString(R.string.min_left), DateUtils.getMSTime(millisUntilFinished));
            tvTimeOut.setText(minLeftTip);
        }

        @Override
        public void onFinish() {
            BCPlanActivity.this.finish();
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_bcplan;
    }

    /**
     * Pay-choice listener for one plan: choice 1 orders it in CNY.
     */
    static class PlanPayChooseListener implements DialogPayChoose.OnPayChooseListener {
        /**
         * Activity on which the order is started; it must have bcNumberBean set, because
         * startBuildOrder reads it.
         */
        final BCPlanActivity outer;
        final ResBCPlanBean bean;

        PlanPayChooseListener(BCPlanActivity outer, ResBCPlanBean bean) {
            this.outer = outer;
            this.bean = bean;
        }

        @Override
        public void onChoose(int id) {
            // Only id 1 acts; it orders with a fixed price value of 0.01, a price text of "¥" plus
            // the plan's cny amount, and the plan's apple pay code as product id.
            if (id == 1) {
                double d = 0.01d;
                String priceText = "¥" + this.bean.getCny();
                String str = "CNY";
                this.outer.startBuildOrder(this.bean, Double.valueOf(d), priceText, str, this.bean.getApplePayCode());
            }
        }
    }
}
