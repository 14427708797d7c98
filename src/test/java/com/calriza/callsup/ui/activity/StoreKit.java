package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.base.BaseBuyAdapter;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the store's screens against the stand-in server, and plays the Play Store's part in tests. */
final class StoreKit {
    private static int accounts;

    static StubServer server() {
        return TestServer.get();
    }

    /** An endpoint's data, called at the stand-in as the account holding token. */
    static Object call(String token, String path, Object... keysAndValues) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        JSONObject reply = server().request(token, path, body);
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        return reply.get("data");
    }

    /** A new account at the stand-in, saved as the sign-up screens save it. */
    static AccountBean signUp() {
        JSONObject acc = (JSONObject) call(null, "user/signUp/", "accountType", 1,
                "accountId", "store" + (++accounts) + "@test.example", "password", "pw");
        AccountManage.getInstance().updateAccount(acc.toJavaObject(AccountBean.class));
        return AccountManage.getInstance().getSaveAccount();
    }

    static String token() {
        return AccountManage.getInstance().getSaveAccount().getToken();
    }

    /** Buys number at the stand-in for the account holding token, paid by the test. */
    static void buy(String token, String number) {
        String orderNo = ((JSONObject) call(token, "order/create/", "suiteId", "101", "orderType", 1,
                "phoneNumber", number, "phoneNumberIso", "US")).getString("orderNo");
        server().registerPayment("pay-" + orderNo);
        call(token, "order/googlePayBuy/", "orderNo", orderNo, "purchaseToken", "pay-" + orderNo);
    }

    /** A number of the app's account, bought at the stand-in; the app's list synced as MainActivity does. */
    static DBMyNumberBean ownNumber() {
        String number = forSale().getString("number");
        buy(token(), number);
        NumberManage.getInstance().updateNumberData(
                JSON.parseArray(JSON.toJSONString(call(token(), "phoneNumber/list/")), DBMyNumberBean.class));
        return NumberManage.getInstance().inquireNumberByNum(number);
    }

    static JSONObject forSale() {
        return ((com.alibaba.fastjson.JSONArray) call(token(), "phoneNumber/getByIso/", "iso", "US")).getJSONObject(0);
    }

    /** Idles the main looper (its clock too) while OkHttp and Netty answer, until condition holds. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    /** Until the latest loading dialog (shown while a request runs) is gone. */
    static void awaitLoaded() throws InterruptedException {
        await("the reply", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen;
    }

    /** Destroys the screens a test opened, as Android does when their task ends: they leave EventBus. */
    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).destroy();
        opened.clear();
    }

    /** The activity that from started, created as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent).get();
    }

    static <T extends Activity> T start(Class<T> type, String key, java.io.Serializable extra) {
        return open(type, new Intent().putExtra(key, extra)).get();
    }

    static View row(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(row);
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        ArrayDeque<Fragment> all = new ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
        while (!all.isEmpty()) {
            Fragment f = all.poll();
            if (type.isInstance(f)) return type.cast(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens tab index of the tab strip in a fragment's view. */
    static void tab(Fragment host, int tabStrip, int index) {
        click(((ViewGroup) host.getView().findViewById(tabStrip)).getChildAt(index));
    }

    /** What the Play Store lists for these products, as a device with the store hands them to the screen. */
    static void stock(RecyclerView plans, String... productIds) throws Exception {
        List<SkuDetails> list = new ArrayList<>();
        for (String id : productIds)
            list.add(new SkuDetails(new org.json.JSONObject().put("productId", id).put("price", "$4.99")
                    .put("price_amount_micros", 4990000).put("price_currency_code", "USD")));
        BaseBuyAdapter<?, ?> adapter = (BaseBuyAdapter<?, ?>) plans.getAdapter();
        adapter.getClass().getMethod("setSkuDetails", List.class).invoke(adapter, list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A Play purchase as the billing library reports it; paid only when the test registers its token. */
    static TransactionDetails purchase(String productId, String token) {
        return new TransactionDetails(new PurchaseInfo(new JSONObject().fluentPut("orderId", "GPA." + token)
                .fluentPut("productId", productId).fluentPut("purchaseToken", token)
                .fluentPut("purchaseTime", System.currentTimeMillis()).toJSONString(), ""));
    }
}
