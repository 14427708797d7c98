/*
 * Lists blocked numbers, showing each display number. When the contact store holds an entry for
 * the real number, the contact's name is shown as well. The remove button forwards the item and
 * its current position to the listener; the adapter itself removes nothing.
 */
package com.calriza.callsup.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.db.DBNumFunctionBean;
import com.calriza.callsup.manager.ContactManage;

/**
 * 拉黑列表适配器
 */

public class BlockedAdapter extends BaseQuickAdapter<DBNumFunctionBean, BaseViewHolder> {

    private OnRemoveClickListener removeClickListener;

    public BlockedAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setRemoveClickListener(OnRemoveClickListener removeClickListener) {
        this.removeClickListener = removeClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DBNumFunctionBean item) {
        TextView tvName = helper.itemView.findViewById(R.id.tv_name);
        TextView tvNumber = helper.itemView.findViewById(R.id.tv_number);
        TextView tvRemove = helper.itemView.findViewById(R.id.tv_remove);

        // The lookup uses the real number, while the row shows the display number; each bind runs
        // one contact query.
        DBContactBean dbContactBean = ContactManage.getInstance().inquireContactByNumber(item.getRealNumber());

        tvNumber.setText(item.getDisNumber());
        if (dbContactBean != null) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(dbContactBean.getName());
        } else {
            // GONE rather than INVISIBLE, so rows without a contact lose the name line entirely.
            tvName.setVisibility(View.GONE);
        }

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (removeClickListener != null) {
                    // The position is read at tap time rather than at bind time, so it reflects
                    // the row's place after earlier inserts or removals.
                    removeClickListener.onRemove(item, helper.getLayoutPosition());
                }
            }
        });
    }

    public interface OnRemoveClickListener {
        void onRemove(DBNumFunctionBean numFunction, int position);
    }
}
