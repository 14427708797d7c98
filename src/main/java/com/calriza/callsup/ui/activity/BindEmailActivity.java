/*
 * Lets a user attach an email address to the account by entering the address, a six-character
 * verification code and a password. A text watcher on each field keeps one validity flag and
 * re-checks the confirm button after every edit. When a field loses focus, the hint under it is
 * shown if that field is still invalid. Requesting a code starts a one-minute countdown on the
 * code button. Submitting sends all three values and, on success, moves to the login view through
 * ActivityStack.
 */
package com.calriza.callsup.ui.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

public class BindEmailActivity extends BaseTitleActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Cooldown for the code button is 60 000 ms, ticked every INTERVAL of 1 000 ms, so the label
     * counts down one second at a time.
     */
    private static final long DOWN_TIMER = 1000 * 60;
    private static final long INTERVAL = 1000;
    private EditText etEmail, etDynamic, etPassword;
    private TextView tvEmailHint, tvDynamicHint, tvPwdHint, tvGetCode, tvConfirm;

    /**
     * Only the text watchers write these flags; detectUserData and onFocusChange read them. All
     * start false, so the watchers cannot enable confirm until every field has been typed into
     * validly.
     */
    private boolean emailAvailable, dynamicAvailable, pwdAvailable;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_binding_email);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bind_email;
    }

    @Override
    public void initialize() {
        etEmail = findViewById(R.id.et_email);
        etDynamic = findViewById(R.id.et_dynamic);
        etPassword = findViewById(R.id.et_password);

        tvEmailHint = findViewById(R.id.tv_email_hint);
        tvDynamicHint = findViewById(R.id.tv_dynamic_hint);
        tvPwdHint = findViewById(R.id.tv_pwd_hint);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvConfirm = findViewById(R.id.tv_confirm);

        etEmail.setOnFocusChangeListener(this);
        etDynamic.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);

        tvGetCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // Each watcher recomputes its flag from the whole current text, then refreshes confirm. It
        // only ever hides its hint, so a shown hint clears once the input turns valid, and only
        // onFocusChange shows it again.
        etEmail.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                String email = editable.toString();
                emailAvailable = DataUtils.emailFormat(email);
                detectUserData();
                if (emailAvailable) {
                    tvEmailHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        etDynamic.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                String content = editable.toString();
                // The code counts as complete at exactly six characters of any kind, so five or
                // seven characters both leave the flag false.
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

        setGetCodeEnabled(true, 0);
        // A logged-in account with neither a phone nor an email saved gets a hint asking to set a
        // password; any other logged-in account is asked for its password. When not logged in, the
        // layout's hint stays.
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
            case R.id.tv_confirm:
                reqBindingData();
                break;
            case R.id.tv_get_code:
                reqSendCaptcha();
                break;
        }
    }

    /**
     * The raw field texts are sent without being validated again, so the confirm button's enabled
     * state is the only gate. The loading indicator stays up until handlerReqBindingBack runs on
     * the UI thread.
     */
    private void reqBindingData() {
        String email = etEmail.getText().toString();
        String captcha = etDynamic.getText().toString();
        String password = etPassword.getText().toString();
        showLoading();
        NetRequestContract.getInstance().reqSetEmail(email, password, captcha, new Back<String>() {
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
        // Code 0 means success. Any other code only shows the server's message and keeps the
        // entered values for another try.
        if (back.getCode() == 0) {
            ToastUtil.show(R.string.str_set_up_successfully);
            ActivityStack.getInstance().logoutToLoginView();
        } else {
            ToastUtil.show(back.getMsg());
        }
    }

    /**
     * The countdown starts before the request is sent and without checking the email format, so
     * the button locks at once. The phone and country arguments are empty because only the email
     * is bound here.
     */
    private void reqSendCaptcha() {
        String email = etEmail.getText().toString();

        smsDownTimer.start();
        NetRequestContract.getInstance().reqBindInfoCaptcha(email, "", "", new Back<String>() {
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
        } else {
            ToastUtil.show(back.getMsg());
            // onFinish is called by hand because CountDownTimer.cancel does not invoke it. Without
            // this call, a refused send would leave the button disabled with a stale seconds
            // label.
            smsDownTimer.onFinish();
            smsDownTimer.cancel();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Hints are judged only when a field loses focus, so no warning appears while the user is
        // still typing.
        if (hasFocus) {
            return;
        }
        switch (view.getId()) {
            case R.id.et_email:
                if (!emailAvailable) {
                    tvEmailHint.setVisibility(View.VISIBLE);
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

    /**
     * Each tick shows the whole seconds left, truncated: 42 700 ms remaining becomes 42s.
     */
    private CountDownTimer smsDownTimer = new CountDownTimer(DOWN_TIMER, INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            setGetCodeEnabled(false, millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            setGetCodeEnabled(true, 0);
        }
    };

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

    /**
     * Confirm stays enabled only while all three flags hold; one field becoming invalid disables
     * it again.
     */
    private void detectUserData() {
        if (emailAvailable && dynamicAvailable && pwdAvailable) {
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setEnabled(false);
        }
    }
}
