package com.calriza.callsup.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Random;

/**
 * Slide captcha: a picture with a hole and a piece; sliding the bar moves the piece, and letting
 * go over the hole passes. Each miss counts; at the third the bar locks until a reset clears them.
 */
public class Captcha extends LinearLayout {

    /**
     * The piece is moved with the bar under the picture.
     */
    public static final int MODE_BAR = 1;
    private static final int MAX_FAILED = 3;
    private static final int BAR_MAX = 1000;
    /**
     * How far from the hole, as a share of the track, still passes.
     */
    private static final float TOLERANCE = 0.03f;

    private final PuzzleView puzzleView;
    private final TextSeekbar seekbar;
    private final Random random = new Random();
    private CaptchaListener captchaListener;
    private int failCount;
    private long startTime;

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        puzzleView = new PuzzleView(context);
        addView(puzzleView, LayoutParams.MATCH_PARENT, Utils.dp2px(context, 150));
        seekbar = new TextSeekbar(context, null);
        seekbar.setMax(BAR_MAX);
        addView(seekbar, LayoutParams.MATCH_PARENT, Utils.dp2px(context, 40));
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                puzzleView.piece = (float) progress / BAR_MAX;
                puzzleView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check();
            }
        });
        reset(true);
    }

    public void setMode(int mode) {
        seekbar.setVisibility(mode == MODE_BAR ? VISIBLE : GONE);
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    /**
     * A new hole and the piece back at the start; clearFailed also forgets the misses so far.
     */
    public void reset(boolean clearFailed) {
        if (clearFailed) failCount = 0;
        puzzleView.hole = 0.3f + random.nextFloat() * 0.6f;
        seekbar.setProgress(0);
        seekbar.setEnabled(failCount < MAX_FAILED);
        puzzleView.invalidate();
    }

    private void check() {
        if (captchaListener == null) {
            return;
        }
        if (Math.abs(puzzleView.piece - puzzleView.hole) <= TOLERANCE) {
            captchaListener.onAccess(System.currentTimeMillis() - startTime);
        } else if (++failCount >= MAX_FAILED) {
            seekbar.setEnabled(false);
            captchaListener.onMaxFailed();
        } else {
            captchaListener.onFailed(failCount);
        }
    }

    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int count);

        String onMaxFailed();
    }

    /**
     * Positions are shares (0..1) of the track the piece slides along.
     */
    private static class PuzzleView extends View {
        float hole;
        float piece;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PuzzleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float size = getHeight() / 3f;
            float top = size;
            float track = getWidth() - size;
            canvas.drawColor(Color.parseColor("#90CAF9"));
            paint.setColor(Color.parseColor("#80000000"));
            canvas.drawRect(hole * track, top, hole * track + size, top + size, paint);
            paint.setColor(Color.parseColor("#FA9A3A"));
            canvas.drawRect(piece * track, top, piece * track + size, top + size, paint);
        }
    }
}
