/*
 * Runs the phone sign-up form with an SMS captcha: five text watchers keep validity flags for
 * phone, captcha, password and both names, and detectUserData enables Create only when all five
 * hold. currentCountry starts from PhoneNumUtils.getCurrentCountry and is replaced by a
 * CountryChoiceActivity result or by a country code parsed from the typed number; setCountryData
 * shows it as "+code". Get code runs reqSendCaptcha, which checks the daily limit, number and
 * country, disables the button and requests an SMS; success starts a 60-second countdown. Create
 * runs reqSignUp, which joins country code and number, and handlerSignUpBack routes new users to
 * the reward screen and others to the main screen.
 */
package com.calriza.callsup.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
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
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.activity.CountryChoiceActivity;
import com.calriza.callsup.ui.activity.GuideLoginActivity;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.ui.activity.SignUpActivity;
import com.calriza.callsup.ui.activity.SignUpRewardActivity;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.fragment.BaseFragment;

public class SignUpPhoneFragment extends BaseFragment implements View.OnClickListener,View.OnFocusChangeListener {
	/**
	 * 60,000 ms at 1,000 ms steps locks the get-code button for 60 seconds, updating its label
	 * once per second.
	 */
	private static final long DOWN_TIMER = 60000L;
	private static final long INTERVAL = 1000L;
	private static final int REQ_COUNTRY_CODE = 101;

	private static final String TAG = SignUpPhoneFragment.class.getSimpleName();
	private TextView tvCode;
	private EditText etAccount;
	private EditText etPassword;
	private EditText etDynamicCode;
	private TextView tvHintDynamic;
	private TextView tvGetCode;
	private EditText etFirstName;
	private EditText etLastName;
	private TextView tvCreate;
	private TextView tvHintPhone;
	private TextView tvHintPwd;
	private TextView tvHintFName;
	private TextView tvHintLName;

	/**
	 * Set at construction; it is later replaced by the picker result in onActivityResult or by a
	 * code parsed from the typed number.
	 */
	private DBCountryBean currentCountry = PhoneNumUtils.getCurrentCountry();

	/**
	 * All start false; each is recomputed only by its own watcher, and detectUserData reads all
	 * five.
	 */
	private boolean phoneAvailable,pwdAvailable,fnAvailable,lnAvailable,dynamicAvailable;

	public static SignUpPhoneFragment newInstance() {
		return new SignUpPhoneFragment();
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_sign_up_phone;
	}

	private CountDownTimer smsDownTimer = new CountDownTimer(DOWN_TIMER, INTERVAL) {

		@Override
		public void onTick(long millisUntilFinished) {
			// millisUntilFinished is the milliseconds left. Integer division truncates, so 59,400 ms
			// shows "59s".
			setGetCodeEnabled(false, (millisUntilFinished / INTERVAL));
		}

		@Override
		public void onFinish() {
			// Restores the default label and enables the button; handlerSendCaptchaBack also calls
			// it directly to end the lock early.
			setGetCodeEnabled(true, 0);
		}
	};


	@Override
	public void initialize() {
		tvCode = mContextView.findViewById(R.id.tv_code);
		etAccount = mContextView.findViewById(R.id.et_account);
		etPassword = mContextView.findViewById(R.id.et_password);
		tvHintDynamic = mContextView.findViewById(R.id.tv_hint_dynamic);
		tvGetCode = mContextView.findViewById(R.id.tv_get_code);
		etDynamicCode = mContextView.findViewById(R.id.et_dynamic_code);
		etFirstName = mContextView.findViewById(R.id.et_first_name);
		etLastName = mContextView.findViewById(R.id.et_last_name);

		tvHintPhone = mContextView.findViewById(R.id.tv_phone_hint);
		tvHintPwd = mContextView.findViewById(R.id.tv_pwd_hint);
		tvHintFName = mContextView.findViewById(R.id.tv_f_name_hint);
		tvHintLName = mContextView.findViewById(R.id.tv_l_name_hint);
		tvCreate = mContextView.findViewById(R.id.tv_create);

		tvCode.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		tvCreate.setOnClickListener(this);

		etAccount.setOnFocusChangeListener(this);
		etPassword.setOnFocusChangeListener(this);
		etFirstName.setOnFocusChangeListener(this);
		etLastName.setOnFocusChangeListener(this);
		etDynamicCode.setOnFocusChangeListener(this);


		/** INIT Get Code Button */
		setGetCodeEnabled(true, 0);

		etAccount.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onMyTextChanged(Editable editable) {
				String phone = editable.toString();
				/** CHECK PHONE */
				phoneAvailable = !TextUtils.isEmpty(phone);
				LogUtils.d(TAG, "PHONE = " + phone + " Available = " + phoneAvailable);
				detectUserData();

				if(phoneAvailable) {
					tvHintPhone.setVisibility(View.INVISIBLE);
				}

				// When the typed text yields a country code, currentCountry follows it; if
				// getCountryByCode returns null the label keeps the old code, but both request
				// methods then stop at their null check.
				NumberFabric numberFabric = PhoneNumUtils.extractNumFabric(phone);
				if (numberFabric != null && !TextUtils.isEmpty(numberFabric.getCode())) {
					/** Auto update country code */
					currentCountry = PhoneNumUtils.getCountryByCode(numberFabric.getCode());
					setCountryData();
				}
			}
		});


		etDynamicCode.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onMyTextChanged(Editable editable) {
				String dynamic = editable.toString();

				// The captcha must be exactly 6 characters: 5 or 7 fail.
				dynamicAvailable = dynamic.length() == 6;


				LogUtils.d(TAG, "CODE = " + dynamic + " Available = " + dynamicAvailable);
				detectUserData();

				if(dynamicAvailable) {
					tvHintDynamic.setVisibility(View.INVISIBLE);
				}

			}
		});


		etPassword.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onMyTextChanged(Editable editable) {
				String pwd = editable.toString();
				/** CHECK PWD */
				pwdAvailable = DataUtils.pwdFormat(pwd);
				LogUtils.d(TAG, "PWD Available = " + pwdAvailable);
				detectUserData();

				if(pwdAvailable) {
					tvHintPwd.setVisibility(View.INVISIBLE);
				}
			}
		});

		etFirstName.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onMyTextChanged(Editable editable) {
				String fName = editable.toString();
				/** CHECK F NAME */
				fnAvailable = !TextUtils.isEmpty(fName) && fName.length() < 24;
				if(fnAvailable) {
					tvHintFName.setVisibility(View.INVISIBLE);
				}
				detectUserData();

			}
		});

		etLastName.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onMyTextChanged(Editable editable) {
				String lName = editable.toString();
				/** CHECK L NAME */
				lnAvailable = !TextUtils.isEmpty(lName) && lName.length() < 24;
				if(lnAvailable) {
					tvHintLName.setVisibility(View.INVISIBLE);
				}
				detectUserData();

			}
		});
	}

	@Override
	protected void loadData() {
		setCountryData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_code:
				Intent intent = new Intent(mContext, CountryChoiceActivity.class);
				// The chosen country comes back in onActivityResult, matched by REQ_COUNTRY_CODE.
				startActivityForResult(intent, REQ_COUNTRY_CODE);
				break;
			case R.id.tv_get_code:
				reqSendCaptcha();
				break;
			case R.id.tv_create:
				reqSignUp();
				break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus) {
			return;
		}
		switch (view.getId()) {
			case R.id.et_account:
				/** PHONE */
				if(!phoneAvailable) {
					tvHintPhone.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.et_dynamic_code:
				/** Dynamic Code */
				if(!dynamicAvailable) {
					tvHintDynamic.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.et_first_name:
				/** F NAME */
				if(!fnAvailable) {
					tvHintFName.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.et_last_name:
				/** L NAME */
				if(!lnAvailable) {
					tvHintLName.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.et_password:
				/** PWD */
				if(!pwdAvailable) {
					tvHintPwd.setVisibility(View.VISIBLE);
				}
				break;
		}
	}


	private void reqSendCaptcha() {

		// The limit is checked first, so nothing else is evaluated once
		// NumberManage.todayExceedFiveSms() reports true.
		if(NumberManage.todayExceedFiveSms()) {
			ToastUtil.show(R.string.str_sms_captcha_exceed_hint);
			return;
		}

		String pNum = etAccount.getText().toString();
		if (TextUtils.isEmpty(pNum)) {
			ToastUtil.show(R.string.str_number_not_empty);
			return;
		}

		NumberFabric numberFabric = PhoneNumUtils.extractNumFabric(pNum);

		// Checked before the button is disabled, so a failed check leaves it usable.
		if (currentCountry == null || TextUtils.isEmpty(currentCountry.getCountryCode())) {
			ToastUtil.show(R.string.str_enter_counter_hint);
			return;
		}

		// Disabled before the request so repeated taps cannot send twice; it is re-enabled by the
		// countdown's end or the failure path.
		tvGetCode.setEnabled(false);
		// The country code is prefixed without "+": with code "1" and getNumber() returning
		// "5550100", mobile is "15550100".
		String mobile = currentCountry.getCountryCode() + numberFabric.getNumber();
		String iso = currentCountry.getIso();

		/** REQ sign-up captcha */
		NetRequestContract.getInstance().reqSignUpCaptcha(mobile, iso, new Back<String>() {
			@Override
			public void onBack(final ResponseBean<String> backBean) {
				Activity activity = getActivity();
				if ((activity != null) && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtils.d(TAG, "handlerSendCaptchaBack = back" + backBean);
							handlerSendCaptchaBack(backBean);
						}
					});
				}
			}
		});
	}


	private void handlerSendCaptchaBack(ResponseBean<String> bean) {
		// Code 0 means the SMS was sent; only successful sends are counted toward the daily limit.
		if (bean.getCode() == 0) {
			ToastUtil.show(R.string.str_captcha_send);
			//start countdown
			smsDownTimer.start();

			/** Add SMS captcha count today */
			NumberManage.addSmsCaptchaCount();

		} else {
			// On failure, onFinish re-enables the button disabled in reqSendCaptcha, and cancel
			// stops any countdown still running from an earlier send.
			ToastUtil.show(bean.getMsg());
			//skip countdown
			smsDownTimer.onFinish();
			smsDownTimer.cancel();
		}
	}

	private void reqSignUp() {
		// Loading is shown before the country check, so each early return must call hideLoading,
		// as the null branch does.
		showLoading();

		NumberFabric numberFabric = PhoneNumUtils
			.extractNumFabric(etAccount.getText().toString());

		if (currentCountry == null) {
			hideLoading();
			ToastUtil.show(R.string.str_enter_counter_hint);
			return;
		}

		// Built the same way as the captcha mobile: the country code followed by the number part
		// extracted from the field.
		String account = currentCountry.getCountryCode() + numberFabric.getNumber();
		String password = etPassword.getText().toString();
		String fName = etFirstName.getText().toString();
		String lName = etLastName.getText().toString();
		int accountType = Constants.AccountType.PHONE.getType();
		String iso = currentCountry.getIso();
		String captcha = etDynamicCode.getText().toString();

		NetRequestContract.getInstance().reqSignUp(account, password, fName, lName, accountType, iso, captcha, new Back<AccountBean>() {
			@Override
			public void onBack(final ResponseBean<AccountBean> backBean) {

				Activity activity = getActivity();
				if ((activity != null) && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handlerSignUpBack(backBean);
						}
					});
				}
			}
		});

	}

	private void handlerSignUpBack(ResponseBean<AccountBean> bean) {
		hideLoading();
		// Code 0 is success; other codes show the server message and keep the form.
		if (bean.getCode() == 0) {

			AccountBean accountBean = bean.getData();

			AccountManage.getInstance().updateAccount(accountBean);
			/** INIT Customer Service */
			MessageManage.getInstance().createCustomerService();

			/** FINISH ACTIVITIES */
			ActivityStack.getInstance().finishActivity(GuideLoginActivity.class);

			// isNewUser decides the next screen: new accounts go to the reward screen, existing
			// ones straight to the main screen.
			if(accountBean.isNewUser()) {
				startActivity(new Intent(mContext, SignUpRewardActivity.class));
			} else {
				startActivity(new Intent(mContext, MainActivity.class));
			}
			// Finished after the next screen is started, so back navigation does not return to
			// sign-up.
			ActivityStack.getInstance().finishActivity(SignUpActivity.class);
		} else {
			ToastUtil.show(bean.getMsg());
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for this request code replaces the country; a cancelled picker keeps
		// the current one.
		if(resultCode == Activity.RESULT_OK && requestCode == REQ_COUNTRY_CODE) {
			currentCountry = (DBCountryBean) data
				.getSerializableExtra("key_country_code");
			setCountryData();
		}
	}

	private void setCountryData() {
		// A null country leaves the label showing whatever code it last had.
		if (currentCountry != null) {
			tvCode.setText("+" + currentCountry.getCountryCode());
		}
	}

	/** Enables the get-code button, or shows the remaining seconds while disabled. */
	private void setGetCodeEnabled(boolean enabled, long second) {
		tvGetCode.setEnabled(enabled);
		if (enabled) {
			tvGetCode.setText(R.string.str_get_code);
		} else {
			tvGetCode.setText(second + "s");
		}
	}

	/**
	 * Create is enabled only when the five flags named here all hold.
	 */
	private void detectUserData() {
		if(phoneAvailable && pwdAvailable && fnAvailable && lnAvailable && dynamicAvailable) {
			tvCreate.setEnabled(true);
		} else {
			tvCreate.setEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled so pending ticks stop writing to the get-code button after the fragment is
		// destroyed.
		smsDownTimer.cancel();
	}

}
