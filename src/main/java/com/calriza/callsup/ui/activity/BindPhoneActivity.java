/*
 * Lets a user attach a phone number to the account by entering the number, a six-character
 * verification code and a password. The number is prefixed by a country code that the user picks
 * in CountryChoiceActivity. Text watchers keep one validity flag per field and enable confirm only
 * when all three hold, and losing focus shows the hint under an invalid field. Requesting a code
 * checks a daily SMS limit, the number and the country, then disables the code button until the
 * reply arrives. The one-minute countdown starts only after the server accepts the request.
 * Submitting sends the country-prefixed number and, on success, moves to the login view.
 */
package com.calriza.callsup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

public class BindPhoneActivity extends BaseTitleActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Request code that matches the country picker's result in onActivityResult.
     */
    private static final int REQ_COUNTRY_CODE = 0x0065;
    private static final long DOWN_TIMER = 1000 * 60;
    private static final long INTERVAL = 1000;
    private EditText etPhone, etDynamic, etPassword;
    private TextView tvPhoneHint, tvDynamicHint, tvPwdHint, tvCode, tvGetCode, tvConfirm;

    private boolean phoneAvailable, dynamicAvailable, pwdAvailable;

    /**
     * Starts as PhoneNumUtils' current country and is replaced by the picker's choice. It may be
     * null, so both request paths check it before building the full number.
     */
    private DBCountryBean currentCountry = PhoneNumUtils.getCurrentCountry();

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_binding_phone);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initialize() {
        etPhone = findViewById(R.id.et_phone);
        etDynamic = findViewById(R.id.et_dynamic);
        etPassword = findViewById(R.id.et_password);

        tvPhoneHint = findViewById(R.id.tv_phone_hint);
        tvDynamicHint = findViewById(R.id.tv_dynamic_hint);
        tvPwdHint = findViewById(R.id.tv_pwd_hint);
        tvCode = findViewById(R.id.tv_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvConfirm = findViewById(R.id.tv_confirm);

        etPhone.setOnFocusChangeListener(this);
        etDynamic.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);
        tvCode.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        etPhone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                String phone = editable.toString();
                // Any non-empty text counts as a number here; the number itself gets no format
                // check.
                phoneAvailable = phone.length() > 0;
                detectUserData();
                if (phoneAvailable) {
                    tvPhoneHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        etDynamic.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                String content = editable.toString();
                // The code counts as complete at exactly six characters of any kind.
                dynamicAvailable = content.length() == 6;
                detectUserData();
                if (dynamicAvailable) {
                    tvDynamicHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        etPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                String password = editable.toString();

                pwdAvailable = DataUtils.pwdFormat(password);
                detectUserData();
                if (pwdAvailable) {
                    tvPwdHint.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Shows the starting country's code on the picker label before any choice is made.
        setCountryData();
        setGetCodeEnabled(true, 0);
        // A logged-in account with no saved phone and no saved email gets the set-password hint,
        // other logged-in accounts get the enter-password hint, and logged-out users keep the
        // layout's hint.
        if (AccountManage.getInstance().isLogin()) {
            AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
            if (TextUtils.isEmpty(accountBean.getPhone()) && TextUtils.isEmpty(accountBean.getEmail())) {
                etPassword.setHint(R.string.str_please_set_password);
            } else {
                etPassword.setHint(R.string.str_please_enter_password);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                // The selection arrives in onActivityResult under REQ_COUNTRY_CODE.
                startActivityForResult(new Intent(mContext, CountryChoiceActivity.class), REQ_COUNTRY_CODE);
                break;
            case R.id.tv_confirm:
                reqBindingData();
                break;
            case R.id.tv_get_code:
                reqSendCaptcha();
                break;
        }
    }

    /**
     * Here the number is extracted before the empty check, and the country is checked first. So
     * with no country and no number, the user sees the country hint, not the empty-number one.
     */
    private void reqBindingData() {
        String phone = etPhone.getText().toString();
        String captcha = etDynamic.getText().toString();
        String password = etPassword.getText().toString();
        NumberFabric fabric = PhoneNumUtils.extractNumFabric(phone);
        if (currentCountry == null || TextUtils.isEmpty(currentCountry.getCountryCode())) {
            ToastUtil.show(R.string.str_enter_counter_hint);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.str_number_not_empty);
            return;
        }
        // The country code is joined straight to the extracted number without a plus sign: code 44
        // and number 7700900123 give 447700900123.
        String fullPhone = currentCountry.getCountryCode() + fabric.getNumber();
        showLoading();
        NetRequestContract.getInstance().reqSetPhoneNumber(fullPhone, password, captcha, new Back<String>() {
            @Override
            public void onBack(ResponseBean<String> back) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerReqBindingBack(back);
                    }
                });
            }
        });
    }

    private void handlerReqBindingBack(ResponseBean<String> back) {
        hideLoading();
        // Code 0 shows the success toast and moves to the login view. Any other code shows the
        // server's message and leaves the screen as it is.
        if (back.getCode() == 0) {
            ToastUtil.show(R.string.str_set_up_successfully);
            ActivityStack.getInstance().logoutToLoginView();
        } else {
            ToastUtil.show(back.getMsg());
        }
    }

    private void reqSendCaptcha() {
        // Checks run in order: daily SMS limit, empty number, then country. The first one that
        // fails shows its toast, and no request is sent and no countdown starts.
        if (NumberManage.todayExceedFiveSms()) {
            ToastUtil.show(R.string.str_sms_captcha_exceed_hint);
            return;
        }
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.str_number_not_empty);
            return;
        }
        NumberFabric fabric = PhoneNumUtils.extractNumFabric(phone);
        if (currentCountry == null || TextUtils.isEmpty(currentCountry.getCountryCode())) {
            ToastUtil.show(R.string.str_enter_counter_hint);
            return;
        }
        String fullPhone = currentCountry.getCountryCode() + fabric.getNumber();
        // The ISO code is looked up again from the country code, not read from currentCountry. It
        // is sent along with the full number while the email argument stays empty.
        String countryIso = PhoneNumUtils.getCountryByCode(currentCountry.getCountryCode()).getIso();
        // This only disables the button and leaves its label, so repeated taps cannot send
        // duplicate requests while the reply is pending.
        tvGetCode.setEnabled(false);
        NetRequestContract.getInstance().reqBindInfoCaptcha("", fullPhone, countryIso, new Back<String>() {
            @Override
            public void onBack(ResponseBean<String> back) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerSendCaptchaBack(back);
                    }
                });
            }
        });

    }

    private void handlerSendCaptchaBack(ResponseBean<String> back) {
        if (back.getCode() == 0) {
            ToastUtil.show(R.string.str_captcha_send);
            // The countdown and the day's SMS count both advance only after the server accepts the
            // send. A refused send neither locks the button for a minute nor counts toward the
            // daily limit.
            smsDownTimer.start();
            NumberManage.addSmsCaptchaCount();

        } else {
            ToastUtil.show(back.getMsg());
            // The direct onFinish call re-enables the button that was disabled before the request.
            // cancel alone would not invoke onFinish, so the button would stay dead.
            smsDownTimer.onFinish();
            smsDownTimer.cancel();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        switch (view.getId()) {
            case R.id.et_phone:
                if (!phoneAvailable) {
                    tvPhoneHint.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_dynamic:
                if (!dynamicAvailable) {
                    tvDynamicHint.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_password:
                if (!pwdAvailable) {
                    tvPwdHint.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private CountDownTimer smsDownTimer = new CountDownTimer(DOWN_TIMER, INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The label shows whole seconds, truncated: 42 700 ms left shows 42s.
            setGetCodeEnabled(false, millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            setGetCodeEnabled(true, 0);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick keeps the previous country and label.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_COUNTRY_CODE) {
            // The picker returns the chosen country as a Serializable under the key
            // key_country_code.
            currentCountry = (DBCountryBean) data.getSerializableExtra("key_country_code");
            setCountryData();
        }
    }

    private void setCountryData() {
        // With no country, the label keeps whatever text it already had.
        if (currentCountry != null) {
            tvCode.setText("+" + currentCountry.getCountryCode());
        }
    }

    /**
     * Sets both the enabled state and the label of the code button; second is ignored when enabled
     * is true.
     */
    private void setGetCodeEnabled(boolean enabled, long second) {
        tvGetCode.setEnabled(enabled);
        if (enabled) {
            tvGetCode.setText(R.string.str_get_code);
        } else {
            tvGetCode.setText(second + "s");
        }
    }

    @Override
    public void onDestroy() {
        // The cooldown would otherwise keep ticking into the views of the closed screen.
        smsDownTimer.cancel();
        super.onDestroy();
    }

    private void detectUserData() {
        // Confirm stays enabled only while all three flags hold.
        if (phoneAvailable && dynamicAvailable && pwdAvailable) {
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setEnabled(false);
        }
    }
}
