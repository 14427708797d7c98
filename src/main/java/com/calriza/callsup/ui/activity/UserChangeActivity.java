/*
 * Shows the signed-in account's names and avatar and lets the user replace the avatar. A tap on
 * the avatar checks storage and camera permissions, then opens the picker through CropImgUtils
 * with SELECT_IMG_CODE. onActivityResult sends the first picked image to uCrop for a square crop.
 * The crop result comes back with UCrop.REQUEST_CROP and its file path is uploaded. The reply,
 * handled on the UI thread, redraws the avatar and stores the new header picture in AccountManage.
 */
package com.calriza.callsup.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResUploadImgBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.manager.AccountManage;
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

public class UserChangeActivity extends BaseTitleActivity implements View.OnClickListener {
    private static final String TAG = UserChangeActivity.class.getSimpleName();

    private static final int SELECT_IMG_CODE = 103;
    private static final int SELECT_CROP_CODE = 104;

    /**
     * Images from the last picker result; only the first one is cropped.
     */
    private List<Uri> select;
    /**
     * Output location of the last completed crop, used as the upload source.
     */
    private Uri photoUri;

    private ImageView ivAvatar;
    private EditText etFirstName;
    private EditText etLastName;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
    }

    @Override
    public void initialize() {
        ivAvatar = findViewById(R.id.iv_avatar);
        etFirstName = findViewById(R.id.et_first_name);
        etLastName = findViewById(R.id.et_last_name);

        ivAvatar.setOnClickListener(this);

        updateAccountDataToView();
    }


    /**
     * 从账号对象更新数据到界面
     */
    private void updateAccountDataToView() {
        AccountBean bean = AccountManage.getInstance().getSaveAccount();

        // When no account is saved the screen finishes, but finish does not stop this method, so
        // the fields still receive the placeholder names and an empty header.
        String firstName = "Sign in", lastName = "Sign in", header = "";
        if (bean != null) {
            firstName = bean.getFirstName();
            lastName = bean.getLastName();
            header = bean.getHeaderPic();
        } else {
            finish(); //为空则关闭页面处理
        }
        etFirstName.setText(firstName);
        etLastName.setText(lastName);

        GlideUtils.glideCircleLoader(ivAvatar, header, R.drawable.ic_def_avatar);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "Result() request = "
                + requestCode + "  result = " + resultCode + "  date = " + data);

        // Cancelled or failed results from either step are ignored, leaving the current avatar
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_IMG_CODE) {
            select = Matisse.obtainResult(data);
            LogUtils.d(TAG, "select = " + select);
            if (!DataUtils.isEmpty(select)) {
                // Matisse.obtainResult turns the picker intent into URIs; an empty list ends the
                // flow without cropping.
                cropPhoto(select.get(0));
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (data == null) {
                return;
            } else {
                photoUri = UCrop.getOutput(data);
            }
            LogUtils.d(TAG, "uri = " + photoUri);

            // The upload works on a file path, so a crop result without an output URI or path
            // stops here.
            if (photoUri == null || TextUtils.isEmpty(photoUri.getPath())) {
                return;
            }
            handlerSelectedHeader(photoUri);
        }
    }


    /**
     * 选择图片，并更新到服务器上
     */
    private void handlerSelectedHeader(Uri uri) {
        showLoading();
        // The cropped file is uploaded by its local path; the loading indicator shown above is
        // hidden when the reply is handled.
        NetRequestContract.getInstance().reqUploadHeader(1, uri.getPath(),
                new Back<ResUploadImgBean>() {
                    @Override
                    public void onBack(ResponseBean<ResUploadImgBean> back) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerSetAvatarBack(back);
                            }
                        });
                    }
                });
    }

    private void handlerSetAvatarBack(ResponseBean<ResUploadImgBean> back) {
        hideLoading();
        // On code 0 with data, the new picture is drawn at once and saved to the stored account. A
        // success without data changes nothing, and any other code shows the server message.
        if (back.getCode() == 0) {
            ResUploadImgBean bean = back.getData();
            if (bean != null) {
                GlideUtils.glideCircleLoader(ivAvatar, bean.getHeaderPic(), R.drawable.ic_def_avatar);

                AccountManage.getInstance().updateAccHeader(bean.getHeaderPic());

            }
        } else {
            ToastUtil.show(back.getMsg());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar: {
                detectPermission();
            }
            break;
        }
    }


    private void detectPermission() {
        // All three permissions are checked. If any one is missing, all three are requested
        // together, and the picker opens only when the emitted value is true.
        if (RxPermissions.getInstance(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && RxPermissions.getInstance(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && RxPermissions.getInstance(this).isGranted(Manifest.permission.CAMERA)) {
            CropImgUtils.changeAvatar(this, SELECT_IMG_CODE);
        } else {
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                CropImgUtils.changeAvatar(UserChangeActivity.this, SELECT_IMG_CODE);
                            }
                        }
                    });
        }
    }




    //裁剪
    public void cropPhoto(Uri uri) {
        // The file name is the current time in milliseconds followed by crop_photos.jpg, so each
        // crop writes a new file in the crop directory instead of replacing an earlier one.
        Uri destinationUri = DataUtils.getUriFromFile(
                new File(FileUtils.getCropPhotosPath(),
                        System.currentTimeMillis() + "crop_photos.jpg"));

        // The crop is locked to a 1:1 ratio and limited to 160 by 160 pixels; start(this) returns
        // its result to onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(uri, destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(160, 160)
                .start(this);
    }


    @Override
    public int getLayout() {
        return R.layout.activity_user_change;
    }
}
