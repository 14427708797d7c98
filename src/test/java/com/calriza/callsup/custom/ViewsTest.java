package com.calriza.callsup.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.calriza.callsup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void keyboardEntersAFormattedNumber() {
        // joined as DialerActivity joins them
        final NumFormatEditText etNumber = new NumFormatEditText(activity);
        KeyboardView keyboard = new KeyboardView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(etNumber);
        root.addView(keyboard);
        activity.setContentView(root);
        keyboard.setOnEnterListener(new KeyboardView.OnEnterListener() {
            @Override
            public void onEnter(String content) {
                etNumber.enter(content);
            }
        });
        etNumber.requestFocus();

        keyboard.findViewById(R.id.zero).performLongClick();
        for (int id : new int[]{R.id.four, R.id.four, R.id.two, R.id.zero, R.id.seven}) {
            keyboard.findViewById(id).performClick();
        }

        assertEquals("+44 207", etNumber.getText().toString());
        assertEquals("44", etNumber.getCurrentNumberFabric().getCode());
        assertEquals("207", etNumber.getCurrentNumberFabric().getNumber());
    }

    @Test
    public void sideBarReportsTheLetterUnderTheFingerOncePerChange() {
        final List<String> letters = new ArrayList<>();
        SideBar sideBar = new SideBar(activity, null);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        // 27 letters, 10 px each
        sideBar.layout(0, 0, 20, 270);

        touch(sideBar, MotionEvent.ACTION_DOWN, 25);
        touch(sideBar, MotionEvent.ACTION_MOVE, 28);
        touch(sideBar, MotionEvent.ACTION_MOVE, 265);
        touch(sideBar, MotionEvent.ACTION_MOVE, 900);
        touch(sideBar, MotionEvent.ACTION_MOVE, -5);
        touch(sideBar, MotionEvent.ACTION_UP, -5);
        touch(sideBar, MotionEvent.ACTION_DOWN, 3);

        assertEquals(Arrays.asList("C", "#", "A", "A"), letters);
    }

    private static void touch(SideBar sideBar, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        sideBar.dispatchTouchEvent(event);
        event.recycle();
    }
}
