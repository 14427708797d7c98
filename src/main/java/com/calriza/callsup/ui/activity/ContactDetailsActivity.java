/*
 * Shows one contact passed in through the launching intent and lets the user call, message, edit
 * or delete it, and toggle its mute, block and favourite flags. initialize registers with
 * EventBus, binds the views and listeners, then reads the contact and fills the views through
 * setDataToView, and onDestroy unregisters. Mute and block are kept in FunctionManage under the
 * contact's display number, while favourite is a field of the contact itself and is saved through
 * ContactManage. An EventContact carrying the update status replaces the held contact and redraws
 * the screen, and any EventRecharge closes it.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.custom.SwitchButton;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.db.DBNumFunctionBean;
import com.calriza.callsup.event.EvenStatus;
import com.calriza.callsup.event.EventContact;
import com.calriza.callsup.event.EventRecharge;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactDetailsActivity extends BaseTitleActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    private static final String TAG = ContactDetailsActivity.class.getSimpleName();
    /**
     * Intent extra key under which callers put the Serializable DBContactBean this screen shows.
     */
    public static String KEY_CONTACT_BEAN_DATA = "key_contact_bean_data";
    /**
     * Contact being shown; null when the extra is missing, in which case setDataToView only shows
     * a toast and the switches do nothing.
     */
    private DBContactBean contactBean;
    private TextView tvName;
    private TextView tvNumber;
    private TextView tvCall;
    private TextView tvMessage;
    private ImageView ivAvatar;
    private SwitchButton sbMute;
    private SwitchButton sbBlock;
    /**
     * Switch bound to the contact's favourite flag, which is stored on the contact rather than in
     * FunctionManage.
     */
    private SwitchButton tvFavorites;
    private TextView tvChatBg;
    private TextView tvDelete;

    @Override
    public int getLayout() {
        return R.layout.activity_contact_details;
    }

    @Override
    protected void setTitleBar(XTitleBar xTitleBar) {
        TextView tvTitleTool = xTitleBar.getTvTools();
        // The title bar's tool text is drawn as an edit icon, and its clicks go to onClick.
        tvTitleTool.setBackgroundResource(R.drawable.ic_edit);
        tvTitleTool.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        // Guarded so that a repeated initialize does not register twice, because EventBus rejects
        // a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvName = findViewById(R.id.tv_name);
        tvNumber = findViewById(R.id.tv_number);
        tvCall = findViewById(R.id.tv_call);
        tvMessage = findViewById(R.id.tv_message);
        ivAvatar = findViewById(R.id.iv_avatar);
        sbMute = findViewById(R.id.sb_mute);
        sbBlock = findViewById(R.id.sb_block);
        tvFavorites = findViewById(R.id.tv_favorites);
        tvChatBg = findViewById(R.id.tv_chat_bg);
        tvDelete = findViewById(R.id.tv_delete);

        tvCall.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        sbMute.setOnCheckedChangeListener(this);
        sbBlock.setOnCheckedChangeListener(this);
        tvFavorites.setOnCheckedChangeListener(this);


        // A missing extra leaves contactBean null, and setDataToView then shows the not-found
        // toast instead of filling the views.
        contactBean = (DBContactBean) getIntent().getSerializableExtra(KEY_CONTACT_BEAN_DATA);
        setDataToView();
    }


    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Toggles are ignored when no contact was passed in, because every branch needs the
        // contact's number or the bean itself.
        if (contactBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.sb_mute:
                setMute(isChecked);
                break;
            case R.id.sb_block:
                setBlock(isChecked);
                break;
            case R.id.tv_favorites:
                // Favourite is saved by writing the whole contact back through ContactManage.
                contactBean.setFavorite(isChecked);
                ContactManage.getInstance().updateContact(contactBean);
                break;
        }
    }

    private void setMute(boolean mute) {
        // Mute and block are looked up and saved by display number, the same key setDataToView
        // reads them back with.
        FunctionManage.getInstance().setMute(contactBean.getDisplayNumber(), mute);
    }

    private void setBlock(boolean block) {
        FunctionManage.getInstance().setBlack(contactBean.getDisplayNumber(), block);
    }



    /**
     * Runs on the main thread because it writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateContact(EventContact eventContact) {
        // status 2 marks an updated contact
        if (eventContact.status != EvenStatus.STATUS_CONTACT_UPDATE) {
            return;
        }
        // An update event without a contact is ignored and the current contact stays on screen.
        if (eventContact.contact != null) {
            LogUtils.d(TAG, "updateContact");
            this.contactBean = eventContact.contact;
            setDataToView();
        }
    }

    /**
     * Closes the screen on any recharge event, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRechargeTab(EventRecharge recharge) {
        finish();
    }


    private void setDataToView() {
        LogUtils.d(TAG, "setDataToView contactBean = " + contactBean);
        if (contactBean == null) {
            ToastUtil.show(R.string.str_no_contact_found);
        } else {
            tvName.setText(contactBean.getName());
            tvNumber.setText(contactBean.getDisplayNumber());
            GlideUtils.glideCircleLoader(ivAvatar, DataUtils.getUriByPath(contactBean.getAvatar()), R.drawable.ic_def_avatar);
            // Flag record for this number; when none exists, both switches show as off.
            DBNumFunctionBean bean = FunctionManage.getInstance().getFunctionByDisNum(contactBean.getDisplayNumber());
            boolean block = false;
            boolean mute = false;
            if (bean != null) {
                block = bean.getBlack();
                mute = bean.getMute();
            }
            sbMute.setChecked(mute);
            sbBlock.setChecked(block);
            tvFavorites.setChecked(contactBean.getFavorite());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_call:
                DialerActivity.startDialerActivity(mContext, contactBean);
                break;
            case R.id.tv_message:
                SMSDetailsActivity.startThisActivity(mContext, contactBean);
                break;
            case R.id.tv_delete:
                doubleConfirmDelete();
                break;
            case R.id.iv_avatar:
            // Tapping the avatar and the title bar's edit icon both open the editor.
            case R.id.tv_title_tool:
                editContact();
                break;
        }
    }

    /**
     * Asks for confirmation first; only a confirm click reaches deleteContact, and cancelling does
     * nothing.
     */
    private void doubleConfirmDelete() {
        DialogGeneral.Builder builder = new DialogGeneral.Builder();
        builder.setContext(mContext)
                .setMessage(R.string.str_ask_delete_contact)
                .setConfirm(R.string.str_confirm)
                .setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean isConfirm) {
                        if (isConfirm) {
                            deleteContact();
                        }
                    }
                });
        builder.build().show();
    }

    /**
     * Deletes the contact, shows a toast and closes the screen; with no contact it does nothing.
     */
    public void deleteContact() {
        if (contactBean != null) {
            ContactManage.getInstance().deleteContact(contactBean);
            ToastUtil.show(R.string.str_successfully_deleted);
            finish();
        }
    }

    private void editContact() {
        if (contactBean == null) {
            ToastUtil.show(R.string.str_no_contact_found);
        } else {
            Intent intent = new Intent(mContext, ContactUpdateActivity.class);
            // This key must match the one ContactUpdateActivity reads in its initialize.
            intent.putExtra("key_intent_contact", contactBean);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the result; nothing here changes the contact on screen.
        LogUtils.d(TAG, "OnResult request = " + requestCode + "  result = " + resultCode + "  data = " + data);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that EventBus stops holding and calling this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
