/*
 * Holds the recipients chosen for a new SMS, each a contact or a bare number, shown as chips. At
 * most one chip is selected at a time. A tap on an unselected chip selects it, and a tap on the
 * selected chip removes it. deleteSelectPosition gives a two-step delete: the first call selects
 * the last chip and the next call removes it. clearFocus drops the selection.
 */
package com.calriza.callsup.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseBean;
import com.calriza.callsup.bean.DisNumberBean;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.utils.LogUtils;

public class SMSSendContactAdapter extends BaseQuickAdapter<BaseBean,BaseViewHolder> {

    /**
     * Index of the selected chip in the data list, or -1 when nothing is selected.
     */
    private int selectPosition = -1;

    public SMSSendContactAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, BaseBean item) {

        LinearLayout itemLayout = helper.itemView.findViewById(R.id.ll_send_contact);
        View closeImg = helper.itemView.findViewById(R.id.v_close);

        // Items that are neither contacts nor numbers get an empty label.
        String name = "";
        if (item instanceof DBContactBean) {
            name = ((DBContactBean) item).getName();
        } else if (item instanceof DisNumberBean) {
            name = ((DisNumberBean) item).getDisNumber();
        }

        helper.setText(R.id.tv_name,name);
        // Captured when the row is bound; the click handler compares it with selectPosition to
        // choose between selecting and removing.
        final int thisPosition = helper.getLayoutPosition();

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (thisPosition!=selectPosition){
                    selectPosition = thisPosition;
                    notifyDataSetChanged();
                }else{
                    remove(helper.getLayoutPosition());
                    selectPosition = -1;
                }
            }
        });

        // 选中状态
        boolean isSelect = thisPosition == selectPosition;
        itemLayout.setSelected(isSelect);
        closeImg.setVisibility(isSelect?View.VISIBLE:View.GONE);
    }

    // 删除选中项目
    public void deleteSelectPosition(){
        LogUtils.d(TAG,"selectPosition = "+selectPosition);
        // With a valid selection, the selected chip is removed and the selection cleared.
        // Otherwise the last chip becomes selected: with three chips, selectPosition becomes 2. On
        // an empty list it becomes -1, meaning no selection.
        if (selectPosition >= 0 && selectPosition < getData().size()){
            remove(selectPosition);
            selectPosition = -1;
            return;
        }

        selectPosition = getData().size()-1;
        notifyDataSetChanged();

    }

    // 清除焦点
    public void clearFocus(){
        // Skips the full rebind when nothing is selected.
        if (selectPosition==-1){
            return;
        }
        selectPosition = -1;
        notifyDataSetChanged();
    }
}
