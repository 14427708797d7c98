/*
 * Drives the screen for one voice call: it reads the call record passed in the intent, shows its
 * number and any matching contact, and reacts to call-signal events from the event bus. For an
 * outgoing call it plays the alarm until a connected signal arrives; for any other direction it
 * connects at once. Connecting marks the record as connected, joins the channel, stops the alarm
 * and starts the timer, and the isConnected flag makes this happen only once. Hang-up, a remote
 * disconnect, a rejection or a cancel each set the record's end state and finish; onDestroy then
 * releases the engine and updates the same-number dial count.
 */
package com.calriza.callsup.ui.activity;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseCallActivity;
import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.custom.KeyboardView;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.db.DBRecordBean;
import com.calriza.callsup.event.EventCallSignal;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.RecordManage;
import com.calriza.callsup.manager.RiskDefenseManage;
import com.calriza.callsup.manager.SoundPoolManage;
import com.calriza.callsup.netty.ConnectionClient;
import com.calriza.callsup.netty.TCPMsgType;
import com.calriza.callsup.utils.GlideUtils;
import com.calriza.callsup.utils.LogUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.agora.rtc.RtcEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 通话页面
 */

public class ConverseActivity extends BaseCallActivity implements View.OnClickListener {

    private static final String TAG = ConverseActivity.class.getSimpleName();
    /**
     * Record passed in through the intent; it is marked on connect, given an end state when the
     * call ends, and read again in onDestroy.
     */
    private DBRecordBean recordBean;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvNumber;
    private ViewGroup llFunction; // 功能布局
    private ViewGroup llKeyboard; // 键盘视图
    private TextView tvMute;
    private TextView tvContact;
    private TextView tvSpeaker;
    private TextView tvCallStatus; // 状态文本布局
    private ImageView tvRecording;
    private ImageView tvKeyboard;
    private ImageView tvHangUp;
    private EditText etInput;
    private KeyboardView keyboardView;

    @Override
    public int getLayout() {
        return R.layout.activity_converse;
    }

    @Override
    public void initialize() {
        // The guard keeps a repeated initialize from registering twice; eventCallSignal only
        // receives events while registered, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The flag starts false and becomes true only in accessConnection, so the app treats a
        // call as in progress only after it connects.
        App.IS_ON_THE_PHONE = false; // 设置语音通话中的逻辑

        tvCallStatus = findViewById(R.id.tv_call_status);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvNumber = findViewById(R.id.tv_number);
        llFunction = findViewById(R.id.ll_function);
        llKeyboard = findViewById(R.id.ll_keyboard);
        tvMute = findViewById(R.id.tv_mute);
        tvContact = findViewById(R.id.tv_contact);
        tvSpeaker = findViewById(R.id.tv_speaker);
        etInput = findViewById(R.id.et_input);
        keyboardView = findViewById(R.id.keyboard_view);
        tvRecording = findViewById(R.id.tv_recording);
        tvHangUp = findViewById(R.id.tv_hang_up);
        tvKeyboard = findViewById(R.id.tv_keyboard);

        // The base initialize runs after the views are found and before callSignal is read at the
        // direction check below; callSignal is never assigned in this class.
        super.initialize();

        // 去拿到传递过来的通话和拨号的记录数据
        recordBean = (DBRecordBean) getIntent().getSerializableExtra("key_intent_record");
        LogUtils.e("ConverseActivity initialize recordBean = " + recordBean);

        tvMute.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        tvSpeaker.setOnClickListener(this);
        tvRecording.setOnClickListener(this);
        tvHangUp.setOnClickListener(this);
        tvKeyboard.setOnClickListener(this);

        keyboardView.setKeypadTone(true);
        keyboardView.setSoundPoolManager(SoundPoolManage.getInstance());
        // 设置输入监听器
        keyboardView.setOnEnterListener(new KeyboardView.OnEnterListener() {
            @Override
            public void onEnter(String key) {
                // 键盘输入的点击监听处理
                etInput.getText().append(key);
                // Each key pressed is appended to the visible input and sent as DTMF over the TCP
                // connection straight away, one key per call.
                sendDTMF(key);
            }
        });

        // The screen starts with the function buttons showing and the keypad hidden.
        showKeyboard(false);

        // Only the exact value "out" rings and waits for a connected signal; any other direction,
        // such as "in", connects immediately.
        if (callSignal.getDirection().equals("out")) {
            startAlarm();
        } else {
            accessConnection();
        }

        // 设置电话号码数据到控件
        setPhoneNumberDataToView();
    }

    @Override
    protected void onTime(String hhmmss) {
        // The base class calls this once counting has started, so the status line turns from call
        // status into the elapsed call time.
        tvCallStatus.setText(hhmmss);
    }

    /**
     * 控制键盘要不要显示
     *
     * @param isOpen true开启 ，false 关闭
     */
    private void showKeyboard(boolean isOpen) {
        // The two panels are always switched together, so exactly one of them is visible; the
        // keyboard button reads the function panel's visibility as the current state.
        if (isOpen) {
            llFunction.setVisibility(View.GONE);
            llKeyboard.setVisibility(View.VISIBLE);
        } else {
            llFunction.setVisibility(View.VISIBLE);
            llKeyboard.setVisibility(View.GONE);
        }
    }

    /**
     * 设置电话号码数据到控件
     */
    private void setPhoneNumberDataToView() {
        // With no record nothing is shown. The display number is always set, but the name and the
        // round avatar are filled only when the lookup by the raw number finds a contact.
        if (recordBean != null) {
            // 去查询联系人信息
            DBContactBean bean = ContactManage.getInstance().inquireContactByNumber(recordBean.getNumber());
            tvNumber.setText(recordBean.getDisplayNumber()); // 把电话号码显示设为展示用的编码
            if (bean != null) {
                tvName.setText(bean.getName());
                GlideUtils.glideCircleLoader(ivAvatar, bean.getAvatar(), 0);
            }
        }
    }

    /**
     * 监听呼叫状态的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCallSignal(EventCallSignal event) {
        CallSignalBean receive = event.signalBean;
        LogUtils.e("eventCallSignal = " + receive);
        LogUtils.e("recordBean = " + recordBean);

        // Three different messages all mean the call is connected; accessConnection does nothing
        // on repeats, so more than one of them arriving does not reconnect.
        if (receive.getMsgtag().equals(TCPMsgType.sip_connected.getType()) || receive.getMsgtag().equals(TCPMsgType.sip_connected_res.getType()) ||
                receive.getMsgtag().equals(TCPMsgType.sip_calling_res.getType())) {
            accessConnection();
        } else if (receive.getMsgtag().equals(TCPMsgType.sip_disconnected.getType())) {
            // End signals act only when they carry a non-empty room ID equal to this record's
            // room, so signals for other calls are ignored. A disconnect ends the record normally,
            // a rejection marks it busy, and a cancel marks it cancelled. Any other message tag is
            // ignored.
            if (!TextUtils.isEmpty(receive.getRoomID()) && recordBean.getRoomId().equals(receive.getRoomID())) {
                RecordManage.getInstance().setRecordNormalEnd(recordBean);
                finish();
            }
        } else if (receive.getMsgtag().equals(TCPMsgType.sip_rejected.getType())) {
            if (!TextUtils.isEmpty(receive.getRoomID()) && recordBean.getRoomId().equals(receive.getRoomID())) {
                RecordManage.getInstance().setRecordCallIsBusy(recordBean);
                finish();
            }
        } else if (receive.getMsgtag().equals(TCPMsgType.sip_cancel.getType())) {
            if (!TextUtils.isEmpty(receive.getRoomID()) && recordBean.getRoomId().equals(receive.getRoomID())) {
                RecordManage.getInstance().setRecordCancelEnd(recordBean);
                finish();
            }
        }
    }

    /**
     * 建立连接
     */
    private void accessConnection() {
        // The guard runs the connect steps once per call, whether they are triggered by an
        // incoming direction at start or by a connected signal. The connect time is recorded
        // before the channel is joined and the timer starts.
        if (!isConnected) {
            // 设置接通的标识
            isConnected = true;
            App.IS_ON_THE_PHONE = true;
            // 设置接通的数据
            setRecordConnect();
            // 接通成功后就加入通话频道
            joinChannel();
            // 停止响铃
            stopAlarm();
            // 启动计时
            startCountTime();
        }
    }

    public void onLocalAudioMuteClicked() {
        // The flag flips even when the engine is null, so the button state follows the flag rather
        // than the engine.
        mMuted = !mMuted;
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(mMuted);
        }
        tvMute.setSelected(mMuted);
    }

    /**
     * 切换免提
     */
    public void onHandsFreeClicked() {
        isHandsFree = !isHandsFree;
        if (mRtcEngine != null) {
            mRtcEngine.setEnableSpeakerphone(isHandsFree);
        }
        tvSpeaker.setSelected(isHandsFree);
    }

    /**
     * 点击挂断处理
     */
    public void onHangUpClick() {
        LogUtils.d("hangup", "isConnected = " + isConnected);
        // A connected call is recorded as ended normally and a disconnect is sent; an unconnected
        // call is recorded as cancelled and a cancel is sent. Without a call signal nothing is
        // sent, but the screen still closes.
        if (callSignal != null) {
            if (isConnected) {
                RecordManage.getInstance().setRecordNormalEnd(recordBean); // 设置为正常结束
                // 挂断，就发送：断开连接消息
                ConnectionClient.getInstance().sipDisconnect(callSignal.getCaller(), callSignal.getCallee(),
                        callSignal.getCallType(), callSignal.getIsSip(), callSignal.getRoomID(), callSignal.getDirection());
            } else {
                // 挂断，就发送：发送取消消息
                RecordManage.getInstance().setRecordCancelEnd(recordBean); // 设置为取消结束
                ConnectionClient.getInstance().sipCancel(callSignal.getCaller(), callSignal.getCallee(),
                        callSignal.getCallType(), callSignal.getIsSip(), callSignal.getRoomID(), callSignal.getDirection());
            }
        }
        finish();
    }

    /**
     * 录音
     */
    private void onRecordClicked() {
        if (recordingAudio) {
            stopAudioRecording();
        } else {
            startAudioRecord();
        }
        // The selected state is set after the start or stop call, so it shows the resulting value
        // of recordingAudio.
        tvRecording.setSelected(recordingAudio);
    }

    /**
     * 设置记录已接通的数据
     */
    private void setRecordConnect() {
        if (recordBean != null) {
            recordBean.setConnect(true); // 设置是接通了
            // Wall-clock time in milliseconds at the moment the call connects.
            recordBean.setCallTiming(System.currentTimeMillis()); // 记录接通时间
        }
    }

    /**
     * 发送DTMF信号
     *
     * @param input 输入的数据内容
     */
    private void sendDTMF(String input) {
        // Without a call signal the key is only shown in the input and is not sent.
        if (callSignal != null) {
            // 走TCP发送：DTMF指令
            ConnectionClient.getInstance().sipDtmf(callSignal.getCaller(), callSignal.getCallee(),
                    callSignal.getCallType(), callSignal.getIsSip(), callSignal.getRoomID(), callSignal.getDirection(), input);
        }
    }

    /**
     * 按键点击监听处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mute:
                // 点击静音
                onLocalAudioMuteClicked();
                break;
            case R.id.tv_speaker:
                // 点击免提
                onHandsFreeClicked();
                break;
            case R.id.tv_keyboard:
                // 点击切换键盘：功能布局显示时则打开键盘
                boolean isFunctionShowing = llFunction.getVisibility() == View.VISIBLE;
                // If the function panel is visible the keypad opens, otherwise it closes, so the
                // same button toggles between the two.
                showKeyboard(isFunctionShowing);
                break;
            case R.id.tv_recording:
                // 点击录制
                if (!RxPermissions.getInstance(mContext).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !RxPermissions.getInstance(mContext).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    RxPermissions.getInstance(mContext).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                onRecordClicked();
                            }
                        }
                    });
                } else {
                    onRecordClicked();
                }
                break;
            case R.id.tv_hang_up:
                // 点击挂断
                onHangUpClick();
                break;
            default:
                break;

        }
    }

    /**
     * 点击返回键，则禁止返回
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // The empty back handler means the screen closes only through hang-up or an end signal.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The channel is left before the engine is destroyed, and the reference is cleared
        // afterwards so the null checks in the mute and speaker handlers skip it.
        leaveChannel();
        RtcEngine.destroy();

        stopAlarm(); // 停止响铃播放
        mRtcEngine = null;

        // 重置接通标识
        isConnected = false;
        App.IS_ON_THE_PHONE = false; // 设置语音通话中的逻辑

        // 风控部分：统计相同号码的连续拨号
        if (recordBean.getCallStatus() == 0 && recordBean.getCallout()) { // 只有是拨打出去才需要操作
            RiskDefenseManage.addSameNumberCount(recordBean.getNumber()); // 增加一次相同的号码拨号
        } else {
            RiskDefenseManage.addSameNumberCount("null");
        }
    }
}
