/*
 * A RecyclerView layout manager that places every item, in adapter order, on rows from left to
 * right. It wraps to a new row when the next item would overflow the right padding, and it sizes
 * each row by its tallest item.
 */
package com.calriza.callsup.custom;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out left to right and starts a new line where the next item doesn't fit.
 */
public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scraps every attached view first, so each pass lays out all items again from the
        // top-left.
        detachAndScrapAttachedViews(recycler);
        // The right limit for items; a right edge past this wraps the item.
        int width = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            // Wraps only if the row already has something. An item wider than the row therefore
            // sits alone on its own row instead of wrapping forever. For example, with width 300
            // and items 120 wide, the third item ends at 360, so it moves down by the row height.
            if (left + w > width && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(view, left, top, left + w, top + h);
            left += w;
            // The row height becomes the tallest item so far, so the next row starts below it.
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
