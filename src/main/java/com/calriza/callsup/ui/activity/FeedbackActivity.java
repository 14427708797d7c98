/*
 * Lets the user send feedback text with optional images, in up to two server requests. When images
 * are queued, they are uploaded first and the path string from that reply is handed to
 * reqFeedback; with no images, reqFeedback is called at once with an empty path string. Images
 * come from a picker opened once storage permission is granted, and onActivityResult appends them
 * to the horizontal adapter. The loading indicator shown at submit is hidden on an upload failure
 * or on the feedback reply, whichever ends the flow.
 */
package com.calriza.callsup.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.adapter.FeedbackImgAdapter;
import com.calriza.callsup.utils.CropImgUtils;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.custom.XTitleBar;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;

import java.util.List;

import rx.functions.Action1;

/**
 * Feedback: a text and optional screenshots. The screenshots are uploaded first; the feedback then
 * carries the paths the server gave them.
 */
public class FeedbackActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Request code that links the picker opened by CropImgUtils.changeAvatar to onActivityResult;
     * results that carry any other code are ignored there.
     */
    private static final int SELECT_IMG_CODE = 0x0067;

    private EditText etContent;
    private TextView tvSubmit;
    private FeedbackImgAdapter imgAdapter;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_feedback);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initialize() {
        etContent = findViewById(R.id.et_content);
        tvSubmit = findViewById(R.id.tv_submit);
        RecyclerView rvImg = findViewById(R.id.rv_img);
        findViewById(R.id.tv_add_img).setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        imgAdapter = new FeedbackImgAdapter(R.layout.item_feedback_img);
        rvImg.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvImg.setAdapter(imgAdapter);

        etContent.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                // Checked again on every edit, so text made only of spaces counts as empty and
                // keeps submit disabled.
                tvSubmit.setEnabled(editable.toString().trim().length() > 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_img:
                selectImage();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void selectImage() {
        // With the permission already granted, the picker opens at once; otherwise it opens only
        // after the user grants the request, and a denial does nothing.
        if (RxPermissions.getInstance(mContext).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            CropImgUtils.changeAvatar(this, SELECT_IMG_CODE);
        } else {
            RxPermissions.getInstance(mContext).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                CropImgUtils.changeAvatar(FeedbackActivity.this, SELECT_IMG_CODE);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is read, so a cancelled picker leaves the
        // list unchanged; each returned Uri is appended, so repeated picks add up and duplicates
        // are kept.
        if (requestCode == SELECT_IMG_CODE && resultCode == RESULT_OK) {
            List<Uri> select = Matisse.obtainResult(data);
            if (!DataUtils.isEmpty(select)) {
                for (Uri uri : select) {
                    imgAdapter.addData(uri);
                }
            }
        }
    }

    private void submit() {
        // Read once here, so the callbacks below send the text as it was at the moment of the tap.
        String content = etContent.getText().toString().trim();
        showLoading(R.string.str_upload);
        // With no images the upload step is skipped; the empty string stands in for the path list.
        if (imgAdapter.getData().isEmpty()) {
            reqFeedback(content, "");
            return;
        }
        // The upload reply is moved to the UI thread before any views are touched or the second
        // request starts.
        NetRequestContract.getInstance().reqUploadImages(imgAdapter.getData(), new Back<String>() {
            @Override
            public void onBack(ResponseBean<String> back) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the loading indicator stays up through reqFeedback, which
                        // hides it; only an upload failure hides it here.
                        if (back.getCode() == 0) {
                            // The uploaded images' paths, comma-separated.
                            reqFeedback(content, back.getData());
                        } else {
                            hideLoading();
                            ToastUtil.show(back.getMsg());
                        }
                    }
                });
            }
        });
    }

    /**
     * Last step of submit; it hides loading on both outcomes, and only a reply with code 0 closes
     * the screen, so on failure the text and images stay for a retry.
     */
    private void reqFeedback(String content, String paths) {
        NetRequestContract.getInstance().reqFeedback(content, paths, new Back<String>() {
            @Override
            public void onBack(ResponseBean<String> back) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (back.getCode() == 0) {
                            ToastUtil.show(R.string.str_feedback_success);
                            finish();
                        } else {
                            ToastUtil.show(back.getMsg());
                        }
                    }
                });
            }
        });
    }
}
