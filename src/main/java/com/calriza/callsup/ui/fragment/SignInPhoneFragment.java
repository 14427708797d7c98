/*
 * Phone sign-in form with a country calling code. currentCountry starts from
 * PhoneNumUtils.getCurrentCountry() and is shown as "+code" by setCountryData. It is replaced
 * either by the result of CountryChoiceActivity or by a code that PhoneNumUtils.extractNumFabric
 * finds in the typed number. Text watchers keep availability flags for the phone and password
 * fields, and detectUserData enables the sign-in button only when both are set. Signing in sends
 * the country code joined to the extracted number, with the PHONE account type, and on success
 * goes on to MainActivity the same way the email form does.
 */
package com.calriza.callsup.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.Constants;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.activity.CountryChoiceActivity;
import com.calriza.callsup.ui.activity.GuideLoginActivity;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.ui.activity.ResetPwdPhoneActivity;
import com.calriza.callsup.ui.activity.SignInActivity;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.fragment.BaseFragment;

/**
 * Phone 登录界面
 */
public class SignInPhoneFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = SignInPhoneFragment.class.getSimpleName();
    private EditText etAccount;
    private TextView tvHintPhone;
    private EditText etPassword;
    private TextView tvHintPwd;
    private TextView tvCreate;
    /**
     * Tracks the phone field; any non-empty text passes.
     */
    private boolean phoneAvailable = false;
    private boolean pwdAvailable = false;
    /**
     * Set when the fragment object is built, before any view exists. loadData shows it once the
     * views are bound.
     */
    private DBCountryBean currentCountry = PhoneNumUtils.getCurrentCountry();
    private TextView tvCode;
    /**
     * The request code that onActivityResult checks, so only the country picker's result updates
     * currentCountry.
     */
    private static final int REQ_COUNTRY_CODE = 101;

    public static SignInPhoneFragment newInstance() {
        return new SignInPhoneFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_sign_in_phone;
    }

    @Override
    public void initialize() {
        tvCode = mContextView.findViewById(R.id.tv_code);
        etAccount = mContextView.findViewById(R.id.et_account);
        etPassword = mContextView.findViewById(R.id.et_password);
        tvHintPhone = mContextView.findViewById(R.id.tv_phone_hint);
        tvHintPwd = mContextView.findViewById(R.id.tv_pwd_hint);
        tvCreate = mContextView.findViewById(R.id.tv_create);
        tvCode.setOnClickListener(this);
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
                String phone = edit.toString();
                // Unlike the password, the phone number gets no format check. An empty field
                // clears the flag and disables the button.
                phoneAvailable = !TextUtils.isEmpty(phone);
                LogUtils.d(TAG, "PHONE = " + phone + " Available = " + phoneAvailable);
                detectUserData();
                if (phoneAvailable) {
                    tvHintPhone.setVisibility(View.INVISIBLE);
                }
                // If the typed text yields a non-empty code, the country is looked up from it on
                // every edit, overriding a country picked earlier. If getCountryByCode returns
                // null, setCountryData leaves the old "+code" label showing, but reqSignIn will
                // then refuse to send.
                NumberFabric numberFabric = PhoneNumUtils.extractNumFabric(phone);
                if (numberFabric != null && !TextUtils.isEmpty(numberFabric.getCode())) {
                    currentCountry = PhoneNumUtils.getCountryByCode(numberFabric.getCode());
                    setCountryData();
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
        // Shows the initial country code. It is also called after each change of currentCountry,
        // because the label is not updated anywhere else.
        setCountryData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                Intent intent = new Intent(mContext, CountryChoiceActivity.class);
                // The picked country comes back through onActivityResult under REQ_COUNTRY_CODE.
                startActivityForResult(intent, REQ_COUNTRY_CODE);
                break;
            case R.id.tv_create:
                reqSignIn();
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(mContext, ResetPwdPhoneActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the country request is used. A cancelled picker keeps the
        // current country.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_COUNTRY_CODE) {
            // The country is read as a serializable extra under "key_country_code".
            currentCountry = (DBCountryBean) data.getSerializableExtra("key_country_code");
            setCountryData();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // As in the email form, hints appear only when a field loses focus and its flag is false.
        if (hasFocus) {
            return;
        }
        switch (v.getId()) {
            case R.id.et_account:
                if (!phoneAvailable) {
                    tvHintPhone.setVisibility(View.VISIBLE);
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
        NumberFabric numberFabric = PhoneNumUtils.extractNumFabric(etAccount.getText().toString());
        // Sign-in is blocked with a prompt when no country, or one with an empty code, is
        // selected. No loading view is shown in that case.
        if (currentCountry == null || TextUtils.isEmpty(currentCountry.getCountryCode())) {
            ToastUtil.show(R.string.str_enter_counter_hint);
            return;
        }
        showLoading();
        // The account is the country code followed directly by the number part, with no "+". For
        // example, code "44" and number "123456" give "44123456".
        String account = currentCountry.getCountryCode() + numberFabric.getNumber();
        String password = etPassword.getText().toString();
        NetRequestContract.getInstance().reqSignIn(account, password, Constants.AccountType.PHONE.getType(), new Back<AccountBean>() {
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
        // Code 0 stores the account, creates the customer-service conversation and swaps the guide
        // and sign-in activities for MainActivity. Any other code shows the server message.
        if (backBean.getCode() == 0) {
            AccountBean data = backBean.getData();
            AccountManage.getInstance().updateAccount(data);
            MessageManage.getInstance().createCustomerService();
            ActivityStack.getInstance().finishActivity(GuideLoginActivity.class);
            startActivity(new Intent(mContext, MainActivity.class));
            ActivityStack.getInstance().finishActivity(SignInActivity.class);
        } else {
            ToastUtil.show(backBean.getMsg());
        }
    }

    /**
     * 初始化区号数据
     */
    private void setCountryData() {
        if (currentCountry != null) {
            // The label always shows a "+" before the code, for example "+44". With a null country
            // the label is left unchanged.
            tvCode.setText("+" + currentCountry.getCountryCode());
        }
    }

    private void detectUserData() {
        // The button is enabled only when the phone is non-empty and the password passes
        // pwdFormat.
        if (phoneAvailable && pwdAvailable)
            tvCreate.setEnabled(true);
        else
            tvCreate.setEnabled(false);
    }
}
