/*
 * Shows the details of one call record passed in the intent: its name or number, avatar, call
 * date, the list of matching call records, and switches for mute, block and favorite. initialize
 * registers on EventBus, wires the views, reads the record (finishing if it is missing), looks up
 * the contact by number, and fills everything through setCurrentDisRecordToView. Mute and block
 * changes go to FunctionManage, keyed by display number; favorite changes go to ContactManage.
 * Adding a contact opens ContactUpdateActivity for a result, and a returned contact turns the
 * record into a known contact and redraws the view. An EventRecharge closes the screen.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.DisRecordBean;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.custom.SwitchButton;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.db.DBNumFunctionBean;
import com.calriza.callsup.db.DBRecordBean;
import com.calriza.callsup.event.EventRecharge;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.manager.RecordManage;
import com.calriza.callsup.ui.adapter.TheDayRecordAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordDetailsActivity extends BaseTitleActivity implements
        View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    private static final String TAG = RecordDetailsActivity.class.getSimpleName();

    /**
     * This request code links createContact's startActivityForResult to the check in
     * onActivityResult.
     */
    private static final int RC_CREATE_CONTACT = 0xa6;

    private TextView tvName, tvNumber, tvAddcontact, tvCalldate;

    private ImageView ivAvatar;

    private SwitchButton sbMute, sbBlock, sbFavorites;

    private RecyclerView rvRecords;

    /**
     * It holds the rows from RecordManage.inquireDetailsRecord, and deleteTheDayRecord deletes
     * exactly those rows.
     */
    private TheDayRecordAdapter recordAdapter;

    private LinearLayout llFavorites;

    private DBContactBean contactBean;

    private DisRecordBean currentDisRecord;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
    }

    @Override
    public int getLayout() {
        return R.layout.activity_record_details;
    }

    @Override
    public void initialize() {
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvName = findViewById(R.id.tv_name);
        tvNumber = findViewById(R.id.tv_number);
        ivAvatar = findViewById(R.id.iv_avatar);
        sbMute = findViewById(R.id.sb_mute);
        sbBlock = findViewById(R.id.sb_block);
        sbFavorites = findViewById(R.id.sb_favorites);
        tvAddcontact = findViewById(R.id.tv_add_contact);
        tvCalldate = findViewById(R.id.tv_call_date);
        rvRecords = findViewById(R.id.rv_records);
        llFavorites = findViewById(R.id.ll_favorites);
        findViewById(R.id.v_call).setOnClickListener(this);
        findViewById(R.id.v_message).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_add_contact).setOnClickListener(this);
        findViewById(R.id.tv_share_connect).setOnClickListener(this);
        sbMute.setOnCheckedChangeListener(this);
        sbBlock.setOnCheckedChangeListener(this);
        sbFavorites.setOnCheckedChangeListener(this);

        recordAdapter = new TheDayRecordAdapter(R.layout.item_the_day_record);
        rvRecords.setLayoutManager(new LinearLayoutManager(mContext));
        rvRecords.setAdapter(recordAdapter);
        currentDisRecord = (DisRecordBean) getIntent().getSerializableExtra("key_intent_dis_record");

        if (currentDisRecord == null) {
            ToastUtil.show(R.string.str_not_find_record_hint);
            finish();
            return;
        }

        // The contact is looked up by the raw number, while mute and block use the display number.
        // It stays null when no contact matches, and the favorite switch then does nothing.
        contactBean = ContactManage.getInstance().inquireContactByNumber(currentDisRecord.getNumber());
        setCurrentDisRecordToView();
    }

    private void setCurrentDisRecordToView() {
        // A bid of 0 is treated as no linked contact. The display number is shown as the name,
        // favorites are hidden and the add-contact entry is shown. Once onActivityResult sets a
        // contact id, the other branch runs.
        if (currentDisRecord.getBid() == 0) {
            tvName.setText(currentDisRecord.getDisplayNumber());
            tvNumber.setVisibility(View.GONE);
            llFavorites.setVisibility(View.GONE);
            tvAddcontact.setVisibility(View.VISIBLE);
        } else {
            tvName.setText(currentDisRecord.getName());
            tvNumber.setText(currentDisRecord.getDisplayNumber());
            tvNumber.setVisibility(View.VISIBLE);
            tvAddcontact.setVisibility(View.GONE);
            llFavorites.setVisibility(View.VISIBLE);
            // Without a found contact, the favorite switch keeps whatever state it already had.
            if (contactBean != null) {
                sbFavorites.setChecked(contactBean.getFavorite());
            }
        }

        // Both switches default to off when no function row exists for this display number.
        boolean isMute = false, isBlock = false;
        // 获取功能表
        DBNumFunctionBean functionBean = FunctionManage.getInstance().getFunctionByDisNum(currentDisRecord.getDisplayNumber());
        GlideUtils.glideCircleLoader(ivAvatar, currentDisRecord.getAvatar(), R.drawable.ic_def_avatar);
        tvCalldate.setText(currentDisRecord.getCallDate());
        if (functionBean != null) {
            isBlock = functionBean.getBlack();
            isMute = functionBean.getMute();
        }
        sbMute.setChecked(isMute);
        sbBlock.setChecked(isBlock);
        // 通话记录
        List<DBRecordBean> dbRecordBeans = RecordManage.getInstance().inquireDetailsRecord(currentDisRecord);
        for (DBRecordBean dbRecordBean : dbRecordBeans) {
            LogUtils.e("DBRecordBean = " + dbRecordBean);
        }
        // An empty result leaves the adapter unchanged. When the view is redrawn after a contact
        // is added, an empty query does not clear rows already shown.
        if (!DataUtils.isEmpty(dbRecordBeans)) {
            recordAdapter.replaceData(dbRecordBeans);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == RC_CREATE_CONTACT) {
            // On success the returned contact replaces the looked-up one, so later favorite
            // changes are saved to it.
            contactBean = (DBContactBean) data.getSerializableExtra("key_intent_contact");
            if (contactBean != null) {
                // The record held in memory is updated and the view is refilled. Name, number,
                // favorites and avatar then switch to the contact layout without a new query for
                // the record.
                currentDisRecord.setBid(contactBean.getId());
                currentDisRecord.setName(contactBean.getName());
                currentDisRecord.setAvatar(contactBean.getAvatar());
                setCurrentDisRecordToView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                DialogGeneral.Builder builder = new DialogGeneral.Builder();
                builder.setContext(mContext)
                        .setMessage(R.string.str_ask_delete_history_hint)
                        .setConfirm(R.string.str_confirm)
                        .setClickListener(new DialogGeneral.OnDialogClickListener() {
                            @Override
                            public void onClickL(boolean btnSure) {
                                if (btnSure) {
                                    deleteTheDayRecord();
                                }
                            }
                        }).build().show();
                break;
            case R.id.tv_share_connect:
                shareConnect(currentDisRecord.getDisplayNumber(), currentDisRecord.getName());
                break;
            case R.id.tv_add_contact:
                createContact(currentDisRecord.getDisplayNumber());
                break;
            case R.id.v_call:
                DialerActivity.startDialerActivity(mContext, currentDisRecord);
                break;
            case R.id.v_message:
                SMSDetailsActivity.startThisActivity(mContext, currentDisRecord);
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        // A null record means initialize has already called finish, so toggles are ignored.
        if (currentDisRecord == null) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.sb_mute:
                setMute(isChecked);
                break;
            case R.id.sb_block:
                setBlock(isChecked);
                break;
            case R.id.sb_favorites:
                // With no contact to save to, the favorite toggle changes only the switch and is
                // not saved.
                if (contactBean == null) {
                    return;
                }
                contactBean.setFavorite(isChecked);
                ContactManage.getInstance().updateContact(contactBean);
                break;
        }
    }

    private void setMute(boolean isMute) {
        FunctionManage.getInstance().setMute(currentDisRecord.getDisplayNumber(), isMute);
    }

    private void setBlock(boolean isBlock) {
        FunctionManage.getInstance().setBlack(currentDisRecord.getDisplayNumber(), isBlock);
    }

    private void createContact(String displayNumber) {
        Intent intent = new Intent(mContext, ContactUpdateActivity.class);
        intent.putExtra("key_intent_phone_number", displayNumber);
        startActivityForResult(intent, RC_CREATE_CONTACT);
    }

    /**
     * It builds the name label plus the name, then the number label plus the number. For example,
     * with name "Ann" and number "555", both parts are sent. With an empty name, only the number
     * label and "555" are sent.
     */
    private void shareConnect(String phoneNum, String name) {
        String msg = getString(R.string.str_share_name) + name;
        msg += (getString(R.string.str_share_phone_num) + phoneNum);
        String msgBody = msg;
        if (TextUtils.isEmpty(name)) {
            msgBody = getString(R.string.str_share_phone_num) + phoneNum;
        }
        String title = getString(R.string.str_share_connet_title);
        Intent msgIntent = new Intent(Intent.ACTION_SEND);
        msgIntent.setType("text/plain");
        msgIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        msgIntent.putExtra(Intent.EXTRA_TEXT, msgBody);
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(msgIntent, title)); //分享提示
    }

    /**
     * 删除当天所有记录
     */
    private void deleteTheDayRecord() {
        // It deletes the rows the adapter holds, then shows a toast and closes the screen. When
        // there are no rows, nothing happens and the screen stays open.
        if (recordAdapter != null && !DataUtils.isEmpty(recordAdapter.getData())) {
            RecordManage.getInstance().deleteRecord(recordAdapter.getData());
            ToastUtil.show(R.string.str_successfully_deleted);
            finish();
        }
    }

    /**
     * Any EventRecharge posted while this screen is registered closes it, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRechargeTab(EventRecharge event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check matches the guarded register in initialize, since unregistering
        // an unknown subscriber is not needed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
