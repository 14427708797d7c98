/*
 * Shared logic for resetting a password. Subclasses supply the target field (email or phone), its
 * validity check and the code request. Text watchers keep three flags: target valid, a
 * six-character code, and a password in the right format. detectUserData enables confirm only when
 * all three hold. Get code calls the subclass's reqSendCaptcha; a one-minute countdown then
 * disables that button and shows the seconds left, and onCaptchaBack stops it early when the send
 * fails. Subclasses must find their own views before calling super.initialize, because it calls
 * targetAvailable through detectUserData.
 */
package com.calriza.callsup.ui.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

/**
 * Resets a forgotten password: a code is sent to the email or phone the subclass takes, then the
 * code and the new password are submitted. The server ties the two requests together by the device
 * id.
 */
abstract class ResetPwdActivity extends BaseTitleActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * One-minute countdown that ticks once per second.
     */
    private static final long DOWN_TIMER = 1000 * 60;
    private static final long INTERVAL = 1000;
    private EditText etDynamic, etPassword;
    private TextView tvDynamicHint, tvPwdHint, tvConfirm;
    protected TextView tvGetCode;

    /**
     * Set only by the text watchers. Both start false, so confirm stays disabled until each field
     * has valid text.
     */
    private boolean dynamicAvailable, pwdAvailable;

    /** Whether the email or phone typed can take a code. */
    protected abstract boolean targetAvailable();

    /** Sends the code to the email or phone typed. */
    protected abstract void reqSendCaptcha();

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_reset_password);
    }

    @Override
    public void initialize() {
        etDynamic = findViewById(R.id.et_dynamic);
        etPassword = findViewById(R.id.et_password);
        tvDynamicHint = findViewById(R.id.tv_dynamic_hint);
        tvPwdHint = findViewById(R.id.tv_pwd_hint);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvConfirm = findViewById(R.id.tv_confirm);

        etDynamic.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);
        tvGetCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        etPassword.setHint(R.string.str_new_password);

        etDynamic.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                // Only the length is checked: exactly six characters counts as a code.
                dynamicAvailable = editable.length() == 6;
                detectUserData();
                // The hint is hidden as soon as the input becomes valid, but it is only shown
                // again when the field loses focus (onFocusChange), so it does not appear while
                // the user is still typing.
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
        // Puts the button into its enabled state with the idle label before any countdown has run.
        setGetCodeEnabled(true, 0);
        // Confirm starts disabled because both flags are false. The subclass's target views must
        // already be bound here, since targetAvailable is called.
        detectUserData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                reqSendCaptcha();
                break;
            case R.id.tv_confirm:
                reqResetPassword();
                break;
        }
    }

    private void reqResetPassword() {
        // The loading indicator stays up until the reply; hideLoading runs on every reply path.
        showLoading();
        NetRequestContract.getInstance().reqResetPassword(etDynamic.getText().toString(),
                etPassword.getText().toString(), new Back<String>() {
                    @Override
                    public void onBack(ResponseBean<String> back) {
                        // The callback is not assumed to run on the UI thread, so all view work is
                        // posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // Code 0 means success and closes the screen. Any other code shows
                                // the server's message and keeps the screen open for another try.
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

    /** The reply to a code request: the countdown goes on, or is stopped so a new code can be asked for. */
    protected void onCaptchaBack(ResponseBean<String> back) {
        if (back.getCode() == 0) {
            ToastUtil.show(R.string.str_captcha_send);
        } else {
            ToastUtil.show(back.getMsg());
            // onFinish is called directly to re-enable the button and restore its label at once.
            // cancel then stops the remaining ticks, which would otherwise disable the button
            // again.
            smsDownTimer.onFinish();
            smsDownTimer.cancel();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Hints are judged only when a field loses focus; gaining focus changes nothing.
        if (hasFocus) {
            return;
        }
        switch (view.getId()) {
            case R.id.et_dynamic:
                tvDynamicHint.setVisibility(dynamicAvailable ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.et_password:
                tvPwdHint.setVisibility(pwdAvailable ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }

    /**
     * Subclasses start this same instance, and onDestroy cancels it.
     */
    protected final CountDownTimer smsDownTimer = new CountDownTimer(DOWN_TIMER, INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 45 300 ms left gives "45s", because integer division drops the
            // fraction.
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
            // While counting, the label shows only the seconds followed by "s".
            tvGetCode.setText(second + "s");
        }
    }

    protected void detectUserData() {
        // Subclasses call this again from their own watchers, so a change to the target field also
        // updates the button.
        tvConfirm.setEnabled(targetAvailable() && dynamicAvailable && pwdAvailable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so later ticks cannot touch the views of a destroyed screen.
        smsDownTimer.cancel();
    }
}
