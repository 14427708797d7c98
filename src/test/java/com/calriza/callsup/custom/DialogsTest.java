package com.calriza.callsup.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.calriza.callsup.R;
import com.calriza.callsup.event.EventRecharge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> heard = new ArrayList<>();

    @Subscribe
    public void onRecharge(EventRecharge event) {
        heard.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private DialogGeneral.Builder builder() {
        return new DialogGeneral.Builder().setContext(activity).setMessage(R.string.str_ask_delete_contact)
                .setConfirm(R.string.str_confirm)
                .setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean confirm) {
                        heard.add(confirm);
                    }
                });
    }

    @Test
    public void generalDialogReportsConfirmCancelAndBack() {
        DialogGeneral confirm = builder().build();
        confirm.show();
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertFalse(confirm.isShowing());

        DialogGeneral cancel = builder().build();
        cancel.show();
        cancel.findViewById(R.id.tv_cancel).performClick();

        DialogGeneral back = builder().setSingle(true).build();
        back.show();
        assertEquals(View.GONE, back.findViewById(R.id.tv_cancel).getVisibility());
        back.onBackPressed();

        assertEquals(Arrays.<Object>asList(true, false, false), heard);
    }

    @Test
    public void generalDialogHandsOnTheEnteredTextAndTheCheckBox() {
        DialogGeneral dialog = new DialogGeneral.Builder().setContext(activity).setMessage(R.string.str_set_number_alias_hint)
                .setEnterClickListener(new DialogGeneral.OnDialogEnterClickListener() {
                    @Override
                    public void onClick(boolean confirm, String content) {
                        heard.add(confirm + ":" + content);
                    }
                })
                .setCheckClickListener(new DialogGeneral.OnCheckClickListener() {
                    @Override
                    public void onCheck(boolean isCheck) {
                        heard.add(isCheck);
                    }
                }).build();
        dialog.show();
        dialog.findViewById(R.id.cb_not_show).performClick();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("Work");
        dialog.findViewById(R.id.tv_confirm).performClick();

        assertEquals(Arrays.<Object>asList(true, "true:Work"), heard);
    }

    @Test
    public void notCreditsOpensTheStoreAndTellsTheScreen() {
        EventBus.getDefault().register(this);
        DialogNotCredits dialog = new DialogNotCredits(activity);
        dialog.setClickListener(new DialogNotCredits.OnDialogClickListener() {
            @Override
            public void onClick() {
                heard.add("closed");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.tv_top_up).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(heard.get(0) instanceof EventRecharge);
        assertEquals("closed", heard.get(1));
    }
}
