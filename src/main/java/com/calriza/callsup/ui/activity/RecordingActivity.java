/*
 * Lists call recordings read from storage and lets the user play, share or delete them. The
 * adapter reports taps through three listeners: play opens PlayAudioActivity with the row's bean,
 * share sends the file as a FileProvider uri, and select shows or hides the delete button.
 * Deletion is confirmed in a dialog; FileUtils.deleteFiles then reports each removed file as an
 * EventDeleteFile, and the EventBus subscriber passes it to the adapter, which drops the row. The
 * list is loaded in onResume whenever read permission is held, and also right after a grant.
 */
package com.calriza.callsup.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.bean.AudioRecordingBean;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.event.EventDeleteFile;
import com.calriza.callsup.ui.adapter.AudioRecordingAdapter;
import com.calriza.callsup.utils.FileUtils;
import com.calriza.easeandroid.custom.XTitleBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import rx.functions.Action1;

/**
 * The call recordings on storage. A tap plays one, a long press starts selecting rows to delete.
 */
public class RecordingActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Holds the rows and the select state; both the delete button's visibility and the back-key
     * behaviour are read from it.
     */
    private AudioRecordingAdapter recordingAdapter;
    private TextView tvDelete;

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_recordings);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_recording;
    }

    @Override
    public void initialize() {
        RecyclerView rvRecording = findViewById(R.id.rv_recording);
        // Shown or hidden by the select listener; onClick ignores a tap while no row is selected.
        tvDelete = findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(this);

        recordingAdapter = new AudioRecordingAdapter(R.layout.item_audio_recording);
        rvRecording.setLayoutManager(new LinearLayoutManager(mContext));
        rvRecording.setAdapter(recordingAdapter);
        recordingAdapter.setPlayerListener(new AudioRecordingAdapter.OnPlayerListener() {
            @Override
            public void onPlayer(AudioRecordingBean bean) {
                Intent intent = new Intent(mContext, PlayAudioActivity.class);
                intent.putExtra("key_intent_audio_recording", bean);
                startActivity(intent);
            }
        });
        recordingAdapter.setShareListener(new AudioRecordingAdapter.OnShareListener() {
            @Override
            public void onShare(AudioRecordingBean bean) {
                shareAudio(bean);
            }
        });
        recordingAdapter.setSelectListener(new AudioRecordingAdapter.OnSelectListener() {
            @Override
            public void onSelect(boolean isSelect) {
                // The isSelect argument is not used. Visibility follows the adapter's own select
                // status, so the button stays visible in select mode even when zero rows are
                // currently selected.
                tvDelete.setVisibility(recordingAdapter.isSelectStatus() ? View.VISIBLE : View.GONE);
            }
        });
        // Registered here and unregistered in onDestroy; onDeleteFile receives events only between
        // those two calls.
        EventBus.getDefault().register(this);

        // The list is read in onResume once storage may be read.
        if (!isStorageGranted()) {
            // Runs only when read permission is missing. A grant loads the list at once; a denial
            // leaves the list empty. The request covers both read and write.
            RxPermissions.getInstance(mContext).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        loadRecordings();
                    }
                }
            });
        }
    }

    /**
     * Read again each time, since PlayAudioActivity may have deleted the file it played.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isStorageGranted()) {
            loadRecordings();
        }
    }

    /**
     * Only the read permission is checked, although the request in initialize asks for write as
     * well.
     */
    private boolean isStorageGranted() {
        return RxPermissions.getInstance(mContext).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void loadRecordings() {
        // The whole list is read from storage again on each call and handed to the adapter in one
        // piece.
        recordingAdapter.replaceData(FileUtils.getAudioData(mContext));
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the selection is empty, so the dialog never opens with no rows to
        // delete.
        if (v.getId() == R.id.tv_delete && !recordingAdapter.getSelectBeans().isEmpty()) {
            new DialogGeneral.Builder()
                    .setContext(mContext)
                    .setMessage(R.string.str_delete_recording_hint)
                    .setConfirm(R.string.str_confirm)
                    .setClickListener(new DialogGeneral.OnDialogClickListener() {
                        @Override
                        public void onClickL(boolean isConfirm) {
                            if (isConfirm) {
                                // Each deleted file comes back as EventDeleteFile.
                                FileUtils.deleteFiles(recordingAdapter.getSelectBeans());
                                // Select mode ends as soon as deletion starts; the rows disappear
                                // later, one by one, as onDeleteFile events arrive.
                                recordingAdapter.setSelectStatus(false);
                            }
                        }
                    }).build().show();
        }
    }

    /**
     * MAIN thread mode delivers on the UI thread, so the adapter can be changed here whichever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteFile(EventDeleteFile event) {
        recordingAdapter.handlerDeleteData(event.recordingBean);
    }

    private void shareAudio(AudioRecordingBean bean) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // getUriForFile needs a provider registered under this authority whose paths cover the
        // recording's file; otherwise it throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(mContext, "PhotoPicker", new File(bean.getFilePath()));
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // Without this flag the receiving app could not open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("audio/*");
        // The recording's file name becomes the chooser's title.
        startActivity(Intent.createChooser(intent, bean.getFileName()));
    }

    /**
     * Back first leaves select mode.
     */
    @Override
    public void onBackPressed() {
        if (recordingAdapter.isSelectStatus()) {
            recordingAdapter.setSelectStatus(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
