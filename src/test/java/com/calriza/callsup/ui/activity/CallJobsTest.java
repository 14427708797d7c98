/*
 * Drives calls through the TCP side of the TestServer. Before each test, signInAndConnect grants
 * audio and storage permissions, starts the service and waits for the rate table and the TCP
 * login; it then sets the server to answer by hand, so that each test decides when the far end
 * picks up. An outgoing call runs from the keypad, through the rate shown and DialerActivity, to
 * ConverseActivity. ConverseActivity's Intent holds a CallSignalBean whose room ID is the key
 * under which the server reports the call's state. An incoming call runs from ringAccount to
 * IngoingActivity. State lives in static holders such as App.IS_ON_THE_PHONE, RecordManage and
 * FunctionManage, which the tests read to check logging, busy and blocking.
 */
package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.App;
import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.bean.DisRecordBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.manager.RateManage;
import com.calriza.callsup.manager.RecordManage;
import com.calriza.callsup.manager.RiskDefenseManage;
import com.calriza.callsup.server.StubServer;
import com.calriza.callsup.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 21-23: making a call, the in-call controls, receiving a call; through the TCP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest extends JobSteps {
    /**
     * The array is indexed by the digit's value: for '7', '7' - '0' = 7 selects R.id.seven.
     */
    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
            R.id.seven, R.id.eight, R.id.nine};
    /**
     * Every test in this class reads call states, DTMF and online status from this server.
     */
    private final StubServer server = TestServer.get();
    private AccountBean account;

    @Before
    public void signInAndConnect() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account = signIn();
        startService();
        await("the rate table", () -> RateManage.getInstance().hasCallRateData());
        await("the TCP login", () -> server.getTcp().isOnline(account.getSip()));
        // With answering by hand, a call stays "ringing" until answer() is called; the @After
        // method switches this back so the setting does not outlive the test.
        server.getTcp().setAnswerByHand(true);
    }

    @After
    public void answerAutomatically() {
        server.getTcp().setAnswerByHand(false);
    }

    /** The account's numbers on the stand-in, loaded as MainActivity loads them. */
    private void giveNumbers(String... numbers) throws Exception {
        // Each number is given to the account on the server, and the local copy is synced once
        // after all of them.
        for (String number : numbers) server.giveNumber(account.getSip(), number);
        syncNumbers();
    }

    /** Types on the keypad ("+" is a long press on 0) and waits for the rate shown for the number. */
    private static void dial(Activity screen, String number, String rate) throws Exception {
        // The long press on delete comes first, so that a Dialer reused for several numbers, as in
        // the refusal test, starts each number from what was left by the last one cleared.
        screen.findViewById(R.id.iv_delete).performLongClick();
        press(screen, number);
        // Waiting for this exact text, for example the string formatted with "1", shows that the
        // rate lookup has finished for this number rather than for an earlier one.
        String shown = screen.getString(R.string.str_credits_min, rate);
        await("the rate " + rate, () -> text(screen, R.id.tv_rate).equals(shown));
    }

    private static void press(Activity screen, String keys) {
        View keyboard = screen.findViewById(R.id.keyboard_view);
        for (char key : keys.toCharArray()) {
            // Only digits, '+' and '#' are understood: '+' is a long press on zero, '#' is the
            // sharp key, and any other character would index KEYS out of range.
            if (key == '+') keyboard.findViewById(R.id.zero).performLongClick();
            else keyboard.findViewById(key == '#' ? R.id.sharp : KEYS[key - '0']).performClick();
        }
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    /** The next screen started of that type, skipping others. */
    private static Intent nextOf(Class<?> type) {
        // A one-element array lets the lambda keep the match across polls.
        Intent[] found = new Intent[1];
        await(type.getSimpleName(), () -> {
            // Started Intents are taken one by one and those of other types are thrown away; an
            // Intent with no component is skipped. Whatever was read here can no longer be
            // returned to later callers.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Dials from the Dialer with the only own number (the default), opening the call screen. */
    private ConverseActivity placeCall(String number) throws Exception {
        // With a single own number the Dialer skips the choice dialog, so clicking call starts
        // ConverseActivity directly.
        DialerActivity dialer = open(DialerActivity.class, null);
        dial(dialer, number, "1");
        dialer.findViewById(R.id.iv_call).performClick();
        return open(ConverseActivity.class, shadowOf(dialer).getNextStartedActivity());
    }

    private static String room(Activity screen) {
        // The room ID is the key the server uses for this call's state and DTMF.
        return ((CallSignalBean) screen.getIntent().getSerializableExtra("key_intent_call_signal")).getRoomID();
    }

    /** The far end answers the call on the screen. */
    private void answer(ConverseActivity converse) throws Exception {
        server.getTcp().answer(room(converse));
        // The answer arrives over TCP, so the test waits for the flag instead of checking it at
        // once.
        await("the far end answering", () -> App.IS_ON_THE_PHONE);
    }

    private String ring(String caller) {
        return server.getTcp().ringAccount(account.getSip(), caller, "12025550100");
    }

    @Test
    public void dialledCallGoesOutOnTheChosenOwnNumberRingsThenConnectsAndIsLogged() throws Exception {
        // With two own numbers the Dialer asks which to call from; below, row 1 picks the second
        // one, 12025550101.
        giveNumbers("12025550100", "12025550101");
        DialerActivity dialer = open(DialerActivity.class, null);
        dial(dialer, "+15551234567", "1");
        assertEquals(dialer.getString(R.string.str_available_mins, "10"), text(dialer, R.id.tv_available_time));
        dialer.findViewById(R.id.iv_call).performClick();

        Dialog choice = ShadowDialog.getLatestDialog();
        // The looper is idled so that the dialog's list lays out its rows before getChildAt(1) is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) choice.findViewById(R.id.rv_number)).getChildAt(1).performClick();
        Intent call = shadowOf(dialer).getNextStartedActivity();
        CallSignalBean signal = (CallSignalBean) call.getSerializableExtra("key_intent_call_signal");
        // The callee is the dialled number without its plus, while the out number is the one
        // picked in the dialog.
        assertEquals("15551234567", signal.getCallee());
        assertEquals("12025550101", signal.getOutNumber());

        ConverseActivity converse = open(ConverseActivity.class, call);
        // Because the server answers by hand, the call is still ringing and the phone flag is
        // still false.
        assertEquals("ringing", server.getTcp().callState(signal.getRoomID()));
        assertFalse(App.IS_ON_THE_PHONE);
        answer(converse);
        // Idling two seconds of looper time moves the call timer from 00:00:00 to 00:00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:02", text(converse, R.id.tv_call_status));

        // The newest main record is the first one, and its number drops the country code:
        // +15551234567 is logged as 5551234567.
        DisRecordBean logged = RecordManage.getInstance().inquireMainRecord("", 0).get(0);
        assertTrue(logged.isCallout());
        assertEquals("5551234567", logged.getNumber());
        assertEquals("12025550101", logged.getMyNumber());
    }

    @Test
    public void inCallControlsMuteSpeakerKeypadAndRecordingThenHangingUpEndsTheCall() throws Exception {
        giveNumbers("12025550100");
        // Recording needs mounted external storage to write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConverseActivity converse = placeCall("+15551234567");
        String room = room(converse);
        answer(converse);

        // Each of the three controls turns selected when clicked once.
        for (int control : new int[]{R.id.tv_mute, R.id.tv_speaker, R.id.tv_recording}) {
            converse.findViewById(control).performClick();
            assertTrue(converse.findViewById(control).isSelected());
        }
        converse.findViewById(R.id.tv_keyboard).performClick();
        assertEquals(View.VISIBLE, converse.findViewById(R.id.ll_keyboard).getVisibility());
        press(converse, "1#");
        // The keys reach the far end in the order they were pressed.
        await("the keys at the far end", () -> "1#".equals(server.getTcp().dtmf(room)));

        converse.findViewById(R.id.tv_hang_up).performClick();
        assertTrue(converse.isFinishing());
        await("the far end hearing the hang-up", () -> "disconnected".equals(server.getTcp().callState(room)));
        DisRecordBean logged = RecordManage.getInstance().inquireMainRecord("", 0).get(0);
        // An answered call that has been hung up has an end time no earlier than its start time.
        assertTrue(logged.getEndTiming() >= logged.getCallTiming());
        // The phone flag is checked only after the call screen has been closed.
        closeLast();
        assertFalse(App.IS_ON_THE_PHONE);
        // The recording is handed to the media scanner; its name starts with the callee without
        // plus, 15551234567, followed by an underscore, under the audio folder.
        String recording = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(recording, recording.startsWith(FileUtils.getAudioFilePath() + "15551234567_"));
    }

    @Test
    public void hangingUpBeforeTheAnswerCancelsTheCall() throws Exception {
        giveNumbers("12025550100");
        ConverseActivity converse = placeCall("+15551234567");
        converse.findViewById(R.id.tv_hang_up).performClick();

        // Hanging up while the call is still ringing reaches the server as "cancel" instead of
        // "disconnected".
        await("the far end hearing the cancel", () -> "cancel".equals(server.getTcp().callState(room(converse))));
        // A call that was never answered is logged with an end time of 0.
        assertEquals(0, RecordManage.getInstance().inquireMainRecord("", 0).get(0).getEndTiming());
    }

    @Test
    public void theFinalAnswerToTheCallRequestAloneConnectsTheCall() throws Exception {
        giveNumbers("12025550100");
        ConverseActivity converse = placeCall("+15551234567");
        // The call screen's own signal is sent back as the server's final reply, "sip_calling_res"
        // with errcode "0", while the far end never answers.
        JSONObject answer = JSONObject.parseObject(converse.getIntent().getSerializableExtra("key_intent_call_signal").toString());
        server.getTcp().send(account.getSip(), answer.fluentPut("msgtag", "sip_calling_res").fluentPut("errcode", "0"));
        await("the call connected", () -> App.IS_ON_THE_PHONE);
    }

    @Test
    public void dialerRefusesAnEmptyNumberNoRateRiskLimitsAndTooFewCredits() throws Exception {
        giveNumbers("12025550100");
        // The risk rules are fetched from the server and awaited, so that the low-limit check
        // below has a rule to apply.
        RiskDefenseManage.reqCallLimitRule();
        await("the call limit rules", () -> RiskDefenseManage.getSaveLowLimitRule() != null);
        DialerActivity dialer = open(DialerActivity.class, null);
        View call = dialer.findViewById(R.id.iv_call);

        click(call);
        // An empty number is refused with a toast before any rate lookup.
        assertEquals(dialer.getString(R.string.str_number_not_empty), ShadowToast.getTextOfLatestToast());
        dial(dialer, "+919876543210", "2");
        click(call);
        // This number shows a rate of 2 and is still refused with the area toast.
        assertEquals(dialer.getString(R.string.str_cant_call_the_area_temporarily), ShadowToast.getTextOfLatestToast());

        // three calls to one number today (each call screen counts one as it closes)
        for (int i = 0; i < 3; i++) RiskDefenseManage.addSameNumberCount("5551234567");
        dial(dialer, "+15551234567", "1");
        call.performClick();
        assertEquals(dialer.getString(R.string.str_harass_limit_rule_hint), message(ShadowDialog.getLatestDialog()));

        // five short calls out today
        for (int i = 0; i < 5; i++) RecordManage.getInstance().insetRecord("+15550000000", true, "r" + i, "12025550100");
        dial(dialer, "+15559876543", "1");
        call.performClick();
        assertEquals(dialer.getString(R.string.str_low_limit_rule_hint), message(ShadowDialog.getLatestDialog()));
        // None of the refused numbers started a call screen.
        assertNull(shadowOf(dialer).getNextStartedActivity());

        // With 2 credits, a number priced at 3 is refused for lack of balance.
        AccountManage.getInstance().updateAccTotalPoints(2);
        dial(dialer, "+447700900123", "3");
        call.performClick();
        Dialog topUp = ShadowDialog.getLatestDialog();
        assertEquals(dialer.getString(R.string.str_balance_not_enough), message(topUp));
        // Confirming the top-up dialog finishes the Dialer without starting another screen here.
        topUp.findViewById(R.id.tv_confirm).performClick();
        assertTrue(dialer.isFinishing());
        assertNull(shadowOf(dialer).getNextStartedActivity());
    }

    @Test
    public void incomingCallRingsAndAnsweringJoinsTheConversation() throws Exception {
        String room = ring("+15551234567");
        // nextOf skips any other screens the service may have started and returns the ringing
        // screen.
        IngoingActivity ingoing = open(IngoingActivity.class, nextOf(IngoingActivity.class));
        assertEquals("+15551234567", text(ingoing, R.id.tv_number));

        ingoing.findViewById(R.id.tv_answer).performClick();
        // Answering reaches the caller as "connected" before the test opens the call screen.
        await("the caller hearing the answer", () -> "connected".equals(server.getTcp().callState(room)));
        ConverseActivity converse = open(ConverseActivity.class, shadowOf(ingoing).getNextStartedActivity());
        assertTrue(App.IS_ON_THE_PHONE);
        // One second of looper time shows 00:00:01 on the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", text(converse, R.id.tv_call_status));
        DisRecordBean logged = RecordManage.getInstance().inquireMainRecord("", 0).get(0);
        assertFalse(logged.isCallout());
        // An incoming call is logged as not outgoing, again under the national number.
        assertEquals("5551234567", logged.getNumber());
    }

    @Test
    public void rejectedCallsAreRefusedAndUnansweredOnesGoToVoicemailAsMissed() throws Exception {
        open(MainActivity.class, null); // its timer reports calls left ringing
        String rejected = ring("+15551234567");
        // The screen is rejected and then closed, so that MainActivity sees the call as handled
        // and its timer does not report it.
        open(IngoingActivity.class, nextOf(IngoingActivity.class)).findViewById(R.id.tv_reject).performClick();
        closeLast(); // closing tells MainActivity it was handled
        await("the caller hearing the refusal", () -> "rejected".equals(server.getTcp().callState(rejected)));

        String unanswered = ring("+447700900123");
        IngoingActivity ingoing = open(IngoingActivity.class, nextOf(IngoingActivity.class));
        // Idling for the account's voicemail delay lets the ringing screen time out. The server
        // then records "no_response", and the call is logged as missed, which is filter 1 of
        // inquireMainRecord.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(account.getTransferVoiceMailSeconds()));
        await("the caller sent to voicemail", () -> "no_response".equals(server.getTcp().callState(unanswered)));
        await("the missed call logged", () -> RecordManage.getInstance().inquireMainRecord("", 1).size() == 1);
        // The number is logged without its country code: +447700900123 becomes 7700900123.
        assertEquals("7700900123", RecordManage.getInstance().inquireMainRecord("", 1).get(0).getNumber());
        await("the ringing screen closing", ingoing::isFinishing);

        String next = ring("+447700900124"); // before that screen is gone
        nextOf(IngoingActivity.class);
        // The second call gets its own screen and its own timeout, even though it rang while the
        // first screen was closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(account.getTransferVoiceMailSeconds()));
        await("the next caller sent to voicemail", () -> "no_response".equals(server.getTcp().callState(next)));
    }

    @Test
    public void callsWhileOnThePhoneGetBusyAndBlockedCallersNeverRing() throws Exception {
        giveNumbers("12025550100");
        // While an answered outgoing call is up, a new incoming call is refused as "user_busy"
        // instead of ringing.
        answer(placeCall("+15559876543"));
        String busy = ring("+15551234567");
        await("the caller hearing busy", () -> "user_busy".equals(server.getTcp().callState(busy)));
        closeLast();

        // The blocked caller rings before the allowed one; the first ringing screen found must
        // belong to the allowed room, so the blocked call opened none.
        FunctionManage.getInstance().setBlack("+447700900123", true);
        ring("+447700900123");
        String allowed = ring("+15551234567");
        CallSignalBean rang = (CallSignalBean) nextOf(IngoingActivity.class).getSerializableExtra("key_intent_call_signal");
        assertEquals(allowed, rang.getRoomID());
    }
}
