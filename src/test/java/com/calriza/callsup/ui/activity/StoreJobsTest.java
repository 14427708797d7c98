/*
 * Exercises the credits store against the TestServer: buying plans, refusing unpaid purchases,
 * hiding first-purchase plans from past payers, balances pushed over the TCP link, daily check-in,
 * the rate-the-app reward, and urging and deleting orders in the history. Every test starts signed
 * in, and the checks treat 10 as the balance before anything is earned. Purchases are completed by
 * calling onProductPurchased directly with a token, and TestServer.registerPayment decides whether
 * the server accepts that token; an unregistered token is answered with "payment not verified".
 * Balances are read both from the saved account and from the server with call(token(), ...), so a
 * local change can be told from one the server made.
 */
package com.calriza.callsup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.manager.OrderRecordManage;
import com.calriza.callsup.ui.fragment.StoreCreditsFragment;
import com.calriza.callsup.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Credits: buying them, check-in, rating the app, pushes over the link, and the order history. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest extends JobSteps {
    @Before
    public void setUp() {
        // Each test begins with a saved account holding 10 credits.
        signIn();
    }

    private static int credits() {
        // Reads the locally saved account, not the server; several tests also ask user/totalPoints
        // so both sides are seen to agree.
        return AccountManage.getInstance().getSaveAccount().getTotalPoints();
    }

    private static StoreCreditsFragment creditsTab() throws Exception {
        MainActivity main = open(MainActivity.class,
                new Intent().putExtra("key_intent_new_user", 1));
        StoreCreditsFragment credits = fragment(main, StoreCreditsFragment.class);
        RecyclerView plans = credits.getView().findViewById(R.id.rv_top_up_plan);
        // The plan list is filled by a request, so the tab is only returned once both plans have
        // arrived and rows 0 and 1 exist.
        await("the plans", () -> plans.getAdapter().getItemCount() == 2);
        return credits;
    }

    /** An order the app created and the Play Store charged, stored as the store's screens store it. */
    private static DBOrderRecordBean chargedOrder(int type, String suiteId, String productId, String number,
                                                  String token) {
        // The order is created on the server first so the record carries a real orderNo that
        // googlePayBuy and the urge flow can refer to.
        JSONObject order = (JSONObject) call(token(), "order/create/", "suiteId", suiteId, "orderType", type,
                "phoneNumber", number, "phoneNumberIso", "US");
        DBOrderRecordBean record = new DBOrderRecordBean();
        record.setOrderNo(order.getString("orderNo"));
        record.setProductId(productId);
        record.setOrderType(type);
        // -1 is the status before the server confirms payment; buyCredits sees it become 0, and
        // the order history shows it as the exception text.
        record.setOrderStatus(-1);
        record.setPlanName(productId);
        record.setPriceText("$4.99");
        record.setNumber(number);
        record.setIso("US");
        record.setUserSip(me().getSip());
        record.setToken(token);
        // The Play order id is built from the token, so each token gives a distinct id.
        record.setDetailsOrderId("GPA." + token);
        // Stored locally so the order history screen lists it and can urge it.
        OrderRecordManage.getInstance().insertOrderRecord(record);
        return record;
    }

    @Test
    public void buyCredits() throws Exception {
        StoreCreditsFragment credits = creditsTab();
        RecyclerView plans = credits.getView().findViewById(R.id.rv_top_up_plan);
        RecyclerView firstCharge = credits.getView().findViewById(R.id.rv_new_user_plan);
        assertEquals(1, firstCharge.getAdapter().getItemCount()); // a new payer is offered the first-purchase plan
        // stock makes the listed products available for purchase; without it tapping buy shows "no
        // resources found", as unpaidCreditsAreNotGranted checks.
        stock(plans, "credits_100", "credits_500");
        click(row(plans, 0).findViewById(R.id.tv_buy));
        awaitLoaded();
        // Registering the token before the purchase callback is what lets the server verify it and
        // grant the credits.
        TestServer.get().registerPayment("tok-credits");
        // Called directly with the purchase, as the billing callback would call it once Play has
        // charged.
        credits.onProductPurchased("credits_100", purchase("credits_100", "tok-credits"));
        awaitLoaded();
        assertEquals(credits.getString(R.string.str_purchased_successfully), ShadowToast.getTextOfLatestToast());
        // The starting 10 plus the 100 of credits_100.
        assertEquals(10 + 100, credits());
        DBOrderRecordBean order = OrderRecordManage.getInstance().inquireOrderRecord().get(0);
        // 0 is the confirmed status, up from the -1 a new order holds, and the order records the
        // plan's 100 points.
        assertEquals(0, order.getOrderStatus());
        assertEquals(100, order.getPoints());
    }

    @Test
    public void unpaidCreditsAreNotGranted() throws Exception {
        StoreCreditsFragment credits = creditsTab();
        RecyclerView plans = credits.getView().findViewById(R.id.rv_top_up_plan);
        click(row(plans, 0).findViewById(R.id.tv_buy)); // the store lists nothing without Play
        assertEquals(credits.getString(R.string.str_no_resources_found), ShadowToast.getTextOfLatestToast());
        stock(plans, "credits_100");
        click(row(plans, 0));
        awaitLoaded();
        // tok-forged was never registered, so the server refuses it.
        credits.onProductPurchased("credits_100", purchase("credits_100", "tok-forged"));
        awaitLoaded();
        assertEquals("payment not verified", ShadowToast.getTextOfLatestToast());
        // Nothing was granted: the balance stays 10 both locally and on the server, and the order
        // keeps status -1.
        assertEquals(10, credits());
        assertEquals(10, ((Number) call(token(), "user/totalPoints/")).intValue());
        assertEquals(-1, OrderRecordManage.getInstance().inquireOrderRecord().get(0).getOrderStatus());
    }

    @Test
    public void firstPurchasePlansAreOnlyForNewPayers() throws Exception {
        // An earlier charge is registered and paid directly through googlePayBuy, then the saved
        // account is refreshed from user/getInfo so the app knows of it before the store opens.
        TestServer.get().registerPayment("tok-earlier");
        call(token(), "order/googlePayBuy/", "orderNo", chargedOrder(3, "credits_100", "credits_100", "", "tok-earlier").getOrderNo(),
                "purchaseToken", "tok-earlier");
        AccountManage.getInstance().updateAccount(((JSONObject) call(token(), "user/getInfo/")).toJavaObject(AccountBean.class));
        StoreCreditsFragment credits = creditsTab();
        // With a past payment the first-purchase list is empty, where buyCredits sees one plan for
        // a new payer.
        assertEquals(0, ((RecyclerView) credits.getView().findViewById(R.id.rv_new_user_plan)).getAdapter().getItemCount());
    }

    @Test
    public void creditsPushedOverTheLinkUpdateTheBalance() throws Exception {
        // The push travels over the TCP link, so the service is started and the test waits until
        // the server sees this SIP online before crediting.
        startService();
        await("the link", () -> TestServer.get().getTcp().isOnline(me().getSip()));
        call(token(), "point/commentPoint/"); // credited elsewhere: the server pushes points_log
        // Nothing here reloads the account, so 20 can only arrive through the push;
        // rateTheAppForCredits ends with the same 20 on the server.
        await("the new balance", () -> credits() == 20);
    }

    @Test
    public void checkInForPoints() throws Exception {
        StoreCreditsFragment credits = creditsTab();
        TextView checkIn = credits.getView().findViewById(R.id.tv_check_in);
        click(checkIn);
        // The button turns selected once the check-in is accepted.
        await("the check-in", checkIn::isSelected);
        // Day 0's count shows 1 and the balance gains one credit.
        assertEquals("1", ((TextView) credits.getView().findViewById(R.id.tv_count_day_0)).getText().toString());
        assertEquals(10 + 1, credits());
        // A second tap on the same day is refused with the checked-in hint, and the server total
        // stays at 11, so no second credit was given.
        click(checkIn);
        assertEquals(credits.getString(R.string.str_checked_in_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(11, ((Number) call(token(), "user/totalPoints/")).intValue());
    }

    @Test
    public void rateTheAppForCredits() throws Exception {
        // The store intent is registered with a resolving Play Store activity so the rate flow's
        // intent to that package resolves.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calriza.callsup"))
                .setPackage("com.android.vending");
        ResolveInfo playStore = new ResolveInfo();
        playStore.activityInfo = new ActivityInfo();
        playStore.activityInfo.packageName = "com.android.vending";
        playStore.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addResolveInfoForIntent(store, playStore);
        File apk = File.createTempFile("base", ".apk"); // installed four days ago: new installs aren't asked
        apk.deleteOnExit();
        // Backdating the file and making it the app's sourceDir gives the installed app a file
        // four days old.
        apk.setLastModified(System.currentTimeMillis() - Duration.ofDays(4).toMillis());
        packages.getInternalMutablePackageInfo("com.calriza.callsup").applicationInfo.sourceDir = apk.getPath();

        MainActivity main = open(MainActivity.class, new Intent());
        TextView comment = main.findViewById(R.id.tv_comment);
        // Before any rating the button offers credits.
        assertEquals(main.getString(R.string.str_comment_earn_credits), comment.getText().toString());
        click(comment);
        // Confirming the first dialog must send the user to the Play Store package.
        click(dialog(DialogGeneral.class).findViewById(R.id.tv_confirm));
        assertEquals("com.android.vending", shadowOf(main).getNextStartedActivity().getPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // back from the store
        // A second dialog after returning is confirmed to claim the reward; afterwards the button
        // reads plain comment, the already-commented flag is saved and the server total is 20.
        click(dialog(DialogGeneral.class).findViewById(R.id.tv_confirm));
        await("the credits", () -> comment.getText().toString().equals(main.getString(R.string.str_comment)));
        assertTrue(SPUtils.getBoolean(MainActivity.KEY_ALREADY_COMMENT, false));
        assertEquals(20, ((Number) call(token(), "user/totalPoints/")).intValue());
    }

    @Test
    public void urgeAnOrderThenDeleteIt() throws Exception {
        // A credits_500 order left at status -1 with a token the server does not yet accept.
        chargedOrder(3, "credits_500", "credits_500", "", "tok-urged");
        OrderRecordActivity orders = open(OrderRecordActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.rv_order);
        TextView status = row(list, 0).findViewById(R.id.tv_status);
        // Status -1 shows as the exception text.
        assertEquals(orders.getString(R.string.str_exception), status.getText().toString());
        click(row(list, 0).findViewById(R.id.tv_operating)); // urge: not paid yet
        awaitLoaded();
        assertEquals("payment not verified", ShadowToast.getTextOfLatestToast());

        TestServer.get().registerPayment("tok-urged"); // the Play Store's charge came through
        click(row(list, 0).findViewById(R.id.tv_operating));
        awaitLoaded();
        // Once the urge is confirmed the row reads completed and 500 credits join the starting 10.
        assertEquals(orders.getString(R.string.str_completed),
                ((TextView) row(list, 0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(10 + 500, credits());

        click(row(list, 0).findViewById(R.id.tv_operating)); // delete
        // Delete waits for a confirmation dialog; after it the row and the local record are gone
        // at once.
        click(dialog(DialogGeneral.class).findViewById(R.id.tv_confirm));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(OrderRecordManage.getInstance().inquireOrderRecord().isEmpty());
        // The server's delete is a separate request, so its list is polled instead of checked
        // right away.
        await("the server's delete", () -> ((JSONArray) call(token(), "order/list/")).isEmpty());
    }

    @Test
    public void urgingANumberOrderFinishesItInThePlanScreen() throws Exception {
        // forSale supplies a number the server offers for purchase.
        JSONObject number = forSale();
        chargedOrder(1, "101", "number_1_month", number.getString("number"), "tok-urged-number"); // its reply was lost
        TestServer.get().registerPayment("tok-urged-number");

        ActivityController<OrderRecordActivity> screen = openController(OrderRecordActivity.class, new Intent());
        OrderRecordActivity orders = screen.get();
        RecyclerView list = orders.findViewById(R.id.rv_order);
        assertEquals(number.getString("number"),
                ((TextView) row(list, 0).findViewById(R.id.tv_plan_number)).getText().toString());
        // Urging a number order does not finish in the list: it opens BCPlanActivity, which
        // finishes once the number is bought and opens that number's details.
        click(row(list, 0).findViewById(R.id.tv_operating));
        BCPlanActivity plan = next(BCPlanActivity.class);
        await("the number", plan::isFinishing);
        NumberDetailsActivity details = next(NumberDetailsActivity.class);
        // Details show the number with a leading plus, and the number is now stored among the
        // user's numbers.
        assertEquals("+" + number.getString("number"), ((TextView) details.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(number.getString("number"), NumberManage.getInstance().inquireNumber().get(0).getPhoneNumber());
        // The row reads completed only after the order screen is paused and resumed.
        screen.pause().resume(); // back from the number
        assertEquals(orders.getString(R.string.str_completed),
                ((TextView) row(list, 0).findViewById(R.id.tv_status)).getText().toString());
    }
}
