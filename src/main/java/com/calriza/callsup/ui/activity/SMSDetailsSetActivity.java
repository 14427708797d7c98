/*
 * Shows settings for one conversation, identified by the display number passed in the
 * "key_intent_phone_number" extra. It shows the matching contact's name and avatar, three switches
 * for mute, block and stick-to-top, and actions to call, search the history or delete the thread.
 * The number is read once in initialize, and both view fillers and every handler use it after
 * that. Switch changes are written straight through FunctionManage, keyed by that display number.
 * The screen registers with EventBus on start and unregisters in onDestroy, so an EventRecharge
 * posted in between closes it.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.DisNumberBean;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.custom.SwitchButton;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.db.DBNumFunctionBean;
import com.calriza.callsup.event.EventRecharge;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.PhoneNumUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SMSDetailsSetActivity extends BaseTitleActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private TextView tvName, tvNumber, tvHistory;
    private ImageView ivAvatar;
    private SwitchButton sbMute, sbBlock, sbStickTop;

    private String currentDisNumber;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {

    }

    @Override
    public void initialize() {
        // The isRegistered check stops a repeat call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        tvName = findViewById(R.id.tv_name);
        tvNumber = findViewById(R.id.tv_number);
        ivAvatar = findViewById(R.id.iv_avatar);
        sbMute = findViewById(R.id.sb_mute);
        sbBlock = findViewById(R.id.sb_block);
        sbStickTop = findViewById(R.id.sb_stick_top);
        tvHistory = findViewById(R.id.tv_history);
        findViewById(R.id.v_call).setOnClickListener(this);
        findViewById(R.id.v_message).setOnClickListener(this);
        findViewById(R.id.tv_history).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        sbMute.setOnCheckedChangeListener(this);
        sbBlock.setOnCheckedChangeListener(this);
        sbStickTop.setOnCheckedChangeListener(this);
        Intent intent = getIntent();
        // Both fillers below do nothing when this extra is missing or empty, so the layout's own
        // defaults stay on screen.
        currentDisNumber = intent.getStringExtra("key_intent_phone_number");
        setNumberDataToView();
        setFunctionDataToView();
    }

    private void setNumberDataToView() {
        if (!TextUtils.isEmpty(currentDisNumber)) {
            // Contacts are looked up by the number part extracted from the display string, not by
            // the display string itself.
            NumberFabric fabric = PhoneNumUtils.extractNumFabric(currentDisNumber);
            DBContactBean dbContact = ContactManage.getInstance().inquireContactByNumber(fabric.getNumber());
            // With no matching contact, the display number itself becomes the name and the
            // separate number line is left as laid out. With a match, the name comes from the
            // contact and the number is shown beneath it.
            String name = currentDisNumber;
            String avatar = "";
            if (dbContact != null) {
                name = dbContact.getName();
                avatar = dbContact.getAvatar();
                tvNumber.setVisibility(View.VISIBLE);
                tvNumber.setText(currentDisNumber);
            }
            tvName.setText(name);
            // When no contact matched, avatar stays empty and R.drawable.ic_def_avatar is handed
            // to GlideUtils alongside it.
            GlideUtils.glideCircleLoader(ivAvatar, avatar, R.drawable.ic_def_avatar);
        }
    }

    private void setFunctionDataToView() {
        if (!TextUtils.isEmpty(currentDisNumber)) {
            // Unlike the contact lookup, the function record is keyed by the full display number,
            // the same key the switches use when they write back.
            DBNumFunctionBean dbNumFunction = FunctionManage.getInstance().getFunctionByDisNum(currentDisNumber);
            // With no stored record, every switch starts off.
            if (dbNumFunction == null) {
                sbMute.setChecked(false);
                sbBlock.setChecked(false);
                sbStickTop.setChecked(false);
            } else {
                sbMute.setChecked(dbNumFunction.getMute());
                sbBlock.setChecked(dbNumFunction.getBlack());
                sbStickTop.setChecked(dbNumFunction.getTop());
            }
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        // Each switch writes only its own flag, and the other two keep their stored values.
        switch (switchButton.getId()) {
            case R.id.sb_mute:
                FunctionManage.getInstance().setMute(currentDisNumber, isChecked);
                break;
            case R.id.sb_block:
                FunctionManage.getInstance().setBlack(currentDisNumber, isChecked);
                break;
            case R.id.sb_stick_top:
                FunctionManage.getInstance().setTop(currentDisNumber, isChecked);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_call:
                // The dialer receives the display number wrapped in a DisNumberBean.
                DialerActivity.startDialerActivity(mContext, new DisNumberBean(currentDisNumber));
                break;
            case R.id.v_message:
                // The message action just closes this screen and returns to whatever lies below it
                // on the back stack.
                finish();
                break;
            case R.id.tv_history:
                Intent intent = new Intent(mContext, SearchHistoryActivity.class);
                // The same extra key is used so that SearchHistoryActivity reads the number the
                // same way initialize does here.
                intent.putExtra("key_intent_phone_number", currentDisNumber);
                startActivity(intent);
                break;
            case R.id.tv_delete:
                showAskDeleteDialog();
                break;
        }
    }


    private void showAskDeleteDialog() {
        // Deletion happens only when the dialog reports a confirm; any other outcome leaves the
        // messages untouched.
        DialogGeneral dialog = new DialogGeneral.Builder()
                .setContext(mContext)
                .setMessage(R.string.str_ask_delete_history_hint)
                .setConfirm(R.string.str_confirm)
                .setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean isConfirm) {
                        if (isConfirm) deleteMessage();
                    }
                })
                .build();
        dialog.show();
    }

    private void deleteMessage() {
        // Messages are deleted by the extracted number. Then the SMSDetailsActivity on
        // ActivityStack is closed as well as this screen, so no screen for the deleted thread
        // stays open.
        NumberFabric fabric = PhoneNumUtils.extractNumFabric(currentDisNumber);
        MessageManage.getInstance().deleteSMSByNumber(fabric.getNumber());
        ToastUtil.show(R.string.str_successfully_deleted);
        ActivityStack.getInstance().finishActivity(SMSDetailsActivity.class);
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_smsdetails_set;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRechargeTab(EventRecharge event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initialize, so the bus keeps no
        // reference to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
