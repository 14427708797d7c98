/*
 * Counting text view: setContent parses the string as a long and animates from the last value it
 * showed, kept in shown, to that number over 800 ms; a string that does not parse is set directly
 * and leaves shown alone.
 */
package com.calriza.callsup.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a number by counting up (or down) to it from the number shown before; any other text is
 * shown as it is.
 */
public class NumRunTextView extends AppCompatTextView {

    private long shown;
    private ValueAnimator animator;

    public NumRunTextView(Context context) {
        super(context);
    }

    public NumRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        // A running count stops at its current value, and the next count starts from there.
        if (animator != null) animator.cancel();
        final long target;
        try {
            target = Long.parseLong(content);
        } catch (NumberFormatException e) {
            setText(content);
            return;
        }
        animator = ValueAnimator.ofFloat(shown, target);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The final frame uses target itself because a float cannot hold every long:
                // 123456789 passes through float as 123456792.
                shown = animation.getAnimatedFraction() == 1f ? target : (long) (float) animation.getAnimatedValue();
                setText(String.valueOf(shown));
            }
        });
        animator.start();
    }
}
