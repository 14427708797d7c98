/*
 * ImageView that, while not selected, turns touches into press and release callbacks for an
 * OnMyTouchListener; while selected it behaves as a plain ImageView.
 */
package com.calriza.callsup.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.calriza.callsup.utils.LogUtils;

/*
未选中时把按下/抬起回调给监听器
 */
public class MsmSendView extends ImageView {

    private static final String TAG = MsmSendView.class.getSimpleName();

    private boolean msmSend = false;

    public MsmSendView(Context context) {
        super(context);
    }

    public MsmSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsmSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When unselected, every event is consumed and super is never called, so no standard click
        // handling runs. Down reports true, up reports false, and any other action, such as a
        // move, is swallowed silently. Returning true for down keeps the rest of the gesture
        // coming to this view.
        if (isSelected()) return super.onTouchEvent(event);

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(TAG,"ACTION_DOWN");
                if (myTouchListener != null) myTouchListener.onTouch(true);
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG,"ACTION_UP");
                if (myTouchListener != null) myTouchListener.onTouch(false);
                break;
        }

        return true;
    }

    public void setMyTouchListener(OnMyTouchListener myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    private OnMyTouchListener myTouchListener;

    public interface OnMyTouchListener{
        void onTouch(boolean isTouch);
    }
}
