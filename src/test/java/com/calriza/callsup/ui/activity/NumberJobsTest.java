/*
 * Runs the app's number screens under Robolectric against the shared TestServer, one test per user
 * job. The jobs are picking a number through the store, country, state and number lists, then
 * paying for a plan. They also cover editing, forwarding and voicemail on a number the signed-in
 * account owns. setUp signs in before each test, and the small helpers here open screens and tabs.
 * Each test checks what the screens show and what the server and the local managers NumberManage,
 * OrderRecordManage and AccountManage hold afterwards. To pay, a test passes product ids to stock,
 * registers a token on TestServer when the payment should verify, and then calls
 * onProductPurchased itself.
 */
package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.res.ResBCNumberBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.custom.DialogPlayVoiceMail;
import com.calriza.callsup.custom.SwitchButton;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.manager.OrderRecordManage;
import com.calriza.callsup.manager.VoiceMailManage;
import com.calriza.callsup.ui.fragment.RecordsFragment;
import com.calriza.callsup.ui.fragment.StoreFragment;
import com.calriza.callsup.ui.fragment.StoreNumberFragment;
import com.calriza.callsup.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.util.Arrays;

/** Buying a number and what its owner does with it: details, call-out plans, forwarding, voicemail. */
@RunWith(RobolectricTestRunner.class)
public class NumberJobsTest extends JobSteps {

    /**
     * Runs before each test: storage state first, then sign-in, so every test starts with a
     * signed-in account whose token the server calls below use.
     */
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
        signIn();
    }

    /**
     * Opens an activity of the given type with one Serializable extra under key; the tests pass
     * the number and order beans the screens read this way.
     */
    private static <T extends Activity> T start(Class<T> type, String key, Serializable extra) {
        return open(type, new Intent().putExtra(key, extra));
    }

    /** Opens tab index of the tab strip in a fragment's view. */
    private static void tab(Fragment host, int tabStrip, int index) {
        // The tab strip's children are taken as its tabs in order, so index 1 is the second tab;
        // the cast assumes the view with that id is a ViewGroup.
        click(((ViewGroup) host.getView().findViewById(tabStrip)).getChildAt(index));
    }

    /**
     * Opens MainActivity with the new-user extra set to 1, then moves its StoreFragment to the
     * second tab, where StoreNumberFragment shows the get-numbers button and the list of owned
     * numbers.
     */
    private static MainActivity numbersTab() {
        MainActivity main = open(MainActivity.class,
                new Intent().putExtra("key_intent_new_user", 1));
        tab(fragment(main, StoreFragment.class), R.id.sliding_tab_layout, 1);
        return main;
    }

    /**
     * Opens the plan screen straight on a number from forSale, turning the server's JSON into
     * ResBCNumberBean, and returns once its three plans are listed; the hold test counts time from
     * this point.
     */
    private static BCPlanActivity planFor(JSONObject number) throws Exception {
        BCPlanActivity plan = start(BCPlanActivity.class, "key_intent_bc_number", number.toJavaObject(ResBCNumberBean.class));
        RecyclerView plans = plan.findViewById(R.id.rv_plan);
        await("plans", () -> plans.getAdapter().getItemCount() == 3);
        return plan;
    }

    /**
     * Walks the whole purchase from the store tab through country, state, number and plan. It then
     * checks the number is stored locally, the order is saved with status 0, the credits are added
     * and the number shows on the store tab.
     */
    @Test
    public void buyANumberFromTheStore() throws Exception {
        MainActivity main = numbersTab();
        click(fragment(main, StoreNumberFragment.class).getView().findViewById(R.id.tv_get_numbers));
        BCCountryActivity country = next(BCCountryActivity.class);
        RecyclerView countries = country.findViewById(R.id.rv_country);
        // The list is filled from the server, so the test waits for its two countries before
        // clicking a row.
        awaitTicking("countries", () -> countries.getAdapter().getItemCount() == 2);
        click(row(countries, 0)); // United States, sold by state
        ChooseStateActivity state = next(ChooseStateActivity.class);
        RecyclerView states = state.findViewById(R.id.rv_state);
        awaitTicking("states", () -> states.getAdapter().getItemCount() == 3);
        click(row(states, 0));
        BCNumberActivity number = next(BCNumberActivity.class);
        RecyclerView numbers = number.findViewById(R.id.rv_number);
        awaitTicking("numbers", () -> numbers.getAdapter().getItemCount() == 5);
        click(row(numbers, 0));
        BCPlanActivity plan = next(BCPlanActivity.class);
        // The number shown on the plan screen is kept to be matched later against the details
        // screen, the local database and the store list.
        String chosen = text(plan, R.id.tv_number);
        RecyclerView plans = plan.findViewById(R.id.rv_plan);
        await("plans", () -> plans.getAdapter().getItemCount() == 3);
        // Before any products are listed, a plan's price reads as placeholder dashes.
        assertEquals("-- --", ((TextView) row(plans, 1).findViewById(R.id.tv_price)).getText().toString());

        // Once these three product ids are offered, the click below can start a purchase.
        stock(plans, "number_1_month", "number_3_months", "number_12_months");
        click(row(plans, 1)); // 3 months, with 50 extra credits
        awaitLoaded();
        // Registering the token first makes the server accept the purchase as paid; the unpaid
        // test leaves this out and gets a payment-not-verified toast.
        TestServer.get().registerPayment("tok-new-number");
        // The billing callback is called directly with a purchase built from the product id and
        // the registered token.
        plan.onProductPurchased("number_3_months", purchase("number_3_months", "tok-new-number"));
        await("the new number", plan::isFinishing);

        NumberDetailsActivity details = next(NumberDetailsActivity.class);
        assertEquals(chosen, text(details, R.id.tv_number));
        // The local phone number is stored without the leading plus that the screen shows, so "+"
        // is added before comparing.
        assertEquals(chosen, "+" + NumberManage.getInstance().inquireNumber().get(0).getPhoneNumber());
        assertEquals(0, OrderRecordManage.getInstance().inquireOrderRecord().get(0).getOrderStatus());
        // Expected credits: the 10 the account holds before, plus the 50 extra credits of the
        // 3-months plan, giving 60.
        assertEquals(10 + 50, AccountManage.getInstance().getSaveAccount().getTotalPoints());
        RecyclerView mine = fragment(main, StoreNumberFragment.class).getView().findViewById(R.id.rv_number);
        assertEquals(chosen, ((TextView) row(mine, 0).findViewById(R.id.tv_number)).getText().toString());
    }

    /**
     * Time is moved on the paused main looper. After 14 minutes the screen is still open and its
     * countdown shows 00:5x. One minute more and the screen finishes by itself.
     */
    @Test
    public void theChosenNumberIsHeldForFifteenMinutes() throws Exception {
        BCPlanActivity plan = planFor(forSale());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(plan.isFinishing());
        assertTrue(text(plan, R.id.tv_time_out).matches(".* 00:5\\d")); // the last minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(plan.isFinishing());
    }

    /**
     * Two ways a purchase fails. With no products listed, a click only toasts and creates no
     * order. With a product but an unregistered token, the server refuses the payment.
     */
    @Test
    public void noNumberIsGrantedWithoutPayment() throws Exception {
        BCPlanActivity plan = planFor(forSale());
        RecyclerView plans = plan.findViewById(R.id.rv_plan);
        // no Play service here: the store lists nothing, so nothing can be bought
        click(row(plans, 0));
        assertEquals(plan.getString(R.string.str_no_resources_found), ShadowToast.getTextOfLatestToast());
        // The server's order list stays empty, so the first click never created an order there.
        assertEquals(0, ((JSONArray) call(token(), "order/list/")).size());

        stock(plans, "number_1_month");
        click(row(plans, 0));
        awaitLoaded();
        // The token tok-unpaid was never registered with TestServer, so the server refuses it.
        plan.onProductPurchased("number_1_month", purchase("number_1_month", "tok-unpaid"));
        awaitLoaded();
        assertEquals("payment not verified", ShadowToast.getTextOfLatestToast());
        assertTrue(NumberManage.getInstance().inquireNumber().isEmpty());
        assertEquals(0, ((JSONArray) call(token(), "phoneNumber/list/")).size());
        // The local order record is still written, with status -1 and the token of the refused
        // purchase, while no number is granted locally or on the server.
        DBOrderRecordBean order = OrderRecordManage.getInstance().inquireOrderRecord().get(0);
        assertEquals(-1, order.getOrderStatus());
        assertEquals("tok-unpaid", order.getToken());
    }

    /**
     * A second account buys the same number between the plan click and the payment. The paid
     * purchase must then lead back to the country list, carrying the same local order record.
     */
    @Test
    public void aNumberTakenMeanwhileIsChosenAgainForTheSameOrder() throws Exception {
        JSONObject number = forSale();
        BCPlanActivity plan = planFor(number);
        RecyclerView plans = plan.findViewById(R.id.rv_plan);
        stock(plans, "number_1_month");
        click(row(plans, 0));
        awaitLoaded();
        // signUp returns JSON holding the new account's token, which is used to buy the number as
        // that account.
        String rival = signUp(EMAIL, "rival@test.example", "pw").getString("token");
        buy(rival, number.getString("number"));

        TestServer.get().registerPayment("tok-taken");
        plan.onProductPurchased("number_1_month", purchase("number_1_month", "tok-taken"));
        // The taken notice is a DialogGeneral. Dismissing it and idling the looper lets the screen
        // go on past the dialog before the intent it started is read.
        await("the taken notice", () -> ShadowDialog.getLatestDialog() instanceof DialogGeneral);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        Intent again = shadowOf(plan).getNextStartedActivity();
        assertEquals(BCCountryActivity.class.getName(), again.getComponent().getClassName());
        DBOrderRecordBean order = (DBOrderRecordBean) again.getSerializableExtra("key_intent_order_record");
        // The passed order has the same order number as the only local record, with status -200013
        // and the paid token, and no number is stored locally.
        assertEquals(OrderRecordManage.getInstance().inquireOrderRecord().get(0).getOrderNo(), order.getOrderNo());
        assertEquals(-200013, order.getOrderStatus());
        assertEquals("tok-taken", order.getToken());
        assertTrue(NumberManage.getInstance().inquireNumber().isEmpty());
    }

    /**
     * The server clock is set 40 days back while the first number is bought. The finally puts real
     * time back even if that purchase fails, so the second number and later server calls use the
     * present clock.
     */
    @Test
    public void anExpiredNumberDoesNotOpenAndOffersNoRenewal() throws Exception {
        TestServer.get().setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-40)));
        DBMyNumberBean expired;
        try {
            expired = ownNumber();
        } finally {
            TestServer.get().setClock(Clock.systemDefaultZone());
        }
        // Bought at real time, this number stays current.
        DBMyNumberBean current = ownNumber();
        MainActivity main = numbersTab();
        RecyclerView rows = fragment(main, StoreNumberFragment.class).getView().findViewById(R.id.rv_number);
        // Row order is not assumed: each row's number text decides its case. Neither row shows a
        // renew button. Clicking the expired row starts nothing and toasts, while the current one
        // opens with its bean under key_intent_my_number.
        for (int i = 0; i < 2; i++) {
            TextView number = row(rows, i).findViewById(R.id.tv_number);
            assertFalse(row(rows, i).findViewById(R.id.tv_renew).isShown());
            click(row(rows, i));
            Intent started = shadowOf(main).getNextStartedActivity();
            if (number.getText().toString().equals("+" + expired.getPhoneNumber())) {
                assertNull(started);
                assertEquals(main.getString(R.string.str_number_has_expired), ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(current.getPhoneNumber(), ((DBMyNumberBean) started
                        .getSerializableExtra("key_intent_my_number")).getPhoneNumber());
            }
        }
    }

    /**
     * Sets an alias and both switches on the details screen and shares the number. It then checks
     * the changes reach the server and the local database after the screen is left with back.
     */
    @Test
    public void manageMyNumber() throws Exception {
        DBMyNumberBean mine = ownNumber();
        NumberDetailsActivity details = start(NumberDetailsActivity.class, "key_intent_my_number", mine);
        click(details.findViewById(R.id.v_edit));
        Dialog alias = ShadowDialog.getLatestDialog();
        ((EditText) alias.findViewById(R.id.et_content)).setText("Work");
        click(alias.findViewById(R.id.tv_confirm));
        assertEquals("Work", text(details, R.id.tv_num_name));
        ((SwitchButton) details.findViewById(R.id.sb_mute)).setChecked(true);
        ((SwitchButton) details.findViewById(R.id.sb_underline)).setChecked(true);

        click(details.findViewById(R.id.tv_title_tool)); // share
        // Sharing goes through a chooser whose wrapped intent carries the bare phone number as its
        // text.
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(mine.getPhoneNumber(), share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT));

        // The update follows pressing back; the test waits for the screen to finish before reading
        // the toast and the saved values.
        details.onBackPressed();
        await("the update", details::isFinishing);
        assertEquals(details.getString(R.string.str_successfully_update), ShadowToast.getTextOfLatestToast());
        // The server's number list is read with the account token; its first entry is the one
        // number this test owns.
        JSONObject saved = ((JSONArray) call(token(), "phoneNumber/list/")).getJSONObject(0);
        assertEquals("Work", saved.getString("nickname"));
        // Both server flags read true after both switches were turned on; the field names are used
        // as the server spells them.
        assertTrue(saved.getBooleanValue("muteFlag") && saved.getBooleanValue("ariplaneModeFlag"));
        DBMyNumberBean local = NumberManage.getInstance().inquireNumberByNum(mine.getPhoneNumber());
        assertEquals("Work", local.getNickname());
        assertTrue(local.getMuteFlag() && local.getAriplaneModeFlag());
    }

    /**
     * The details screen lists two offered call-out plans and none owned. After the paid purchase
     * of callout_30_days the owned list has one row named Call-out 30 days, and the local order
     * ends with status 0.
     */
    @Test
    public void buyACallOutPlanForMyNumber() throws Exception {
        NumberDetailsActivity details = start(NumberDetailsActivity.class, "key_intent_my_number", ownNumber());
        RecyclerView offered = details.findViewById(R.id.rv_packages);
        RecyclerView mine = details.findViewById(R.id.rv_my_outbound_plan);
        awaitTicking("the plans", () -> offered.getAdapter().getItemCount() == 2);
        assertEquals(0, mine.getAdapter().getItemCount());
        stock(offered, "callout_30_days");
        click(row(offered, 0));
        awaitLoaded();
        TestServer.get().registerPayment("tok-callout");
        details.onProductPurchased("callout_30_days", purchase("callout_30_days", "tok-callout"));
        await("my plans", () -> mine.getAdapter().getItemCount() == 1);
        assertEquals("Call-out 30 days", ((TextView) row(mine, 0).findViewById(R.id.tv_plan_name)).getText().toString());
        assertEquals(details.getString(R.string.str_outbound_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(0, OrderRecordManage.getInstance().inquireOrderRecord().get(0).getOrderStatus());
    }

    @Test
    public void setCallForwarding() throws Exception {
        DBMyNumberBean mine = ownNumber();
        // Forwarding is stored on the server first, switched off with openTransfer 0, so the
        // screen must load the existing setting rather than start empty.
        call(token(), "phoneNumber/setTransferNumber/", "phoneNumberId", mine.getId(), "openTransfer", 0,
                "transferNumber", "12025550147", "transferIso", "US"); // set earlier, on another device
        NumberDetailsActivity details = start(NumberDetailsActivity.class, "key_intent_my_number", mine);
        click(details.findViewById(R.id.ll_forwarding));
        CallForwardingActivity forwarding = next(CallForwardingActivity.class);
        EditText number = forwarding.findViewById(R.id.et_number);
        // The stored 12025550147 with ISO US appears split: country code 1 in tv_code and
        // 2025550147 in the number field.
        awaitTicking("the setting", () -> number.getText().toString().equals("2025550147"));
        assertEquals("1", text(forwarding, R.id.tv_code));
        // An empty number is refused with the enter-number hint toast when saving.
        number.setText("");
        click(forwarding.findViewById(R.id.tv_title_tool));
        assertEquals(forwarding.getString(R.string.str_enter_phone_num_hint), ShadowToast.getTextOfLatestToast());

        ((SwitchButton) forwarding.findViewById(R.id.sb_call_forwarding)).setChecked(true);
        // A number typed with its own +44 prefix and spaces is saved as the digits 447700900123
        // with ISO GB, replacing the US code shown before.
        number.setText("+44 7700 900123");
        click(forwarding.findViewById(R.id.tv_title_tool));
        awaitLoaded();
        assertEquals(forwarding.getString(R.string.str_successfully_update), ShadowToast.getTextOfLatestToast());
        JSONObject saved = (JSONObject) call(token(), "phoneNumber/getTransferNumber/", "phoneNumberId", mine.getId());
        assertTrue(saved.getBooleanValue("openTransfer"));
        assertEquals("447700900123", saved.getString("transferNumber"));
        assertEquals("GB", saved.getString("transferIso"));
    }

    /**
     * Confirming with nothing recorded only toasts. Recording stops by itself after 30 seconds. A
     * greeting file that can't be read leaves the play button as it was. Confirming with the
     * switch on sets the greeting on the server, and closing the screen releases its player. The
     * permissions are granted first because the screen records and reads and writes files.
     */
    @Test
    public void recordAVoicemailGreeting() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DBMyNumberBean mine = ownNumber();
        NumberDetailsActivity details = start(NumberDetailsActivity.class, "key_intent_my_number", mine);
        click(details.findViewById(R.id.ll_voice_mail));
        VoiceMailActivity voiceMail = next(VoiceMailActivity.class);
        click(voiceMail.findViewById(R.id.tv_custom));
        click(voiceMail.findViewById(R.id.tv_confirm));
        assertEquals(voiceMail.getString(R.string.str_no_voicemail_recorded), ShadowToast.getTextOfLatestToast());

        click(voiceMail.findViewById(R.id.tv_record));
        assertEquals(voiceMail.getString(R.string.str_stop), text(voiceMail, R.id.tv_record));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the longest greeting
        // After the time limit the record button's label goes back from Stop to Record.
        assertEquals(voiceMail.getString(R.string.str_record), text(voiceMail, R.id.tv_record));
        // what the microphone wrote
        File greeting = new File(FileUtils.getVoiceMailPath() + "/" + mine.getPhoneNumber() + "voicemail.mp3");
        // The file name is the phone number followed directly by voicemail.mp3, in the voicemail
        // folder.
        Files.write(greeting.toPath(), new byte[]{1, 2, 3});
        // a recording that can't be read does not play
        ShadowMediaPlayer.addException(DataSource.toDataSource(FileUtils.getVoiceMailPath() + "/"
                + mine.getPhoneNumber() + "voicemail.mp3"), new IOException("unreadable"));
        // ShadowMediaPlayer throws the IOException registered above when that path is set as a
        // data source, so playing fails and the button keeps its Play label.
        click(voiceMail.findViewById(R.id.tv_player));
        assertEquals(voiceMail.getString(R.string.str_play), text(voiceMail, R.id.tv_player));

        ((SwitchButton) voiceMail.findViewById(R.id.sb_voice_mail)).setChecked(true);
        click(voiceMail.findViewById(R.id.tv_confirm));
        await("the greeting", details::isFinishing);
        assertEquals(voiceMail.getString(R.string.str_set_up_successfully), ShadowToast.getTextOfLatestToast());
        JSONObject saved = ((JSONArray) call(token(), "phoneNumber/list/")).getJSONObject(0);
        assertTrue(saved.getBooleanValue("openVoiceMail"));
        // The greeting set is a custom one: openVoiceMail true, defaultVoiceMail false, and the
        // server URL ends in the uploaded file's name.
        assertFalse(saved.getBooleanValue("defaultVoiceMail"));
        assertTrue(saved.getString("voiceMailGreet").endsWith("voicemail.mp3"));

        // The player is read by reflection from the field mediaPlayer. After the screen is closed
        // it must be in END, the state a MediaPlayer enters once released.
        Field field = VoiceMailActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(voiceMail);
        closeLast();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState()); // released
    }

    /** Another device of the owner uploads a greeting of these bytes and turns it on; the number, synced. */
    private static DBMyNumberBean greetFromElsewhere(DBMyNumberBean number, byte[] sound) throws Exception {
        // The bytes go into a temp file so they can be sent through the same upload call the app
        // uses.
        File file = File.createTempFile("greeting", ".mp3");
        Files.write(file.toPath(), sound);
        // Each request reports into its own Reply. await waits for it and code 0 is checked before
        // the next step, so the greeting is switched on only after its upload succeeded.
        TestServer.Reply<String> upload = new TestServer.Reply<String>() {
        }, set = new TestServer.Reply<String>() {
        };
        NetRequestContract.getInstance().uploadVoiceMail(file.getPath(), number.getId(), upload);
        assertEquals(0, upload.await().getCode());
        NetRequestContract.getInstance().reqSetVoiceMail(number.getId(), true, false, set);
        assertEquals(0, set.await().getCode());
        // The bean is read back from NumberManage after syncNumbers, so the caller gets the number
        // as stored locally rather than the one passed in.
        syncNumbers();
        return NumberManage.getInstance().inquireNumberByNum(number.getPhoneNumber());
    }

    /** Whether a file of these bytes is in the voicemail folder. */
    private static boolean saved(byte[] sound) {
        // Compares the content of each file in the folder, so a match does not depend on the name
        // the screen saved it under. IO errors are rethrown unchecked, so the method declares no
        // checked exception and fits the await lambdas.
        for (File file : new File(FileUtils.getVoiceMailPath()).listFiles()) {
            try {
                if (Arrays.equals(sound, Files.readAllBytes(file.toPath()))) return true;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return false;
    }

    /**
     * Reads the first number's voiceMailGreet URL from the server list and downloads it, so tests
     * compare the bytes the server really holds.
     */
    private static byte[] greetingOnServer() throws IOException {
        String url = ((JSONArray) call(token(), "phoneNumber/list/")).getJSONObject(0).getString("voiceMailGreet");
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Confirms and waits for the success toast; these tests open VoiceMailActivity on its own,
     * with no details screen to wait on.
     */
    private static void confirm(VoiceMailActivity voiceMail) {
        click(voiceMail.findViewById(R.id.tv_confirm));
        await("the greeting saved", () -> voiceMail.getString(R.string.str_set_up_successfully)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The screen is opened once and must fetch byte 1, then closed. The greeting is replaced
     * elsewhere with byte 2 and the reopened screen must fetch that. Confirming then leaves byte 2
     * on the server.
     */
    @Test
    public void aGreetingChangedOnAnotherDeviceIsFetchedAgain() throws Exception {
        DBMyNumberBean mine = greetFromElsewhere(ownNumber(), new byte[]{1});
        start(VoiceMailActivity.class, "key_intent_my_number", mine);
        await("the greeting fetched", () -> saved(new byte[]{1}));
        // closeLast closes the screen just opened before the greeting is changed again.
        closeLast();

        mine = greetFromElsewhere(mine, new byte[]{2});
        VoiceMailActivity voiceMail = start(VoiceMailActivity.class, "key_intent_my_number", mine);
        await("the new greeting fetched", () -> saved(new byte[]{2}));
        confirm(voiceMail);
        assertArrayEquals(new byte[]{2}, greetingOnServer());
    }

    /**
     * The old greeting is still downloading while the user records. The new recording, byte 3,
     * must be what confirming uploads, not the fetched byte 1.
     */
    @Test
    public void aGreetingRecordedWhileTheOldOneIsFetchedIsTheOneSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DBMyNumberBean mine = greetFromElsewhere(ownNumber(), new byte[]{1});
        // created only, so that the download of the old greeting it starts can't be back before the recording
        ActivityController<VoiceMailActivity> screen = Robolectric.buildActivity(VoiceMailActivity.class,
                new Intent().putExtra("key_intent_my_number", mine)).create();
        VoiceMailActivity voiceMail = screen.get();
        // The first click starts recording and the second stops it, with no looper idling in
        // between.
        voiceMail.findViewById(R.id.tv_record).performClick();
        voiceMail.findViewById(R.id.tv_record).performClick();
        // Byte 3 is written where the screen keeps its recording.
        Files.write(new File(FileUtils.getVoiceMailPath(), mine.getPhoneNumber() + "voicemail.mp3").toPath(), new byte[]{3});
        // Confirming waits until the old greeting has arrived, so both files are present when the
        // upload is made.
        await("the old greeting fetched", () -> saved(new byte[]{1}));
        confirm(voiceMail);
        assertArrayEquals(new byte[]{3}, greetingOnServer());
        // The screen came from a controller, so it is destroyed through that controller.
        screen.destroy();
    }

    /**
     * A voicemail added on the server appears on the third Records tab and is marked read on the
     * server. Clicking it opens the player dialog, and the downloaded file has content.
     */
    @Test
    public void playAVoicemail() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every data source gets a 500 ms duration and no preparation delay, so the player can
        // prepare whatever file was downloaded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        DBMyNumberBean mine = ownNumber();
        TestServer.get().addVoiceMail(mine.getPhoneNumber(), "+12025550147");
        MainActivity main = open(MainActivity.class, new Intent()); // opens on Records
        tab(fragment(main, RecordsFragment.class), R.id.sliding_tab_layout, 2);
        RecyclerView list = fragment(main, RecordsFragment.class).getView().findViewById(R.id.rv_voice_mail);
        await("the voicemail", () -> list.getAdapter().getItemCount() == 1);
        await("marked read", () -> ((JSONArray) call(token(), "voiceMail/list/")).getJSONObject(0)
                .getBooleanValue("readStatus"));

        click(row(list, 0));
        await("the player", () -> ShadowDialog.getLatestDialog() instanceof DialogPlayVoiceMail);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The stored local path must point at a non-empty file, not only be recorded.
        String saved = VoiceMailManage.getInstance().inquireVoiceMail("").get(0).getLocalPath();
        assertTrue(new File(saved).length() > 0);
    }
}
