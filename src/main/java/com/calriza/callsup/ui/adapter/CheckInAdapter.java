/*
 * Draws a run of daily check-in rewards, one Integer amount per day, with the first seven
 * positions labelled First to Seventh day. setCheckInIndex stores the day index and whether today
 * is already checked, then redraws. convert ticks every position below checkInIndex and highlights
 * one day: the day just claimed (index − 1) when today is done, or the day to claim (index) when
 * it is not. Only a tap on the index row while today is unchecked calls the listener. The adapter
 * never changes its own state, so the caller must call setCheckInIndex afterwards.
 */
package com.calriza.callsup.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;

/**
 * 签到
 */

public class CheckInAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private OnCheckInListener checkInListener;
    private int checkInIndex;
    private boolean tadayChecked;

    public CheckInAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setCheckInListener(OnCheckInListener checkInListener) {
        this.checkInListener = checkInListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer integer) {
        LinearLayout checkInView = helper.itemView.findViewById(R.id.check_in_view);
        TextView tvDate = helper.itemView.findViewById(R.id.tv_date);
        View vChecked = helper.itemView.findViewById(R.id.v_checked);

        helper.setText(R.id.tv_create, String.valueOf(integer));

        // Positions from 7 on get no label, so a reused view keeps whatever text it held before.
        if (helper.getLayoutPosition() == 0) {
            tvDate.setText("First.\nday");
        } else if (helper.getLayoutPosition() == 1) {
            tvDate.setText("Next.\nday");
        } else if (helper.getLayoutPosition() == 2) {
            tvDate.setText("Third.\nday");
        } else if (helper.getLayoutPosition() == 3) {
            tvDate.setText("Fourth.\nday");
        } else if (helper.getLayoutPosition() == 4) {
            tvDate.setText("Fifth.\nday");
        }else if (helper.getLayoutPosition() == 5) {
            tvDate.setText("Sixth.\nday");
        }else if (helper.getLayoutPosition() == 6) {
            tvDate.setText("Seventh.\nday");
        }

        // With checkInIndex 3, rows 0 to 2 are ticked in both branches; the highlight goes on row
        // 2 if today is done and on row 3 otherwise.
        if (tadayChecked) {
            vChecked.setSelected(helper.getLayoutPosition() < checkInIndex ? true : false);
            if (helper.getLayoutPosition() == checkInIndex - 1) {
                checkInView.setBackgroundResource(R.drawable.ic_check_in);
            } else {
                checkInView.setBackgroundResource(0);
            }
        } else {
            vChecked.setSelected(helper.getLayoutPosition() < checkInIndex ? true : false);
            if (helper.getLayoutPosition() == checkInIndex) {
                checkInView.setBackgroundResource(R.drawable.ic_check_in);
            } else {
                checkInView.setBackgroundResource(0);
            }
        }

        // A row disabled by an earlier tap takes taps again once it is bound anew.
        helper.itemView.setEnabled(true);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = helper.getLayoutPosition();
                if (tadayChecked) {
                    ToastUtil.show(R.string.str_checked_in_hint);
                } else {
                    if (position == checkInIndex) {
                        LogUtils.e("签到签到");
                        if (checkInListener != null) {
                            checkInListener.onCheckIn();
                        }
                        // A disabled view fires no click listener, so a quick second tap cannot
                        // call onCheckIn twice before the next bind re-enables the row.
                        helper.itemView.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * checkInIndex is the count of ticked rows and also the position that may be tapped to check
     * in; both values take effect only through the redraw below.
     */
    public void setCheckInIndex(int checkInIndex, boolean tadayChecked) {
        this.checkInIndex = checkInIndex;
        this.tadayChecked = tadayChecked;
        LogUtils.e("checkInIndex = " + this.checkInIndex);
        LogUtils.e("tadayChecked = " + this.tadayChecked);
        notifyDataSetChanged();
    }

    public interface OnCheckInListener {
        void onCheckIn();
    }
}
