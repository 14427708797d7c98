/*
 * Binds the language list and marks one row as selected with a check view. The selected index
 * starts from `LanguageUtils.getCurrentLocaleIndex()`, so row order must match that index's
 * ordering. A tap moves the selection, redraws all rows so only one check shows, and reports the
 * tapped position to the listener.
 */
package com.calriza.callsup.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.LanguageBean;
import com.calriza.callsup.utils.LanguageUtils;

public class LanguageAdapter extends BaseQuickAdapter<LanguageBean, BaseViewHolder> {
    private static final String TAG = LanguageAdapter.class.getSimpleName();

    /**
     * Row position of the checked language, shared across all bound rows.
     */
    private int currentLanguageIndex;
    private OnSelectLanguageListener selectLanguageListener;

    public void setSelectLanguageListener(OnSelectLanguageListener selectLanguageListener) {
        this.selectLanguageListener = selectLanguageListener;
    }

    public LanguageAdapter(int layoutResId) {
        super(layoutResId);
        currentLanguageIndex = LanguageUtils.getCurrentLocaleIndex();
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageBean item) {
        final View vChecked = helper.itemView.findViewById(R.id.v_checked);
        helper.setText(R.id.tv_language, item.getDisplayName());
        // Only the row whose position equals the stored index shows the check mark.
        if (currentLanguageIndex == helper.getLayoutPosition()) {
            vChecked.setVisibility(View.VISIBLE);
        } else {
            vChecked.setVisibility(View.GONE);
        }

        helper.itemView.setOnClickListener(v -> {
            // The whole list is rebound, not just two rows, so the old check mark is cleared. The
            // listener receives the position, not the `LanguageBean`.
            currentLanguageIndex = helper.getLayoutPosition();
            notifyDataSetChanged();

            if (selectLanguageListener != null) {
                selectLanguageListener.onSelect(helper.getLayoutPosition());
            }
        });
    }

    public int getCurrentLanguageIndex() {
        return currentLanguageIndex;
    }

    public interface OnSelectLanguageListener {
        void onSelect(int index);
    }
}
