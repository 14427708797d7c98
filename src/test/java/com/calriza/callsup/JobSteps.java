package com.calriza.callsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.calriza.callsup.base.BaseBuyAdapter;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.captcha.Captcha;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.netty.NettyClient;
import com.calriza.callsup.service.ConnectionService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The steps job tests share: accounts and numbers on the stand-in server, waiting for its replies
 * while the main looper runs, the screens and ConnectionService a test starts (closed after it, so
 * none stays on EventBus or the TCP link for the next test), and the Play Store's part in purchases.
 */
public abstract class JobSteps {
    /** The longest wait for a reply, for a slow or loaded machine; a passing test waits no longer than it must. */
    public static final Duration TIMEOUT = Duration.ofSeconds(20);
    /** accountType of user/signUp/ and user/signIn/. */
    public static final int EMAIL = 1, PHONE = 2, GOOGLE = 3;
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private static final List<ServiceController<?>> services = new ArrayList<>();

    // ---- the stand-in server

    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** An endpoint's data, called in-process as the holder of token; fails the test on a refusal. */
    public static Object call(String token, String path, Object... keysAndValues) {
        JSONObject reply = TestServer.get().request(token, path, obj(keysAndValues));
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        return reply.get("data");
    }

    /** A new account made on the stand-in, as another device would make it: its sign-up reply. */
    public static JSONObject signUp(int type, String id, String password) {
        if (type == PHONE) TestServer.get().request("", "globalSms/sendCaptcha/", obj("phone", id));
        return (JSONObject) call("", "user/signUp/", "accountType", type, "accountId", id, "password", password,
                "firstName", "Ann", "lastName", "Lee", "captcha", TestServer.get().captchaFor(id));
    }

    /** A new email account on the stand-in (not signed in here). */
    public static JSONObject signUp() {
        return signUp(EMAIL, "user" + System.nanoTime() + "@test.example", "pw");
    }

    /** Saves an account as the sign-in screens save their reply. */
    public static AccountBean signIn(JSONObject account) {
        AccountManage.getInstance().updateAccount(account.toJavaObject(AccountBean.class));
        return me();
    }

    /** A new account on the stand-in, signed in here. */
    public static AccountBean signIn() {
        return signIn(signUp());
    }

    public static AccountBean me() {
        return AccountManage.getInstance().getSaveAccount();
    }

    public static String token() {
        return me().getToken();
    }

    /** The stand-in's customer service texts the account sip; the SMS's id. */
    public static long textFromCustomerService(String sip, String text) {
        String cs = ((JSONObject) call(null, "user/signIn/", "accountType", EMAIL, "accountId", "cs01@callsup.example",
                "password", "cs01")).getString("token");
        return Long.parseLong(call(cs, "sms/send/", "fromNumber", "cs01", "toNumber", sip, "msg", text).toString());
    }

    /** The numbers on the account's server list of that type: 1 blocked, 2 muted. */
    public static List<String> serverList(String token, int type) {
        List<String> numbers = new ArrayList<>();
        for (Object f : (JSONArray) call(token, "user/numberBlackList/", "type", type))
            numbers.add(((JSONObject) f).getString("number"));
        return numbers;
    }

    /** The first US number for sale. */
    public static JSONObject forSale() {
        return ((JSONArray) call(token(), "phoneNumber/getByIso/", "iso", "US")).getJSONObject(0);
    }

    /** Buys number for the holder of token: an order paid through a purchase the test registers. */
    public static String buy(String token, String number) {
        String orderNo = ((JSONObject) call(token, "order/create/", "suiteId", "101", "orderType", 1,
                "phoneNumber", number, "phoneNumberIso", "US")).getString("orderNo");
        TestServer.get().registerPayment("pay-" + orderNo);
        call(token, "order/googlePayBuy/", "orderNo", orderNo, "purchaseToken", "pay-" + orderNo);
        return number;
    }

    /** A number bought for the signed-in account, with the app's list synced. */
    public static DBMyNumberBean ownNumber() throws InterruptedException {
        String number = buy(token(), forSale().getString("number"));
        syncNumbers();
        return NumberManage.getInstance().inquireNumberByNum(number);
    }

    /** Fetches the account's numbers and stores them, as MainActivity does on opening. */
    public static void syncNumbers() throws InterruptedException {
        TestServer.Reply<List<DBMyNumberBean>> numbers = new TestServer.Reply<List<DBMyNumberBean>>() {
        };
        NetRequestContract.getInstance().reqMyNumber("", numbers);
        NumberManage.getInstance().updateNumberData(numbers.await().getData());
    }

    /** The newest shown dialog of that type (the main screen's notices may open over or under it). */
    public static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    // ---- waiting

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, while OkHttp and Netty answer on their threads. */
    public static void await(String what, BooleanSupplier condition) {
        await(what, Duration.ZERO, condition);
    }

    /** As await, with the looper's clock going on meanwhile, so that delayed work and animations run. */
    public static void awaitTicking(String what, BooleanSupplier condition) {
        await(what, Duration.ofMillis(20), condition);
    }

    private static void await(String what, Duration tick, BooleanSupplier condition) {
        for (long end = System.nanoTime() + TIMEOUT.toNanos(); ; LockSupport.parkNanos(20_000_000)) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.nanoTime() - end < 0);
            if (!tick.isZero()) shadowOf(Looper.getMainLooper()).idleFor(tick);
        }
    }

    /** Until the latest loading dialog (shown while a request runs) is gone. */
    public static void awaitLoaded() {
        await("the reply", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- screens and the service

    /** A screen set up as Android starts it; closed after the test. */
    public static <T extends Activity> ActivityController<T> openController(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return openController(screen, intent).get();
    }

    /** The intent of the next activity the app starts, which must be screen. */
    public static Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        await(screen.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The next activity the app starts, which must be screen, set up from its intent. */
    public static <T extends Activity> T next(Class<T> screen) {
        return open(screen, started(screen));
    }

    /** ConnectionService as SplashActivity starts it (with Splash's intent, or none); stopped after the test. */
    public static void startService(Intent intent) {
        services.add(Robolectric.buildService(ConnectionService.class, intent).create());
    }

    public static void startService() {
        startService(null);
    }

    private static void close(ActivityController<?> screen) {
        if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
    }

    /** Closes the screen opened last, as Back does. */
    public static void closeLast() {
        close(screens.get(screens.size() - 1));
    }

    /** Ends what the test opened, as Android does when its task ends: screens, the service and its link. */
    @After
    public void closeAll() {
        for (int i = screens.size() - 1; i >= 0; i--) close(screens.get(i));
        screens.clear();
        for (ServiceController<?> service : services) service.destroy();
        services.clear();
        NettyClient.getInstance().disconnect();
        NettyClient.getInstance().setListener(null);
    }

    // ---- views

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A list laid out on a tall screen, so that its rows are its children. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        return laidOut(list).getChildAt(position);
    }

    /** The screen's fragment of that type, its pages' fragments included. */
    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        ArrayDeque<Fragment> all = new ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
        while (!all.isEmpty()) {
            Fragment f = all.poll();
            if (type.isInstance(f)) return type.cast(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Where the slide check's hole is, as a share of the track (it is drawn, not exposed). */
    public static float hole(Captcha captcha) throws ReflectiveOperationException {
        Field puzzle = Captcha.class.getDeclaredField("puzzleView");
        puzzle.setAccessible(true);
        Object view = puzzle.get(captcha);
        Field hole = view.getClass().getDeclaredField("hole");
        hole.setAccessible(true);
        return hole.getFloat(view);
    }

    /** Slides the bar's thumb to share of its track, as a finger does. */
    public static void slide(SeekBar bar, float share) {
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    // ---- the Play Store and the device's content

    /** What the Play Store lists for these products, as a device with the store hands them to the screen. */
    public static void stock(RecyclerView plans, String... productIds) throws Exception {
        List<SkuDetails> list = new ArrayList<>();
        for (String id : productIds)
            list.add(new SkuDetails(new org.json.JSONObject().put("productId", id).put("price", "$4.99")
                    .put("price_amount_micros", 4990000).put("price_currency_code", "USD")));
        BaseBuyAdapter<?, ?> adapter = (BaseBuyAdapter<?, ?>) plans.getAdapter();
        adapter.getClass().getMethod("setSkuDetails", List.class).invoke(adapter, list);
        idle();
    }

    /** A Play purchase as the billing library reports it; paid only when the test registers its token. */
    public static TransactionDetails purchase(String productId, String token) {
        return new TransactionDetails(new PurchaseInfo(obj("orderId", "GPA." + token, "productId", productId,
                "purchaseToken", token, "purchaseTime", System.currentTimeMillis()).toJSONString(), ""));
    }

    /** A provider of the device's content, which Robolectric lacks, that answers queries only. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
