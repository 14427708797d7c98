/*
 * Bottom dialog listing the user's own numbers. showDialog reloads them from NumberManage, fills
 * the adapter and shows the dialog; a tap on a row saves that number as default if the box is
 * checked, closes the dialog and hands the row's bean to the listener. The listener must be set
 * before showDialog, since the empty case reports to it without ever showing.
 */
package com.calriza.callsup.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.ui.adapter.CallOutNumberAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Picks one of the user's own numbers to call or text from; the box keeps the pick as the default
 * number. With no numbers the listener gets null at once.
 */
public class SelectCallNumDialog extends Dialog {

    private final CallOutNumberAdapter adapter;
    private final CheckBox cbSetDefault;
    private OnSelectCallOutListener selectCallOutListener;

    public SelectCallNumDialog(Context context) {
        super(context, R.style.DialogBottomStyle);
        setContentView(R.layout.layout_dialog_select_call_num);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        cbSetDefault = findViewById(R.id.cb_set_default);
        RecyclerView rvNumber = findViewById(R.id.rv_number);
        rvNumber.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CallOutNumberAdapter(R.layout.item_call_out_number);
        rvNumber.setAdapter(adapter);
        // position indexes the adapter's current data, which is the list given to replaceData in
        // showDialog.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                DBMyNumberBean bean = adapter.getData().get(position);
                // The default goes to NumberManage before the listener runs, so it is already
                // saved when the listener is called.
                if (cbSetDefault.isChecked()) {
                    NumberManage.getInstance().setDefNumber(bean);
                }
                dismiss();
                if (selectCallOutListener != null) selectCallOutListener.onSelect(bean);
            }
        });
    }

    public void setSelectCallOutListener(OnSelectCallOutListener selectCallOutListener) {
        this.selectCallOutListener = selectCallOutListener;
    }

    public void showDialog() {
        // Queried on every call, so numbers added since the last show appear.
        List<DBMyNumberBean> numbers = NumberManage.getInstance().inquireNumber();
        if (DataUtils.isEmpty(numbers)) {
            if (selectCallOutListener != null) selectCallOutListener.onSelect(null);
            return;
        }
        // replaceData swaps the whole list, so rows from an earlier show do not linger.
        adapter.replaceData(numbers);
        show();
    }

    public interface OnSelectCallOutListener {
        /**
         * bean is null when showDialog found no numbers.
         */
        void onSelect(DBMyNumberBean bean);
    }
}
