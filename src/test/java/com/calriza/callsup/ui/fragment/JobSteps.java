package com.calriza.callsup.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Steps the contacts and messaging job tests share: accounts and numbers on the stand-in, the main screen. */
final class JobSteps {

    /** An endpoint's data, called in-process as the holder of token; fails the test on a refusal. */
    static JSONObject call(String token, String path, Object... keysAndValues) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        JSONObject reply = TestServer.get().request(token, path, body);
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        return reply;
    }

    /** A new email account on the stand-in (not signed in here): its sign-up reply. */
    static JSONObject newAccount() {
        return call(null, "user/signUp/", "accountType", 1, "accountId", UUID.randomUUID() + "@test.example",
                "password", "pw").getJSONObject("data");
    }

    /** Signs a new account in as the sign-up screen does: saved, with the customer-service chat seeded. */
    static AccountBean signIn() {
        AccountManage.getInstance().updateAccount(newAccount().toJavaObject(AccountBean.class));
        MessageManage.getInstance().createCustomerService();
        return AccountManage.getInstance().getSaveAccount();
    }

    /** Buys a US number for the holder of token: an order paid through a purchase the test registers. */
    static String buyNumber(String token) {
        String number = call(token, "phoneNumber/getByIso/", "iso", "US").getJSONArray("data").getJSONObject(0)
                .getString("number");
        String orderNo = call(token, "order/create/", "suiteId", "101", "phoneNumber", number, "phoneNumberIso", "US",
                "orderType", 1).getJSONObject("data").getString("orderNo");
        TestServer.get().registerPayment("purchase-" + orderNo);
        call(token, "order/googlePayBuy/", "orderNo", orderNo, "purchaseToken", "purchase-" + orderNo);
        return number;
    }

    /** Buys the signed-in account a number and fetches its numbers, as MainActivity does on opening. */
    static String giveOwnNumber() throws InterruptedException {
        String number = buyNumber(AccountManage.getInstance().getSaveAccount().getToken());
        TestServer.Reply<List<DBMyNumberBean>> numbers = new TestServer.Reply<List<DBMyNumberBean>>() {
        };
        NetRequestContract.getInstance().reqMyNumber("", numbers);
        NumberManage.getInstance().updateNumberData(numbers.await().getData());
        return number;
    }

    /** The main screen on a tab (0 Contacts, 1 Messages): that tab's page. */
    static View openMain(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        return page(main, tab);
    }

    static View page(MainActivity main, int tab) {
        main.findViewById(tab == 0 ? R.id.tv_tab_contacts : R.id.tv_tab_messages).performClick();
        idle();
        Class<?> page = tab == 0 ? ContactsPhoneFragment.class : MsgAllFragment.class;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return f.getView();
        return null;
    }

    /** The activity the app started last, created from its intent. */
    static <T extends Activity> T started(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until condition holds (replies come on OkHttp's and Netty's threads). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    private JobSteps() {
    }
}
