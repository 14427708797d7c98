/*
 * Binds notice pages shown one at a time in a dialog, each with a title, body, a "position/total"
 * counter and previous/next buttons. The buttons compute the target index and hand it to
 * `OnTurnPageListener`; the adapter does not move pages itself. The first page disables "previous"
 * and the last page disables "next".
 */
package com.calriza.callsup.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.res.ResNoticeBean;

public class DialogNoticeAdapter extends BaseQuickAdapter<ResNoticeBean.Notice, BaseViewHolder> {

    private OnTurnPageListener turnPageListener;

    public DialogNoticeAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setTurnPageListener(OnTurnPageListener turnPageListener) {
        this.turnPageListener = turnPageListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResNoticeBean.Notice item) {
        final TextView tvPrev = helper.itemView.findViewById(R.id.tv_prev);
        final TextView tvNext = helper.itemView.findViewById(R.id.tv_next);
        helper.setText(R.id.tv_title, item.getTitle());
        // The counter is 1-based. Example: the third of five notices shows "3/5".
        helper.setText(R.id.tv_count, (helper.getLayoutPosition() + 1) + "/" + getItemCount());
        helper.setText(R.id.tv_content, item.getContent());

        // Indexes are computed at click time from the current layout position. They could be -1 or
        // equal to the item count, but the enabled checks below turn those buttons off at the
        // ends.
        tvPrev.setOnClickListener(v -> {
            if (turnPageListener != null)
                turnPageListener.onTurn(helper.getLayoutPosition() - 1);
        });
        tvNext.setOnClickListener(v -> {
            if (turnPageListener != null)
                turnPageListener.onTurn(helper.getLayoutPosition() + 1);
        });

        if (helper.getLayoutPosition() == 0) {
            tvPrev.setEnabled(false);
        } else {
            tvPrev.setEnabled(true);
        }
        // With a single notice, both buttons are disabled.
        if ((helper.getLayoutPosition() + 1) == getItemCount()) {
            tvNext.setEnabled(false);
        } else {
            tvNext.setEnabled(true);
        }
    }


    /**
     * Gets the index of the notice to show next.
     */
    public interface OnTurnPageListener {
        void onTurn(int index);
    }
}
