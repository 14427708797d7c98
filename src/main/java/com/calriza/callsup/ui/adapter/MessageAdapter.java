/*
 * Binds each conversation summary (DisMessageBean) into a list row: display name, last content,
 * received date, a mute flag or unread badge, a pinned highlight and an avatar. Tapping a row
 * opens the SMS details screen for that conversation and marks its number read. A touch listener
 * stores the latest finger coordinates in shared fields, so a long press can hand the row, its
 * item and those coordinates to the registered OnSelectFunctionListener, for example to place a
 * popup near the finger.
 */
package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.DisMessageBean;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.ui.activity.SMSDetailsActivity;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.GlideUtils;

public class MessageAdapter extends BaseQuickAdapter<DisMessageBean,BaseViewHolder> {

    /**
     * Last touch coordinates, relative to the touched row. Every row's touch listener writes them
     * and the long-press handler reads them, so they belong to whichever row was touched most
     * recently.
     */
    private int touchX;
    private int touchY;
    private OnSelectFunctionListener selectFunctionListener;

    public void setSelectFunctionListener(OnSelectFunctionListener selectFunctionListener) {
        this.selectFunctionListener = selectFunctionListener;
    }

    public MessageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DisMessageBean item) {
        LinearLayout itemLayout = helper.itemView.findViewById(R.id.ll_view);
        ImageView avatarImg = helper.itemView.findViewById(R.id.iv_avatar);
        final TextView tvUnreadCount = helper.itemView.findViewById(R.id.tv_unread_count);
        TextView muteFlagTv = helper.itemView.findViewById(R.id.tv_mute_flag);
        // Falls back to the number from gethDisNum when the name is null or empty.
        String name = TextUtils.isEmpty(item.getName())?item.gethDisNum():item.getName();
        String date = DateUtils.formatDate(item.getReceiveDate().getTime(),"yyyy/MM/dd");
        helper.setText(R.id.tv_name,name);
        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_date,date);

        // A muted conversation shows the mute flag and hides the unread badge whatever the unread
        // count is.
        if (item.isMute()){
            muteFlagTv.setVisibility(View.VISIBLE);
            tvUnreadCount.setVisibility(View.GONE);
        }else{
            muteFlagTv.setVisibility(View.GONE);
            if (item.getUnreadCount()>0){
                tvUnreadCount.setVisibility(View.VISIBLE);
                // Clamps the count to 99 and writes it back into the item, so 150 unread becomes
                // 99 both on screen and in the bean.
                item.setUnreadCount(item.getUnreadCount()<=99?item.getUnreadCount():99);
                tvUnreadCount.setText(String.valueOf(item.getUnreadCount()));
            }else{
                tvUnreadCount.setVisibility(View.GONE);
            }
        }

        // Pinned conversations use the selected state of the row layout, which a state-list
        // background can style.
        itemLayout.setSelected(item.isTop());
        GlideUtils.glideCircleLoader(avatarImg,item.getAvatar(), R.drawable.ic_def_avatar);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SMSDetailsActivity.startThisActivity(mContext,item);
                // The conversation is marked read by gethNum, while the activity receives the
                // whole item. The badge is hidden directly on the bound view rather than by
                // rebinding the row.
                MessageManage.getInstance().updateNumberRead(item.gethNum());
                tvUnreadCount.setVisibility(View.GONE);
            }
        });

        helper.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still receive it.
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                return false;
            }
        });

        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectFunctionListener !=null){
                    selectFunctionListener.onSelect(helper.itemView,item,touchX,touchY);
                    // Consumed, so the click on release does not also open the conversation.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Long-press callback; touchX and touchY are the row-relative coordinates of the last touch.
     */
    public interface OnSelectFunctionListener {
        void onSelect(View view, DisMessageBean item,int touchX,int touchY);
    }
}
