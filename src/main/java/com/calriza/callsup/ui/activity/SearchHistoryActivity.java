/*
 * Searches the message history of one number, which arrives as a display string in the
 * "key_intent_phone_number" extra. The bare number is extracted once in initialize. Each change to
 * the search text queries MessageManage for that number and text, then hands both the query and
 * the results to SmsHistoryAdapter. An empty query shows an empty list without querying.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.db.DBMessageBean;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.adapter.SmsHistoryAdapter;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.easeandroid.custom.XTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryActivity extends BaseTitleActivity {

    private String currentDisNumber;
    /**
     * The number part extracted from the display string; searches use this, not the display form.
     */
    private String currentRealNumber;

    private EditText etSearch;
    private RecyclerView rvSmsHistory;

    private SmsHistoryAdapter historyAdapter;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_search_chat_history);
    }

    @Override
    public void initialize() {
        etSearch = findViewById(R.id.tv_search);
        rvSmsHistory = findViewById(R.id.rv_sms_history);

        historyAdapter = new SmsHistoryAdapter(R.layout.item_sms_history);
        rvSmsHistory.setLayoutManager(new LinearLayoutManager(mContext));
        rvSmsHistory.setAdapter(historyAdapter);

        Intent intent = getIntent();
        currentDisNumber = intent.getStringExtra("key_intent_phone_number");
        // The caller must supply the extra, because extractNumFabric is called on it directly;
        // SMSDetailsSetActivity does so.
        currentRealNumber = PhoneNumUtils.extractNumFabric(currentDisNumber).getNumber();
        etSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                String content = s.toString();
                searchSms(content);
            }
        });
    }

    private void searchSms(String content) {
        List<DBMessageBean> dbMsgs;
        // Clearing the field empties the list rather than listing every message.
        if (!TextUtils.isEmpty(content)) {
            dbMsgs = MessageManage.getInstance().searchSmsHistory(currentRealNumber, content);
            LogUtils.e("messages = " + dbMsgs);
            // A null result becomes an empty list, so earlier matches are still replaced.
            if (dbMsgs == null) dbMsgs = new ArrayList<>();
        } else {
            dbMsgs = new ArrayList<>();
        }
        if (historyAdapter != null) {
            // The query reaches the adapter before the data, so rows are bound with the current
            // search text.
            historyAdapter.setSearchContent(content);
            historyAdapter.replaceData(dbMsgs);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_search_history;
    }
}
