/*
 * A form to change the account password, with fields for the old, new and retyped password. Each
 * field's text watcher checks the format with DataUtils.pwdFormat and stores the result in a flag.
 * detectUserData turns the change button on only when all three flags are true. Focusing a field
 * shows its hint while its flag is false, and valid text hides it again. The button checks that
 * the new and retyped passwords match, sends the request through NetRequestContract, and moves the
 * reply to the UI thread before showing it.
 */
package com.calriza.callsup.ui.activity;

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

public class PwdChangeActivity extends BaseTitleActivity implements View.OnFocusChangeListener, View.OnClickListener {

    private EditText etOldPwd, etNewPwd, etRetypePwd;
    private TextView tvChange, tvHintOld, tvHintNew, tvHintRepeat;

    /**
     * All false until text is typed, so the button's enabled state comes from the layout until the
     * first edit calls detectUserData.
     */
    private boolean oldAvailable = false, newAvailable = false, repeatAvailable = false;


    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_change_password);
    }

    @Override
    public void initialize() {
        etOldPwd = findViewById(R.id.et_old_pwd);
        etNewPwd = findViewById(R.id.et_new_pwd);
        etRetypePwd = findViewById(R.id.et_retype_pwd);
        tvHintOld = findViewById(R.id.tv_old_pwd_hint);
        tvHintNew = findViewById(R.id.tv_new_pwd_hint);
        tvHintRepeat = findViewById(R.id.tv_retype_hint);
        tvChange = findViewById(R.id.tv_change);

        etOldPwd.setOnFocusChangeListener(this);
        etNewPwd.setOnFocusChangeListener(this);
        etRetypePwd.setOnFocusChangeListener(this);
        tvChange.setOnClickListener(this);

        etOldPwd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                // Invalid text only clears the flag and leaves the hint as it is. The hint is
                // shown again the next time the field gains focus.
                oldAvailable = DataUtils.pwdFormat(s.toString());
                detectUserData();
                if (oldAvailable) {
                    tvHintOld.setVisibility(View.INVISIBLE);
                }
            }
        });

        etNewPwd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                newAvailable = DataUtils.pwdFormat(s.toString());
                detectUserData();
                if (newAvailable) {
                    tvHintNew.setVisibility(View.INVISIBLE);
                }
            }
        });

        etRetypePwd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                // This checks only the format, not equality with the new password. Equality is
                // checked when the button is pressed.
                repeatAvailable = DataUtils.pwdFormat(s.toString());
                detectUserData();
                if (repeatAvailable) {
                    tvHintRepeat.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * The button stays enabled only while all three fields pass the format check. isEnabled is
     * tested first, so setEnabled runs only when the state actually changes.
     */
    private void detectUserData() {
        if (oldAvailable && newAvailable && repeatAvailable) {
            if (!tvChange.isEnabled()) {
                tvChange.setEnabled(true);
            }
        } else if (tvChange.isEnabled()) {
            tvChange.setEnabled(false);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pwd_change;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing. Hints appear only when a field gains focus.
        if (!hasFocus) {
            return;
        }
        switch (v.getId()) {
            case R.id.et_old_pwd:
                if (!oldAvailable) {
                    tvHintOld.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_new_pwd:
                if (!newAvailable) {
                    tvHintNew.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_retype_pwd:
                if (!repeatAvailable) {
                    tvHintRepeat.setVisibility(View.VISIBLE);
                    // The text is reset to the format hint because changePassword may have
                    // replaced it with the mismatch message.
                    tvHintRepeat.setText(R.string.str_enter_pwd_hint);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change:
                changePassword();
                break;
        }
    }


    /**
     * 修改密码
     */
    private void changePassword() {
        String oldPwd = etOldPwd.getText().toString();
        String newPwd = etNewPwd.getText().toString();
        String repeatPwd = etRetypePwd.getText().toString();
        // For example, new "abc123" and retype "abc124" show the mismatch hint and send no
        // request. The button stays enabled, since both values pass the format check.
        if (!newPwd.equals(repeatPwd)) {
            tvHintRepeat.setVisibility(View.VISIBLE);
            tvHintRepeat.setText(R.string.str_passwords_retype_hint);
            return;
        }
        // The loading view stays up until handlerChangePwdBack hides it on reply.
        showLoading();
        NetRequestContract.getInstance().reqChangePwd(oldPwd, newPwd, new Back<String>() {
            @Override
            public void onBack(ResponseBean<String> backBean) {
                // The reply is posted to the UI thread, so views and toasts are touched on the
                // main thread whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerChangePwdBack(backBean);
                    }
                });
            }
        });
    }

    private void handlerChangePwdBack(ResponseBean<String> backBean) {
        hideLoading();
        // Code 0 is taken as success and closes the screen. Any other code shows the reply's
        // message and keeps the form open for another try.
        if (backBean.getCode() == 0) {
            ToastUtil.show(R.string.str_pwd_change_success_hint);
            finish();
        } else {
            ToastUtil.show(backBean.getMsg());
        }
    }

}
