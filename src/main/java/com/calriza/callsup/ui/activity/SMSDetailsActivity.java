/*
 * Shows a text-message conversation with one other party: it loads the stored messages for that
 * party's number, shows their name, avatar and credit balance, and sends new messages through a
 * network request. The intent carries one of several bean types, and setIntentDataToContext turns
 * it into the display number, real number and sending number held in fields, which
 * handlerSendClick later reads. Each outgoing message is first saved locally and shown in the
 * adapter; its status is then updated from the server reply. EventBus delivers incoming messages
 * and account changes while the screen is registered, from initialize until onDestroy.
 */
package com.calriza.callsup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseBean;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.DisMessageBean;
import com.calriza.callsup.bean.DisRecordBean;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.DialogNotCredits;
import com.calriza.callsup.custom.NumRunTextView;
import com.calriza.callsup.custom.SelectCallNumDialog;
import com.calriza.callsup.custom.SoftKeyBoardHelper;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.db.DBMessageBean;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.db.DBRecordBean;
import com.calriza.callsup.event.EventAccount;
import com.calriza.callsup.event.EventRecharge;
import com.calriza.callsup.event.EventSms;
import com.calriza.callsup.event.SMSEvent;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.adapter.SMSDetailsAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SMSDetailsActivity extends BaseTitleActivity implements View.OnClickListener {
    private static final String TAG = SMSDetailsActivity.class.getSimpleName();
    /**
     * Intent extra key under which startThisActivity stores the serializable bean that initialize
     * reads back.
     */
    private static final String KEY_INTENT_SMS_DETAILS = "key_intent_sms_details";

    private RecyclerView rvMessages;
    private View vShelf;
    private EditText etSMSContent;
    private ImageView ivSendMsg;

    private NumRunTextView rtvCredits; // 余额
    private TextView tvName; // 姓名
    private ImageView ivAvatar; // 头像
    private TextView tvSendNum; // 发送短信 号码

    private String currentDisNumber; // 对方显示号码
    /**
     * Used as the lookup key for stored messages and incoming events. handlerSendClick replaces it
     * with the number part split out of currentDisNumber, so later matches use that split value.
     */
    private String currentRealNumber; // 对方真实号码
    private String currentCode; // 对方国家码
    /**
     * Set by setFromNumber or by the selection dialog. It may stay null when no number is stored,
     * which blocks sending unless the target is customer service or the account is a CS account.
     */
    private DBMyNumberBean currentMySendNumber; // 选择发送的号码

    private SMSDetailsAdapter detailsAdapter;
    private SoftKeyBoardHelper softKeyBoardHelper;
    private DisMessageBean disMessage;
    /**
     * Refreshed from the saved account each time setCreditsToView runs (getIsCs() == 1). When
     * true, a message can be sent with the account sip as the sender when no number is chosen.
     */
    private boolean isCs = false;

    /**
     * Created only when the balance is below 3 at startup; onDestroy dismisses it if it is still
     * showing.
     */
    private DialogNotCredits dialogNotCredits;

    @Override
    public int getLayout() {
        return R.layout.activity_smsdetails;
    }

    @Override
    protected void setTitleBar(XTitleBar xTitleBar) {
        this.xTitleBar = xTitleBar;
    }

    /**
     * 发送
     */
    private void handlerSendClick() {
        LogUtils.d("dbg", "handlerSendClick");
        // Checks run in a fixed order (recipient, length, sender) and each one returns after its
        // toast, so nothing is saved or sent on failure.
        if (TextUtils.isEmpty(currentDisNumber)) {
            ToastUtil.show(R.string.str_no_recipient_found);
            return;
        }

        // The limit counts encoded bytes in the platform default charset, not characters. For
        // example, 300 characters that take 3 bytes each in UTF-8 make 900 bytes and are rejected.
        if (etSMSContent.getText().toString().getBytes(Charset.defaultCharset()).length > 700) {
            ToastUtil.show(R.string.str_input_too_long);
            return;
        }

        // A sending number is required only for an ordinary recipient on a non-CS account;
        // customer service and CS accounts may go on without one.
        if (!currentRealNumber.equals(MessageManage.CUSTOMER_SERVICE_NUMBER) && !isCs && currentMySendNumber == null) {
            ToastUtil.show(R.string.str_select_send_sms_num_hint);
            return;
        }

        LogUtils.e("currentDisNumber = " + currentDisNumber);

        // 如果不是发给客服
        if (!currentRealNumber.equals(MessageManage.CUSTOMER_SERVICE_NUMBER)) {
            // 分割地区码、号码
            NumberFabric fabric = PhoneNumUtils.extractNumFabric(currentDisNumber);
            // The code part may come back empty when the display number carries none; the block
            // below then fills it in.
            currentCode = fabric.getCode(); // 获取对方地区码
            currentRealNumber = fabric.getNumber(); // 获取对方号码

            // 1. 如果地区码为空，根据我选择需要发送号码的地区，自动获取地区码
            if (TextUtils.isEmpty(currentCode)) {
                // 2. 有发送号码时根据发送号码的ISO获取地区，否则取当前国家
                currentCode = currentMySendNumber != null
                        ? PhoneNumUtils.getCountryCodeByIso(currentMySendNumber.getIso()) : null;
                // Fallback order: first the ISO of the chosen sending number, then the device's
                // current country.
                currentCode = TextUtils.isEmpty(currentCode) ? PhoneNumUtils.getCurrentCountry().getCountryCode() : currentCode;
            }

            String content = etSMSContent.getText().toString();
            // Clearing the box fires the text watcher, which disables the send button until new
            // text is typed.
            etSMSContent.setText(""); // 发送文本框置空

            LogUtils.e("num = " + currentRealNumber);

            // 客服账号且没有发送号码时，以账号的sip作为发送者
            if (isCs && currentMySendNumber == null) {
                AccountBean account = AccountManage.getInstance().getSaveAccount();
                // The account sip is the sender, while the stored record keeps the split code and
                // number of the other party.
                DBMessageBean message = MessageManage.getInstance().saveSendSms(account.getSip(), currentDisNumber,
                        currentCode, currentRealNumber, content);

                addOrUpdateSmsToList(message);
                // The recipient is the code joined directly to the number, with no separator. For
                // example, code "44" and number "12345" give "4412345".
                sendMessage(account.getSip(), currentCode + currentRealNumber, content, message);

            } else {
                // Reaching here means currentMySendNumber is non-null: a null number either
                // returned at the guard above or took the CS branch.
                DBMessageBean message = MessageManage.getInstance().saveSendSms(currentMySendNumber.getPhoneNumber(),
                        currentDisNumber, currentCode, currentRealNumber, content);
                addOrUpdateSmsToList(message);
                // 发送消息
                sendMessage(currentMySendNumber.getPhoneNumber(), currentCode + currentRealNumber, content, message);
            }

        } else {
            // Customer service branch: the sender is the account sip, the stored code is empty,
            // and the recipient is the fixed service number with no code prefix.
            AccountBean account = AccountManage.getInstance().getSaveAccount();
            String content = etSMSContent.getText().toString();
            etSMSContent.setText("");

            DBMessageBean message = MessageManage.getInstance().saveSendSms(account.getSip(), currentDisNumber,
                    "", MessageManage.CUSTOMER_SERVICE_NUMBER, content);
            sendMessage(account.getSip(), MessageManage.CUSTOMER_SERVICE_NUMBER, content, message);
        }


    }

    /**
     * 发送消息动作
     *
     * @param fNum   发送者号码
     * @param tNum   接收者号码
     * @param text   短信内容
     * @param message 记录发送的消息
     */
    private void sendMessage(String fNum, String tNum, String text, DBMessageBean message) {
        // The request is asynchronous. The callback changes the same message object that was saved
        // before the call, writes its status back, and then refreshes the list through
        // runOnUiThread.
        NetRequestContract.getInstance().reqSmsSend(fNum, tNum, text, new Back<String>() {
            @Override
            public void onBack(final ResponseBean<String> backBean) {
                LogUtils.d(TAG, "sendMessage = " + backBean);
                // 更新message状态
                message.setStatus(backBean.code == 0 ? 0 : 1);
                MessageManage.getInstance().updateSendSmsStatus(message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same method serves both the first insert and the later status
                        // refresh; the adapter's updateSmsList receives the same object both
                        // times.
                        addOrUpdateSmsToList(message);
                        if (backBean.getCode() != 0) {
                            ToastUtil.show(backBean.getMsg());
                        }
                    }
                });
            }
        });
    }

    /**
     * 添加或者更新消息列表
     */
    private void addOrUpdateSmsToList(DBMessageBean message) {
        // Returns without effect before initialize has created the adapter.
        if (detailsAdapter == null) return;
        detailsAdapter.updateSmsList(message);
        // 滚动置底部
        rvMessages.scrollToPosition(detailsAdapter.getItemCount() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_name:
            case R.id.iv_avatar:
                // 进入设置
                Intent smsIntent = new Intent(mContext, SMSDetailsSetActivity.class);
                // The settings screen receives the display number, not the split real number.
                smsIntent.putExtra("key_intent_phone_number", currentDisNumber);
                startActivity(smsIntent);
                break;

            case R.id.iv_sms_send:
                // 发送
                handlerSendClick();
                break;

            case R.id.rtv_credits:
                // 充值
                EventBus.getDefault().post(new EventRecharge());
                finish();
                break;

            case R.id.tv_send_num:
                // 发送短信 选择发送号码
                handlerSendNumClick();
                break;
        }
    }

    @Override
    public void initialize() {
        rvMessages = findViewById(R.id.rv_messages);
        vShelf = findViewById(R.id.v_shelf);
        etSMSContent = findViewById(R.id.et_sms_content);
        ivSendMsg = findViewById(R.id.iv_sms_send);

        rtvCredits = findViewById(R.id.rtv_credits);
        tvName = findViewById(R.id.tv_name);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvSendNum = findViewById(R.id.tv_send_num);

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        tvSendNum.setOnClickListener(this);
        ivSendMsg.setOnClickListener(this);
        tvName.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        rtvCredits.setOnClickListener(this);

        // 监听软键盘
        handlerSoftKeyBoardHelper();

        // 消息适配器
        detailsAdapter = new SMSDetailsAdapter(R.layout.item_sms_details);
        LinearLayoutManager smsManager = new LinearLayoutManager(mContext);
        // stackFromEnd keeps a short history pinned to the bottom, next to the input box.
        smsManager.setStackFromEnd(true);
        rvMessages.setLayoutManager(smsManager);
        rvMessages.setAdapter(detailsAdapter);

        // 输入框监听
        etSMSContent.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                handlerSendIsAvailable();
            }
        });

        // 获取数据
        BaseBean baseBean = (BaseBean) getIntent().getSerializableExtra(KEY_INTENT_SMS_DETAILS);
        LogUtils.d(TAG, "baseBean = " + baseBean);
        // Must run after the adapter is created, because searchMessageToView and
        // addOrUpdateSmsToList return early while detailsAdapter is null.
        setIntentDataToContext(baseBean);

        // 设置发送按钮是否可用
        handlerSendIsAvailable();

        // 设置余额
        setCreditsToView();

        // 显示 充值余额不足提示框
        AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
        // Uses the same threshold of 3 as the balance highlight in setCreditsToView. The dialog's
        // click listener finishes this screen.
        if (accountBean != null && accountBean.getTotalPoints() < 3) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiveSms(EventSms event) {
        // Only RECEIVE events are handled, and only messages whose getHNum equals
        // currentRealNumber are added. The whole number is then marked read, even when none
        // matched.
        if (event.type == SMSEvent.RECEIVE.getType()) {
            List<DBMessageBean> messages = event.messages;
            if (DataUtils.isEmpty(messages)) return;
            for (DBMessageBean message : messages) {
                if (message.getHNum().equals(currentRealNumber)) {
                    addOrUpdateSmsToList(message);
                }
            }
            // 更新为已读
            MessageManage.getInstance().updateNumberRead(currentRealNumber);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenetAccUpdate(EventAccount event) {
        setCreditsToView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRechargeTab(EventRecharge event) {
        // Any EventRecharge closes this screen, including the one this screen posts itself from
        // the credits view.
        finish();
    }

    /**
     * 跳转SMSDetailsActivity
     */
    public static void startThisActivity(Context context, BaseBean baseBean) {
        // setIntentDataToContext handles DBContactBean, DBMessageBean, DisMessageBean,
        // DBRecordBean and DisRecordBean. Any other type leaves both numbers unset.
        Intent intent = new Intent(context, SMSDetailsActivity.class);
        intent.putExtra(KEY_INTENT_SMS_DETAILS, baseBean);
        context.startActivity(intent);
    }

    /**
     * 不同类型的baseBean设值
     */
    private void setIntentDataToContext(BaseBean baseBean) {
        if (baseBean == null) {
            TextUtils.isEmpty("发送的对象异常");
            finish();
        }

        // Each branch sets both numbers, loads the stored history, fills in the name and avatar,
        // and picks a sending number. The DBMessageBean branch also sends the passed message at
        // once.
        if (baseBean instanceof DBContactBean) {
            DBContactBean contactBean = (DBContactBean) baseBean;

            LogUtils.d(TAG, "contact = " + contactBean);
            currentDisNumber = contactBean.getDisplayNumber();
            currentRealNumber = contactBean.getNumber();

            searchMessageToView(currentRealNumber);

            setNumberDataToView(contactBean.getId(), contactBean.getName(), contactBean.getAvatar());

            // Passing an empty number leaves the choice to setFromNumber, which uses the default
            // number whenever the lookup returns null.
            setFromNumber("");

        } else if (baseBean instanceof DBMessageBean) {
            DBMessageBean message = (DBMessageBean) baseBean;

            currentDisNumber = message.getHDisNum();
            currentRealNumber = message.getHNum();

            searchMessageToView(currentRealNumber);

            addOrUpdateSmsToList(message);

            // The recipient is built as code plus number, the same way handlerSendClick builds it,
            // and the sender is the number stored on the message.
            sendMessage(message.getMNum(), message.getHCode() + message.getHNum(), message.getContent(), message);

            // An id of 0 makes setNumberDataToView look up the contact by the real number.
            setNumberDataToView(0, "", "");

            setFromNumber(message.getMNum());

        } else if (baseBean instanceof DisMessageBean) {
            disMessage = (DisMessageBean) baseBean;

            currentDisNumber = disMessage.gethDisNum();
            currentRealNumber = disMessage.gethNum();

            searchMessageToView(currentRealNumber);

            setNumberDataToView(disMessage.getBid(), disMessage.getName(), disMessage.getAvatar());

            // The conversation's own number of mine is looked up. If none matches,
            // setFromNumber uses the default.
            setFromNumber(disMessage.getmNum());

        } else if (baseBean instanceof DBRecordBean) {
            DBRecordBean record = (DBRecordBean) baseBean;

            currentDisNumber = record.getDisplayNumber();
            currentRealNumber = record.getNumber();

            searchMessageToView(currentRealNumber);

            setNumberDataToView(0, "", "");

            setFromNumber("");

        } else if (baseBean instanceof DisRecordBean) {
            DisRecordBean dRecord = (DisRecordBean) baseBean;

            currentDisNumber = dRecord.getDisplayNumber();
            currentRealNumber = dRecord.getNumber();

            searchMessageToView(currentRealNumber);

            setNumberDataToView(0, "", "");

            setFromNumber(dRecord.getMyNumber());
        }
    }

    /**
     * 显示余额
     */
    private void setCreditsToView() {
        if (AccountManage.getInstance().isLogin()) {
            AccountBean saveBean = AccountManage.getInstance().getSaveAccount();
            // isCs is updated here, so handlerSendClick sees the state from the latest
            // EventAccount.
            isCs = saveBean.getIsCs() == 1;
            LogUtils.d("dbg", "isCs = " + isCs);
            // The selected state marks a balance below 3. For example, 2 is selected and 3 is not.
            if (saveBean.getTotalPoints() < 3) {
                rtvCredits.setSelected(true);
            } else {
                rtvCredits.setSelected(false);
            }

            rtvCredits.setContent(saveBean.getTotalPoints() + "");
        }
    }

    /**
     * 发送短信的时候, 发送者选择发送电话号码
     */
    private void handlerSendNumClick() {
        List<DBMyNumberBean> myNumList = NumberManage.getInstance().inquireNumber();
        // 如果列表为空
        if (DataUtils.isEmpty(myNumList)) {
            ToastUtil.show(R.string.str_not_purchased_num_hint);
            return;
        }
        // With exactly one number, no dialog opens and currentMySendNumber stays as setFromNumber
        // chose it.
        if (myNumList.size() > 1) {
            SelectCallNumDialog numDialog = new SelectCallNumDialog(mContext);
            numDialog.setSelectCallOutListener(new SelectCallNumDialog.OnSelectCallOutListener() {
                @Override
                public void onSelect(DBMyNumberBean myNumberBean) {
                    currentMySendNumber = myNumberBean;
                    setFromNumberHint();
                }
            });
            numDialog.showDialog();
        }
    }

    /**
     * 姓名、头像设值
     *
     * @param id        联系人id
     * @param name      联系人姓名
     * @param avatarUrl 联系人头像
     */
    private void setNumberDataToView(long id, String name, String avatarUrl) {
        String displayNumber = currentDisNumber;
        String title = name;
        String iconUrl = avatarUrl;
        // An id of 0 means the intent brought no contact data. A contact found by real number
        // supplies the name and avatar; otherwise the display number becomes the title and the
        // avatar URL is empty.
        if (id == 0) {
            // 1. 以对方真实号码获取 联系人
            DBContactBean contact = ContactManage.getInstance().inquireContactByNumber(currentRealNumber);
            // 2. 获取到联系人 则替换name和iconUrl
            if (contact != null) {
                title = contact.getName();
                iconUrl = contact.getAvatar();
            } else {
                title = displayNumber;
                iconUrl = "";
            }
        }
        tvName.setText(title);
        // ic_def_avatar is passed as the placeholder resource for the circular load.
        GlideUtils.glideCircleLoader(ivAvatar, iconUrl, R.drawable.ic_def_avatar);
    }

    /**
     * 设置消息列表
     *
     * @param number 对方真实号码
     */
    private void searchMessageToView(String number) {
        // For customer service the sending-number selector and the input hint are hidden, because
        // handlerSendClick always uses the account sip there.
        if (number.equals(MessageManage.CUSTOMER_SERVICE_NUMBER)) {
            tvSendNum.setVisibility(View.GONE);
            etSMSContent.setHint("");
        }

        if (detailsAdapter == null) return;
        List<DBMessageBean> messages = MessageManage.getInstance().getMessageByNumber(number);
        // A null result is treated as empty, so replaceData still clears any earlier items.
        if (messages == null) {
            messages = new ArrayList<DBMessageBean>();
        }
        LogUtils.d(TAG, "searchMessageToView message = " + messages.size());
        detailsAdapter.replaceData(messages);
    }

    /**
     * 查询local库的 发送者号码，如果存在指定发送者号码，否则使用默认号码
     * 如果号码已经购买 则获取该号码的信息
     */
    private void setFromNumber(String number) {
        // Looks up the given number among the stored numbers of mine.
        currentMySendNumber = NumberManage.getInstance().inquireNumberByNum(number);
        // 如果不存在，取默认
        if (currentMySendNumber == null) {
            // The default may also be null. setFromNumberHint then asks the user to choose a
            // number.
            currentMySendNumber = NumberManage.getInstance().getDefNumber();
        }
        // 设值发送号码提示
        setFromNumberHint();
    }

    /**
     * 设置发送号码的提示文字
     */
    private void setFromNumberHint() {
        // 查询本地是否含有已购买的号码
        List<DBMyNumberBean> myNums = NumberManage.getInstance().inquireNumber();
        // 如果我没有购买过号码
        if (DataUtils.isEmpty(myNums)) {
            // With no stored numbers the selector shows the not-purchased hint, whatever
            // currentMySendNumber holds.
            tvSendNum.setText(R.string.str_not_purchased_num_hint);

        } else {
            // 我至少购买过一个号码
            if (currentMySendNumber != null) {
                // 本地获取到了我的号码
                String show = TextUtils.isEmpty(currentMySendNumber.getNickname()) ?
                        currentMySendNumber.getPhoneNumber() : currentMySendNumber.getNickname();
                tvSendNum.setText(String.format(getString(R.string.str_from_number), show));

            } else {
                // 未获取到我的号码，显示：请选择发送号码
                tvSendNum.setText(R.string.str_select_send_sms_num_hint);
            }
        }
    }

    /**
     * 监听EditText, 如果EditText内容为空, ivSend.enable = false, 否则 true
     */
    private void handlerSendIsAvailable() {
        // Only empty text disables sending; whitespace-only text enables it.
        if (etSMSContent.getText().length() == 0) {
            ivSendMsg.setEnabled(false);
        } else {
            ivSendMsg.setEnabled(true);
        }
    }

    /**
     * 监听软键盘
     */
    private void handlerSoftKeyBoardHelper() {
        softKeyBoardHelper = new SoftKeyBoardHelper(this);
        softKeyBoardHelper.setListener(new SoftKeyBoardHelper.SoftKeyBoardListener() {
            @Override
            public void onDisplay(boolean isVisible, int keyboardHeight) {
                // vShelf's height follows the keyboard height, reserving space below the input.
                // The cast requires vShelf's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vShelf.getLayoutParams();
                layoutParams.height = keyboardHeight;
                vShelf.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy.
        if (dialogNotCredits != null && dialogNotCredits.isShowing()) {
            dialogNotCredits.dismiss();
        }

        super.onDestroy();

        // Unregistering stops event delivery to this destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
