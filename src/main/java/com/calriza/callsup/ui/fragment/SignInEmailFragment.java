/*
 * Email sign-in form. Text watchers check the email with DataUtils.emailFormat and the password
 * with DataUtils.pwdFormat and keep the results in two flags. detectUserData enables the sign-in
 * button only while both flags are true. Leaving a field while its flag is false shows that
 * field's hint, and a later valid edit hides it again. Signing in sends the email and password
 * with the EMAIL account type. On success it stores the account, creates the customer-service
 * conversation and replaces the guide and sign-in activities with MainActivity.
 */
package com.calriza.callsup.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.Constants;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.activity.GuideLoginActivity;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.ui.activity.ResetPwdEmailActivity;
import com.calriza.callsup.ui.activity.SignInActivity;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.fragment.BaseFragment;

/**
 * 邮箱登录
 */
public class SignInEmailFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText etAccount;
    private TextView tvHintEmail;
    private EditText etPassword;
    private TextView tvHintPwd;
    private TextView tvCreate;
    /**
     * Both flags start false and change only in the text watchers, so the button can be enabled
     * only after both fields have been edited into valid form. Its enabled state before that comes
     * from the layout.
     */
    private boolean emailAvailable = false;
    private boolean pwdAvailable = false;
    private static final String TAG = SignInEmailFragment.class.getSimpleName();

    public static SignInEmailFragment newInstance() {
        return new SignInEmailFragment();
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_sign_in_email;
    }

    @Override
    public void initialize() {
        etAccount = mContextView.findViewById(R.id.et_account);
        etPassword = mContextView.findViewById(R.id.et_password);
        tvCreate = mContextView.findViewById(R.id.tv_create);
        tvHintEmail = mContextView.findViewById(R.id.tv_email_hint);
        tvHintPwd = mContextView.findViewById(R.id.tv_pwd_hint);
        //登录事件
        tvCreate.setOnClickListener(this);
        //忘记密码
        mContextView.findViewById(R.id.tv_forget_password).setOnClickListener(this);
        //账号的焦点事件
        etAccount.setOnFocusChangeListener(this);
        //密码的焦点事件
        etPassword.setOnFocusChangeListener(this);
        //账号编辑监听
        etAccount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable edit) {
                String email = edit.toString();
                emailAvailable = DataUtils.emailFormat(email);
                LogUtils.d(TAG, "EMAIL = " + email + " Available = " + emailAvailable);
                // detectUserData runs on every edit, so a field that turns invalid disables the
                // button at once. The hint, however, is only hidden here and never shown here.
                detectUserData();
                if (emailAvailable) {
                    tvHintEmail.setVisibility(View.INVISIBLE);
                }
            }
        });
        //密码编辑监听
        etPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable edit) {
                String pwd = edit.toString();
                pwdAvailable = DataUtils.pwdFormat(pwd);
                LogUtils.d(TAG, "PWD Available = " + pwdAvailable);
                detectUserData();
                if (pwdAvailable) {
                    tvHintPwd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create:
                reqSignIn();
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(mContext, ResetPwdEmailActivity.class));
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hints are checked only when a field loses focus, so an invalid field being typed into
        // shows no hint until the user leaves it.
        if (hasFocus) {
            return;
        }
        switch (v.getId()) {
            case R.id.et_account:
                if (!emailAvailable) {
                    tvHintEmail.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_password:
                if (!pwdAvailable) {
                    tvHintPwd.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 请求登录
     */
    private void reqSignIn() {
        showLoading();
        String email = etAccount.getText().toString();
        String password = etPassword.getText().toString();
        // The reply is posted to the UI thread with runOnUiThread. If the activity is gone or
        // finishing, handlerSignIn never runs and the loading view stays up.
        NetRequestContract.getInstance().reqSignIn(email, password, Constants.AccountType.EMAIL.getType(), new Back<AccountBean>() {
            @Override
            public void onBack(final ResponseBean<AccountBean> backBean) {
                Activity act = getActivity();
                if (act != null && !act.isFinishing()) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handlerSignIn(backBean);
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理登录返回
     */
    private void handlerSignIn(ResponseBean<AccountBean> backBean) {
        hideLoading();
        // Code 0 is success. Any other code shows the server message and leaves the user on this
        // form with the fields unchanged.
        if (backBean.getCode() == 0) {
            AccountBean data = backBean.getData();
            AccountManage.getInstance().updateAccount(data);
            //创建客服会话
            MessageManage.getInstance().createCustomerService();
            // GuideLoginActivity is finished before MainActivity starts, and SignInActivity is
            // finished after it, so the back stack ends with MainActivity.
            ActivityStack.getInstance().finishActivity(GuideLoginActivity.class);
            startActivity(new Intent(mContext, MainActivity.class));
            ActivityStack.getInstance().finishActivity(SignInActivity.class);
        } else {
            ToastUtil.show(backBean.getMsg());
        }
    }

    private void detectUserData() {
        // The button is enabled only when both the email and the password currently pass their
        // format checks.
        if (emailAvailable && pwdAvailable)
            tvCreate.setEnabled(true);
        else
            tvCreate.setEnabled(false);
    }
}
