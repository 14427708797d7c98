/*
 * Shows stored order records (DBOrderRecordBean) with order number, creation time, plan name, an
 * optional number and a price, plus an action button whose meaning depends on the order status.
 * Status 0 is shown as completed, and its button deletes the record after a confirmation dialog.
 * The delete removes the row, deletes the local record and sends a delete request. Any other
 * status is shown as an exception, and its button hands the order to OnContinueOrderListener.
 * Prices come from the record itself, or else from the SkuDetails list supplied through
 * setSkuDetails.
 */
package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.Constants;
import com.calriza.callsup.R;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.manager.OrderRecordManage;
import com.calriza.callsup.utils.DataUtils;

import java.util.List;

public class OrderRecordAdapter extends BaseQuickAdapter<DBOrderRecordBean,BaseViewHolder> {

    private OnContinueOrderListener continueOrderListener;
    /**
     * Store product details used to price records that have no saved price text; null until
     * setSkuDetails is called.
     */
    private List<SkuDetails> skuDetails;

    /**
     * Rebinds every row so that cells showing the price placeholder pick up the new prices.
     */
    public void setSkuDetails(List<SkuDetails> details){
        this.skuDetails = details;
        notifyDataSetChanged();
    }

    public void setContinueOrderListener(OnContinueOrderListener continueOrderListener) {
        this.continueOrderListener = continueOrderListener;
    }

    public OrderRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DBOrderRecordBean item) {

        helper.setText(R.id.tv_order_no,"ID "+item.getOrderNo());
        helper.setText(R.id.tv_order_date,item.getCreateTime());
        TextView tvOperating = helper.itemView.findViewById(R.id.tv_operating);
        TextView tvStatus = helper.itemView.findViewById(R.id.tv_status);
        TextView planNameTv = helper.itemView.findViewById(R.id.tv_plan_name);
        TextView tvNumber = helper.itemView.findViewById(R.id.tv_plan_number);
        String operatingStr;
        String statusStr;

        // Both branches use the same views but switch selected state and labels: status 0 gives
        // delete and completed, anything else gives urge and exception.
        if (item.getOrderStatus()==0){
            tvOperating.setSelected(true);
            tvStatus.setSelected(true);
            operatingStr = mContext.getString(R.string.str_delete);
            statusStr = mContext.getString(R.string.str_completed);
        }else{
            tvOperating.setSelected(false);
            tvStatus.setSelected(false);
            operatingStr = mContext.getString(R.string.str_urge);
            statusStr = mContext.getString(R.string.str_exception);
        }

        planNameTv.setText(item.getPlanName());

        // Only NUMBER-type orders show the purchased number.
        if (item.getOrderType() == Constants.OrderType.NUMBER.getStatus()){
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(item.getNumber());
        } else {
            tvNumber.setVisibility(View.GONE);
        }

        tvOperating.setText(operatingStr);
        tvStatus.setText(statusStr);

        String priceText;
        // The record's own price text wins. Without it the product id is matched against the SKU
        // list, and "- -" is shown until a match exists.
        if (TextUtils.isEmpty(item.getPriceText())){

            SkuDetails skuDetail = getSkuDetails(item.getProductId());
            priceText = skuDetail==null?"- -":skuDetail.priceText;
        }else{
            priceText = item.getPriceText();
        }

        helper.setText(R.id.tv_price,priceText);

        tvOperating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read from the bound item at click time, so the action follows the
                // item's current status.
                if (item.getOrderStatus()==0){
                    // The layout position is taken at click time, so it points at the row's
                    // current place in the list.
                    showDeleteDialog(item,helper.getLayoutPosition());
                }else{
                    if (continueOrderListener!=null){
                        continueOrderListener.onContinue(item);
                    }
                }
            }
        });
    }

    private void showDeleteDialog(final DBOrderRecordBean bean, final int index){
        new DialogGeneral.Builder()
                .setContext(mContext)
                .setMessage(R.string.str_ask_delete_order_hint)
                .setConfirm(R.string.str_confirm)
                .setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean isConfirm) {
                        if (isConfirm){

                            // Removes the row from the adapter first, then deletes the local
                            // record and requests deletion on the server. Cancelling the dialog
                            // changes nothing.
                            remove(index);

                            OrderRecordManage.getInstance().deleteOrderRecord(bean);
                            reqDeleteOrder(bean);
                        }
                    }
                }).build().show();
    }

    // 请求接口删除订单
    private void reqDeleteOrder(DBOrderRecordBean bean){
        NetRequestContract.getInstance().reqDeleteOrderRecord(bean.getOrderNo(),null);
    }

    /**
     * Linear search by product id. Returns null when DataUtils.isEmpty reports the list empty or
     * when no entry matches.
     */
    private SkuDetails getSkuDetails(String productId){
        if (DataUtils.isEmpty(skuDetails)){
            return null;
        }
        for (SkuDetails details : skuDetails) {
            if (details.productId.equals(productId)){
                return details;
            }
        }
        return null;
    }

    /**
     * Callback for the urge action on records whose status is not 0.
     */
    public interface OnContinueOrderListener {
        void onContinue(DBOrderRecordBean item);
    }
}
