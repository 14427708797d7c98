/*
 * Tests the list adapters on their own, with a plain Activity as the view parent and no server.
 * row() creates one holder and binds it at each given position in turn, passing it through a
 * RecycledViewPool before every bind, so the last bind must fully overwrite what an earlier item
 * set; each assertion checks a view the first item would have changed. shown() puts an adapter
 * into a real laid-out RecyclerView so touch events reach the first row, and pressLong holds that
 * row past the long-press timeout before lifting.
 */
package com.calriza.callsup.ui.adapter;

import static com.calriza.callsup.JobSteps.idle;
import static com.calriza.callsup.JobSteps.laidOut;
import static com.calriza.callsup.JobSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.AudioRecordingBean;
import com.calriza.callsup.bean.DisMessageBean;
import com.calriza.callsup.bean.res.ResBCPlanBean;
import com.calriza.callsup.bean.res.ResNoticeBean;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.db.DBNumFunctionBean;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.manager.ContactManage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The list rows: a recycled row shows only its new item, and a long press is a press of its own. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** One row bound at each position in turn, reset by a pool in between as RecyclerView recycles it. */
    private <T> View row(BaseQuickAdapter<T, BaseViewHolder> adapter, List<T> items, int... positions) {
        adapter.replaceData(items);
        // A single holder of view type 0 serves every position, which is the recycled case under
        // test.
        BaseViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        for (int position : positions) {
            pool.putRecycledView(holder);
            // The pool holds only this holder under type 0, so taking it back returns the same
            // holder and every bind lands on one itemView.
            adapter.bindViewHolder((BaseViewHolder) pool.getRecycledView(0), position);
        }
        return holder.itemView;
    }

    /** The first row of the items, shown in a list on the screen. */
    private <T> View shown(BaseQuickAdapter<T, BaseViewHolder> adapter, List<T> items) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.replaceData(items);
        // laidOut measures and lays out the list so child 0 exists; an unlaid RecyclerView has no
        // children.
        return laidOut(list).getChildAt(0);
    }

    /** A finger held on the row past the long-press time, then lifted. */
    private static void pressLong(View row) {
        long down = SystemClock.uptimeMillis();
        // The down event at (10, 10) starts the view's long-press timer.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper 100 ms past the timeout fires the long press before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps the down time, so it ends the same gesture.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs whatever the long-press handlers posted before the test checks their effects.
        idle();
    }

    @Test
    public void recycledRowsShowNothingOfTheirLastItem() {
        // Ann is stored under 5550001, so the first blocked row has a name; the second number has
        // no contact, so after rebinding the name view must be gone.
        ContactManage.getInstance().insetContact(0, ContactManage.buildContact("Ann", "5550001", null));
        View blocked = row(new BlockedAdapter(R.layout.item_blocked), Arrays.asList(
                new DBNumFunctionBean(1, "+1 5550001", "5550001", true, false, false, false),
                new DBNumFunctionBean(2, "+1 5550002", "5550002", true, false, false, false)), 0, 1);
        assertEquals(View.GONE, blocked.findViewById(R.id.tv_name).getVisibility());

        // Only transferNumber differs: empty for the first item, a number for the second, so the
        // forwarding view must turn visible on rebind.
        String number = "{'phoneNumber':'15550003','validDate':'2999-01-01','iso':'us','transferNumber':%s}";
        View mine = row(new MyNumberAdapter(R.layout.item_my_number), Arrays.asList(
                JSON.parseObject(String.format(number, "''"), DBMyNumberBean.class),
                JSON.parseObject(String.format(number, "'15550004'"), DBMyNumberBean.class)), 0, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_forwarding).getVisibility());

        // A type-1 order has a number and a type-2 order has none, so the recycled row must hide
        // the plan number.
        View order = row(new OrderRecordAdapter(R.layout.item_order_record), Arrays.asList(
                JSON.parseObject("{'orderType':1,'number':'15550005','priceText':'$1'}", DBOrderRecordBean.class),
                JSON.parseObject("{'orderType':2,'priceText':'$2'}", DBOrderRecordBean.class)), 0, 1);
        assertEquals(View.GONE, order.findViewById(R.id.tv_plan_number).getVisibility());

        // 50 bonus points first, then 0, so the extra text must end empty rather than keep the 50.
        View plan = row(new BCPlanAdapter(R.layout.item_bc_plan), Arrays.asList(
                JSON.parseObject("{'givePoints':50,'tipsList':[]}", ResBCPlanBean.class),
                JSON.parseObject("{'givePoints':0,'tipsList':[]}", ResBCPlanBean.class)), 0, 1);
        assertEquals("", text(plan, R.id.tv_extra));
    }

    @Test
    public void aRecycledNoticePageTurnsBothWays() {
        List<ResNoticeBean.Notice> notices = JSON.parseArray("[{'title':'a'},{'title':'b'},{'title':'c'}]",
                ResNoticeBean.Notice.class);
        // Position 1 has pages on both sides; the row bound first at page 0 must enable prev, and
        // the row bound first at the last page must enable next.
        assertTrue(row(new DialogNoticeAdapter(R.layout.item_dialog_notice), notices, 0, 1)
                .findViewById(R.id.tv_prev).isEnabled());
        assertTrue(row(new DialogNoticeAdapter(R.layout.item_dialog_notice), notices, 2, 1)
                .findViewById(R.id.tv_next).isEnabled());
    }

    @Test
    public void aCountryWithEmptyLettersShowsWithoutATag() {
        // The last argument, the letters, is empty; the tag must hide while the name still shows.
        View country = row(new CountryCodeAdapter(R.layout.item_country_code),
                Arrays.asList(new DBCountryBean(1L, "us", "1", "United States", "")), 0);
        assertEquals(View.GONE, country.findViewById(R.id.tv_tag).getVisibility());
        assertEquals("United States", text(country, R.id.iv_name));
    }

    @Test
    public void aLongPressStartsSelectionWithThatRecordingTicked() {
        AudioRecordingAdapter adapter = new AudioRecordingAdapter(R.layout.item_audio_recording);
        AudioRecordingBean recording = JSON.parseObject("{'fileName':'a.mp3','fileTime':3}", AudioRecordingBean.class);
        // One long press with no selection running must start selection with just the pressed
        // recording selected.
        pressLong(shown(adapter, Arrays.asList(recording)));
        assertTrue(adapter.isSelectStatus());
        assertEquals(Arrays.asList(recording), adapter.getSelectBeans());
    }

    @Test
    public void aLongPressOnAConversationOpensOnlyItsMenu() {
        MessageAdapter adapter = new MessageAdapter(R.layout.item_message);
        List<DisMessageBean> menus = new ArrayList<>();
        // Records each item its menu is opened for.
        adapter.setSelectFunctionListener((view, item, x, y) -> menus.add(item));
        DisMessageBean conversation = new DisMessageBean();
        conversation.sethNum("5550006");
        conversation.setReceiveDate(new Date());
        pressLong(shown(adapter, Arrays.asList(conversation)));
        assertEquals(Arrays.asList(conversation), menus);
        // No activity started, so the long press did not also act as a click opening the
        // conversation.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
