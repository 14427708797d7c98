/*
 * Binds grouped call records (DisRecordBean) into rows. Each row shows the call direction, which
 * of the user's numbers was involved, the contact name or number with a count in brackets, the
 * call date and an avatar. Tapping a row opens RecordDetailsActivity with the whole record passed
 * as the "key_intent_dis_record" extra.
 */
package com.calriza.callsup.ui.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.DisRecordBean;
import com.calriza.callsup.ui.activity.RecordDetailsActivity;
import com.calriza.callsup.utils.GlideUtils;

public class RecordsAdapter extends BaseQuickAdapter<DisRecordBean,BaseViewHolder> {

    public RecordsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DisRecordBean item) {
        View directionFlag = helper.itemView.findViewById(R.id.v_direction_flag);
        ImageView headImg = helper.itemView.findViewById(R.id.iv_avatar);
        Resources res = mContext.getResources();
        String callPosition;

        // Outgoing calls leave the direction flag unselected and use the call-out template;
        // incoming calls select it and use the call-in template. Both templates are filled with
        // the user's own number.
        if (item.isCallout()){
            directionFlag.setSelected(false);
            callPosition = String.format(res.getString(R.string.str_call_out_remakes),item.getMyNumber());
        }else{
            directionFlag.setSelected(true);
            callPosition = String.format(res.getString(R.string.str_call_in_remakes),item.getMyNumber());
        }

        callPosition = String.format(callPosition,item.getMyNumber());
        // Without a name, the display number is used; a count of 3 then renders as "<number> (3)".
        String nameOrNumber = TextUtils.isEmpty(item.getName())?item.getDisplayNumber():item.getName();

        helper.setText(R.id.tv_call_position,callPosition);
        helper.setText(R.id.tv_name_or_num,nameOrNumber+" ("+item.getCount()+")");
        helper.setText(R.id.tv_date,item.getCallDate());
        GlideUtils.glideCircleLoader(headImg,item.getAvatar(),R.drawable.ic_def_avatar);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RecordDetailsActivity.class);
                // DisRecordBean goes in as an object extra, so it has to be Serializable or
                // Parcelable for this putExtra call to compile.
                intent.putExtra("key_intent_dis_record",item);
                mContext.startActivity(intent);
            }
        });
    }


}
