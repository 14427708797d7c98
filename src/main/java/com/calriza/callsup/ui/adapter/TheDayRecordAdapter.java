/*
 * Shows one day's call records as time of day, direction and duration. The duration is rounded up
 * to whole minutes for finished calls and otherwise reads as missed.
 */
package com.calriza.callsup.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBRecordBean;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.LogUtils;

public class TheDayRecordAdapter extends BaseQuickAdapter<DBRecordBean, BaseViewHolder> {

    public TheDayRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DBRecordBean item) {
        String callTime = DateUtils.formatDate(item.getCallTiming(), "HH:mm:ss");
        String direction = item.getCallout() ? mContext.getString(R.string.str_outgoing_call) : mContext.getString(R.string.str_incoming_call);
        String duration = mContext.getString(R.string.str_missed);

        LogUtils.e("item.getEndTiming() = " + item.getEndTiming());
        // Only status 0 with a recorded end time counts as a finished call; anything else keeps
        // the missed label.
        if (item.getCallStatus() == 0 && item.getEndTiming() != 0) {
            long time = item.getEndTiming() - item.getCallTiming();
            long min = time / 60 / 1000;
            // This is the leftover milliseconds, not seconds. 61000 ms gives 1 minute plus 1000,
            // shown as 2; 120000 ms gives exactly 2.
            long second = time % (60 * 1000);

            // 不足一分钟按一分钟计
            if (second > 0) {
                min = min + 1;
            }

            duration = min + mContext.getString(R.string.str_minutes);
        }
        helper.setText(R.id.tv_time, callTime);
        helper.setText(R.id.tv_direction, direction);
        helper.setText(R.id.tv_duration, duration);
    }

}
