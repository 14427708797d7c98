/*
 * Email variant of the password reset. It adds an email field, uses its format check as the target
 * condition, and sends the code to the typed address. The email views are bound before
 * super.initialize so that detectUserData, which runs there, can read the flag. The base class's
 * countdown and onCaptchaBack handle the reply.
 */
package com.calriza.callsup.ui.activity;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.utils.DataUtils;

/**
 * Resets a forgotten password by email.
 */
public class ResetPwdEmailActivity extends ResetPwdActivity {
    private EditText etEmail;
    private TextView tvEmailHint;

    /**
     * Set by the email watcher through DataUtils.emailFormat; it stays false until a well-formed
     * address is typed.
     */
    private boolean emailAvailable;

    @Override
    public int getLayout() {
        // The same fields as binding an email.
        return R.layout.activity_bind_email;
    }

    @Override
    public void initialize() {
        etEmail = findViewById(R.id.et_email);
        tvEmailHint = findViewById(R.id.tv_email_hint);
        super.initialize();
        etEmail.setOnFocusChangeListener(this);
        etEmail.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                emailAvailable = DataUtils.emailFormat(editable.toString());
                detectUserData();
                if (emailAvailable) {
                    tvEmailHint.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected boolean targetAvailable() {
        return emailAvailable;
    }

    @Override
    protected void reqSendCaptcha() {
        // An invalid address only reveals the hint; no request is sent and the countdown does not
        // start.
        if (!emailAvailable) {
            tvEmailHint.setVisibility(View.VISIBLE);
            return;
        }
        // The countdown starts at once so that repeated taps send nothing more.
        smsDownTimer.start();
        // The phone and country arguments are left empty, so only the email goes with this
        // request.
        NetRequestContract.getInstance().reqSendCaptcha(etEmail.getText().toString(), "", "", new Back<String>() {
            @Override
            public void onBack(ResponseBean<String> back) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCaptchaBack(back);
                    }
                });
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The base class handles the code and password hints; this adds the email hint when that
        // field loses focus.
        super.onFocusChange(view, hasFocus);
        if (!hasFocus && view.getId() == R.id.et_email) {
            tvEmailHint.setVisibility(emailAvailable ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
