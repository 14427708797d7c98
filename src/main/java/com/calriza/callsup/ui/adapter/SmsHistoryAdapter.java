/*
 * Binds stored messages to list rows, showing the message text with each occurrence of the current
 * search term drawn in a highlight style, plus the receive date as month/day/year. The search term
 * is held in the adapter and used on the next bind, so a caller sets it and then refreshes the
 * rows.
 */
package com.calriza.callsup.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBMessageBean;
import com.calriza.callsup.utils.DateUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsHistoryAdapter extends BaseQuickAdapter<DBMessageBean, BaseViewHolder> {

    /**
     * Starts empty rather than null, so rows can bind before any search is set.
     */
    private String searchContent = "";

    public SmsHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 设置搜索内容
     */
    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    @Override
    protected void convert(BaseViewHolder helper, DBMessageBean item) {
        SpannableString spannableString = matcherSearchText(item.getContent(), searchContent);
        String date = DateUtils.formatDate(item.getReceiveDate().getTime(), "MM/dd/yyyy");
        helper.setText(R.id.tv_content, spannableString);
        helper.setText(R.id.tv_date, date);
    }

    /**
     * 字符匹配显示不同的颜色
     */
    public SpannableString matcherSearchText(String text, String keyword) {
        SpannableString ss = new SpannableString(text);
        // Pattern.quote makes the keyword literal, so "a.b" matches only that exact text. Matching
        // is case-sensitive and non-overlapping: for example "aa" in "aaaa" marks 0–2 and 2–4.
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(ss);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(new TextAppearanceSpan(mContext, R.style.style_color_FA9A3A), start,
                    end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
