/*
 * Lets a user sign in through two tabbed fragments (e-mail and phone) or with a Google account.
 * The Google button starts the Google picker with RC_SIGN_IN. onActivityResult reads the chosen
 * account, and reqAllianceLogin sends its id, split display name and device country in a sign-up
 * request. The reply is handled on the UI thread: on success the account is stored, the guide
 * screen is closed, and either the reward screen or the main screen opens before this activity
 * finishes.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.Constants;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.ui.fragment.SignInEmailFragment;
import com.calriza.callsup.ui.fragment.SignInPhoneFragment;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.DeviceUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.custom.XTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录界面
 */
public class SignInActivity extends BaseTitleActivity implements View.OnClickListener {
    private static final String TAG = SignInActivity.class.getSimpleName();

    /**
     * Request code given to startActivityForResult for the Google picker; onActivityResult reads
     * an account only when the result carries this code.
     */
    private static final int RC_SIGN_IN = 101; //登录请求码

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    private TextView tvGoogleSignIn; //使用 GOOGLE 登录


    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_sign_in);
    }

    @Override
    public void initialize() {
        slidingTabLayout = findViewById(R.id.sliding_tab_layout);
        viewPager = findViewById(R.id.view_pager);
        tvGoogleSignIn = findViewById(R.id.tv_google_sign_in);

        tvGoogleSignIn.setOnClickListener(this);

        buildFragment();
    }

    /**
     * Tab titles and fragments are paired by index, so the e-mail title labels the first page and
     * the phone title the second; a new page must be added to both lists at the same position.
     */
    private void buildFragment() {

        String[] titles = new String[]{getString(R.string.str_e_mail),
                getString(R.string.str_phone_number)};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(SignInEmailFragment.newInstance());
        fragments.add(SignInPhoneFragment.newInstance());

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setFragments(fragments);

        viewPager.setAdapter(fragmentAdapter);
        slidingTabLayout.setViewPager(viewPager, titles);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_google_sign_in: {
                handlerGoogleSignIn();
            }
            break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("onActivityResult request = " + requestCode
                + " result = " + resultCode + " data = " + data);

        // Only a successful result for RC_SIGN_IN reaches account parsing; a cancelled picker, or
        // any other request or result code, falls to the error toast below.
        if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK) {
            //GOOGLE 账号
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in failed; the catch then ends
                // handling with no toast and no server request.
                GoogleSignInAccount signInAccount = task.getResult(ApiException.class);
                reqAllianceLogin(signInAccount);
            } catch (ApiException e) {
                //登录失败
            }

        } else {
            ToastUtil.show(R.string.str_google_login_err_hint);
        }
    }


    /**
     * 马上 GOOGLE 登录
     */
    private void handlerGoogleSignIn() {
        LogUtils.d(TAG, "handlerGoogleSignIn");

        // The options ask Google for an ID token for the server client id held in resources, plus
        // the account e-mail, on top of the default sign-in scopes.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail().build();

        GoogleSignInClient googleSignInClient = GoogleSignIn
                .getClient(this, googleSignInOptions);

        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     * 请求账号联盟登录
     */
    private void reqAllianceLogin(GoogleSignInAccount account) {
        // The loading indicator shown here is hidden only in handlerAllianceLoginBack, when the
        // server replies.
        showLoading();
        String userName = account.getDisplayName();
        String firstName = "";
        String lastName = "";


        // The display name is split on single spaces: "Ada Byron King" gives firstName "Ada" and
        // lastName "Byron", and later parts are dropped; "Ada" alone gives firstName "Ada" and an
        // empty lastName.
        String[] names = userName.split(" ");
        LogUtils.e("account = " + account.getDisplayName());
        if (!DataUtils.isEmpty(names)) {
            if (names.length > 1) {
                firstName = names[0];
                lastName = names[1];
            } else if (names.length == 1) {
                firstName = names[0];
            }
        }

        String country = DeviceUtils.getCountryIso(mContext);
        // The Google account id and the Google account type from Constants are sent along with the
        // names and the device country ISO code; the reply arrives through the Back callback.
        NetRequestContract.getInstance().reqSignUp(
                account.getId(), "", firstName, lastName,
                Constants.AccountType.GOOGLE.getType(), country, "", new Back<AccountBean>() {
                    @Override
                    public void onBack(ResponseBean<AccountBean> backBean) {
                        // The callback's thread is not fixed here, so the reply goes through
                        // runOnUiThread before any view, toast or activity change.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerAllianceLoginBack(backBean);
                            }
                        });
                    }
                });
    }

    /**
     * 处理请求登录返回
     */
    private void handlerAllianceLoginBack(ResponseBean<AccountBean> back) {
        hideLoading();
        // Code 0 marks success; any other code only shows the server message and leaves the user
        // on this screen.
        if (back.getCode() == 0) {
            AccountBean bean = back.getData();
            AccountManage.getInstance().updateAccount(bean);

            //创建客服
            MessageManage.getInstance().createCustomerService();

            // The guide screen that led here is closed from the activity stack. This activity also
            // finishes below, so neither stays behind the next screen.
            ActivityStack.getInstance().finishActivity(GuideLoginActivity.class);

            // The server's new-user flag picks the destination: a first sign-in opens the sign-up
            // reward screen, and an existing account opens the main screen.
            if (bean.isNewUser()) {
                Intent intent = new Intent(mContext, SignUpRewardActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            ToastUtil.show(back.getMsg());
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_sign_in;
    }
}
