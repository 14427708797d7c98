/*
 * Drives the custom input views directly, feeding them clicks, long clicks or synthetic touch
 * events and collecting what their listeners report. The keyboard is wired to NumFormatEditText in
 * the same way the dialer joins them. SideBar, SwitchButton and NumRunTextView are each checked
 * alone. The main looper is advanced wherever a view acts after a delay or over time. The touch
 * helper sends one MotionEvent at a fixed x and a chosen y.
 */
package com.calriza.callsup.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.calriza.callsup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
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

        // A long press on zero enters the plus sign that opens an international number.
        keyboard.findViewById(R.id.zero).performLongClick();
        for (int id : new int[]{R.id.four, R.id.four, R.id.two, R.id.zero, R.id.seven}) {
            keyboard.findViewById(id).performClick();
        }

        // The field splits the entry into country code 44 and number 207 and shows them as "+44
        // 207".
        assertEquals("+44 207", etNumber.getText().toString());
        assertEquals("44", etNumber.getCurrentNumberFabric().getCode());
        assertEquals("207", etNumber.getCurrentNumberFabric().getNumber());
    }

    @Test
    public void holdingZeroEntersOnlyAPlus() {
        final List<String> entered = new ArrayList<>();
        KeyboardView keyboard = new KeyboardView(activity);
        activity.setContentView(keyboard);
        keyboard.setOnEnterListener(entered::add);
        View zero = keyboard.findViewById(R.id.zero);

        // A real press held past the long-press timeout plus a 200 ms margin, then lifted; only
        // the plus arrives, so the lift does not also enter 0.
        touch(zero, MotionEvent.ACTION_DOWN, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(zero, MotionEvent.ACTION_UP, 5);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("+"), entered);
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

        // 25 px falls in the third slot, C; 28 px stays in C and adds nothing.
        touch(sideBar, MotionEvent.ACTION_DOWN, 25);
        touch(sideBar, MotionEvent.ACTION_MOVE, 28);
        // 265 px is the last slot, #; 900 lies past the bar and adds nothing, while -5 is reported
        // as A.
        touch(sideBar, MotionEvent.ACTION_MOVE, 265);
        touch(sideBar, MotionEvent.ACTION_MOVE, 900);
        touch(sideBar, MotionEvent.ACTION_MOVE, -5);
        // After the finger lifts, touching A again is reported again, so lifting clears the last
        // letter.
        touch(sideBar, MotionEvent.ACTION_UP, -5);
        touch(sideBar, MotionEvent.ACTION_DOWN, 3);

        assertEquals(Arrays.asList("C", "#", "A", "A"), letters);
    }

    @Test
    public void switchReportsEachChangeOfStateOnly() {
        final List<String> changes = new ArrayList<>();
        SwitchButton button = new SwitchButton(activity);
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton b, boolean isChecked) {
                changes.add(String.valueOf(isChecked));
            }
        });
        // The expected list holds only the clicks' results, true then false; neither setChecked
        // call adds an entry.
        button.setChecked(false);
        button.performClick();
        button.setChecked(true);
        button.performClick();

        assertEquals(Arrays.asList("true", "false"), changes);
        assertFalse(button.isChecked());
    }

    @Test
    public void creditsCountToTheirValue() {
        NumRunTextView credits = new NumRunTextView(activity);
        credits.setContent("25");
        // One second of looper time lets the count reach 25; it then runs down to 3 within another
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("25", credits.getText().toString());
        credits.setContent("3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3", credits.getText().toString());
    }

    private static void touch(View view, int action, float y) {
        // Down and event times are 0 and x is 10, so only action and y vary; recycle returns the
        // event to the pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
