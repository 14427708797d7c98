/*
 * Binds voicemail rows: the stored name, or the callee value when the name is null or empty, then
 * the target number prefixed with "To: ", and the call time string as stored, without formatting.
 */
package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.DisVoiceMailBean;

public class VoiceMailAdapter extends BaseQuickAdapter<DisVoiceMailBean, BaseViewHolder> {
    public VoiceMailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DisVoiceMailBean item) {
        helper.setText(R.id.tv_name_or_num, TextUtils.isEmpty(item.getName()) ? item.getCallee() : item.getName());
        helper.setText(R.id.tv_to_number, "To: " + item.getPhoneNumber());
        helper.setText(R.id.tv_date, item.getCallTime());
    }
}
