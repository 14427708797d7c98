/*
 * Checks that FragmentAdapter in a ViewPager runs loadData only for the page on screen. Page
 * counts its loadData calls. Both pages get created, yet only the first counts a load until the
 * pager moves to the second, which then loads once while the first stays at one.
 */
package com.calriza.easeandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.calriza.callsup.R;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentAdapterTest {

    public static class Page extends BaseFragment {
        /**
         * Counts loadData calls, the only thing the assertions read.
         */
        int loads;

        @Override
        public int getLayout() {
            return R.layout.item_call_out_number;
        }

        @Override
        public void initialize() {
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    @Test
    public void onlyTheShownPageLoadsItsData() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(R.id.no_scrollview_pager);
        activity.setContentView(pager);
        Page first = new Page();
        Page second = new Page();
        List<Fragment> pages = new ArrayList<>();
        pages.add(first);
        pages.add(second);
        FragmentAdapter adapter = new FragmentAdapter(activity.getSupportFragmentManager());
        adapter.setFragments(pages);
        pager.setAdapter(adapter);
        // Runs the pending fragment transactions so the pager's pages are actually created and
        // started.
        shadowOf(Looper.getMainLooper()).idle();

        // both pages exist (offscreen limit 1), only the shown one has loaded
        assertEquals(1, first.loads);
        assertEquals(0, second.loads);

        // false skips the smooth scroll, so the move and its fragment changes happen before the
        // next idle.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, second.loads);
        assertEquals(1, first.loads);
    }
}
