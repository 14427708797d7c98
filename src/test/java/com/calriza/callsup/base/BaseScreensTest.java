/*
 * Drives the shared screen bases and the plan adapter under Robolectric through small subclasses
 * that record what the bases hand them. TitleScreen keeps the title bar it sees in initialize.
 * CallScreen keeps every time string the base's timer passes to onTime. With these records the
 * tests can check the order of the base's setup steps and the count and format of the timer's
 * ticks. The plan test builds a bare RecyclerView inside a plain Activity, gives the adapter store
 * entries and plans, and clicks each row's buy button.
 */
package com.calriza.callsup.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.bean.res.ResBuyPointSuiteBean;
import com.calriza.callsup.ui.adapter.CreditsPlanAdapter;
import com.calriza.callsup.utils.FileUtils;
import com.calriza.easeandroid.custom.XTitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Uses a layout that holds tv_number_name, so the test can tell the subclass layout was
     * inflated alongside the base's title bar.
     */
    public static class TitleScreen extends BaseTitleActivity {
        XTitleBar barAtInitialize;

        @Override
        protected void setTitleBar(XTitleBar titleBar) {
            titleBar.setTitle(R.string.str_about_us);
        }

        @Override
        public int getLayout() {
            return R.layout.item_call_out_number;
        }

        @Override
        public void initialize() {
            // Copying xTitleBar here, rather than after setup, lets the test prove the base has
            // already bound the bar when initialize runs.
            barAtInitialize = xTitleBar;
        }
    }

    public static class CallScreen extends BaseCallActivity {
        /**
         * One entry per tick, in the order the timer calls onTime.
         */
        final List<String> times = new ArrayList<>();

        @Override
        protected void onTime(String hhmmss) {
            times.add(hhmmss);
        }

        @Override
        public int getLayout() {
            return R.layout.item_call_out_number;
        }
    }

    @Test
    public void titleScreenHasItsBarBeforeInitializeAndItsBackArrowCloses() {
        // setup() runs the screen through create, start and resume, so setTitleBar and initialize
        // have both run by now.
        TitleScreen screen = Robolectric.buildActivity(TitleScreen.class).setup().get();

        assertNotNull(screen.barAtInitialize);
        assertEquals(screen.getString(R.string.str_about_us), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The bar's tools view must be the very view found in the screen, not a separate one.
        assertSame(screen.barAtInitialize.getTvTools(), screen.findViewById(R.id.tv_title_tool));
        assertNotNull(screen.findViewById(R.id.tv_number_name));

        screen.findViewById(R.id.tv_title_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void activityStackFinishesALiveScreen() {
        TitleScreen screen = Robolectric.buildActivity(TitleScreen.class).setup().get();
        // The stack is given only the class, and that is enough to finish the live screen.
        ActivityStack.getInstance().finishActivity(TitleScreen.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callScreenJoinsItsRoomCountsTimeAndRecordsIntoTheAudioFolder() {
        CallSignalBean signal = new CallSignalBean();
        signal.setRoomID("room-7");
        signal.setDirection("out");
        signal.setCallee("442070000000");
        // The base reads the signal from this extra key, as callSignal's room id below confirms.
        Intent intent = new Intent().putExtra("key_intent_call_signal", signal);
        ActivityController<CallScreen> controller = Robolectric.buildActivity(CallScreen.class, intent).setup();
        CallScreen screen = controller.get();
        assertEquals("room-7", screen.callSignal.getRoomID());

        screen.startCountTime();
        // 61 seconds of main-looper time give 61 ticks, the last reading 00:01:01, so the timer
        // ticks once a second and formats hours, minutes and seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(61, screen.times.size());
        assertEquals("00:01:01", screen.times.get(60));

        // Set before recording so external storage reads as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.startAudioRecord();
        assertTrue(screen.recordingAudio);

        // closing the screen ends the recording and hands the file to the media scanner
        controller.destroy();
        assertFalse(screen.recordingAudio);
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The saved file sits in the audio folder and its name begins with the callee number and
        // an underscore.
        assertTrue(saved, saved.startsWith(FileUtils.getAudioFilePath() + "442070000000_"));
        // Five more idle seconds add no tick, so destroying the screen stops the timer as well as
        // the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(61, screen.times.size());
    }

    @Test
    public void aPlanIsBoughtOnlyWithItsStoreEntry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        CreditsPlanAdapter adapter = new CreditsPlanAdapter(R.layout.item_credits_plan);
        recyclerView.setAdapter(adapter);
        final List<Object> bought = new ArrayList<>();
        adapter.setBuyListener(new BaseBuyAdapter.OnBuyListener() {
            @Override
            public void onBuy(Object item, SkuDetails skuDetails) {
                bought.add(item);
                bought.add(skuDetails.productId);
            }
        });
        ResBuyPointSuiteBean stocked = plan("credits_100");
        ResBuyPointSuiteBean notStocked = plan("credits_200");
        adapter.setSkuDetails(Collections.singletonList(new SkuDetails(new JSONObject(
                "{\"productId\":\"credits_100\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"))));
        adapter.replaceData(Arrays.asList(stocked, notStocked));
        // Measuring and laying out the list makes it bind rows, so getChildAt finds both plans'
        // views.
        recyclerView.measure(1080, 1920);
        recyclerView.layout(0, 0, 1080, 1920);

        // The first row's plan has a store entry; the second's does not.
        recyclerView.getChildAt(0).findViewById(R.id.tv_buy).performClick();
        recyclerView.getChildAt(1).findViewById(R.id.tv_buy).performClick();
        // Runs pending main-looper work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the stocked plan reaches the listener, paired with the store entry whose productId
        // equals its id; the other click shows the no-resources toast instead.
        assertEquals(Arrays.<Object>asList(stocked, "credits_100"), bought);
        assertEquals(activity.getString(R.string.str_no_resources_found), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A plan with only an id, the field the adapter matches against a store entry's productId.
     */
    private static ResBuyPointSuiteBean plan(String id) {
        ResBuyPointSuiteBean bean = new ResBuyPointSuiteBean();
        bean.setId(id);
        return bean;
    }
}
