/*
 * Shows the orders stored on the device, reloaded on every resume, with an empty hint when there
 * are none. Continuing a number order opens BCPlanActivity with the record. Any other order is
 * verified again here, through the Alipay or the Google request depending on whether the record
 * has a Play order id. A successful reply updates the account's points, posts EventReqNum, and
 * rewrites the record in place before saving it.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.Constants;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResVerifyOrderBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.event.EventReqNum;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.OrderRecordManage;
import com.calriza.callsup.ui.adapter.OrderRecordAdapter;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders stored on this device. An order whose purchase was not verified can be
 * verified again ("urge"); a number order does that in BCPlanActivity, which can also pick another
 * number when the one paid for was taken.
 */
public class OrderRecordActivity extends BaseTitleActivity {

    private OrderRecordAdapter orderRecordAdapter;
    /**
     * Shown only while the adapter holds no rows, and toggled again on each resume.
     */
    private View tvEmpty;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_orders);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_record;
    }

    @Override
    public void initialize() {
        tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView rvOrder = findViewById(R.id.rv_order);
        orderRecordAdapter = new OrderRecordAdapter(R.layout.item_order_record);
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        rvOrder.setAdapter(orderRecordAdapter);
        orderRecordAdapter.setContinueOrderListener(new OrderRecordAdapter.OnContinueOrderListener() {
            @Override
            public void onContinue(DBOrderRecordBean item) {
                continueOrder(item);
            }
        });
    }

    /**
     * Read again each time, since BCPlanActivity may have completed an order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<DBOrderRecordBean> records = OrderRecordManage.getInstance().inquireOrderRecord();
        // A null from the store is treated as an empty list, so the adapter and the empty check
        // below always get a list.
        orderRecordAdapter.replaceData(records == null ? new ArrayList<DBOrderRecordBean>() : records);
        tvEmpty.setVisibility(orderRecordAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void continueOrder(final DBOrderRecordBean item) {
        // Number orders return early, with no loading indicator or request from this screen.
        if (item.getOrderType() == Constants.OrderType.NUMBER.getStatus()) {
            Intent intent = new Intent(mContext, BCPlanActivity.class);
            intent.putExtra("key_intent_order_record", item);
            startActivity(intent);
            return;
        }
        // One callback serves both verify requests and moves their reply to the UI thread.
        Back<ResVerifyOrderBean> back = new Back<ResVerifyOrderBean>() {
            @Override
            public void onBack(final ResponseBean<ResVerifyOrderBean> backBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerVerifyOrderBack(item, backBean);
                    }
                });
            }
        };
        // Hidden again in handlerVerifyOrderBack, whichever way the reply ends.
        showLoading(R.string.str_verifying);
        // Only a Google purchase leaves a Play order id on the record; an Alipay one keeps the
        // payment result in its token.
        if (TextUtils.isEmpty(item.getDetailsOrderId())) {
            // The Alipay request also sends the order's number and iso, which the Google request
            // does not.
            NetRequestContract.getInstance().reqAliPayVerifyOrder(item.getProductId(), item.getOrderNo(),
                    item.getToken(), Constants.environment, item.getNumber(), item.getIso(), back);
        } else {
            NetRequestContract.getInstance().reqVerifyOrder(item.getProductId(), item.getOrderNo(),
                    item.getToken(), Constants.environment, item.getDetailsOrderId(), back);
        }
    }

    private void handlerVerifyOrderBack(DBOrderRecordBean item, ResponseBean<ResVerifyOrderBean> backBean) {
        hideLoading();
        if (backBean.getCode() == 0) {
            ToastUtil.show(R.string.str_purchased_successfully);
            // The server's total replaces the saved points, and EventReqNum lets other subscribers
            // refresh.
            AccountManage.getInstance().updateAccTotalPoints(backBean.getData().getTotalPoints());
            EventBus.getDefault().post(new EventReqNum());
            // The record the adapter passed in is changed in place: status 0, the points granted,
            // and the token and Play order id cleared, then saved; notifyDataSetChanged shows this
            // without reloading from the store.
            item.setOrderStatus(0);
            item.setPoints(backBean.getData().getGivePoints());
            item.setToken("");
            item.setDetailsOrderId("");
            OrderRecordManage.getInstance().updateOrderRecordStatus(item);
            orderRecordAdapter.notifyDataSetChanged();
        } else {
            // On failure nothing on the record changes, so the same order can be urged again.
            ToastUtil.show(backBean.getMsg());
        }
    }
}
