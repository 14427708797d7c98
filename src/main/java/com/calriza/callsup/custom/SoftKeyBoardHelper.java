package com.calriza.callsup.custom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's window for the soft keyboard: reports when it shows or hides and how
 * tall it is (the part of the window it covers).
 */
public class SoftKeyBoardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private SoftKeyBoardListener listener;
    private int keyboardHeight;

    public SoftKeyBoardHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(SoftKeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int covered = rootView.getHeight() - visible.bottom;
        // Less than a fifth of the window is a navigation bar, not a keyboard.
        int height = covered > rootView.getHeight() / 5 ? covered : 0;
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (listener != null) listener.onDisplay(height > 0, height);
        }
    }

    public interface SoftKeyBoardListener {
        void onDisplay(boolean visible, int keyboardHeight);
    }
}
