/*
 * Phone dial pad that inflates layout_keyboard into itself and turns taps on its twelve keys into
 * strings passed to an OnEnterListener. A tap sends the key's displayed text, and a long press on
 * zero sends "+". When keypad tones are on and a SoundPoolManage is present, a matching sound
 * index is played after the listener has been called. The listener, the tone switch and the sound
 * manager can each be set at any time, and with no listener the input is dropped.
 */
package com.calriza.callsup.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.manager.SoundPoolManage;

/**
 * 数字键盘
 */
public class KeyboardView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View contentView;

    //是否开启键盘按键音
    private boolean keypadTone = false;

    /**
     * Labels compared with the tapped key's text in handlerKeyboardClick to choose a sound; the
     * listener receives the key's own label, not these constants.
     */
    public static final String ZERO = "0";
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";
    public static final String FOUR = "4";
    public static final String FIVE = "5";
    public static final String SIX = "6";
    public static final String SEVEN = "7";
    public static final String EIGHT = "8";
    public static final String NINE = "9";
    public static final String STAR = "*";
    public static final String SHARP = "#";

    private OnEnterListener onEnterListener;

    /**
     * Starts as the shared SoundPoolManage instance; setSoundPoolManager can replace it, and null
     * turns tones off even when keypadTone is true.
     */
    private SoundPoolManage soundPoolManager;

    /**
     * The one- and two-argument constructors chain here with null attrs and style 0, so init runs
     * once whichever constructor the framework uses.
     */
    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        soundPoolManager = SoundPoolManage.getInstance();
        init();
    }

    public void setOnEnterListener(OnEnterListener onEnterListener) {
        this.onEnterListener = onEnterListener;
    }

    public void setSoundPoolManager(SoundPoolManage soundPoolManager) {
        this.soundPoolManager = soundPoolManager;
    }

    public void setKeypadTone(boolean keypadTone) {
        this.keypadTone = keypadTone;
    }

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {

        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // contentView is the keyboard itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_keyboard, this);

        contentView.findViewById(R.id.one).setOnClickListener(this);
        contentView.findViewById(R.id.two).setOnClickListener(this);
        contentView.findViewById(R.id.three).setOnClickListener(this);
        contentView.findViewById(R.id.four).setOnClickListener(this);
        contentView.findViewById(R.id.five).setOnClickListener(this);
        contentView.findViewById(R.id.six).setOnClickListener(this);
        contentView.findViewById(R.id.seven).setOnClickListener(this);
        contentView.findViewById(R.id.eight).setOnClickListener(this);
        contentView.findViewById(R.id.nine).setOnClickListener(this);
        contentView.findViewById(R.id.star).setOnClickListener(this);
        contentView.findViewById(R.id.zero).setOnClickListener(this);
        contentView.findViewById(R.id.sharp).setOnClickListener(this);

        // A long press on zero enters "+" instead of "0" and plays the zero key's tone.
        contentView.findViewById(R.id.zero).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (onEnterListener != null) onEnterListener.onEnter("+");

                // Consumed, so the release does not also click and enter "0".
                if (!keypadTone) return true;
                if (soundPoolManager == null) return true;

                soundPoolManager.playKeyboardSound(0);

                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.one:
            case R.id.two:
            case R.id.three:
            case R.id.four:
            case R.id.five:
            case R.id.six:
            case R.id.seven:
            case R.id.eight:
            case R.id.nine:
            case R.id.star:
            case R.id.zero:
            case R.id.sharp:
                // Every key is a TextView, so its label is the entered content; changing a label
                // in the layout changes what is entered.
                handlerKeyboardClick(((TextView) v).getText().toString());
                break;
        }
    }

    /**
     * Sound indices: the digits 0 to 9 map to themselves, "*" to 10 and "#" to 11. For example, a
     * tap on the key labelled "7" sends "7" to the listener and then plays index 7 if tones are
     * on. Text that matches no constant is still sent but plays nothing.
     */
    private void handlerKeyboardClick(String content) {

        if (onEnterListener != null) onEnterListener.onEnter(content);

        if (!keypadTone) return;
        if (soundPoolManager == null) return;

        if (ZERO.equals(content)) {
            soundPoolManager.playKeyboardSound(0);
        } else if (ONE.equals(content)) {
            soundPoolManager.playKeyboardSound(1);
        } else if (TWO.equals(content)) {
            soundPoolManager.playKeyboardSound(2);
        } else if (THREE.equals(content)) {
            soundPoolManager.playKeyboardSound(3);
        } else if (FOUR.equals(content)) {
            soundPoolManager.playKeyboardSound(4);
        } else if (FIVE.equals(content)) {
            soundPoolManager.playKeyboardSound(5);
        } else if (SIX.equals(content)) {
            soundPoolManager.playKeyboardSound(6);
        } else if (SEVEN.equals(content)) {
            soundPoolManager.playKeyboardSound(7);
        } else if (EIGHT.equals(content)) {
            soundPoolManager.playKeyboardSound(8);
        } else if (NINE.equals(content)) {
            soundPoolManager.playKeyboardSound(9);
        } else if (STAR.equals(content)) {
            soundPoolManager.playKeyboardSound(10);
        } else if (SHARP.equals(content)) {
            soundPoolManager.playKeyboardSound(11);
        }
    }


    public interface OnEnterListener {
        void onEnter(String content);
    }

}
