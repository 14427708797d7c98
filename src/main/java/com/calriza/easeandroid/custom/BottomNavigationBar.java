/*
 * Inflates five tab views into a horizontal bar. selectItem marks only the chosen index as
 * selected, which a selected-state color list turns into primary color or gray on text tabs, and
 * then tells the listener. Taps and code both go through selectItem, so the listener also fires
 * when a screen picks a tab itself, and for the blank slot at index 2. A separate text view shows
 * the unread count.
 */
package com.calriza.easeandroid.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calriza.callsup.R;

/**
 * Bottom tabs 0..4: contacts, messages, an empty slot that has no page, records and store.
 * Selecting a tab, by touch or by selectItem, notifies the listener.
 */
public class BottomNavigationBar extends LinearLayout {

    /**
     * This order fixes the positions that selectItem and the listener use.
     */
    private static final int[] ITEM_IDS = {R.id.tv_tab_contacts, R.id.tv_tab_messages, R.id.v_tab_blank,
            R.id.tv_tab_records, R.id.tv_tab_store};

    private final View[] items = new View[ITEM_IDS.length];
    private final TextView tvUnreadFlag;
    private OnItemSelectedListener onItemSelectedListener;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_navigation_bar, this);
        // The first matching state set wins: selected views get colorPrimary, and every other
        // state falls through to the empty set and gets gray.
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.colorPrimary), Color.GRAY});
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // A final copy of i for the click listener to capture.
            final int position = i;
            items[i] = findViewById(ITEM_IDS[i]);
            // Only text tabs take the color list. Other views still get selected state and clicks.
            if (items[i] instanceof TextView) {
                ((TextView) items[i]).setTextColor(colors);
            }
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
        }
        tvUnreadFlag = findViewById(R.id.tv_unread_flag);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void selectItem(int position) {
        for (int i = 0; i < items.length; i++) {
            items[i].setSelected(i == position);
        }
        // The listener is optional. A position outside 0..4 deselects every tab and still reaches
        // the listener.
        if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(position);
    }

    /**
     * Unread messages shown on tab 1; 0 or less hides the flag.
     */
    public void setItem1UnreadFlag(int count) {
        // Counts above 99 show as "99+": 150 gives "99+" and 7 gives "7".
        tvUnreadFlag.setText(count > 99 ? "99+" : String.valueOf(count));
        tvUnreadFlag.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
