/*
 * Runs the email sign-up form: four text watchers recompute validity flags for email, password,
 * first and last name, and each edit calls detectUserData so Create is enabled only when all four
 * hold. A field's hint is shown when it loses focus while invalid and hidden again once an edit
 * makes it valid. Tapping Create opens a DialogVerify, and only its verify callback calls
 * createAccount, which sends the sign-up request. The response is moved onto the UI thread, where
 * handlerSignUp stores the account and moves on to the reward screen, or shows the server message.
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
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.custom.DialogVerify;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.INetRequestImp;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.activity.GuideLoginActivity;
import com.calriza.callsup.ui.activity.SignUpRewardActivity;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.DeviceUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.fragment.BaseFragment;

public class SignUpEmailFragment extends BaseFragment implements View.OnClickListener,View.OnFocusChangeListener {
private static final String TAG = SignUpEmailFragment.class.getSimpleName();
private EditText etAccount;
private EditText etPassword;
private EditText etFirstName;
private EditText etLastName;
	private TextView tvCreate;
	private TextView tvHintEmail;
	private TextView tvHintPwd;
	private TextView tvHintFName;
	private TextView tvHintLName;

	private DialogVerify dialogVerify;

	/**
	 * Each flag is true when its field's current text passes its check; all start false, so no
	 * state passes detectUserData until every field has been edited into a valid value.
	 */
	private boolean emailAvailable,pwdAvailable,fnAvailable,lnAvailable;

	public static SignUpEmailFragment newInstance() {
		return new SignUpEmailFragment();
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_sign_up_email;
	}


	@Override
	protected void loadData() {
	}


	@Override
	public void initialize() {
		etAccount = mContextView.findViewById(R.id.et_account);
		etPassword = mContextView.findViewById(R.id.et_password);
		etFirstName = mContextView.findViewById(R.id.et_first_name);
		etLastName = mContextView.findViewById(R.id.et_last_name);
		tvCreate = mContextView.findViewById(R.id.tv_create);

		tvHintEmail = mContextView.findViewById(R.id.tv_email_hint);
		tvHintPwd = mContextView.findViewById(R.id.tv_pwd_hint);
		tvHintFName = mContextView.findViewById(R.id.tv_f_name_hint);
		tvHintLName = mContextView.findViewById(R.id.tv_l_name_hint);


		tvCreate.setOnClickListener(this);
		etAccount.setOnFocusChangeListener(this);
		etPassword.setOnFocusChangeListener(this);
		etFirstName.setOnFocusChangeListener(this);
		etLastName.setOnFocusChangeListener(this);

		etAccount.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onMyTextChanged(Editable editable) {
				String email = editable.toString();
				/** CHECK EMAIL */
				emailAvailable = DataUtils.emailFormat(email);
				LogUtils.d(TAG, "EMAIL = " + email + " Available = " + emailAvailable);
				detectUserData();

				// The hint is only ever hidden here; an invalid edit leaves it as it is until
				// focus leaves the field and onFocusChange shows it.
				if(emailAvailable) {
					tvHintEmail.setVisibility(View.INVISIBLE);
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
	public void onClick(View view) {
		// Create does not sign up directly; the request only goes out when the dialog reports
		// verify.
		if(view.getId() == R.id.tv_create) {
			dialogVerify = new DialogVerify(mContext);
			dialogVerify.setDialogListener(new DialogVerify.OnDialogListener() {
				@Override
				public void verify() {
					createAccount();
				}
			});
			dialogVerify.show();
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Hints appear only on focus loss, so a field is not flagged while the user is still
		// typing in it.
		if(hasFocus) {
			return;
		}
		switch (view.getId()) {
			case R.id.et_account:
				/** EMAIL */
				if(!emailAvailable) {
					tvHintEmail.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.et_password:
				/** PWD */
				if(!pwdAvailable) {
					tvHintPwd.setVisibility(View.VISIBLE);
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
		}
	}

	private void createAccount() {
		String account = etAccount.getText().toString();
		String password = etPassword.getText().toString();
		String fName = etFirstName.getText().toString();
		String lName = etLastName.getText().toString();
		// The device's country iso goes with the request, and the empty string takes the position
		// where the phone sign-up passes its SMS captcha.
		String iso = DeviceUtils.getCountryIso(mContext);

		// Paired with hideLoading at the start of handlerSignUp once the response arrives.
		showLoading();
		INetRequestImp.getInstance().reqSignUp(account, password, fName, lName,
			Constants.AccountType.EMAIL.getType(), iso, "", new Back<AccountBean>() {
			@Override
			public void onBack(final ResponseBean<AccountBean> backBean) {
			LogUtils.d(TAG, "backBean = " + backBean);

				// The callback may arrive off the UI thread, so views are touched only through
				// runOnUiThread; if the activity is gone or finishing, the response is dropped.
				Activity activity = getActivity();
				if ((activity != null) && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handlerSignUp(backBean);
						}
					});
				}
			}
		});

	}

	private void handlerSignUp(ResponseBean<AccountBean> bean) {
		hideLoading();
		// Code 0 is success; any other code shows the server's message and leaves the form as it
		// was.
		if(bean.getCode() == 0) {

			AccountBean accountBean = bean.getData();

			AccountManage.getInstance().updateAccount(accountBean);
			/** INIT Customer Service */
			MessageManage.getInstance().createCustomerService();

			/** FINISH ACTIVITIES */
			ActivityStack.getInstance().finishActivity(GuideLoginActivity.class);

			startActivity(new Intent(mContext, SignUpRewardActivity.class));

			Activity activity = getActivity();
			if ((activity != null) && !activity.isFinishing()) {
				activity.finish();
			}

		} else {
			ToastUtil.show(bean.getMsg());
		}
	}

	private void detectUserData() {
		if(emailAvailable && pwdAvailable && fnAvailable && lnAvailable) {
			tvCreate.setEnabled(true);
		} else {
			tvCreate.setEnabled(false);
		}
	}

	@Override
	public void onDestroy() {

		// Dismissed before super.onDestroy so the dialog does not outlive the screen that owns it.
		if(dialogVerify != null && dialogVerify.isShowing()) {
			dialogVerify.dismiss();
		}

		super.onDestroy();
	}

}
