/*
 * Keeps a TCP link to the call server open for a logged-in user and turns the server's JSON
 * messages into local actions. On creation it goes foreground on Android 8 and newer, registers
 * with EventBus, checks the call-rate table version and connects; an account change event connects
 * again. Each incoming message passes through handlerMessageBack, which logs out on a verify
 * failure, acknowledges call-state tags back to the server, then routes by msgtag to SMS storage,
 * the incoming-call screen, EventBus call signals, credit updates or the missed-call records. The
 * App flags isStartIngoing and IS_ON_THE_PHONE are read and written here to choose busy replies
 * and track the incoming-call screen.
 */
package com.calriza.callsup.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.bean.MsgTagInfoBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.TCPUpdateCreditBean;
import com.calriza.callsup.bean.UnhandleIncomeBean;
import com.calriza.callsup.bean.res.ResRateVersionBean;
import com.calriza.callsup.bean.res.ResSmsBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBRateBean;
import com.calriza.callsup.event.EventAccount;
import com.calriza.callsup.event.EventCallSignal;
import com.calriza.callsup.event.EventRecord;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.helper.UnprocessBack;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.manager.RateManage;
import com.calriza.callsup.manager.RecordManage;
import com.calriza.callsup.netty.ConnectStatus;
import com.calriza.callsup.netty.ConnectionClient;
import com.calriza.callsup.netty.NettyClient;
import com.calriza.callsup.netty.NettyListener;
import com.calriza.callsup.netty.TCPCodeType;
import com.calriza.callsup.netty.TCPMsgType;
import com.calriza.callsup.netty.ThreadExecutor;
import com.calriza.callsup.ui.activity.IngoingActivity;
import com.calriza.callsup.utils.LanguageUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.Md5Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionService extends Service {

    private static final String TAG = ConnectionService.class.getSimpleName();

    /**
     * Hands every server message to handlerMessageBack on the thread the client calls back on;
     * status changes are only logged, so nothing here reconnects after a drop.
     */
    private NettyListener nettyListener = new NettyListener() {

        @Override
        public void onMessageResponse(String msg) {
            LogUtils.d(TAG, "onMessageResponse MSG = " + msg);

            handlerMessageBack(msg);
        }

        @Override
        public void onConnectChanged(int status) {
            LogUtils.d(TAG, "onConnectChanged status = " + status);
        }
    };

    /**
     * Fetches the current rate version and downloads its file when it differs from the saved one,
     * or when it matches but the table is empty. A non-zero code or missing data changes nothing.
     */
    private void reqRateVersion() {
        NetRequestContract.getInstance().reqRateVersion(new Back<ResRateVersionBean>() {

            @Override
            public void onBack(ResponseBean<ResRateVersionBean> netRespInfo) {

                LogUtils.d(TAG, "reqRateVersion back = " + netRespInfo.getData());
                if (netRespInfo.getCode() == 0) {
                    if (netRespInfo.getData() != null) {
                        ResRateVersionBean lastRateInfo = netRespInfo.getData();
                        ResRateVersionBean saveRateInfo = RateManage.getInstance().getCallRateVersion();

                        // A null saved version means no file has been loaded yet; the comparison
                        // relies on ResRateVersionBean.equals.
                        if (saveRateInfo == null ||
                                !lastRateInfo.equals(saveRateInfo)) {

                            // reqRateData saves the new version only once its file has passed
                            // the md5 check and parsing, so a failed download is tried again.
                            reqRateData(lastRateInfo);

                        } else {
                            LogUtils.d(TAG, "hasCallRateData = " + RateManage.getInstance().hasCallRateData());

                            // The version matches but the table has no rows, so the saved
                            // version's file is fetched and inserted again.
                            if (!RateManage.getInstance().hasCallRateData()) {
                                reqRateData(saveRateInfo);
                            }
                        }

                    }

                }

            }

        });

    }

    /**
     * Does nothing unless the version names a file. The version is saved once its file is loaded.
     */
    private void reqRateData(final ResRateVersionBean saveRateVersion) {
        if (saveRateVersion != null && !TextUtils.isEmpty(saveRateVersion.getFile())) {

            // The file content comes back as a raw string through UnprocessBack, not as a parsed
            // ResponseBean.
            NetRequestContract.getInstance().reqRateData(saveRateVersion.getFile(), new UnprocessBack() {
                @Override
                public void onBack(String resData) {
                    LogUtils.d(TAG, "reqRateData() back");

                    if (!TextUtils.isEmpty(resData)) {
                        //验证md5
                        String md5Data = Md5Utils.md5(resData);
                        // The data is parsed only when its md5 matches the version's. On a
                        // mismatch it is dropped without a log, and the table keeps its old rows.
                        if (saveRateVersion.getMd5().equals(md5Data)) { //验证成功
                            // Parsing runs synchronously inside handlerInsertRateData, so a
                            // malformed file throws here and skips setCallRateVersion; the
                            // database write runs later on its own thread, after the version is
                            // already saved.
                            try {
                                handlerInsertRateData(resData);
                                RateManage.getInstance().setCallRateVersion(saveRateVersion);
                            } catch (Exception e) {
                                LogUtils.d(TAG, "reqRateData back date exception");
                            }

                        }

                    }

                }
            });

        }
    }

    /**
     * 解析数据并插入到数据库
     */
    private void handlerInsertRateData(final String rateJson) throws Exception {
        // Parsed on the calling thread so a parse error reaches the caller's catch; the list is
        // final so the worker thread below can read it.
        final List<DBRateBean> beans = JSONObject.parseArray(rateJson, DBRateBean.class);

        new Thread(new Runnable() {
            @Override
            public void run() {

                LogUtils.d(TAG, "insertCallRateData");
                // deleteAll and the insert run in order on one new thread, off the caller's
                // thread, so this method returns before any rows are written.
                RateManage.getInstance().deleteAll();
                RateManage.getInstance().insertCallRateData(beans);
                LogUtils.d(TAG, "insertCallRateData end");

            }
        }).start();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "ConnectionService onCreate");

        // Android 8 and newer need a channel before a notification can be posted; startForeground
        // with id 1 keeps the service in the foreground under this low-importance notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "com.calriza.callsup.service";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "ConnectionService",
                    NotificationManager.IMPORTANCE_LOW);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_set_call)
                    .setContentTitle(App.getInstance().getString(R.string.app_name))
                    .build();
            startForeground(1, notification);
        }

        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //请求拨号费率版本
        reqRateVersion();

        //连接服务器
        connectByUser();
    }

    /**
     * Runs on the main thread; connectByUser does nothing when logged out, and setNettyInit skips
     * when a link is up or connecting, so a change while connected keeps the existing link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAccountChange(EventAccount eventAccount) {
        LogUtils.d(TAG, "eventAccountChange");

        //根据用户连接服务器
        connectByUser();
    }

    /**
     * The host comes from the callsup.tcp.host system property with a fixed default; the port is
     * the saved account's IM TCP port string, and Integer.parseInt throws NumberFormatException if
     * it is not a number.
     */
    public void connectByUser() {
        if (AccountManage.getInstance().isLogin()) {
            setNettyInit(System.getProperty("callsup.tcp.host", "voice-api.example"), Integer.parseInt(AccountManage.getInstance().getSaveAccount().getImTcpPort()));
        }
    }

    /**
     * 连接NETTY
     *
     * @param address
     * @param port
     */
    public void setNettyInit(final String address, final int port) {
        LogUtils.d(TAG, "setNettyInit host = " + address + " port = " + port);

        // Prevents a second connect: any status other than SUCCESS or CONNECTING, such as a
        // dropped link, starts a new one.
        if (NettyClient.getInstance().getConnectStatus() != ConnectStatus.SUCCESS.getStatus() &&
                NettyClient.getInstance().getConnectStatus() != ConnectStatus.CONNECTING.getStatus()) {

            // connect runs on a ThreadExecutor worker, and the listener is set on that same worker
            // after connect is called.
            ThreadExecutor.executeNormal(new Runnable() {
                @Override
                public void run() {
                    NettyClient.getInstance().connect(address, port);
                    NettyClient.getInstance().setListener(nettyListener);
                }
            });

        }
    }

    /**
     * 处理后台返回
     *
     * @param msg
     */
    private void handlerMessageBack(String msg) {

        // Expects a JSON object with a msgtag field; errcode may be absent and is then null.
        JSONObject msgObj = JSONObject.parseObject(msg);
        String msgTag = msgObj.getString("msgtag");
        String errCode = msgObj.getString("errcode");

        //判断errCode是否为校验失败
        if (!TextUtils.isEmpty(errCode) && errCode.equals(TCPCodeType.Verify_Fail.getType())) {
            //退出
            ActivityStack.getInstance().logoutToLoginView();
            // Returning here means a verify-failed message is neither acknowledged nor dispatched.
            return;
        }

        //回复服务器(指定接收到)
        receivedSpecifiedReplyMsh(msgObj, msgTag);

        // The acknowledgement has already gone out for the tags it covers; a tag matching none of
        // the branches below is dropped after that.
        if (msgTag.equals(TCPMsgType.login.getType())) { //登录成功
            receiveTcpLoginMsg(msgObj, errCode);

        } else if (msgTag.equals(TCPMsgType.receive_sms.getType())) { //收到短信
            receiveSmsMsg(msgObj);

        } else if (msgTag.equals(TCPMsgType.sip_calling.getType())) { //收到呼叫信令,打开来电
            receiveCallingMsg(msgObj);

        } else if (msgTag.equals(TCPMsgType.sip_calling_res.getType())
                || msgTag.equals(TCPMsgType.sip_calling_auto.getType())
                || msgTag.equals(TCPMsgType.sip_cancel.getType())
                || msgTag.equals(TCPMsgType.sip_cancel_res.getType())
                || msgTag.equals(TCPMsgType.sip_ringing.getType())
                || msgTag.equals(TCPMsgType.sip_ringing_res.getType())
                || msgTag.equals(TCPMsgType.sip_connected.getType())
                || msgTag.equals(TCPMsgType.sip_connected_res.getType())
                || msgTag.equals(TCPMsgType.sip_disconnected.getType())
                || msgTag.equals(TCPMsgType.sip_disconnected_res.getType())
                || msgTag.equals(TCPMsgType.sip_rejected.getType())
                || msgTag.equals(TCPMsgType.sip_rejected_res.getType())
                || msgTag.equals(TCPMsgType.sip_no_response.getType())
                || msgTag.equals(TCPMsgType.sip_no_response_res.getType())
                || msgTag.equals(TCPMsgType.sip_user_busy.getType())
                || msgTag.equals(TCPMsgType.sip_dtmf.getType())
                || msgTag.equals(TCPMsgType.conf_join.getType())
                || msgTag.equals(TCPMsgType.conf_hangup.getType())) {
            // The typed bean is parsed from the raw string; sip_calling is absent from this list
            // because receiveCallingMsg handles it above.
            CallSignalBean bean = JSONObject.parseObject(msg, CallSignalBean.class);

            // A cancel, disconnect or reject ends a ringing incoming call, so the flag set in
            // receiveCallingMsg is cleared before subscribers get the signal.
            if (App.isStartIngoing && (msgTag.equals(TCPMsgType.sip_cancel.getType()) ||
                    msgTag.equals(TCPMsgType.sip_disconnected.getType()) ||
                    msgTag.equals(TCPMsgType.sip_rejected.getType()))) {
                //并更改App中是否正打开来电界面的标记
                App.isStartIngoing = false;
            }

            //发送事件
            EventBus.getDefault().post(new EventCallSignal(bean));

        } else if (msgTag.equals(TCPMsgType.points_log.getType())) { //充值后点数日志
            receiveUpdateCreditMsg(msgObj);

        }else if (msgTag.equals(TCPMsgType.unhandle_income_call.getType())){ //未接来电
            receiveUnhandleIncome(msgObj);
        }

    }

    /**
     * 接收未接来电
     * @param msgObj
     */
    private void receiveUnhandleIncome(JSONObject msgObj){
        // Re-serializes the JSONObject to bind it to the bean type. The caller, callee, room ID
        // and call time are stored through RecordManage, then EventRecord tells list screens to
        // reload.
        UnhandleIncomeBean bean = JSONObject.parseObject(msgObj.toString(), UnhandleIncomeBean.class);

        //插入本地
        RecordManage.getInstance().insetRecord(bean.getCaller(),bean.getCallee(),false,bean.getRoomID(),bean.getCallTime(),1);

        //通知列表刷新
        EventBus.getDefault().post(new EventRecord());

    }

    /**
     * 登录成功
     *
     * @param msgObj
     * @param errCode
     */
    private void receiveTcpLoginMsg(JSONObject msgObj, String errCode) {
        LogUtils.d(TAG, "receiveTcpLoginMsg json = " + msgObj);

        // Only errcode "0" asks the server for unread SMS; any other login result is just logged.
        if ("0".equals(errCode)) {
            //查询未接消息
            ConnectionClient.getInstance().reqUnreadSms();
        }

    }

    /**
     * 充值后点数日志
     *
     * @param msgObj
     */
    private void receiveUpdateCreditMsg(JSONObject msgObj) {
        LogUtils.d(TAG, "receiveUpdateCreditMsg json = " + msgObj);

        // errdata carries the credit update as a nested JSON string.
        String data = msgObj.getString("errdata");
        if (!TextUtils.isEmpty(data) && AccountManage.getInstance().isLogin()) {

            AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
            TCPUpdateCreditBean updateCredit = JSONObject.parseObject(data, TCPUpdateCreditBean.class);

            LogUtils.d("receiveUpdateCreditMsg updateCredit = " + updateCredit);

            // Applied only when the update names the saved account's SIP; an update for any other
            // SIP leaves the stored total unchanged.
            if (updateCredit != null &&
                    !TextUtils.isEmpty(updateCredit.getSip()) &&
                    accountBean.getSip().equals(updateCredit.getSip())) {

                //更新总积分
                AccountManage.getInstance().updateAccTotalPoints(updateCredit.getTotal_points());

            }

        }

    }

    /**
     * 接收短信
     *
     * @param msgObj
     */
    private void receiveSmsMsg(JSONObject msgObj) {
        LogUtils.d(TAG, "receiveSmsMsg json = " + msgObj);

        // errdata holds the SMS as a nested JSON string; an empty one means nothing to store.
        String resData = msgObj.getString("errdata");
        if (TextUtils.isEmpty(resData)) {
            return;
        }

        //放入本地
        ResSmsBean sms = JSONObject.parseObject(resData, ResSmsBean.class);
        // The sender is checked with a leading plus, e.g. sender 123 is looked up as +123, while
        // receiveCallingMsg checks the caller as received.
        if (FunctionManage.getInstance().isBlackByRealNumber("+" + sms.getFormNumber())) {
            LogUtils.d(TAG, "短信黑名单拦截了:" + sms);
            return;
        }

        MessageManage.getInstance().saveReceiveSms(sms);
    }

    /**
     * 接收呼叫态信令
     *
     * @param msgObj
     */
    private void receiveCallingMsg(JSONObject msgObj) {
        CallSignalBean bean = JSONObject.parseObject(msgObj.toString(), CallSignalBean.class);
        LogUtils.d(TAG, "IngoingActivity " + bean);

        // During a call, every new calling signal is answered with sip_user_busy echoing its
        // caller, callee, type, SIP flag, room and direction; no screen opens and the blacklist is
        // not checked.
        if (App.IS_ON_THE_PHONE) {
            ConnectionClient.getInstance().sip_user_busy(bean.getCaller(), bean.getCallee(), bean.getCallType(),
                    bean.getIsSip(), bean.getRoomID(), bean.getDirection());
        } else {

            //看是否在黑名单中
            if (FunctionManage.getInstance().isBlackByRealNumber(bean.getCaller())) {
                LogUtils.d(TAG, "电话黑名单拦截了:" + bean);
                return;
            }

            // Only direction "in" opens the incoming screen; any other direction has been
            // acknowledged but shows nothing.
            if (bean.getDirection().equals("in")) { //呼入，弹出来电界面

                //打开
                App.isStartIngoing = true;
                // The flag is set before the activity starts, so cancel, disconnect or reject
                // signals in handlerMessageBack can clear it.
                Intent ingoingIntent = new Intent(getApplicationContext(), IngoingActivity.class);
                ingoingIntent.putExtra("key_intent_call_signal", bean);
                // Starting an activity from the application context, outside any activity, needs
                // FLAG_ACTIVITY_NEW_TASK.
                ingoingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                //通知
                EventBus.getDefault().post(bean);
                //弹出
                getApplicationContext().startActivity(ingoingIntent);
            }

        }
    }

    /**
     * 指定消息需要回复 接收到
     *
     * @param msgObj
     * @param msgTag
     */
    private void receivedSpecifiedReplyMsh(JSONObject msgObj, String msgTag) {

        // Only these seven call-state tags are acknowledged; their _res replies and all other tags
        // are not.
        if (msgTag.equals(TCPMsgType.sip_calling.getType())
                || msgTag.equals(TCPMsgType.conf_hangup.getType())
                || msgTag.equals(TCPMsgType.sip_cancel.getType())
                || msgTag.equals(TCPMsgType.sip_ringing.getType())
                || msgTag.equals(TCPMsgType.sip_connected.getType())
                || msgTag.equals(TCPMsgType.sip_rejected.getType())
                || msgTag.equals(TCPMsgType.sip_disconnected.getType())) {

            LogUtils.d(TAG, "receivedSpecifiedReplyMsh msg = " + msgObj);

            MsgTagInfoBean tagInfoBean = new MsgTagInfoBean();
            tagInfoBean.setMsgtag("info");
            // The ack's own id is the current time in milliseconds; it points back to the original
            // only through oriMsgTag and roomID, since oriMsgId stays empty.
            tagInfoBean.setMsgid(System.currentTimeMillis() + "");
            tagInfoBean.setOriMsgId("");
            tagInfoBean.setOriMsgTag(msgTag);
            tagInfoBean.setRoomID(msgObj.getString("roomID"));
            tagInfoBean.setLanguage(LanguageUtils.getCurrentLocaleStr());
            // User id and SIP are filled only when logged in; otherwise the ack goes out without
            // them.
            if (AccountManage.getInstance().isLogin()) {
                AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
                tagInfoBean.setInfoUserId(String.valueOf(accountBean.getId()));
                tagInfoBean.setInfoSip(accountBean.getSip());
            }

            LogUtils.d(TAG, "tagInfoBean = " + tagInfoBean);

            // Sent as the bean's toString output with no result callback, so nothing here reacts
            // to a failed send.
            NettyClient.getInstance().sendMessage(tagInfoBean.toString(), null);
        }

    }

    /**
     * Gives a bound component a direct reference to this service instance, for calls such as
     * setNettyInit.
     */
    public class ConnectionBinder extends Binder {

        public ConnectionService getConnectionService() {
            return ConnectionService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every one of them returns this same service.
        return new ConnectionBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the foreground notification posted in onCreate.
            stopForeground(true);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            // Unregisters so EventBus stops delivering account events to this destroyed service.
            EventBus.getDefault().unregister(this);
        }

    }
}
