/*
 * Shows the notices in a horizontal RecyclerView that snaps to one page at a time. The adapter
 * reports turn requests as an index, and the dialog answers by scrolling the list to that index. A
 * close button dismisses the dialog.
 */
package com.calriza.callsup.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.bean.res.ResNoticeBean;
import com.calriza.callsup.ui.adapter.DialogNoticeAdapter;

import java.util.List;

/**
 * The server's notices, one page each, turned with the pages' prev and next buttons.
 */
public class DialogNotice extends Dialog {

    public DialogNotice(Context context, List<ResNoticeBean.Notice> notices) {
        super(context, R.style.DialogGeneralStyle);
        setContentView(R.layout.layout_dialog_notice);

        // Widens the window to full screen width so each page can fill it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        final RecyclerView rvNotice = findViewById(R.id.rv_notice);
        rvNotice.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Snaps a fling to a single item, so each notice rests as one full page.
        new PagerSnapHelper().attachToRecyclerView(rvNotice);
        DialogNoticeAdapter adapter = new DialogNoticeAdapter(R.layout.item_dialog_notice);
        adapter.setTurnPageListener(new DialogNoticeAdapter.OnTurnPageListener() {
            @Override
            public void onTurn(int index) {
                // Scrolls smoothly to the index the adapter asks for, so a turn animates instead
                // of jumping.
                rvNotice.smoothScrollToPosition(index);
            }
        });
        // The adapter is attached before its data is set, so the list fills once the notices are
        // in.
        rvNotice.setAdapter(adapter);
        adapter.replaceData(notices);

        // The close button is the dialog's own way to dismiss it; the pages only turn.
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
