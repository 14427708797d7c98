/*
 * Declares, as an abstract class, the app's set of server requests: sign-up, sign-in and captchas,
 * numbers, points, orders and payments, SMS, voicemail, feedback and file transfer. Nearly every
 * operation returns nothing and reports its outcome through a Back callback; downloadFile uses
 * BackFile and reqRateData uses UnprocessBack. Callers get the object through getInstance, which
 * creates an INetRequestImp on first use and keeps it in a static field, so every later caller
 * shares that one implementation.
 */
package com.calriza.callsup.contract;

import android.net.Uri;

import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.helper.BackFile;
import com.calriza.callsup.helper.UnprocessBack;
import com.calriza.callsup.manager.INetRequestImp;

import java.util.List;

public abstract class NetRequestContract {

    public abstract void reqSignUpCaptcha(String phone, String iso, Back back);

    public abstract void reqSendCaptcha(String username, String phone, String iso, Back back);

    public abstract void reqSignUp(String accountId, String password, String firstName, String lastName, int type, String iso, String captcha, Back back);

    public abstract void reqSignIn(String accountId, String password, int type, Back back);

    public abstract void reqSignParam(String text, Back back);

    public abstract void reqMinVersion(Back back);

    public abstract void reqMyNumber(String number, Back back);

    public abstract void reqForgetPassword(String accountId, Back back);

    public abstract void reqResetPassword(String code, String pwd, Back back);

    public abstract void reqNumCountry(Back back);

    public abstract void reqNumber(String iso, String region, String pattern, String areaCode, int size, Back back);

    public abstract void reqTotalPoints(Back back);

    public abstract void reqNotice(String lastTime, Back back);

    /**
     * The images are given as a list of Uri objects, whereas uploadVoiceMail and reqUploadHeader
     * take a path String.
     */
    public abstract void reqUploadImages(List<Uri> uris, Back back);

    public abstract void reqFeedback(String content, String images, Back back);

    public abstract void reqSms(Back back);

    public abstract void reqSetEmail(String email, String pwd, String code, Back back);

    public abstract void reqChangePwd(String oldPwd, String newPwd, Back back);

    public abstract void reqBindInfoCaptcha(String email, String phone, String iso, Back back);

    public abstract void reqSetPhoneNumber(String phone, String pwd, String code, Back back);

    public abstract void reqCommentPoint(Back back);

    public abstract void reqCallLimitRule(Back back);

    public abstract void reqSmsRateList(Back back);

    public abstract void reqSmsSend(String fromNumber, String toNumber, String content, Back back);

    public abstract void reqDeleteOrderRecord(String orderId, Back back);

    public abstract void reqCheckIn(Back back);

    /**
     * Reports through BackFile instead of Back. The folder and the file name are passed
     * separately.
     */
    public abstract void downloadFile(String url, String dir, String fileName, BackFile backFile);

    public abstract void reqAgreementParamSign(String userToken, Back back);

    public abstract void reqAliPayVerifyOrder(String id, String tradeNo, String channel, String verifyAddress,String callbackAddress, String extra, Back back);

    public abstract void reqBuyPointSuite(Back back);

    /**
     * This is the only operation that also returns a value. The DBOrderRecordBean comes straight
     * back to the caller, and the Back still receives the request's outcome.
     */
    public abstract DBOrderRecordBean reqBuildOrder(Double orePrice, String channel, String payId, String email,
                                                    int price, String currency, String extra, String pid, String payType,Back back);

    public abstract void reqVerifyOrder(String orderNo, String channel, String trialVersion, String verifyAddress, String extra, Back back);

    public abstract void reqOrderRecord(String channel, Back back);

    public abstract void reqRenew(String param, String number,Back back);

    /**
     * The first call builds the INetRequestImp, and later calls return that same object. Callers
     * hold only the abstract type, so this is the one place that decides which implementation
     * serves them.
     */
    public static NetRequestContract getInstance() {
        if (instance == null)
            instance = new INetRequestImp();
        return instance;
    }

    public abstract void reqOutboundSuite(String id, Back back);

    public abstract void reqPlan(String iso, Back back);

    /**
     * isMute and isFly are passed as ints, whereas reqSetVoiceMail takes its switches as booleans.
     */
    public abstract void reqUpdateNumData(long id, String nickName, int isMute, int isFly, Back back);

    public abstract void reqRateVersion(Back back);

    /**
     * Takes a URL and reports through UnprocessBack rather than Back; it is the only method
     * declared with that callback type.
     */
    public abstract void reqRateData(String url, UnprocessBack back);

    public abstract void reqFunctionNum(int type, Back back);

    public abstract void reqGetTransferNumber(long id, Back back);

    public abstract void reqStateList(String iso, Back back);

    public abstract void reqSetFunctionNum(int type, int operation, int id, String number, Back back);

    public abstract void reqSetTransferNumber(long id, int openTransfer, String number, String iso, Back back);

    public abstract void reqVoiceMailList(Back back);

    public abstract void reqSetVoiceMailRead(String id, Back back);

    public abstract void reqSetVoiceMail(long phoneNumberId, boolean openVoiceMail, boolean useDefaultTips, Back back);

    public abstract void uploadVoiceMail(String path, long phoneNumberId, Back back);

    /**
     * Null until the first getInstance call. Being static, it is shared by every caller in the
     * process, and only getInstance assigns it.
     */
    private static NetRequestContract instance;

    public abstract void reqUpdateFcmToken(String token,Back back);

    public abstract void reqUpdateRead(String ids, Back back);

    public abstract void reqAccountInfo(Back back);

    public abstract void reqUploadHeader(int type, String path, Back back);
}
