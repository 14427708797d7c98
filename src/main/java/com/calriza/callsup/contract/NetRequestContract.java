package com.calriza.callsup.contract;

import android.net.Uri;

import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.helper.BackFile;
import com.calriza.callsup.helper.UnprocessBack;
import com.calriza.callsup.manager.INetRequestImp;

import java.util.List;

/**
 * Shared set of server requests for the app. Each method hands its result to the callback passed
 * as its last argument.
 */
public abstract class NetRequestContract {

    public abstract void reqSignUpCaptcha(String phone, String password, Back back);

    public abstract void reqSendCaptcha(String phone, String captcha, String schema, Back back);

    public abstract void reqSignUp(String phone, String countryCode, String captcha, String account, int type, String nickname, String password, Back back);

    public abstract void reqSignIn(String phone, String password, int type, Back back);

    public abstract void reqSignParam(String text, Back back);

    public abstract void reqMinVersion(Back back);

    public abstract void reqMyNumber(String userToken, Back back);

    public abstract void reqForgetPassword(String phone, Back back);

    public abstract void reqResetPassword(String phone, String password, Back back);

    public abstract void reqNumCountry(Back back);

    public abstract void reqNumber(String country, String area, String keyword, String userToken, int page, Back back);

    public abstract void reqTotalPoints(Back back);

    public abstract void reqNotice(String lastDate, Back back);

    public abstract void reqUploadImages(List<Uri> uris, Back back);

    public abstract void reqFeedback(String content, String images, Back back);

    public abstract void reqSms(Back back);

    public abstract void reqSetEmail(String email, String emailCaptcha, String token, Back back);

    public abstract void reqChangePwd(String oldPwd, String newPwd, Back back);

    public abstract void reqBindInfoCaptcha( String phone, String countryCode, String token, Back back);

    public abstract void reqSetPhoneNumber(String account, String countryCode, String smsCaptcha, Back back);

    public abstract void reqCommentPoint(Back back);

    public abstract void reqCallLimitRule(Back back);

    public abstract void reqSmsRateList(Back back);

    public abstract void reqSmsSend(String userToken, String target, String content, Back back);

    public abstract void reqDeleteOrderRecord(String orderId, Back back);

    public abstract void reqCheckIn(Back back);

    /**
     * Reports through BackFile instead of Back. The file name and the extension are passed
     * separately.
     */
    public abstract void downloadFile(String url, String fileName,String extension,BackFile back);

    public abstract void reqAgreementParamSign(String userToken, Back back);

    public abstract void reqAliPayVerifyOrder(String id, String tradeNo, String channel, String verifyAddress,String callbackAddress, String extra, Back back);

    public abstract void reqBuyPointSuite(Back back);

    /**
     * Unlike the other requests, this one returns a DBOrderRecordBean as well as taking a
     * callback. Callers get the record directly, besides whatever back delivers.
     */
    public abstract DBOrderRecordBean reqBuildOrder(Double orePrice, String channel, String payId, String email,
                                                    int price, String currency, String extra, String pid, String payType,Back back);

    public abstract void reqVerifyOrder(String orderNo, String channel, String trialVersion, String verifyAddress, String extra, Back back);

    public abstract void reqOrderRecord(String channel, Back back);

    public abstract void reqRenew(String param, String number,Back back);

    /**
     * Lazily creates one INetRequestImp on the first call and returns that same object on later
     * calls. The field is static, so the instance lives as long as the class does.
     */
    public static NetRequestContract getInstance() {
        if (instance == null)
            instance = new INetRequestImp();
        return instance;
    }

    public abstract void reqOutboundSuite(String number, Back back);

    public abstract void reqPlan(String id, Back back);

    public abstract void reqUpdateNumData(long id, String account,int locationId , int function, Back back);

    public abstract void reqRateVersion(Back back);

    /**
     * Takes an UnprocessBack rather than a Back, so its result goes to a different callback type
     * than the other requests use.
     */
    public abstract void reqRateData(String version,UnprocessBack back);

    public abstract void reqFunctionNum(int type, Back back);

    public abstract void reqGetTransferNumber(long id, Back back);

    public abstract void reqStateList(String country,Back back);

    public abstract void reqSetFunctionNum(int type, int id, int forwardType, String account, Back back);

    public abstract void reqSetTransferNumber(long id,int destinationType,String destinationId, String number,Back back);

    public abstract void reqVoiceMailList(Back back);

    public abstract void reqSetVoiceMailRead(String mailId, Back back);

    public abstract void reqSetVoiceMail(long number, boolean enable,boolean isTransfer, Back back);

    public abstract void uploadVoiceMail(String path, long number,Back back);

    /**
     * Holds the object getInstance creates. It stays null until the first getInstance call.
     */
    private static NetRequestContract instance;

    public abstract void reqUpdateFcmToken(String token,Back back);

    public abstract void reqUpdateRead(String type, Back back);

    public abstract void reqAccountInfo(Back back);

    public abstract void reqUploadHeader(int type, String path, Back back);
}
