/*
 * Phone variant of the password reset: a phone field and a country-code button feed the code
 * request. The country starts as PhoneNumUtils.getCurrentCountry and is replaced by the pick
 * returned from CountryChoiceActivity. reqSendCaptcha checks the daily SMS count kept by
 * NumberManage, then the number and the country, and sends the full number. Unlike the email
 * variant, the countdown starts only once the server accepts the send.
 */
package com.calriza.callsup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calriza.callsup.R;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.ToastUtil;

/**
 * Resets a forgotten password by phone: the code goes by SMS, at most five a day.
 */
public class ResetPwdPhoneActivity extends ResetPwdActivity {
    /**
     * Request code that links the CountryChoiceActivity result to onActivityResult.
     */
    private static final int REQ_COUNTRY_CODE = 0x0066;
    private EditText etPhone;
    private TextView tvPhoneHint, tvCode;

    private boolean phoneAvailable;

    /**
     * May be null; both reqSendCaptcha and setCountryData check for that.
     */
    private DBCountryBean currentCountry = PhoneNumUtils.getCurrentCountry();

    @Override
    public int getLayout() {
        // The same fields as binding a phone.
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initialize() {
        etPhone = findViewById(R.id.et_phone);
        tvPhoneHint = findViewById(R.id.tv_phone_hint);
        tvCode = findViewById(R.id.tv_code);
        super.initialize();
        etPhone.setOnFocusChangeListener(this);
        tvCode.setOnClickListener(this);
        etPhone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                // Any non-empty text counts as a phone; the number is only parsed when the code is
                // requested.
                phoneAvailable = editable.length() > 0;
                detectUserData();
                if (phoneAvailable) {
                    tvPhoneHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Shows the starting country's code on the button.
        setCountryData();
    }

    @Override
    protected boolean targetAvailable() {
        return phoneAvailable;
    }

    @Override
    public void onClick(View view) {
        // The country button is handled here; get code and confirm fall through to the base class.
        if (view.getId() == R.id.tv_code) {
            startActivityForResult(new Intent(mContext, CountryChoiceActivity.class), REQ_COUNTRY_CODE);
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void reqSendCaptcha() {
        // The daily limit is checked first, so over the limit no request is sent at all.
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
        // The ISO code sent with the number comes from a lookup by the country code.
        String countryIso = PhoneNumUtils.getCountryByCode(currentCountry.getCountryCode()).getIso();
        // Disabled while the request runs so repeated taps send nothing more. On success the
        // countdown keeps it disabled; on failure the onFinish call in onCaptchaBack re-enables
        // it.
        tvGetCode.setEnabled(false);
        NetRequestContract.getInstance().reqSendCaptcha("", fullPhone, countryIso, new Back<String>() {
            @Override
            public void onBack(ResponseBean<String> back) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (back.getCode() == 0) {
                            // The countdown starts only after an accepted reply, not when the
                            // request is made.
                            smsDownTimer.start();
                            // Only accepted sends count toward the daily limit.
                            NumberManage.addSmsCaptchaCount();
                        }
                        onCaptchaBack(back);
                    }
                });
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        if (!hasFocus && view.getId() == R.id.et_phone) {
            tvPhoneHint.setVisibility(phoneAvailable ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data replaces the country; a cancel keeps the current
        // one.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_COUNTRY_CODE && data != null) {
            // The extra carries the DBCountryBean itself as a Serializable.
            currentCountry = (DBCountryBean) data.getSerializableExtra("key_country_code");
            setCountryData();
        }
    }

    private void setCountryData() {
        if (currentCountry != null) {
            // Shown with "+" in front, while the number sent to the server carries the code
            // without it.
            tvCode.setText("+" + currentCountry.getCountryCode());
        }
    }
}
