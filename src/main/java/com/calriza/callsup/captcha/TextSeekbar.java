/*
 * A seek bar that, after the standard bar is drawn, draws a text string on top of it. The text
 * sits at the horizontal middle of the view and is vertically centred on the view's height. It
 * uses a 14 dp grey, anti-aliased paint that the constructor sets up once.
 */
package com.calriza.callsup.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

class TextSeekbar extends AppCompatSeekBar {

    private Paint textPaint;

    public TextSeekbar(Context context) {
        this(context, null);
    }

    public TextSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TextSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.dp2px(context, 14));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#545454"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = "";

        // 文本基线
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float top = fm.top;
        float bottom = fm.bottom;
        // fm.top is negative and fm.bottom positive, so subtracting their mean centres the glyph
        // box on the view. For example, height 100, top -30 and bottom 8 give 50 + 15 - 4 = 61.
        int baseline = (int) (getHeight()/2 - top/2 - bottom/2);

        // 文本中心
        int x_text_center = getWidth()/2;
        canvas.drawText(text, x_text_center, baseline, textPaint);

    }
}
