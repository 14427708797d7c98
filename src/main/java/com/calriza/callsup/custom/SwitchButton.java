/*
 * Pill-shaped toggle: onDraw fills the track with the primary colour when checked and light grey
 * otherwise, with a white thumb at the right or left end. Taps go through performClick to
 * setChecked, which is the only place the state changes and the listener is called.
 */
package com.calriza.callsup.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calriza.callsup.R;

/**
 * On/off switch: a tap toggles it; the listener hears every change of state, by tap or by
 * setChecked.
 */
public class SwitchButton extends View {

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int onColor;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = ContextCompat.getColor(context, R.color.colorPrimary);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // State flips before super.performClick, so any OnClickListener already sees the new
        // value.
        setChecked(!checked);
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        // Setting the current value again neither redraws nor notifies.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(this, checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default 48 x 28 dp; resolveSize takes an exact size from the parent and caps at an
        // AT_MOST limit, e.g. density 2 gives 96 x 56 px when unconstrained.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(checked ? onColor : Color.LTGRAY);
        canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // A radius 2 px short of half the height leaves a 2 px ring of track around the thumb,
        // whose centre sits half a height in from either end.
        float r = h / 2 - 2;
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }
}
