/*
 * Hosts the call records screen. A ViewPager with three child tabs (all, missed, voice mail) is
 * tied to a sliding tab bar. The screen also has a credits counter, a tappable title and a
 * draggable dial button. After the ViewPager's first layout, callMove places the button at its
 * saved position, or in the bottom-right corner if that position is missing or out of range. It
 * then installs a touch listener that moves the button within the pager bounds widened by
 * leftRight and topBottom, and saves its top-left corner on release. The credits value refreshes
 * on loadData and on each EventAccount. Taps post EventRecharge, open the dialer, or open the
 * MainActivity drawer.
 */
package com.calriza.callsup.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.custom.NumRunTextView;
import com.calriza.callsup.event.EventAccount;
import com.calriza.callsup.event.EventRecharge;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.ui.activity.DialerActivity;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.utils.SPUtils;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordsFragment extends BaseFragment implements View.OnClickListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles;
    private FragmentAdapter fragmentAdapter;
    private View vCall;
    private NumRunTextView rtvCredits;

    //移动距离
    private boolean isTouchMove = false;
    /**
     * Raw screen coordinates of the last accepted touch point; each move is measured from them.
     */
    private int sx, sy;
    /**
     * The ViewPager's edges, captured in callMove once layout has given them real values.
     */
    private int layoutLeft, layoutTop, layoutRight, layoutBottom;
    /**
     * Pixels the button may go past the pager's left and right edges.
     */
    private int leftRight = 100;
    /**
     * Pixels the button may go past the pager's top and bottom edges.
     */
    private int topBottom = 50;

    @Override
    public int getLayout() {
        return R.layout.fragment_records;
    }

    @Override
    public void initialize() {

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        tabLayout = mContextView.findViewById(R.id.sliding_tab_layout);
        viewPager = mContextView.findViewById(R.id.view_pager);
        vCall = mContextView.findViewById(R.id.v_call);
        rtvCredits = mContextView.findViewById(R.id.rtv_credits);

        rtvCredits.setOnClickListener(this);
        vCall.setOnClickListener(this);
        mContextView.findViewById(R.id.tv_main_title).setOnClickListener(this);

        // Positions and sizes are still zero before the first layout, so callMove waits for it.
        // The listener removes itself so placement runs only once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callMove();
            }
        });

        buildFragment();
    }

    private void buildFragment() {

        // Title order must match the fragment order below, because setViewPager pairs them by
        // index.
        titles = new String[]{getString(R.string.str_all), getString(R.string.str_missed), getString(R.string.str_voice_mail)};
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(new RecordsAllFragment());
        fragments.add(new RecordsMissFragment());
        fragments.add(new RecordsVoiceMailFragment());

        // The child fragment manager ties the three tabs to this fragment's lifecycle instead of
        // the activity's.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(fragments);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setViewPager(viewPager, titles);
    }


    @Override
    protected void loadData() {
        setPointToView();
    }

    private void setPointToView() {

        AccountBean account = AccountManage.getInstance().getSaveAccount();
        if (account != null) {

            // Fewer than 3 points puts the counter in its selected state: 2 selects it, 3 clears
            // it.
            if (account.getTotalPoints() < 3) {
                rtvCredits.setSelected(true);
            }else {
                rtvCredits.setSelected(false);
            }

            rtvCredits.setContent(String.valueOf(account.getTotalPoints()));
        } else {
            // With no saved account the counter reads "0" and its selected state is left as it
            // was.
            rtvCredits.setContent("0");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccount(EventAccount event) {
        setPointToView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rtv_credits:
                EventBus.getDefault().post(new EventRecharge());
                break;
            case R.id.v_call:
                DialerActivity.startDialerActivity(mContext, null);
                break;

            case R.id.tv_main_title:
                handlerOpenDrawer();
                break;
        }
    }

    private void handlerOpenDrawer() {
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.openDrawer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    private void callMove() {

        //ViewPager的边界
        layoutLeft = viewPager.getLeft();
        layoutRight = viewPager.getRight();
        layoutTop = viewPager.getTop();
        layoutBottom = viewPager.getBottom();

        // When nothing is saved, the defaults sit one pixel past the allowed range. For example,
        // with layoutLeft 0 the default is -101, which is below -100, so the corner placement is
        // used.
        int lastX = SPUtils.getInt("lastLeft", layoutLeft - leftRight - 1);
        int lastY = SPUtils.getInt("lastTop", layoutTop - topBottom - 1);
        // The saved position is used only if the whole button fits inside the pager bounds widened
        // by the slack on every side.
        if (lastX < layoutLeft - leftRight || lastX + vCall.getWidth() > layoutRight + leftRight || lastY < layoutTop - topBottom || lastY + vCall.getHeight() > layoutBottom + topBottom) {
            // The cast requires the button's parent to be a FrameLayout so the margins position
            // it.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vCall.getLayoutParams();
            //设置拨号按钮的位置
            params.setMargins(layoutRight - vCall.getWidth(), layoutBottom - vCall.getHeight(), layoutRight, layoutBottom);
            vCall.setLayoutParams(params);
        }else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vCall.getLayoutParams();
            //设置拨号按钮的位置
            params.setMargins(lastX, lastY, lastX + vCall.getWidth(), lastY + vCall.getHeight());
            vCall.setLayoutParams(params);
        }

        // Dragging and clicking share one view; the return values below decide whether a release
        // also counts as a click.
        vCall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                        int dx = (int) event.getRawX() - sx;
                        int dy = (int) event.getRawY() - sy;
                        int left = vCall.getLeft();
                        int right = vCall.getRight();
                        int top = vCall.getTop();
                        int bottom = vCall.getBottom();
                        if (dx != 0 || dy != 0) {

                            left = left + dx;
                            right = right + dx;
                            top = top + dy;
                            bottom = bottom + dy;

                            // A step that would push any edge past the slack is dropped whole, and
                            // sx/sy are kept. The next move is measured from the last accepted
                            // point, so the button stops at the edge. With layoutLeft 0, left 5
                            // and dx -110 give -105, which is rejected.
                            if (left < layoutLeft - leftRight || right > layoutRight + leftRight || top < layoutTop - topBottom || bottom > layoutBottom + topBottom)
                                break;
                            // Set only after an accepted step, so a touch that never moves still
                            // counts as a tap.
                            isTouchMove = true;
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vCall.getLayoutParams();
                            //设置拨号按钮的位置
                            params.setMargins(left, top, right, bottom);
                            vCall.setLayoutParams(params);
                            // The baseline advances only with an applied move, so deltas never add
                            // up twice.
                            sx = (int) event.getRawX();
                            sy = (int) event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Records the start point; falling through to return false lets the view
                        // still handle the press as a click.
                        sx = (int) event.getRawX();
                        sy = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // After a drag, the position is saved and true is returned so the release
                        // does not also fire onClick. A plain tap returns false and opens the
                        // dialer. A cancelled drag ends the same way, so the next tap is a tap.
                        if (isTouchMove) {
                            isTouchMove = false;
                            left = vCall.getLeft();
                            top = vCall.getTop();

                            //last left
                            SPUtils.putInt("lastLeft", left);
                            SPUtils.putInt("lastTop", top);
                            return true;
                        }
                        break;
                }
                // Returning false hands the event on to the view's own handling, which fires
                // onClick for a plain tap.
                return false;
            }
        });
    }
}
