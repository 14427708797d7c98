/*
 * Binds call recordings to list rows and runs a multi-select mode next to playback and sharing. A
 * long press outside selection mode turns the mode on, ticks that row and reports true to the
 * select listener. After that, a tap toggles the row in selectBeans; outside the mode, a tap hands
 * the recording to the player listener. Every change redraws all rows, and convert reads
 * isSelectStatus and selectBeans to show, hide and tick each row's marker.
 */
package com.calriza.callsup.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.AudioRecordingBean;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话录音
 */

public class AudioRecordingAdapter extends BaseQuickAdapter<AudioRecordingBean, BaseViewHolder>{

    /**
     * Recordings currently ticked. Rows are matched through contains and remove, so
     * AudioRecordingBean equality decides which rows count as selected. getSelectBeans hands out
     * this live list itself.
     */
    private List<AudioRecordingBean> selectBeans = new ArrayList<>();
    private boolean isSelectStatus = false;
    private OnSelectListener selectListener;
    private OnPlayerListener playerListener;
    private OnShareListener shareListener;

    public AudioRecordingAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public boolean isSelectStatus() {
        return isSelectStatus;
    }

    /**
     * Empties the selection and reports false to the listener even when switching the mode on, so
     * selection mode always starts with nothing ticked.
     */
    public void setSelectStatus(boolean selectStatus) {
        this.isSelectStatus = selectStatus;
        selectBeans.clear();
        notifyDataSetChanged();

        if (selectListener != null) {
            selectListener.onSelect(false);
        }
    }

    public List<AudioRecordingBean> getSelectBeans() {
        return selectBeans;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setPlayerListener(OnPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioRecordingBean item) {
        TextView tvShare = holder.itemView.findViewById(R.id.tv_share);
        TextView tvPlayTime = holder.itemView.findViewById(R.id.tv_play_time);
        View vSelect = holder.itemView.findViewById(R.id.v_select);

        vSelect.setVisibility(isSelectStatus ? View.VISIBLE : View.GONE);
        // Background 0 clears the tick, because a reused row view may still carry another item's
        // tick.
        if (selectBeans.contains(item)) {
            vSelect.setBackgroundResource(R.drawable.ic_language_check);
        } else {
            vSelect.setBackgroundResource(0);
        }

        holder.setText(R.id.tv_file_name, item.getFileName());
        tvPlayTime.setText(DateUtils.getMSTime(item.getFileTime()));

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener != null) {
                    shareListener.onShare(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!isSelectStatus) {
                    isSelectStatus = true;
                    toggleSelectAudio(item);
                    notifyDataSetChanged();

                    if (selectListener != null) {
                        selectListener.onSelect(true);
                    }
                    // Consumed, so the click on release does not untick the row again.
                    return true;
                }
                // When already selecting, the press is not consumed, so the release still counts
                // as a tap and toggles the row through the click listener.
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectStatus) {
                    toggleSelectAudio(item);
                    notifyDataSetChanged();
                } else {
                    if (playerListener != null) {
                        playerListener.onPlayer(item);
                    }
                }
            }
        });
    }

    /**
     * Removes the bean if it is already selected and adds it otherwise; an empty list always takes
     * the add branch. The caller must redraw afterwards, as both click handlers do.
     */
    public void toggleSelectAudio(AudioRecordingBean bean) {
        if (DataUtils.isEmpty(selectBeans)) {
            selectBeans.add(bean);
        } else if (selectBeans.contains(bean)) {
            selectBeans.remove(bean);
        } else {
            selectBeans.add(bean);
        }
    }

    /**
     * Removes the first row equal to the given recording through the base adapter's remove at its
     * index. A null or absent recording leaves the list as it is, and selectBeans is not touched.
     */
    public void handlerDeleteData(AudioRecordingBean audio) {
        if (audio == null) {
            return;
        }

        if (getData().contains(audio)) {
            int position = getData().indexOf(audio);
            remove(position);
        }
    }

    public interface OnPlayerListener {
        void onPlayer(AudioRecordingBean bean);
    }

    public interface OnShareListener {
        void onShare(AudioRecordingBean bean);
    }

    public interface OnSelectListener {
        void onSelect(boolean isSelect);
    }
}
