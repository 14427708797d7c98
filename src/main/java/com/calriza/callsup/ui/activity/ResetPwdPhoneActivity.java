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

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

/**
 * Resets a forgotten password by phone: a code goes by SMS (at most five a day), then the code
 * and the new password are submitted.
 */
public class ResetPwdPhoneActivity extends BaseTitleActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final int REQ_COUNTRY_CODE = 0x0066;
    private static final long DOWN_TIMER = 1000 * 60;
    private static final long INTERVAL = 1000;
    private EditText etPhone, etDynamic, etPassword;
    private TextView tvPhoneHint, tvDynamicHint, tvPwdHint, tvCode, tvGetCode, tvConfirm;

    private boolean phoneAvailable, dynamicAvailable, pwdAvailable;

    private DBCountryBean currentCountry = PhoneNumUtils.getCurrentCountry();

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_reset_password);
    }

    @Override
    public int getLayout() {
        // The same fields as binding a phone.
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
        etPassword.setHint(R.string.str_new_password);

        etPhone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                phoneAvailable = editable.length() > 0;
                detectUserData();
                if (phoneAvailable) {
                    tvPhoneHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        etDynamic.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                dynamicAvailable = editable.length() == 6;
                detectUserData();
                if (dynamicAvailable) {
                    tvDynamicHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        etPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                pwdAvailable = DataUtils.pwdFormat(editable.toString());
                detectUserData();
                if (pwdAvailable) {
                    tvPwdHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        setCountryData();
        setGetCodeEnabled(true, 0);
        detectUserData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                startActivityForResult(new Intent(mContext, CountryChoiceActivity.class), REQ_COUNTRY_CODE);
                break;
            case R.id.tv_get_code:
                reqSendCaptcha();
                break;
            case R.id.tv_confirm:
                reqResetPassword();
                break;
        }
    }

    private void reqSendCaptcha() {
        if (NumberManage.todayExceedFiveSms()) {
            ToastUtil.show(R.string.str_sms_captcha_exceed_hint);
            return;
        }
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.str_number_not_empty);
            return;
        }
        if (currentCountry == null || TextUtils.isEmpty(currentCountry.getCountryCode())) {
            ToastUtil.show(R.string.str_enter_counter_hint);
            return;
        }
        // The country code is joined without "+".
        String fullPhone = currentCountry.getCountryCode() + PhoneNumUtils.extractNumFabric(phone).getNumber();
        String countryIso = PhoneNumUtils.getCountryByCode(currentCountry.getCountryCode()).getIso();
        tvGetCode.setEnabled(false);
        NetRequestContract.getInstance().reqSendCaptcha("", fullPhone, countryIso, new Back<String>() {
            @Override
            public void onBack(ResponseBean<String> back) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (back.getCode() == 0) {
                            ToastUtil.show(R.string.str_captcha_send);
                            smsDownTimer.start();
                            // Only accepted sends count toward the daily limit.
                            NumberManage.addSmsCaptchaCount();
                        } else {
                            ToastUtil.show(back.getMsg());
                            smsDownTimer.onFinish();
                            smsDownTimer.cancel();
                        }
                    }
                });
            }
        });
    }

    private void reqResetPassword() {
        showLoading();
        NetRequestContract.getInstance().reqResetPassword(etDynamic.getText().toString(),
                etPassword.getText().toString(), new Back<String>() {
                    @Override
                    public void onBack(ResponseBean<String> back) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                if (back.getCode() == 0) {
                                    ToastUtil.show(R.string.str_pwd_change_success_hint);
                                    finish();
                                } else {
                                    ToastUtil.show(back.getMsg());
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        switch (view.getId()) {
            case R.id.et_phone:
                tvPhoneHint.setVisibility(phoneAvailable ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.et_dynamic:
                tvDynamicHint.setVisibility(dynamicAvailable ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.et_password:
                tvPwdHint.setVisibility(pwdAvailable ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_COUNTRY_CODE && data != null) {
            currentCountry = (DBCountryBean) data.getSerializableExtra("key_country_code");
            setCountryData();
        }
    }

    private void setCountryData() {
        if (currentCountry != null) {
            tvCode.setText("+" + currentCountry.getCountryCode());
        }
    }

    private final CountDownTimer smsDownTimer = new CountDownTimer(DOWN_TIMER, INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            setGetCodeEnabled(false, millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            setGetCodeEnabled(true, 0);
        }
    };

    private void setGetCodeEnabled(boolean enabled, long second) {
        tvGetCode.setEnabled(enabled);
        if (enabled) {
            tvGetCode.setText(R.string.str_get_code);
        } else {
            tvGetCode.setText(second + "s");
        }
    }

    private void detectUserData() {
        tvConfirm.setEnabled(phoneAvailable && dynamicAvailable && pwdAvailable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        smsDownTimer.cancel();
    }
}
