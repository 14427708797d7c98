/*
 * Shows an incoming call described by the CallSignalBean in the intent and reports the user's
 * choice over the TCP link through ConnectionClient. Answer sends sipConnected, then passes the
 * signal and the call record on. Reject sends sipRejected and marks the record rejected. EventBus
 * signals for the same room close the screen when the caller cancels, disconnects or gets a
 * sip_no_response_res. record() stores a single record per call. onDestroy stops the alarm, clears
 * App.isStartIngoing and posts the completion event on every exit path.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseCallActivity;
import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.bean.InGoingSucBean;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.db.DBRecordBean;
import com.calriza.callsup.event.EventCallSignal;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.RecordManage;
import com.calriza.callsup.manager.SoundPoolManage;
import com.calriza.callsup.netty.ConnectionClient;
import com.calriza.callsup.netty.TCPMsgType;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.PhoneNumUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An incoming call ringing: the caller and the own number called, answer or reject. Answering
 * hands the call to ConverseActivity. However it ends, InGoingSucBean tells MainActivity to stop
 * its no-answer timer.
 */
public class IngoingActivity extends BaseCallActivity implements View.OnClickListener {

    /**
     * Created lazily by record(); it stays null when the screen closes without storing anything,
     * for example on sip_no_response_res.
     */
    private DBRecordBean recordBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started from the service while the phone may be locked or asleep.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // From API 27 the activity methods are used; older versions get the same effect from
            // window flags.
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // Applied on both API paths, so the screen stays on for as long as the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_ingoing;
    }

    @Override
    public void initialize() {
        // Only the signal is read: the voice engine is ConverseActivity's, once answered.
        callSignal = (CallSignalBean) getIntent().getSerializableExtra("key_intent_call_signal");
        // A missing signal ends the screen before the EventBus registration, which is why
        // onDestroy checks isRegistered before unregistering.
        if (callSignal == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        findViewById(R.id.tv_answer).setOnClickListener(this);
        findViewById(R.id.tv_reject).setOnClickListener(this);

        TextView tvName = findViewById(R.id.tv_name);
        String caller = callSignal.getCaller();
        // The raw caller string is shown as the name until a matching contact replaces it below.
        tvName.setText(caller);
        ((TextView) findViewById(R.id.tv_number)).setText(caller);
        ((TextView) findViewById(R.id.tv_callee)).setText(getString(R.string.str_to) + " " + callSignal.getCallee());
        // The lookup uses the number that PhoneNumUtils extracts from the caller string, not the
        // raw string; with no match, the number and the default avatar from the layout remain.
        DBContactBean contact = ContactManage.getInstance().inquireContactByNumber(PhoneNumUtils.extractNumFabric(caller).getNumber());
        if (contact != null) {
            tvName.setText(contact.getName());
            GlideUtils.glideCircleLoader((ImageView) findViewById(R.id.iv_avatar), contact.getAvatar(), R.drawable.ic_def_avatar);
        }
        SoundPoolManage.getInstance().playRingTone(2);
    }

    /**
     * Left empty, so no elapsed-time display runs while the call is only ringing.
     */
    @Override
    protected void onTime(String hhmmss) {
    }

    /**
     * The call's record, stored once however the call ends here.
     */
    private DBRecordBean record() {
        // The first ending path creates the record, and any later call returns that same object,
        // so no second record is inserted for the call.
        if (recordBean == null) {
            recordBean = RecordManage.getInstance().insetRecord(callSignal.getCaller(), false,
                    callSignal.getRoomID(), callSignal.getCallee());
        }
        return recordBean;
    }

    @Override
    public void onClick(View v) {
        // Once finish() has run, further taps send nothing, so a double tap cannot send two
        // signals or start ConverseActivity twice.
        if (isFinishing()) {
            return;
        }
        CallSignalBean signal = callSignal;
        switch (v.getId()) {
            case R.id.tv_answer:
                // The connected signal goes out before ConverseActivity starts; the record is
                // created first by record() in the extras below.
                ConnectionClient.getInstance().sipConnected(signal.getCaller(), signal.getCallee(), signal.getCallType(),
                        signal.getIsSip(), signal.getRoomID(), signal.getDirection());
                Intent intent = new Intent(mContext, ConverseActivity.class);
                intent.putExtra("key_intent_call_signal", signal);
                intent.putExtra("key_intent_record", record());
                startActivity(intent);
                // Finishing triggers onDestroy, which stops the alarm and posts InGoingSucBean.
                finish();
                break;
            case R.id.tv_reject:
                ConnectionClient.getInstance().sipRejected(signal.getCaller(), signal.getCallee(), signal.getCallType(),
                        signal.getIsSip(), signal.getRoomID(), signal.getDirection());
                RecordManage.getInstance().setRecordReject(record());
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCallSignal(EventCallSignal event) {
        CallSignalBean receive = event.signalBean;
        // Signals with an empty room id or another room's id are ignored, so another call's
        // traffic cannot close this screen; signals that arrive after finish are dropped too.
        if (isFinishing() || TextUtils.isEmpty(receive.getRoomID()) || !receive.getRoomID().equals(callSignal.getRoomID())) {
            return;
        }
        String tag = receive.getMsgtag();
        // Cancel and disconnect are handled the same way, since neither can follow an answer while
        // this screen is still open.
        if (TCPMsgType.sip_cancel.getType().equals(tag) || TCPMsgType.sip_disconnected.getType().equals(tag)) {
            // The caller hung up before an answer.
            RecordManage.getInstance().setRecordMissed(record());
            finish();
        } else if (TCPMsgType.sip_no_response_res.getType().equals(tag)) {
            // Unanswered in time, the caller went to voicemail; the service logs the missed call.
            finish();
        }
    }

    /**
     * Back neither answers nor rejects; the call keeps ringing until one of them.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard is needed because initialize can finish before it registers, when the intent
        // has no signal.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopAlarm();
        // The flag is cleared on every exit path, answer, reject, remote hang-up or destruction by
        // the system alike.
        App.isStartIngoing = false;
        EventBus.getDefault().post(new InGoingSucBean());
    }
}
