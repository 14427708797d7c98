/*
 * Composes a new SMS: the user builds a list of recipient tags from contact search results or
 * typed numbers, picks a sending number, writes the text and sends. Typed text becomes a tag when
 * the search field loses focus, when the done view is tapped, on Enter, or when a comma is typed.
 * Sending saves one DBMessageBean per recipient through MessageManage. With a single recipient the
 * saved message is handed to SMSDetailsActivity; with several, the messages are queued in
 * messageBeans and sent one at a time, each network reply starting the next. An account with fewer
 * than 3 total points sees a dialog whose button closes the screen.
 */
package com.calriza.callsup.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseBean;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.DisNumberBean;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.AutoLineFeedLayoutManager;
import com.calriza.callsup.custom.DialogNotCredits;
import com.calriza.callsup.custom.SelectCallNumDialog;
import com.calriza.callsup.custom.SoftKeyBoardHelper;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.db.DBMessageBean;
import com.calriza.callsup.db.DBMyNumberBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.manager.NumberManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.adapter.SMSContactAdapter;
import com.calriza.callsup.ui.adapter.SMSSendContactAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SMSNewActivity extends BaseTitleActivity implements View.OnClickListener {

    private static final String TAG = SMSNewActivity.class.getSimpleName();

    private RecyclerView rvSendContacts, rvContacts, rvMessages;
    private EditText etSearch, etSMSContent;
    private View vShelf, vHook;
    private ImageView ivSendMsg;
    private TextView tvSendNum;

    private SMSSendContactAdapter sendContactAdapter;
    private SMSContactAdapter contactAdapter;
    private DialogNotCredits dialogNotCredits;
    /**
     * Queue for sending to several recipients: startSendSms removes the head before each request,
     * and the reply callback keeps going until the queue is empty.
     */
    private List<DBMessageBean> messageBeans;
    private SoftKeyBoardHelper softKeyBoardHelper;
    /**
     * The number messages are sent from. It starts as NumberManage's default and can be replaced
     * through the selection dialog; while it is null, sending is blocked.
     */
    private DBMyNumberBean sendNumber;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_new_message);
    }

    @Override
    public void initialize() {
        rvSendContacts = findViewById(R.id.rv_send_contacts);
        rvContacts = findViewById(R.id.rv_contacts);
        rvMessages = findViewById(R.id.rv_messages);
        etSearch = findViewById(R.id.et_search);
        vShelf = findViewById(R.id.v_shelf);
        etSMSContent = findViewById(R.id.et_sms_content);
        ivSendMsg = findViewById(R.id.iv_sms_send);
        tvSendNum = findViewById(R.id.tv_send_num);
        vHook = findViewById(R.id.v_hook);
        handlerSoftKeyBoardHelper();
        ivSendMsg.setOnClickListener(this);
        tvSendNum.setOnClickListener(this);
        vHook.setOnClickListener(this);
        contactAdapter = new SMSContactAdapter(R.layout.item_sms_contact);
        rvContacts.setLayoutManager(new LinearLayoutManager(mContext));
        rvContacts.setAdapter(contactAdapter);
        sendContactAdapter = new SMSSendContactAdapter(R.layout.item_sms_send_contact);
        // Recipient tags wrap onto a new line as they fill the row.
        rvSendContacts.setLayoutManager(new AutoLineFeedLayoutManager());
        rvSendContacts.setAdapter(sendContactAdapter);
        etSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                String content = s.toString();
                searchContactsToView(content);
                // The done view appears only while there is typed text that can become a tag.
                vHook.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the search field turns whatever was typed into a recipient tag, so a
                // number does not need an explicit confirm.
                if (!hasFocus) addSendTagByNumber();
            }
        });
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.d(TAG, "setOnKeyListener");
                // No key code is checked here: any key released while the search field is empty
                // asks the tag adapter to delete its selected position. Returning false lets the
                // field handle the key as usual.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (etSearch.getText().length() < 1 && sendContactAdapter != null) {
                        sendContactAdapter.deleteSelectPosition();
                    }
                }
                return false;
            }
        });
        etSMSContent.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                handlerSendIsAvailable();
            }
        });
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a contact adds it as a tag and clears the typed query.
                DBContactBean dbContact = (DBContactBean) adapter.getData().get(position);
                addSendSMSContacts(dbContact);
                etSearch.setText("");
            }
        });
        sendNumber = NumberManage.getInstance().getDefNumber();
        // Sets the send button's starting enabled state from the current text, before any edit.
        handlerSendIsAvailable();
        setSendNumberDataToView();
        // An empty query fills the contact list with whatever inquireContact returns for "".
        searchContactsToView("");


        AccountBean account = AccountManage.getInstance().getSaveAccount();
        // The threshold is 3 points: for example, 2 points shows the dialog and 3 does not. A null
        // account skips the check entirely.
        if (account != null && account.getTotalPoints() < 3) {// 余额不足时
            dialogNotCredits = new DialogNotCredits(mContext);
            // The dialog's button closes the whole screen, not just the dialog.
            dialogNotCredits.setClickListener(new DialogNotCredits.OnDialogClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
            dialogNotCredits.show();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed on both its down and up events. The first appends a comma, so
        // searchContactsToView turns the typed text into a tag: "555" becomes "555," and then a
        // "555" tag. The field is then empty, so the second event yields only ",", which strips to
        // nothing and adds no tag. The keyboard is also hidden when the input method is active.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive() ){
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
            searchContactsToView(etSearch.getText() + ",");
            etSearch.setText("");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send_num:// 点击发件号码
                handlerSendNumClick();
                break;
            case R.id.iv_sms_send:// 点击发送短信
                handlerSendClick();
                break;
            case R.id.v_hook:// 完成
                addSendTagByNumber();
                break;
        }
    }

    private void handlerSendClick() {
        // A sending number must exist before anything else, because createSMS uses it for the
        // sender and for the fallback country code.
        if (sendNumber == null) {
            ToastUtil.show(R.string.str_select_send_sms_num_hint);
            return;
        }
        // This check passes when there are no tags but text is still in the search field, for
        // example "555" typed and never turned into a tag. That case falls through to the
        // number-not-empty toast below, not the recipient toast.
        if (DataUtils.isEmpty(sendContactAdapter.getData()) && TextUtils.isEmpty(etSearch.getText().toString())) {
            ToastUtil.show(R.string.str_please_set_recipient);
            return;
        }
        List<BaseBean> contacts = sendContactAdapter.getData();
        if (!DataUtils.isEmpty(contacts)) {
            sendSmss(contacts);
        } else {
            ToastUtil.show(R.string.str_number_not_empty);
        }
    }


    private void sendSmss(List<BaseBean> sendContacts) {
        String content = etSMSContent.getText().toString();
        // The limit is 700 bytes in the platform default charset, which is UTF-8 on Android. So
        // 700 ASCII letters pass, while text made of three-byte characters is rejected beyond 233
        // of them.
        if (content.getBytes(Charset.defaultCharset()).length > 700) {
            ToastUtil.show(R.string.str_input_too_long);
            return;
        }
        // The input is cleared only after the length check passes, so over-long text stays in
        // place for editing.
        etSMSContent.setText("");
        if (sendContacts.size() == 1) {// 一个人
            BaseBean base = sendContacts.get(0);
            DBMessageBean dbMsg = createSMS(base, content);
            // With one recipient nothing is sent here; the saved message goes to
            // SMSDetailsActivity and this screen closes.
            SMSDetailsActivity.startThisActivity(mContext, dbMsg);
            finish();
        } else {// 多个人
            messageBeans = new ArrayList<>();
            for (BaseBean base : sendContacts) {
                DBMessageBean dbMessage = createSMS(base, content);
                // A recipient that is neither a contact nor a typed number gets null from
                // createSMS and is left out of the queue.
                if (dbMessage != null) messageBeans.add(dbMessage);
            }
            // The loading view stays up until the last reply arrives in sendMessage.
            showLoading();
            startSendSms();
        }
    }


    private void startSendSms() {
        if (!DataUtils.isEmpty(messageBeans)) {
            // Taking and removing the head means each message is requested once; an empty queue
            // makes this call do nothing.
            DBMessageBean dbMessage = messageBeans.get(0);
            messageBeans.remove(0);
            LogUtils.e("发送的短信是:" + dbMessage);
            // The destination is the recipient's country code followed by the number: code "44"
            // and number "7700900123" give "447700900123". The first argument is the message's
            // MNum.
            sendMessage(dbMessage.getMNum(), dbMessage.getHCode() + dbMessage.getHNum(), dbMessage.getContent());
        }
    }


    private DBMessageBean createSMS(BaseBean base, String content) {
        // Both branches save an outgoing message and return it. A contact supplies its own code
        // and number, while a typed number is split up by PhoneNumUtils.extractNumFabric.
        if (base instanceof DBContactBean) {
            DBContactBean dbContact = (DBContactBean) base;
            String hisCode = dbContact.getCode();
            // When the recipient has no country code, the code for the sending number's ISO
            // country is used instead.
            if (TextUtils.isEmpty(hisCode)) {
                hisCode = PhoneNumUtils.getCountryCodeByIso(sendNumber.getIso());
            }
            return MessageManage.getInstance().saveSendSms(sendNumber.getPhoneNumber(), dbContact.getDisplayNumber(), hisCode, dbContact.getNumber(), content);
        } else if (base instanceof DisNumberBean) {
            DisNumberBean disNumber = (DisNumberBean) base;
            NumberFabric fabric = PhoneNumUtils.extractNumFabric(disNumber.getDisNumber());
            String hisCode = fabric.getCode();
            if (TextUtils.isEmpty(hisCode)) {
                hisCode = PhoneNumUtils.getCountryCodeByIso(sendNumber.getIso());
            }
            return MessageManage.getInstance().saveSendSms(sendNumber.getPhoneNumber(), disNumber.getDisNumber(), hisCode, fabric.getNumber(), content);
        }
        return null;
    }


    private void handlerSendNumClick() {
        // With no numbers, the not-purchased hint is shown. With exactly one, the current choice
        // is left as it is; only two or more open the selection dialog.
        List<DBMyNumberBean> dbNumbers = NumberManage.getInstance().inquireNumber();
        if (DataUtils.isEmpty(dbNumbers)) {
            ToastUtil.show(R.string.str_not_purchased_num_hint);
            return;
        }
        if (dbNumbers.size() > 1) {
            SelectCallNumDialog callDialog = new SelectCallNumDialog(mContext);
            callDialog.setSelectCallOutListener(new SelectCallNumDialog.OnSelectCallOutListener() {
                @Override
                public void onSelect(DBMyNumberBean bean) {
                    // The chosen number replaces sendNumber for later sends, and the label is
                    // refreshed.
                    sendNumber = bean;
                    setSendNumberDataToView();
                }
            });
            callDialog.showDialog();
        }
    }


    private void setSendNumberDataToView() {
        if (sendNumber != null) {
            // The label shows the nickname when one is set and the phone number otherwise,
            // inserted into the str_from_number format.
            String name = TextUtils.isEmpty(sendNumber.getNickname()) ? sendNumber.getPhoneNumber() : sendNumber.getNickname();
            tvSendNum.setText(String.format(getString(R.string.str_from_number), name));
        } else {
            // With no sending number selected, the label tells apart owning no numbers at all from
            // simply not having chosen one.
            List<DBMyNumberBean> dbNumbers = NumberManage.getInstance().inquireNumber();
            if (DataUtils.isEmpty(dbNumbers)) {
                tvSendNum.setText(R.string.str_not_purchased_num_hint);
            } else {
                tvSendNum.setText(R.string.str_select_send_sms_num_hint);
            }
        }
    }

    private void sendMessage(String from, String to, String content) {
        NetRequestContract.getInstance().reqSmsSend(from, to, content, new Back<String>() {
            @Override
            public void onBack(ResponseBean<String> responseBean) {
                LogUtils.d(TAG, "sendMessage = " + responseBean);
                if (!DataUtils.isEmpty(messageBeans)) {
                    startSendSms();
                } else {
                    // runOnUiThread makes hiding the loading view and closing the screen run on
                    // the main thread, whatever thread delivers the reply.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            finish();
                        }
                    });
                }
            }
        });
    }


    private void handlerSendIsAvailable() {
        // The send button is enabled exactly when the message text is non-empty.
        if (etSMSContent.getText().length() == 0) {
            ivSendMsg.setEnabled(false);
        } else {
            ivSendMsg.setEnabled(true);
        }
    }


    /**
     * Send SMS contact
     *
     * @param dbContact DBContactBean
     */
    private void addSendSMSContacts(DBContactBean dbContact) {
        if (sendContactAdapter == null || dbContact == null) {
            return;
        }
        List<BaseBean> sendContacts = sendContactAdapter.getData();
        // A null list from the adapter is replaced locally, only for the duplicate check.
        if (sendContacts == null) sendContacts = new ArrayList<>();
        // Duplicates are found with the list's contains, so the bean's equals decides. A repeated
        // contact gets a toast and is not added again.
        if (sendContacts.contains(dbContact)) {
            ToastUtil.show(R.string.str_duplicate_number_removed);
        } else {
            sendContactAdapter.addData(dbContact);
        }
    }


    /**
     * Changing search number to tag
     */
    private void addSendTagByNumber() {
        if (sendContactAdapter == null) return;
        String number = etSearch.getText().toString();
        // Typed text is added as it stands as a DisNumberBean tag. The field is then cleared so
        // the next blur or tap does not add it again.
        if (!TextUtils.isEmpty(number)) {
            sendContactAdapter.addData(new DisNumberBean(number));
            etSearch.setText("");
        }
    }


    /**
     * Query contact information
     */
    private void searchContactsToView(String content) {
        LogUtils.d(TAG, "searchContactsToView input = " + content);
        // A null query is treated as an empty one.
        if (content == null) content = "";
        // Text containing a comma (",", or the full-width "，") is treated as a finished number.
        // The commas are stripped, any remaining text becomes a tag, and the field is cleared
        // instead of querying contacts.
        if (content.contains(",") || content.contains("，")) {
            // Both ASCII and full-width commas are removed wherever they appear, so "12,34"
            // becomes a single "1234" tag.
            content = content.replace(",", "").replace("，", "");
            if (!TextUtils.isEmpty(content))
                sendContactAdapter.addData(new DisNumberBean(content));
            etSearch.setText("");
        } else {
            List<DBContactBean> dbContacts = ContactManage.getInstance().inquireContact(content);
            // A null result from inquireContact becomes an empty list, so the adapter still
            // replaces old results.
            if (dbContacts == null) {
                dbContacts = new ArrayList<>();
            }
            LogUtils.d(TAG, "dbContacts size = " + dbContacts.size());
            if (contactAdapter != null) {
                contactAdapter.replaceData(dbContacts);
            }
        }
    }

    /**
     * Registering Soft Keyboard Listeners
     */
    private void handlerSoftKeyBoardHelper() {
        softKeyBoardHelper = new SoftKeyBoardHelper(this);
        softKeyBoardHelper.setListener(new SoftKeyBoardHelper.SoftKeyBoardListener() {
            @Override
            public void onDisplay(boolean display, int softKeyBoardHeight) {
                // vShelf's height follows the reported keyboard height, which keeps the compose
                // area above the keyboard. The cast requires vShelf's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vShelf.getLayoutParams();
                params.height = softKeyBoardHeight;
                vShelf.setLayoutParams(params);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_smsnew;
    }


    @Override
    public void onDestroy() {
        // Dismissing the dialog before super.onDestroy keeps its window from outliving the
        // activity.
        if (dialogNotCredits != null && dialogNotCredits.isShowing())
            dialogNotCredits.dismiss();
        super.onDestroy();
    }
}
