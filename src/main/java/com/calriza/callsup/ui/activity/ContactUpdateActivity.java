/*
 * Form for adding a new contact or editing an existing one, with a name, a phone number and an
 * optional cropped avatar. If the intent carries a DBContactBean under key_intent_contact, the
 * form is prefilled and saving updates that contact; otherwise the form may prefill only a phone
 * number and saving adds a new contact. The avatar flow goes from picker to crop: detectPermission
 * makes sure storage and camera permissions are granted before CropImgUtils opens the picker,
 * onActivityResult sends the first picked image to UCrop, and the crop result becomes
 * avatarUriPath. buildContact turns the fields into a contact, saves it through ContactManage,
 * returns it as the activity result and finishes.
 */
package com.calriza.callsup.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.custom.NumFormatEditText;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.event.EvenStatus;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.utils.CropImgUtils;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.FileUtils;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

import rx.functions.Action1;

public class ContactUpdateActivity extends BaseTitleActivity implements View.OnClickListener {
    private static final String TAG = ContactUpdateActivity.class.getSimpleName();
    /**
     * Request code handed to CropImgUtils and matched in onActivityResult to receive the picker's
     * result.
     */
    private static final int SELECT_IMG_CODE = 103;
    private static final int SELECT_CROP_CODE = 104;

    private XTitleBar xTitleBar;
    private ImageView ivAvatar;
    private TextView tvAvatar;
    private EditText etContentName;
    private NumFormatEditText etPhoneNumber;
    private TextView tvCreate;
    /**
     * Uris returned by the image picker; only the first one is cropped.
     */
    private List<Uri> select;
    /**
     * Output Uri of the most recent crop.
     */
    private Uri photoUri;

    /**
     * Avatar path saved with the contact. It starts empty, is taken from the contact being edited,
     * and is replaced after each successful crop.
     */
    private String avatarUriPath = "";
    /**
     * Contact being edited, or null when adding; buildContact also stores the new contact here
     * before saving it.
     */
    private DBContactBean currentContact;

    @Override
    public int getLayout() {
        return R.layout.activity_contact_update;
    }

    @Override
    protected void setTitleBar(XTitleBar xTitleBar) {
        // Kept in a field because updateDataToView sets the title later, after the views are
        // bound.
        this.xTitleBar = xTitleBar;
    }

    @Override
    public void initialize() {
        ivAvatar = findViewById(R.id.iv_avatar);
        tvAvatar = findViewById(R.id.tv_avatar);
        etContentName = findViewById(R.id.et_content_name);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        tvCreate = findViewById(R.id.tv_create);

        ivAvatar.setOnClickListener(this);
        tvAvatar.setOnClickListener(this);
        tvCreate.setOnClickListener(this);

        // Same key that ContactDetailsActivity uses when it opens this screen for editing.
        currentContact = (DBContactBean) getIntent().getSerializableExtra("key_intent_contact");

        // Only the name field is watched, so whether the button is enabled depends on the name
        // alone, not on the number.
        etContentName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                setCreateAvailable();
            }
        });
        // setCreateAvailable runs after the prefill so that the button matches the starting name,
        // and it stays disabled when adding with an empty name.
        updateDataToView();
        setCreateAvailable();
    }


    private void buildContact() {
        int operateType;
        int msg;
        // Builds a fresh bean from the form. For edits, only the copied fields are overwritten on
        // currentContact, so its other fields, such as the favourite flag, are kept.
        DBContactBean contactBean = ContactManage.buildContact(
                etContentName.getText().toString(),
                etPhoneNumber.getText().toString(),
                avatarUriPath);
        if (currentContact != null) {
            currentContact.setName(contactBean.getName());
            currentContact.setDisplayNumber(contactBean.getDisplayNumber());
            currentContact.setNumber(contactBean.getNumber());
            currentContact.setCode(contactBean.getCode());
            currentContact.setAvatar(contactBean.getAvatar());
            currentContact.setLetters(contactBean.getLetters());
            // 2 = update an existing contact
            operateType = EvenStatus.STATUS_CONTACT_UPDATE;
            msg = R.string.str_successfully_update;
        } else {
            currentContact = contactBean;
            // 0 = add a new contact
            operateType = EvenStatus.STATUS_CONTACT_ADD;
            msg = R.string.str_successfully_added;
        }

        // The same call handles both adding and updating, told apart by operateType.
        ContactManage.getInstance().insetContact(operateType, currentContact);
        ToastUtil.show(msg);
        Intent data = new Intent();
        // The saved contact is returned to any caller that started this screen for a result.
        data.putExtra("key_intent_contact", currentContact);
        setResult(RESULT_OK, data);
        finish();
    }


    private void updateDataToView() {
        if (currentContact != null) {
            GlideUtils.glideCircleLoader(ivAvatar, DataUtils.getUriByPath(currentContact.getAvatar()), R.drawable.ic_def_avatar);
            etContentName.setText(currentContact.getName());
            etPhoneNumber.setPhone(currentContact.getDisplayNumber());
            avatarUriPath = currentContact.getAvatar();
            xTitleBar.setTitle(R.string.str_edit_contact);
            tvCreate.setText(R.string.str_update);
        } else {
            // When adding, the caller may pass a phone number under key_intent_phone_number to
            // prefill the number field.
            String phoneNumber = getIntent().getStringExtra("key_intent_phone_number");
            etPhoneNumber.setPhone(phoneNumber);
            xTitleBar.setTitle(R.string.str_add_contact);
        }
    }


    /**
     * Enables the create button only when a name has been entered
     */
    private void setCreateAvailable() {
        boolean available;
        // For example, a name made of one space is not empty for TextUtils.isEmpty, so it still
        // enables the button.
        available = !TextUtils.isEmpty(etContentName.getText().toString());
        tvCreate.setEnabled(available);
    }

    /**
     * Checks storage and camera permissions, then opens the avatar picker
     */
    private void detectPermission() {
        // All three permissions must already be granted to skip the request; if any one is
        // missing, all three are requested.
        if (RxPermissions.getInstance(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && RxPermissions.getInstance(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && RxPermissions.getInstance(this).isGranted(Manifest.permission.CAMERA)) {
            CropImgUtils.changeAvatar(this, SELECT_IMG_CODE);
        } else {
            RxPermissions.getInstance(ContactUpdateActivity.this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // RxPermissions emits true only when every requested permission is
                            // granted; after a denial the picker is not opened and no message is
                            // shown.
                            if (aBoolean) {
                                CropImgUtils.changeAvatar(ContactUpdateActivity.this, SELECT_IMG_CODE);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_avatar:
                detectPermission();
                break;
            case R.id.tv_create:
                buildContact();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "Result() request = " + requestCode + "  result = " + resultCode + "  date = " + data);
        // A cancelled picker or crop leaves the avatar unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_IMG_CODE) {
            select = Matisse.obtainResult(data);
            if (!DataUtils.isEmpty(select)) {
                // Only the first selection is cropped, even when the picker returned several.
                cropPhoto(select.get(0));
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // UCrop delivers its output Uri in the result intent, which is read only when it is
            // present.
            if (data != null) {
                photoUri = UCrop.getOutput(data);
                GlideUtils.glideCircleLoader(ivAvatar, photoUri, R.drawable.ic_def_avatar);
                // The contact stores the file path, not the Uri, and DataUtils.getUriByPath turns
                // it back into a Uri when the avatar is loaded.
                avatarUriPath = DataUtils.getPathByUri(photoUri);
                LogUtils.d(TAG, "path = " + avatarUriPath);
            }
        }
    }


    public void cropPhoto(Uri sourceUri) {
        // Each crop writes a new file named after the current time in milliseconds, for example
        // 12345crop_photos.jpg, so earlier crops are not overwritten.
        Uri target = DataUtils.getUriFromFile(new File(FileUtils.getCropPhotosPath(),
                System.currentTimeMillis() + "crop_photos.jpg"));
        // Forces a square crop scaled down to at most 160 by 160 pixels; the result comes back to
        // onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(sourceUri, target)
                .withAspectRatio(1, 1)
                .withMaxResultSize(160, 160)
                .start(this);
    }


}
