/*
 * Renders the user's owned numbers (DBMyNumberBean) in a list. Each row shows the alias or a
 * prompt to set one, the number with a leading plus, the forwarding target, and the mute and
 * airplane-mode flags as selected states. It also shows expiry styling and a country flag. A
 * number counts as expired when its parsed valid date lies before the current clock; an expired
 * number hides its function row and shows the renewal label.
 */
package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.GlideUtils;

import java.util.Date;

public class MyNumberAdapter extends BaseQuickAdapter<DBMyNumberBean,BaseViewHolder> {

    /**
     * Public so that RenewClickListener in this package can read it when it forwards a renew tap.
     */
    public OnRenewListener onRenewListener;
    public void setOnRenewListener(OnRenewListener onRenewListener) {
        this.onRenewListener = onRenewListener;
    }

    public MyNumberAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DBMyNumberBean item) {

        LinearLayout numberLayout = helper.itemView.findViewById(R.id.ll_number);
        ImageView countryFlagImg = helper.itemView.findViewById(R.id.iv_country);
        LinearLayout functionLayout = helper.itemView.findViewById(R.id.ll_function);
        View muteFlag = helper.itemView.findViewById(R.id.v_mute_flag);
        View undisturbedFlag = helper.itemView.findViewById(R.id.v_undisturbed_flag);
        TextView renewalTv = helper.itemView.findViewById(R.id.tv_renewal);
        TextView expireTv = helper.itemView.findViewById(R.id.tv_expire);
        TextView forwardingTv = helper.itemView.findViewById(R.id.tv_forwarding);
        TextView renewTv = helper.itemView.findViewById(R.id.tv_renew);

        // A null or empty nickname shows the localized set-alias prompt instead.
        String name = TextUtils.isEmpty(item.getNickname())?mContext.getString(R.string.str_set_alias):item.getNickname();
        helper.setText(R.id.tv_name,name);
        helper.setText(R.id.tv_number,"+"+item.getPhoneNumber());

        // The forwarding number is shown only when one is stored. Its selected state separately
        // reflects whether forwarding is switched on.
        if (TextUtils.isEmpty(item.getTransferNumber())){
            forwardingTv.setVisibility(View.GONE);
        }else{
            forwardingTv.setVisibility(View.VISIBLE);
            forwardingTv.setText(item.getTransferNumber());
        }
        forwardingTv.setSelected(item.getOpenTransfer());
        muteFlag.setSelected(item.getMuteFlag());
        undisturbedFlag.setSelected(item.getAriplaneModeFlag());

        Date vd = DateUtils.reverseDate(item.getValidDate(),"yyyy-MM-dd");
        // An earlier valid date means expired: the function row hides, the renewal label shows,
        // and the number and expiry views switch to their selected style.
        if (vd.getTime()<System.currentTimeMillis()){
            functionLayout.setVisibility(View.GONE);
            renewalTv.setVisibility(View.VISIBLE);
            numberLayout.setSelected(true);
            expireTv.setSelected(true);
        }else{
            functionLayout.setVisibility(View.VISIBLE);
            renewalTv.setVisibility(View.GONE);
            numberLayout.setSelected(false);
            expireTv.setSelected(false);
        }

        // Looks up a drawable id by ISO code through DataUtils and loads it with rounded corners.
        int countryRes = DataUtils.getResIdByName(item.getIso(),mContext);
        GlideUtils.glideRoundLoader(countryFlagImg,countryRes,4,0);
        renewTv.setVisibility(View.GONE);

    }

    /**
     * Callback that receives the number whose renew action was tapped; RenewClickListener invokes
     * it.
     */
    public interface OnRenewListener {
        void onRenew(DBMyNumberBean item);
    }
}
