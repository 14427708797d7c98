/*
 * Drives a dial-pad screen. Keypad presses feed a formatting number field, and the field's parsed
 * code and number choose the shown country, start a background rate lookup and filter matching
 * contacts into a horizontal list. The current country, contact, rate and outgoing line live in
 * fields that these callbacks overwrite and that callOut later reads. A call that passes the
 * balance check and callOut's guards sends a SIP call-out signal, inserts an outgoing record and
 * opens the conversation screen with both. Account events refresh the balance, and results from
 * the country and contact pickers update the same fields.
 */
package com.calriza.callsup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseBean;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.bean.DisMessageBean;
import com.calriza.callsup.bean.DisNumberBean;
import com.calriza.callsup.bean.DisRecordBean;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.custom.DialogNotCredits;
import com.calriza.callsup.custom.KeyboardView;
import com.calriza.callsup.custom.NumFormatEditText;
import com.calriza.callsup.custom.NumRunTextView;
import com.calriza.callsup.custom.SelectCallNumDialog;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.db.DBRateBean;
import com.calriza.callsup.db.DBRecordBean;
import com.calriza.callsup.event.EventAccount;
import com.calriza.callsup.event.EventRecharge;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.manager.RateManage;
import com.calriza.callsup.manager.RecordManage;
import com.calriza.callsup.manager.RiskDefenseManage;
import com.calriza.callsup.manager.SoundPoolManage;
import com.calriza.callsup.netty.ConnectionClient;
import com.calriza.callsup.ui.adapter.ContactKSAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with EventBus from initialize until onDestroy so updateAccount can refresh the
 * balance, and used as the single click listener for the credits, flag, country name, contact,
 * call, delete and contact-name views.
 */
public class DialerActivity extends BaseTitleActivity implements View.OnClickListener {

    private static final String TAG = DialerActivity.class.getSimpleName();

    /**
     * Extra key shared by startDialerActivity, which writes the bean, and initialize, which reads
     * it back to prefill the number.
     */
    private static final String KEY_INTENT_DIALER_DATA = "key_intent_dialer_data";

    /**
     * initialize only acts on a DBContactBean, DisMessageBean, DisRecordBean or DisNumberBean; any
     * other BaseBean or null opens an empty dialer.
     */
    public static void startDialerActivity(Context context, BaseBean data) {
        Intent intent = new Intent(context, DialerActivity.class);
        intent.putExtra(KEY_INTENT_DIALER_DATA, data);
        context.startActivity(intent);
    }

    private ImageView ivNationalFlag;
    private TextView tvCountryName;
    private TextView tvCountryCode;
    private KeyboardView keyboardView;
    private ImageView ivContact;
    private ImageView ivCall;
    private ImageView ivDelete;
    private NumFormatEditText etNumberInput;
    private TextView tvContactName;
    private RecyclerView rvContacts;

    private TextView tvRate;
    private TextView tvAvailableTime;
    private NumRunTextView rtvCredits;

    private ContactKSAdapter contactKSAdapter;

    /**
     * Country used when the typed number carries no code. setCurrentCountryToView reloads it from
     * PhoneNumUtils, so every assignment elsewhere is followed by saveCurrentCountry to keep both
     * in step.
     */
    private DBCountryBean currentCountry;

    private DBContactBean currentContact;

    /**
     * Last rate found for the typed number. It is written on the AsyncTask worker thread and read
     * by callOut, where null or a point value of "0" blocks the call.
     */
    private DBRateBean currentRate;

    /**
     * Integer rate from the last setRateDataToView, starting at 2 and reset to 2 whenever no
     * usable rate exists; the call button compares the balance against it.
     */
    private int currentRateValue = 2;

    /**
     * Outgoing line for calls, seeded from NumberManage's default. When it is missing or has no
     * phone number, callOut asks the user to pick one and the choice is kept for later calls.
     */
    private DBMyNumberBean callOutNumberBean;

    /**
     * Kept as a field so onDestroy can dismiss it if it is still showing.
     */
    private DialogNotCredits dialogNotCredits;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_dial);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_dialer;
    }

    @Override
    public void initialize() {
        // EventBus throws when a subscriber registers twice, so the check guards against
        // initialize running again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ivNationalFlag = findViewById(R.id.iv_national_flag);
        tvCountryName = findViewById(R.id.tv_country_name);
        tvCountryCode = findViewById(R.id.tv_country_code);
        keyboardView = findViewById(R.id.keyboard_view);
        ivContact = findViewById(R.id.iv_contact);
        ivCall = findViewById(R.id.iv_call);
        ivDelete = findViewById(R.id.iv_delete);
        etNumberInput = findViewById(R.id.et_number);
        tvContactName = findViewById(R.id.tv_contact_name);
        rvContacts = findViewById(R.id.rv_contacts);
        tvRate = findViewById(R.id.tv_rate);
        tvAvailableTime = findViewById(R.id.tv_available_time);
        rtvCredits = findViewById(R.id.rtv_credits);

        rtvCredits.setOnClickListener(this);
        ivNationalFlag.setOnClickListener(this);
        tvCountryName.setOnClickListener(this);
        ivContact.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvContactName.setOnClickListener(this);

        //横向的RecyclerView Adapter
        contactKSAdapter = new ContactKSAdapter(R.layout.item_contact_ks);
        rvContacts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvContacts.setAdapter(contactKSAdapter);

        //设置按键音
        keyboardView.setKeypadTone(true);
        keyboardView.setSoundPoolManager(SoundPoolManage.getInstance());
        // Each key appends a digit, then the whole field text is searched, which also clears
        // currentContact until a suggestion is picked.
        keyboardView.setOnEnterListener(new KeyboardView.OnEnterListener() {
            @Override
            public void onEnter(String number) {
                etNumberInput.enter(number);
                //键盘输入后实时搜索对并联系人
                searchContactToView(etNumberInput.getText().toString());
            }
        });

        //设置默认国家
        setCurrentCountryToView();

        // Receives the parsed form of the field. A recognized code switches and persists the
        // country. The rate query joins the typed code, or the current country's code when none
        // was typed, to the bare number; for example code "1" and number "5550100" query
        // "15550100".
        etNumberInput.setOnContentChange(new NumFormatEditText.OnContentChange() {
            @Override
            public void onChange(NumberFabric numberFabric) {
                LogUtils.d(TAG, "onChange NumberFabric = " + numberFabric);
                if (numberFabric != null) {
                    //根据当前输入电话号码，回显区号对应的国家信息
                    DBCountryBean country = PhoneNumUtils.getCountryByCode(numberFabric.getCode());
                    if (country != null) {
                        currentCountry = country;
                        PhoneNumUtils.saveCurrentCountry(currentCountry);
                        //设置当前国家数据
                        setCurrentCountryToView();
                    }
                    LogUtils.d(TAG, "currentCountry = " + currentCountry);
                    String code = numberFabric.getCode();
                    if (TextUtils.isEmpty(code)) {
                        //区号为空，填充当前国家区号
                        code = currentCountry.getCountryCode();
                    }
                    //查询并回显通话费率信息
                    asyncGetRetaToView(code + numberFabric.getNumber());
                }
            }
        });

        // Returning false leaves the long press unconsumed, so on release the normal click also
        // runs, calling delete on the cleared field and refreshing the contact search.
        ivDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                etNumberInput.clear();
                return false;
            }
        });

        // Picking a suggestion makes it the current contact, so the header shows its name, and
        // then fills its display number.
        contactKSAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DBContactBean contactBean = (DBContactBean) adapter.getData().get(position);
                if (contactBean != null) {
                    currentContact = contactBean;
                    //设置当前联系人数据
                    setCurrentContactToView();
                    etNumberInput.setPhone(contactBean.getDisplayNumber());
                }
            }
        });

        // Contacts decide the header label by their own id, messages and records by their bid, and
        // a bare number bean passes 0 so the label offers to add a contact.
        BaseBean data = (BaseBean) getIntent().getSerializableExtra(KEY_INTENT_DIALER_DATA);
        if (data != null) {
            if (data instanceof DBContactBean) {
                currentContact = (DBContactBean) data;
                //设置当前联系人数据
                setCurrentContactToView();
                etNumberInput.setPhone(currentContact.getDisplayNumber());
            } else if (data instanceof DisMessageBean) {
                DisMessageBean disMessageBean = (DisMessageBean) data;
                setCurrentCallDataToView(disMessageBean.gethDisNum(), disMessageBean.getName(), disMessageBean.getBid());
                etNumberInput.setPhone(disMessageBean.gethDisNum());
            } else if (data instanceof DisRecordBean) {
                DisRecordBean disRecordBean = (DisRecordBean) data;
                setCurrentCallDataToView(disRecordBean.getDisplayNumber(), disRecordBean.getName(), disRecordBean.getBid());
                etNumberInput.setPhone(disRecordBean.getDisplayNumber());
            } else if (data instanceof DisNumberBean) {
                DisNumberBean disNumberBean = (DisNumberBean) data;
                setCurrentCallDataToView(disNumberBean.getDisNumber(), "", 0);
                etNumberInput.setPhone(disNumberBean.getDisNumber());
            }
        }
        //禁止调用系统输入键盘
        disableShowInput();

        //回显当前费率点数，可拨打通话时间
        setRateDataToView(currentRate);
        //设置点数
        setPointToView();
        // Read after the views are set up; callOut falls back to the selection dialog when this
        // returns nothing usable.
        callOutNumberBean = NumberManage.getInstance().getDefNumber();

        //判断余额是否充足
        AccountBean bean = AccountManage.getInstance().getSaveAccount();
        // A saved balance under 3 points opens a dialog whose click closes the screen. With no
        // saved account the dialog is skipped.
        if (bean != null && bean.getTotalPoints() < 3) {
            dialogNotCredits = new DialogNotCredits(mContext);
            dialogNotCredits.setClickListener(new DialogNotCredits.OnDialogClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
            dialogNotCredits.show();
        }

    }

    /**
     * 异步查询费率信息并回显到界面
     *
     * @param disNum 完整电话号码
     */
    private void asyncGetRetaToView(final String disNum) {
        // Runs the lookup off the main thread and posts the view update back with runOnUiThread.
        // Each content change starts a new task, so whichever finishes last decides currentRate
        // and the shown rate.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                currentRate = RateManage.getInstance().queryCycleRateByNumber(disNum, currentCountry);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //设置费率信息
                        setRateDataToView(currentRate);
                    }
                });
                return null;
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Posts EventRecharge and closes, leaving the recharge screen to whichever subscriber
            // handles that event.
            case R.id.rtv_credits:
                //余额跳转至充值页面
                EventBus.getDefault().post(new EventRecharge());
                finish();
                break;
            case R.id.iv_contact:
                //跳转到选择联系人界面
                Intent contactIntent = new Intent(mContext, ContactActivity.class);
                startActivityForResult(contactIntent, REQUEST_CONTACT_CODE);
                break;
            case R.id.iv_national_flag:
            case R.id.tv_country_name:
                //跳转到选择国家界面
                Intent i = new Intent(mContext, CountryChoiceActivity.class);
                startActivityForResult(i, REQUEST_COUNTRY_CODE);
                break;
            case R.id.iv_call:
                AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
                // Compares against currentRateValue from the last shown rate, which may still be
                // the default 2. With no saved account the check is skipped and callOut runs.
                if (accountBean != null && accountBean.getTotalPoints() < currentRateValue) {
                    //余额不足，不能拨打
                    DialogGeneral.Builder builder = new DialogGeneral.Builder();
                    builder.setContext(mContext).setMessage(R.string.str_balance_not_enough).setConfirm(R.string.str_confirm);
                    builder.setClickListener(new DialogGeneral.OnDialogClickListener() {
                        @Override
                        public void onClickL(boolean confirm) {
                            if (confirm) {
                                //跳转去充值界面
                                EventBus.getDefault().post(new EventRecharge());
                                finish();
                            }
                        }
                    });
                    builder.build().show();
                } else {
                    //发起呼出
                    callOut();
                }
                break;
            case R.id.iv_delete:
                //键盘删除输入一位电话号码
                etNumberInput.delete();
                //键盘删除后实时搜索对并联系人
                searchContactToView(etNumberInput.getText().toString());
                break;
            // Reached only while the label is enabled, which setCurrentCallDataToView allows only
            // when no contact matched.
            case R.id.tv_contact_name:
                //添加联系人
                addNumberToContact();
                break;
        }
    }

    /**
     * Delivered on the main thread, so the credits view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccount(EventAccount bean) {
        setPointToView();
    }

    /**
     * 添加电话号码号码到联系人
     */
    private void addNumberToContact() {
        // Looks up existing contacts by the bare number but hands the display form to the editor,
        // so both checks and prefill use the same parsed input. An empty field does nothing.
        NumberFabric numberFabric = etNumberInput.getCurrentNumberFabric();
        if (numberFabric != null && !TextUtils.isEmpty(numberFabric.getNumber())) {
            String number = numberFabric.getNumber();
            //判断电话号码是否已存在于联系人中
            DBContactBean contactBean = ContactManage.getInstance().inquireContactByNumber(number);
            if (contactBean != null) {
                //此联系人已存在！
                ToastUtil.show(R.string.str_contact_already_exists);
            } else {
                //跳转到新建联系人界面，并已填充此电话号码数据。
                Intent i = new Intent(mContext, ContactUpdateActivity.class);
                i.putExtra("key_intent_phone_number", numberFabric.getDisNumber());
                startActivity(i);
            }
        }
    }

    /**
     * 回显当前余额点数在界面上
     */
    private void setPointToView() {
        // The selected state marks a balance under 3 points for the view to style. With no saved
        // account it shows "0" and leaves the selected state unchanged.
        AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
        if (accountBean != null) {
            if (accountBean.getTotalPoints() < 3) {
                rtvCredits.setSelected(true);
            } else {
                rtvCredits.setSelected(false);
            }
            rtvCredits.setContent(String.valueOf(accountBean.getTotalPoints()));
        } else {
            rtvCredits.setContent("0");
        }
    }

    /**
     * 发起呼出
     */
    private void callOut() {
        // Guards run in order: empty number, unusable rate, low-limit rule, then the same-number
        // rule checked against the bare number. Each failing guard shows its message and stops
        // before anything is sent.
        NumberFabric numberFabric = etNumberInput.getCurrentNumberFabric();
        LogUtils.e("NumberFabric = " + numberFabric);
        if (numberFabric == null || TextUtils.isEmpty(numberFabric.getDisNumber())) {
            //电话号码为空
            ToastUtil.show(R.string.str_number_not_empty);
            return;
        } else if (currentRate == null || currentRate.getPoint().equals("0")) {
            //暂时无法拨打外呼
            ToastUtil.show(R.string.str_cant_call_the_area_temporarily);
            return;
        } else if (RiskDefenseManage.isLowLimitRule()) {
            new DialogGeneral.Builder().setContext(mContext).setMessage(R.string.str_low_limit_rule_hint).setConfirm(R.string.str_i_know).setSingle(true).build().show();
            return;
        } else if (RiskDefenseManage.isSameLimitRule(numberFabric.getNumber())) {
            //骚扰防御规则限制有提示框
            new DialogGeneral.Builder().setContext(mContext).setMessage(R.string.str_harass_limit_rule_hint).setConfirm(R.string.str_i_know).setSingle(true).build().show();
            return;
        }
        String realNumber = numberFabric.getNumber();
        String code = numberFabric.getCode();
        if (TextUtils.isEmpty(numberFabric.getCode())) {
            //区号为空，填充当前国家区号
            code = currentCountry.getCountryCode();
        }
        // The dialer code is resolved before choosing the line, so both the dialog path and the
        // direct path receive the same code and number.
        if (callOutNumberBean == null || TextUtils.isEmpty(callOutNumberBean.getPhoneNumber())) {
            //弹出选择外呼号码
            showSelectNumberDialog(numberFabric.getDisNumber(), code, realNumber);
        } else {
            //执行外呼
            toDoCallOut(numberFabric.getDisNumber(), code, realNumber, callOutNumberBean.getPhoneNumber());
        }

    }

    /**
     * 显示选择外呼号码弹框
     */
    private void showSelectNumberDialog(final String disNum, final String code, final String realNumber) {
        // A null selection clears callOutNumberBean and still places the call with an empty
        // outgoing line, so the next call asks again.
        SelectCallNumDialog dialog = new SelectCallNumDialog(mContext);
        dialog.setSelectCallOutListener(new SelectCallNumDialog.OnSelectCallOutListener() {
            @Override
            public void onSelect(DBMyNumberBean bean) {
                callOutNumberBean = bean;
                if (null == callOutNumberBean) {
                    toDoCallOut(disNum, code, realNumber, "");
                } else {
                    toDoCallOut(disNum, code, realNumber, bean.getPhoneNumber());
                }
            }

        });
        dialog.showDialog();
    }

    /**
     * 执行呼出
     *
     * @param disNum      拨打号码显示
     * @param code        拨打号码区号
     * @param realNumber  真实拨打电话号码
     * @param realCallNum 外呼使用的号码
     */
    private void toDoCallOut(final String disNum, String code, String realNumber, String realCallNum) {
        // A fresh random call id goes into both the SIP signal and the inserted record, linking
        // them for the conversation screen. The server receives code plus bare number while the
        // record keeps the display number. With no saved account nothing is sent and the screen
        // stays open.
        AccountBean bean = AccountManage.getInstance().getSaveAccount();
        if (null != bean) {
            String callId = DataUtils.getRandomID();
            CallSignalBean callSignalBean = ConnectionClient.getInstance().sipCallOut(String.valueOf(bean.getSip()),
                    code + realNumber, "AUDIO", "YES", callId, "out", realCallNum);
            LogUtils.d(TAG, "toDoCallOut signal = " + callSignalBean);
            //插入通话呼出记录
            DBRecordBean recordBean = RecordManage.getInstance().insetRecord(disNum, true, callId, realCallNum);
            //跳转至会话界面
            Intent i = new Intent(mContext, ConverseActivity.class);
            i.putExtra("key_intent_call_signal", callSignalBean);
            i.putExtra("key_intent_record", recordBean);
            startActivity(i);
        } else {

            if (TextUtils.isEmpty("登录已失效"))
                ;

        }
    }

    /**
     * 回显资费信息到界面
     *
     * @param rateBean 费率信息
     */
    private void setRateDataToView(DBRateBean rateBean) {
        // Falls back to "2" for a null rate or a point value of "0". Available time uses integer
        // division, e.g. 9 points at rate "2" shows "4". With no saved account it shows "--". A
        // point string that is not an integer makes parseInt throw NumberFormatException.
        String rateValue = "2";
        if (rateBean != null && !rateBean.getPoint().equals("0")) {
            rateValue = rateBean.getPoint();
        }
        AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
        String time = "--";
        if (accountBean != null) {
            time = accountBean.getTotalPoints() / Integer.parseInt(rateValue) + "";
        }
        LogUtils.d(TAG, "setRateDataToView rateValue = " + rateValue + "  time = " + time);
        // Updated here so the call button's balance check always uses the rate that is currently
        // on screen.
        currentRateValue = Integer.parseInt(rateValue);
        String rate = String.format(getResources().getString(R.string.str_credits_min), rateValue);
        String formatTime = String.format(getResources().getString(R.string.str_available_mins), time);
        tvRate.setText(rate);
        tvAvailableTime.setText(formatTime);
    }

    /**
     * 设置回显当前国家信息
     */
    private void setCurrentCountryToView() {
        // Reloads from PhoneNumUtils instead of trusting the field, so callers must save a new
        // country first. When nothing is stored the views keep their previous values.
        currentCountry = PhoneNumUtils.getCurrentCountry();
        LogUtils.d(TAG, "setCurrentCountryToView currentCountry = " + currentCountry);
        if (currentCountry == null) return;
        // The flag drawable is looked up by a resource name equal to the country's iso value.
        ivNationalFlag.setImageResource(DataUtils.getResIdByName(currentCountry.getIso(), mContext));
        tvCountryName.setText(currentCountry.getCountry_us());
        tvCountryCode.setText(currentCountry.getCountryCode());

    }

    /**
     * 回显当前联系人信息到界面
     */
    private void setCurrentContactToView() {
        // A null contact routes through the bid 0 branch so the header switches back to the
        // add-contact label.
        if (currentContact != null) {
            setCurrentCallDataToView(currentContact.getDisplayNumber(), currentContact.getName(), currentContact.getId());
        } else {
            setCurrentCallDataToView("", "", 0);
        }
    }

    /**
     * 回显当前联系人信息到界面
     *
     * @param disNum 显示号码
     * @param name   联系人名称
     * @param bid    联系人id
     */
    private void setCurrentCallDataToView(String disNum, String name, long bid) {
        // Only a non-zero id counts as an existing contact. Disabling the label stops its click
        // from offering to add a number that is already known.
        if (bid != 0) {
            //存在联系人，则显示联系人名称
            tvContactName.setEnabled(false);
            tvContactName.setText(name);
        } else {
            //不存在联系人，则显示添加联系人按钮
            tvContactName.setEnabled(true);
            tvContactName.setText(R.string.str_add_contact);
        }
    }

    /**
     * 输入电话号码后，搜索联系人并回显到界面
     *
     * @param keyword 搜索词
     */
    private void searchContactToView(String keyword) {
        // A null result is replaced with an empty list so the adapter clears old suggestions
        // instead of keeping them.
        List<DBContactBean> list = ContactManage.getInstance().inquireContact(keyword);
        if (list == null) {
            list = new ArrayList<>();
        }
        currentContact = null;
        //设置表头联系人
        setCurrentContactToView();
        if (contactKSAdapter != null) {
            contactKSAdapter.replaceData(list);
        }
    }

    /**
     * Request codes that onActivityResult uses to tell the country picker's result from the
     * contact picker's.
     */
    private static final int REQUEST_COUNTRY_CODE = 11;

    private static final int REQUEST_CONTACT_CODE = 12;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult request:" + requestCode + "  result:" + resultCode + "  intent:" + data);
        // Cancelled pickers return a non-OK result and leave the current country and contact
        // untouched.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_COUNTRY_CODE:
                // Saved before setCurrentCountryToView, because that method reloads the country
                // from storage rather than reading this field.
                currentCountry = (DBCountryBean) data.getSerializableExtra("key_country_code");
                PhoneNumUtils.saveCurrentCountry(currentCountry);
                //设置当前国家数据
                setCurrentCountryToView();
                break;
            case REQUEST_CONTACT_CODE:
                currentContact = (DBContactBean) data.getSerializableExtra("key_contact_data");
                LogUtils.d(TAG, "currentContact = " + currentContact);
                //设置当前联系人数据
                setCurrentContactToView();
                // Filling the number after the header is set lets later content callbacks update
                // the country and rate for this contact.
                etNumberInput.setPhone(currentContact.getDisplayNumber());
                break;

        }
    }

    /**
     * Keeps the system keyboard from opening so input comes only from the on-screen keypad. On API
     * 10 and below the input type is set to none. Newer versions try both method names by
     * reflection and ignore any failure, so a name that is absent on the running platform is
     * simply skipped.
     */
    private void disableShowInput() {
        if (Build.VERSION.SDK_INT <= 10) {
            etNumberInput.setInputType(InputType.TYPE_NULL);
        } else {
            Boolean showSoftInputOnFocus = false;
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(etNumberInput, showSoftInputOnFocus);
            } catch (Exception e) {
            }

            try {
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(etNumberInput, showSoftInputOnFocus);
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before the activity is destroyed so its window is not left attached to a
        // finished activity.
        if (dialogNotCredits != null && dialogNotCredits.isShowing()) {
            dialogNotCredits.dismiss();
        }
        super.onDestroy();
        // Unregistered after super.onDestroy so no EventAccount is delivered to a destroyed
        // screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
