/*
 * Hosts the main screen: a four-page pager driven by a bottom navigation bar, plus a left drawer
 * of account and settings entries. initialize finds the views, builds the pages and then starts
 * server requests. The account-info reply triggers the notice request, and that reply triggers the
 * blocked and mute list syncs, so those run only for a logged-in user. EventBus events delivered
 * on the main thread refresh user data, numbers, unread badges and the store tab, and start or
 * cancel a call no-response countdown. The review-for-credits flow ties together a persisted flag,
 * a delayed Handler message and a server request.
 */
package com.calriza.callsup.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseActivity;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.bean.InGoingSucBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResNoticeBean;
import com.calriza.callsup.bean.res.ResNumFunctionBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.custom.DialogNotice;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.event.EventAccount;
import com.calriza.callsup.event.EventNumber;
import com.calriza.callsup.event.EventRecharge;
import com.calriza.callsup.event.EventReqNum;
import com.calriza.callsup.event.EventSms;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.manager.RiskDefenseManage;
import com.calriza.callsup.netty.ConnectionClient;
import com.calriza.callsup.netty.NettyClient;
import com.calriza.callsup.ui.fragment.ContactsPhoneFragment;
import com.calriza.callsup.ui.fragment.MsgAllFragment;
import com.calriza.callsup.ui.fragment.RecordsFragment;
import com.calriza.callsup.ui.fragment.StoreFragment;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.SPUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.custom.BottomNavigationBar;
import com.calriza.easeandroid.custom.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the EventBus from initialize until onDestroy; every subscriber method here runs on
 * the main thread, so each may touch views directly.
 */
@SuppressLint("NonConstantResourceId")
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Preference key for the persisted review flag; it is written as true only in
     * handlerReqCommentPointBack and read once in initialize.
     */
    public static final String KEY_ALREADY_COMMENT = "key_already_comment";
    /**
     * Any message, whatever its what value, shows the earn-credits dialog. goToCommentEarnCredits
     * posts one 2000 ms after opening the store listing, and onDestroy removes pending ones so a
     * queued dialog is dropped once the activity is destroyed.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showEarnCreditsDialog();
        }
    };
    private NoScrollViewPager viewPager;
    private BottomNavigationBar navigationBar;

    private DrawerLayout mDrawerLayout;
    private ImageView ivUserAvatar;
    private TextView tvUserName;
    private TextView tvUserId;
    private TextView tvUserCredit;
    private TextView tvTopUp;
    private RelativeLayout rlFreePhone;
    private LinearLayout llAccount;
    private TextView tvInvite;
    private TextView tvCall;
    private TextView tvChat;
    private TextView tvLanguage;
    private TextView tvRecordings;
    private TextView tvBlocked;
    private TextView tvViewRates;
    private TextView tvTerms;
    private TextView tvPrivacy;
    private TextView tvFeedback;
    private TextView tvComment;
    private TextView tvAbout;
    private TextView tvOrder;
    private TextView tvSignOut;
    /**
     * Non-null only while a no-response countdown is running; sipNoResponse starts a new countdown
     * only when this is null.
     */
    CountDownTimer mCountDownTimer;
    /**
     * True means the drawer entry shows the plain review label and a tap opens the listing
     * directly; false shows the earn-credits label and a tap goes through a confirmation dialog.
     */
    private boolean isAlreadyComment = false;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initialize() {
        // The isRegistered guard keeps a repeated initialize from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewPager = findViewById(R.id.no_scrollview_pager);
        navigationBar = findViewById(R.id.bottom_navigation_bar);
        //侧滑
        mDrawerLayout = findViewById(R.id.dl_drawer_left);
        //初始化侧滑控件
        ivUserAvatar = findViewById(R.id.iv_user_avatar);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserId = findViewById(R.id.tv_user_id);
        tvUserCredit = findViewById(R.id.tv_user_credit);
        tvTopUp = findViewById(R.id.tv_top_up);
        rlFreePhone = findViewById(R.id.rl_free_phone);
        llAccount = findViewById(R.id.ll_account);
        tvInvite = findViewById(R.id.tv_invite);
        tvCall = findViewById(R.id.tv_call);
        tvChat = findViewById(R.id.tv_chat);
        tvLanguage = findViewById(R.id.tv_language);
        tvRecordings = findViewById(R.id.tv_recordings);
        tvBlocked = findViewById(R.id.tv_blocked);
        tvViewRates = findViewById(R.id.tv_view_rates);
        tvTerms = findViewById(R.id.tv_terms);
        tvPrivacy = findViewById(R.id.tv_privacy);
        tvFeedback = findViewById(R.id.tv_feedback);
        tvComment = findViewById(R.id.tv_comment);
        tvAbout = findViewById(R.id.tv_about);
        tvOrder = findViewById(R.id.tv_order);
        tvSignOut = findViewById(R.id.tv_sign_out);
        //设置点击控件
        ivUserAvatar.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        tvUserId.setOnClickListener(this);
        tvUserCredit.setOnClickListener(this);
        tvTopUp.setOnClickListener(this);
        rlFreePhone.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        tvChat.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        tvRecordings.setOnClickListener(this);
        tvBlocked.setOnClickListener(this);
        tvViewRates.setOnClickListener(this);
        tvTerms.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvSignOut.setOnClickListener(this);
        llAccount.setOnClickListener(this);

        // buildMainFragment must run before the intent check below, because it selects item 3 and
        // the new-user branch then overrides that with item 4. setUserData fills the drawer from
        // the locally saved account without waiting for any request.
        buildMainFragment();
        setUserData();
        // reqAccInfo starts the chain that later requests notices and syncs the blocked and mute
        // lists; reqMyNumberData, the push-token upload and the unread-SMS request run
        // independently of it.
        reqAccInfo();
        reqMyNumberData();
        instanceFirebase();
        ConnectionClient.getInstance().reqUnreadSms();
        setUnReadFlagToTab();

        // Extra value 1 opens the store page, because selectItem(4) maps to pager page 3. Value 2
        // opens the dialer on top of this screen. Any other value, including the default 0, keeps
        // the records page chosen by buildMainFragment.
        if (getIntent().getIntExtra("key_intent_new_user", 0) == 1) {
            navigationBar.selectItem(4);
        } else if(getIntent().getIntExtra("key_intent_new_user", 0) == 2){
            startActivity(new Intent(mContext, DialerActivity.class));
        }
        RiskDefenseManage.reqCallLimitRule();
        Date date = new Date();
        LogUtils.e("getMonth = " + date.getMonth());
        LogUtils.e("getDay = " + date.getDay());
        // A stored true skips the install-age check entirely.
        isAlreadyComment = SPUtils.getBoolean(KEY_ALREADY_COMMENT, false);
        if (!isAlreadyComment){
            // Treat installs younger than three days as already commented
            try {
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo("com.calriza.callsup", 0);
                String appFile = appInfo.sourceDir;
                // The age is measured from the last-modified time of the installed package file.
                long installed = new File(appFile).lastModified();
                LogUtils.d("devlog","installed = " + installed);
                long now = System.currentTimeMillis();
                LogUtils.d("devlog","now = " + now);
                // Integer division truncates to whole days. A difference of 260,000,000 ms gives
                // 260,000,000 / 86,400,000 = 3, so day is 3 and the flag stays false. A difference
                // of 250,000,000 ms gives 2 and sets it true. The result is kept in memory only,
                // so it is recomputed on each launch.
                int day = (int) ((now - installed) / (1000 * 60 * 60 * 24));
                LogUtils.d("devlog","day = " + day);
                isAlreadyComment = day < 3;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        setAlreadyComment();
    }

    /**
     * Only the label changes here; onClick reads isAlreadyComment again on each tap to choose the
     * action.
     */
    private void setAlreadyComment(){
        if (isAlreadyComment){
            tvComment.setText(getResources().getString(R.string.str_comment));
        } else {
            tvComment.setText(getResources().getString(R.string.str_comment_earn_credits));
        }
    }

    /**
     * The drawer's top-up entry posts this event. Item 4 maps to pager page 3, the StoreFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setStoreTab(EventRecharge eventRecharge) {
        if (navigationBar != null) {
            navigationBar.selectItem(4);
        }
    }

    /**
     * The unread count is narrowed to int before it reaches the badge. Bar item 1 maps to pager
     * page 1, the MsgAllFragment.
     */
    private void setUnReadFlagToTab(){
        int nUnReadMsg = (int) MessageManage.getInstance().inquireUnreadCount();
        navigationBar.setItem1UnreadFlag(nUnReadMsg);
    }

    /**
     * Fetches the push token asynchronously and uploads it. A failed task is only logged, a null
     * result is skipped, and the server's reply to the upload is only logged.
     */
    private void instanceFirebase() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    LogUtils.d(TAG, "fcm get instance id failed: " + task.getException());
                    return;
                }
                InstanceIdResult instanceIdResult = task.getResult();
                if (instanceIdResult != null) {
                    String fcmToken = instanceIdResult.getToken();
                    LogUtils.d(TAG, "发送的FirebaseToken");
                    NetRequestContract.getInstance().reqUpdateFcmToken(fcmToken, new Back<String>() {
                        @Override
                        public void onBack(ResponseBean<String> backBean) {
                            LogUtils.d(TAG, "发送推送令牌结果是:" + backBean);
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing when no user is logged in, so in that case the notice request and the blocked
     * and mute syncs that follow it are never started from here. A non-zero code skips the account
     * update but still continues to reqNotification.
     */
    private void reqAccInfo() {
        if (AccountManage.getInstance().isLogin()) {
            NetRequestContract.getInstance().reqAccountInfo(new Back<AccountBean>() {
                @Override
                public void onBack(ResponseBean<AccountBean> backBean) {
                    if (backBean.getCode() == 0) {
                            AccountBean account = backBean.getData();
                            AccountManage.getInstance().updateAccount(account);
                    }
                    reqNotification();
                }
            });
        }
    }

    /**
     * Runs whether or not a user is logged in. On code 0 the list goes to NumberManage and
     * EventNumber is posted so listeners can reload; other codes change nothing locally.
     */
    private void reqMyNumberData() {
        NetRequestContract.getInstance().reqMyNumber("", new Back<List<DBMyNumberBean>>() {
            @Override
            public void onBack(ResponseBean<List<DBMyNumberBean>> backBean) {
                LogUtils.d(TAG, "backBean = " + backBean);
                int code = backBean.getCode();
                if (code == 0) {
                    NumberManage.getInstance().updateNumberData(backBean.getData());
                    EventBus.getDefault().post(new EventNumber());
                }
            }
        });
    }

    /**
     * Sends the cursor saved from the previous successful reply. The reply is handled on the UI
     * thread because it may show a dialog.
     */
    private void reqNotification() {
        String lastTime = SPUtils.getString("key_last_req_notice", "");
        NetRequestContract.getInstance().reqNotice(lastTime, new Back<ResNoticeBean>() {
            @Override
            public void onBack(ResponseBean<ResNoticeBean> backBean) {
                LogUtils.d(TAG, "reqNotification back = " + backBean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerNotificationBack(backBean);
                    }
                });
            }
        });
    }

    /**
     * On code 0 the new cursor is saved even when the dialog is later skipped because the activity
     * is finishing. The blocked and mute syncs run after every reply, successful or not.
     */
    private void handlerNotificationBack(ResponseBean<ResNoticeBean> backBean) {
        int code = backBean.getCode();
        if (code == 0) {
            ResNoticeBean notifications = backBean.getData();
            String lastTime = notifications.getLastTime();
            SPUtils.putString("key_last_req_notice", lastTime);
            List<ResNoticeBean.Notice> noticeList = notifications.getNoticeList();
            if (!DataUtils.isEmpty(noticeList)) {
                DialogNotice dialogNotice = new DialogNotice(mContext, noticeList);
                // Showing a dialog on a finishing activity can throw a window error, so the dialog
                // is skipped in that case.
                if (!isFinishing()) {
                    dialogNotice.show();
                }
            }
        }
        reqSyncBlockedData();
        reqSyncMuteData();
    }

    private void reqSyncBlockedData() {
        // Argument 1 selects the list that feeds syncBlack; reqSyncMuteData uses 2 for the list
        // that feeds syncMute.
        NetRequestContract.getInstance().reqFunctionNum(1, new Back<List<ResNumFunctionBean>>() {
            @Override
            public void onBack(ResponseBean<List<ResNumFunctionBean>> backBean) {
                LogUtils.d(TAG, "reqBlockedData = " + backBean);
                List<ResNumFunctionBean> blacks = backBean.getData();
                // A failed reply or one without a list leaves the local blocked list as it is; an
                // empty list clears it.
                if (backBean.getCode() == 0 && blacks != null) {
                    FunctionManage.getInstance().syncBlack(blacks);
                }
            }
        });
    }

    private void reqSyncMuteData() {
        NetRequestContract.getInstance().reqFunctionNum(2, new Back<List<ResNumFunctionBean>>() {
            @Override
            public void onBack(ResponseBean<List<ResNumFunctionBean>> backBean) {
                LogUtils.d(TAG, "reqSyncMuteData = " + backBean);
                List<ResNumFunctionBean> mutes = backBean.getData();
                // A failed reply or one without a list leaves the local mute list as it is; an
                // empty list clears it.
                if (backBean.getCode() == 0 && mutes != null) {
                    FunctionManage.getInstance().syncMute(mutes);
                }
            }
        });
    }

    /**
     * Pager order is contacts, messages, records, store. Swiping is off, so only the bar changes
     * pages, and an offscreen limit of 3 with four pages keeps all four pages alive.
     */
    private void buildMainFragment() {
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(3);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ContactsPhoneFragment());
        fragments.add(new MsgAllFragment());
        fragments.add(new RecordsFragment());
        fragments.add(new StoreFragment());
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setFragments(fragments);
        viewPager.setAdapter(fragmentAdapter);

        // Worked mapping: bar items 0 and 1 open pages 0 and 1, item 3 opens page 2 (records) and
        // item 4 opens page 3 (store). Selecting item 2 also opens page 1.
        navigationBar.setOnItemSelectedListener(new BottomNavigationBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Tab 2 has no page, so later tabs map one page back
                int pagerPosition = position >= 2 ? position - 1 : position;
                viewPager.setCurrentItem(pagerPosition, false);
            }
        });
        // The default selection on start is item 3, the records page.
        navigationBar.selectItem(3);
    }

    /**
     * Returns early if the left drawer is already open.
     */
    public void openDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            return;
        }
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_user_avatar:
            case R.id.tv_user_name:
            case R.id.tv_user_id:
            // The avatar, name, id and account row all open the profile when a user is logged in,
            // and the login guide otherwise.
            case R.id.ll_account:
                //用户信息
                if (AccountManage.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, PersonalDetailsActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, GuideLoginActivity.class));
                }
                break;
            case R.id.tv_user_credit:
                LogUtils.d(TAG,"tv_user_credit");
                break;
            case R.id.tv_top_up:
                // The drawer is closed before posting, so the store page selected by setStoreTab
                // is visible.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                EventBus.getDefault().post(new EventRecharge());
                break;
            case R.id.rl_free_phone:
                toGoogleUrlFreePhone();
                break;
            case R.id.tv_invite:
                referFriends(mContext);
                break;
            case R.id.tv_call:
                startActivity(new Intent(mContext, CallSettingActivity.class));
                break;
            case R.id.tv_chat:
                startActivity(new Intent(mContext, ChatSettingActivity.class));
                break;
            case R.id.tv_language:
                startActivity(new Intent(mContext, LanguageActivity.class));
                break;
            case R.id.tv_recordings:
                Intent intentToRecording = new Intent(mContext, RecordingActivity.class);
                startActivity(intentToRecording);
                break;
            case R.id.tv_blocked:
                startActivity(new Intent(mContext, BlockedActivity.class));
                break;
            case R.id.tv_view_rates:
                startActivity(new Intent(mContext, ViewRatesActivity.class));
                break;
            case R.id.tv_terms:
                startProtocolActivity("https://www.voice-app.example/agreement.html");
                break;
            case R.id.tv_privacy:
                startProtocolActivity("https://www.voice-app.example/PrivacyPolicy.html");
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(mContext,FeedbackActivity.class));
                break;
            case R.id.tv_comment:
                // The dialog path opens the store listing only after confirmation. The credits are
                // claimed later, through the dialog that the delayed Handler message shows.
                if (isAlreadyComment){
                    goToComment();
                } else {
                    new DialogGeneral.Builder().setContext(mContext)
                            .setMessage(R.string.str_comment_alert)
                            .setConfirm(R.string.str_confirm)
                            .setClickListener(new DialogGeneral.OnDialogClickListener() {
                                @Override
                                public void onClickL(boolean isConfirm) {
                                    if (isConfirm){
                                        goToCommentEarnCredits();
                                    }
                                }
                            }).build().show();
                }
                break;
            case R.id.tv_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.tv_order:
                startActivity(new Intent(mContext, OrderRecordActivity.class));
                break;
            case R.id.tv_sign_out:
                loginOut();
                break;
            default:
                break;
        }
    }

    /**
     * The three updateAccount overloads differ only by event type: EventReqNum refetches numbers,
     * EventSms refreshes the unread badge and EventAccount refills the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccount(EventReqNum e) {
        reqMyNumberData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccount(EventSms e) {
        setUnReadFlagToTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccount(EventAccount e) {
        setUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sipNoResponse(CallSignalBean signal) {
        // Only one timer runs at a time. Signals that arrive while it runs are ignored, and
        // onFinish reports the signal captured when the timer was created.
        if (mCountDownTimer == null){
            // The countdown length defaults to 30000 ms, or is the saved account's
            // voicemail-transfer seconds times 1000 when that value is positive; for example 20
            // gives 20000 ms. It ticks every 1000 ms, but onTick does nothing.
            long time = 30000;
            AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
            if (accountBean != null && accountBean.getTransferVoiceMailSeconds() > 0 ){
                time = accountBean.getTransferVoiceMailSeconds()*1000;
            }
            mCountDownTimer = new CountDownTimer(time,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // A finished timer no longer blocks the next call signal.
                    mCountDownTimer = null;
                    if (signal != null) {
                        // Reports no response using the caller, callee, call type, sip flag, room
                        // id and direction of the captured signal.
                        ConnectionClient.getInstance().sip_no_response(signal.getCaller(), signal.getCallee(), signal.getCallType(), signal.getIsSip(), signal.getRoomID(), signal.getDirection());
                    }
                }
            };
            mCountDownTimer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inGoingSucBean(InGoingSucBean bean) {
        // Cancelling here stops the no-response report. onFinish, this handler and onDestroy
        // clear mCountDownTimer.
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * The defaults cover the logged-out case. With an account, the name is the last name followed
     * by the first name with no separator (last A and first B give AB), and the sign-out entry is
     * shown only in that case.
     */
    private void setUserData(){
        String username = "Sign in";
        String userId = "Sign in";
        String userAvatar = "";
        String credit = "0";
        AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
        if (accountBean != null) {
            username = accountBean.getLastName() + accountBean.getFirstName();
            userId = String.valueOf(accountBean.getId());
            userAvatar = accountBean.getHeaderPic();
            credit = String.valueOf(accountBean.getTotalPoints());
            tvSignOut.setVisibility(View.VISIBLE);
        } else {
            tvSignOut.setVisibility(View.GONE);
        }
        tvUserName.setText(username);
        tvUserId.setText(userId);
        tvUserCredit.setText(credit);
        GlideUtils.glideCircleLoader(ivUserAvatar, userAvatar, R.drawable.ic_def_avatar);
    }

    /**
     * Opens the listing with whatever app handles the VIEW action; no credit dialog follows.
     */
    private void goToComment(){
        Intent mIntent = new Intent();
        mIntent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.calriza.callsup");
        mIntent.setData(content_url);
        startActivity(mIntent);
    }

    /**
     * Tries the store app first by package, then any handler of the web listing, and otherwise
     * shows a toast. The earn-credits dialog is scheduled 2000 ms after either launch; the toast
     * path schedules nothing.
     */
    private void goToCommentEarnCredits(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.calriza.callsup"));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                handler.sendEmptyMessageDelayed(1,2000);
            } else {
                Intent web = new Intent(Intent.ACTION_VIEW);
                web.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.calriza.callsup"));
                if (web.resolveActivity(getPackageManager()) != null) {
                    startActivity(web);
                    handler.sendEmptyMessageDelayed(1,2000);
                } else {
                    ToastUtil.show(R.string.not_app_handle_hint);
                }
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG,"GoogleMarket Intent not found");
        }
    }

    /**
     * Only a confirm tap claims the credits. Cancelling leaves the flag unset, so the drawer entry
     * can start the flow again.
     */
    private void showEarnCreditsDialog(){
        new DialogGeneral.Builder().setContext(mContext)
                .setMessage(R.string.str_earn_credits)
                .setConfirm(R.string.str_confirm)
                .setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean isConfirm) {
                        if (isConfirm){
                            reqCommentPoint();
                        }
                    }
                }).build().show();
    }

    /**
     * Loading is shown here and hidden in handlerReqCommentPointBack. The reply is dropped if the
     * activity is already finishing.
     */
    private void reqCommentPoint() {
        showLoading();
        NetRequestContract.getInstance().reqCommentPoint(new Back<String>() {
            @Override
            public void onBack(ResponseBean<String> back) {
                if (!isFinishing()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handlerReqCommentPointBack(back);
                        }
                    });
                }
            }
        });
    }

    private void handlerReqCommentPointBack(ResponseBean<String> back) {
        // hideLoading runs first, so every handled reply clears the indicator, whatever its code.
        hideLoading();
        LogUtils.d("devlog","handlerReqCommentPointBack back = " + back);
        // Code 0 and code -1 both mark the review as done and persist it. Code -1 also shows the
        // already-earned toast. Any other failure shows the reply's message and leaves the flag
        // unset, so the user can try again.
        if (back.getCode() == 0){
            SPUtils.putBoolean(KEY_ALREADY_COMMENT,true);
            isAlreadyComment = true;
            setAlreadyComment();
        } else {
            if (back.getCode() == -1){
                ToastUtil.show(R.string.str_already_earn);
                SPUtils.putBoolean(KEY_ALREADY_COMMENT,true);
                isAlreadyComment = true;
                setAlreadyComment();
            } else {
                ToastUtil.show(back.getMsg());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards the result to each fragment the support fragment manager currently holds, then
        // to the base class.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!DataUtils.isEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The network client is disconnected and the saved account cleared before the login guide
     * starts, and finish removes this screen from the back stack.
     */
    private void loginOut() {
        NettyClient.getInstance().disconnect();
        AccountManage.getInstance().cleanAccount();
        startActivity(new Intent(mContext,GuideLoginActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open left drawer; only a press with the drawer closed reaches the
        // default handling.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Pending earn-credits messages are removed, EventBus is unregistered, and a running
        // countdown is cancelled, so its no-response report is not sent after the screen is
        // destroyed.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Static, so it can be called with any context. FLAG_ACTIVITY_NEW_TASK is required when ctx is
     * not an activity. The chooser, titled with the sharing subject, lets the user pick the target
     * app for the download link.
     */
    public static void referFriends(Context ctx) {
        String subject = ctx.getString(R.string.str_app_sharing);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.voice-app.example/download.html");

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ctx.startActivity(Intent.createChooser(shareIntent, subject));
    }

    /**
     * ProtocolActivity receives the page address in the key_intent_url extra.
     */
    private void startProtocolActivity(String url) {
        Intent intent = new Intent(mContext, ProtocolActivity.class);
        intent.putExtra("key_intent_url", url);
        startActivity(intent);
    }

    /**
     * Uses the same fallback as goToCommentEarnCredits, but for another app's listing: first the
     * market scheme restricted to the store app, then the web listing, and otherwise a toast. No
     * dialog is scheduled afterwards.
     */
    private void toGoogleUrlFreePhone() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.kkmeet.happycall"));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Intent web = new Intent(Intent.ACTION_VIEW);
                web.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.kkmeet.happycall"));
                if (web.resolveActivity(getPackageManager()) != null) {
                    startActivity(web);
                } else {
                    ToastUtil.show(R.string.not_app_handle_hint);
                }
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG,"GoogleMarket Intent not found");
        }
    }
}
