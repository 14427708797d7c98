package com.calriza.callsup.netty;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.CallSignalBean;
import com.calriza.callsup.manager.AccountManage;

/**
 * Builds the messages the app sends over the TCP link and sends them with NettyClient. A call
 * signal is the CallSignalBean's JSON with the signal's "msgtag".
 */
public class ConnectionClient {

    private static ConnectionClient instance;

    public static ConnectionClient getInstance() {
        synchronized (ConnectionClient.class) {
            if (instance == null) {
                instance = new ConnectionClient();
            }
            return instance;
        }
    }

    private ConnectionClient() {
    }

    /**
     * Logs the link in with the saved account's token; the server answers "login" with errcode
     * "0", or TCPCodeType.Verify_Fail.
     */
    void login() {
        AccountBean account = AccountManage.getInstance().getSaveAccount();
        if (account != null) {
            JSONObject msg = new JSONObject();
            msg.put("msgtag", TCPMsgType.login.getType());
            msg.put("token", account.getToken());
            msg.put("sip", account.getSip());
            msg.put("platform", "android");
            NettyClient.getInstance().sendMessage(msg.toJSONString(), null);
        }
    }

    /**
     * Asks for the SMS not yet marked read; each comes back as a receive_sms message.
     */
    public void reqUnreadSms() {
        JSONObject msg = new JSONObject();
        msg.put("msgtag", TCPMsgType.receive_sms.getType());
        NettyClient.getInstance().sendMessage(msg.toJSONString(), null);
    }

    /**
     * Places a call.
     *
     * @param outNumber the own number the call goes out on
     * @return the signal sent
     */
    public CallSignalBean sipCallOut(String caller, String callee, String callType, String isSip, String roomID,
                                     String direction, String outNumber) {
        CallSignalBean bean = signal(TCPMsgType.sip_calling, caller, callee, callType, isSip, roomID, direction);
        bean.setOutNumber(outNumber);
        send(bean);
        return bean;
    }

    /** Hangs up a call that has not connected. */
    public void sipCancel(String caller, String callee, String callType, String isSip, String roomID, String direction) {
        send(signal(TCPMsgType.sip_cancel, caller, callee, callType, isSip, roomID, direction));
    }

    /** Hangs up a connected call. */
    public void sipDisconnect(String caller, String callee, String callType, String isSip, String roomID, String direction) {
        send(signal(TCPMsgType.sip_disconnected, caller, callee, callType, isSip, roomID, direction));
    }

    /** Sends one keypad key during a call. */
    public void sipDtmf(String caller, String callee, String callType, String isSip, String roomID, String direction,
                        String key) {
        CallSignalBean bean = signal(TCPMsgType.sip_dtmf, caller, callee, callType, isSip, roomID, direction);
        bean.setDtmf(key);
        send(bean);
    }

    /** Answers an incoming call. */
    public void sipConnected(String caller, String callee, String callType, String isSip, String roomID, String direction) {
        send(signal(TCPMsgType.sip_connected, caller, callee, callType, isSip, roomID, direction));
    }

    /** Rejects an incoming call. */
    public void sipRejected(String caller, String callee, String callType, String isSip, String roomID, String direction) {
        send(signal(TCPMsgType.sip_rejected, caller, callee, callType, isSip, roomID, direction));
    }

    /** An incoming call rang out unanswered. */
    public void sip_no_response(String caller, String callee, String callType, String isSip, String roomID, String direction) {
        send(signal(TCPMsgType.sip_no_response, caller, callee, callType, isSip, roomID, direction));
    }

    /** An incoming call came during another call. */
    public void sip_user_busy(String caller, String callee, String callType, String isSip, String roomID, String direction) {
        send(signal(TCPMsgType.sip_user_busy, caller, callee, callType, isSip, roomID, direction));
    }

    private CallSignalBean signal(TCPMsgType type, String caller, String callee, String callType, String isSip,
                                  String roomID, String direction) {
        CallSignalBean bean = new CallSignalBean();
        bean.setMsgtag(type.getType());
        bean.setCaller(caller);
        bean.setCallee(callee);
        bean.setCallType(callType);
        bean.setIsSip(isSip);
        bean.setRoomID(roomID);
        bean.setDirection(direction);
        return bean;
    }

    private void send(CallSignalBean bean) {
        NettyClient.getInstance().sendMessage(bean.toString(), null);
    }
}
