/*
 * Sends the app's account, phone-number, SMS, order, upload, voicemail and download requests to
 * one backend and returns each reply through a callback. Most methods fill a Req* bean or a
 * fastjson JSONObject, turn it into a body string and post it through RequestHelper to an endpoint
 * path under domain. The upload, rate and download methods build OkHttp requests themselves and
 * set their own headers, timeouts and hostname checks. In most methods a network failure becomes a
 * ResponseBean from handlerNetOnFailureBack, while any reply body goes unchanged to
 * back.backAndHandler. The class holds no per-instance state; the base address is read once, into
 * domain, when the class loads.
 */
package com.calriza.callsup.manager;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.req.ReqAccountInfoBean;
import com.calriza.callsup.bean.req.ReqBCNumberBean;
import com.calriza.callsup.bean.req.ReqBCPlanBean;
import com.calriza.callsup.bean.req.ReqBuildOrderBean;
import com.calriza.callsup.bean.req.ReqBuyPointSuiteBean;
import com.calriza.callsup.bean.req.ReqChangePwdBean;
import com.calriza.callsup.bean.req.ReqCheckInBean;
import com.calriza.callsup.bean.req.ReqFeedbackBean;
import com.calriza.callsup.bean.req.ReqForgetPwdBean;
import com.calriza.callsup.bean.req.ReqFunctionNumBean;
import com.calriza.callsup.bean.req.ReqMyNumberBean;
import com.calriza.callsup.bean.req.ReqOrderRecordBean;
import com.calriza.callsup.bean.req.ReqSetFunctionNumBean;
import com.calriza.callsup.bean.req.ReqSetTransferBean;
import com.calriza.callsup.bean.req.ReqSignInBean;
import com.calriza.callsup.bean.req.ReqSignUpBean;
import com.calriza.callsup.bean.req.ReqSmsSendBean;
import com.calriza.callsup.bean.req.ReqUpdateFcmTokenBean;
import com.calriza.callsup.bean.req.ReqUpdateNumBean;
import com.calriza.callsup.bean.req.ReqUpdateReadBean;
import com.calriza.callsup.bean.req.ReqVerifyOrderBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBOrderRecordBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.helper.BackFile;
import com.calriza.callsup.helper.OkHttpUtil;
import com.calriza.callsup.helper.RequestHelper;
import com.calriza.callsup.helper.UnprocessBack;
import com.calriza.callsup.utils.AesUtils;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.DeviceUtils;
import com.calriza.callsup.utils.FileUtils;
import com.calriza.callsup.utils.LanguageUtils;
import com.calriza.callsup.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements NetRequestContract with static constants as its only fields, so concurrent calls on
 * one instance share nothing except the OkHttp clients and helpers they reach.
 */
public class INetRequestImp extends NetRequestContract {

    /**
     * Host name used only to form the default value of domain below.
     */
    public static final String host = "api.service.example";
    public static final String domain = System.getProperty("callsup.domain", "https://" + host + "/appApi/");


    /**
     * Log tag taken from the class name, so it is "INetRequestImp".
     */
    private static final String TAG = INetRequestImp.class.getSimpleName();

    /**
     * Registers an account: the bean carries fixed client fields (platform, package, app version
     * 1.1.0 and code 27, device id) plus the caller's identity, password, account type, country
     * iso and captcha. The posted body is the bean's toString output.
     */
    @Override
    public void reqSignUp(String accountId, String password, String fristName, String lastName, int type, String iso, String captcha, Back back) {

        ReqSignUpBean reqSignUpBean = new ReqSignUpBean();
        reqSignUpBean.setPlatform("android");
        reqSignUpBean.setPk("com.calriza.callsup");
        reqSignUpBean.setDeviceId(DeviceUtils.getDeviceId());
        reqSignUpBean.setVersion("1.1.0");
        reqSignUpBean.setVersionCode(27);
        reqSignUpBean.setIso(iso);
        reqSignUpBean.setAccountId(accountId);
        reqSignUpBean.setPassword(password);
        reqSignUpBean.setAccountType(type);
        reqSignUpBean.setFirstName(fristName);
        reqSignUpBean.setLastName(lastName);
        reqSignUpBean.setCaptcha(captcha);

        // The body text comes from the bean's toString, which RequestHelper receives as the
        // request payload.
        String reqStr = reqSignUpBean.toString();
        // Only the method name is logged here, not reqStr, so the password in the body stays out
        // of the log.
        LogUtils.d(TAG, "reqSignUp");
        // RequestHelper receives the base address, the endpoint path and the body; it sends the
        // request and reports the outcome through the okhttp3 Callback passed to request.
        RequestHelper reuest = new RequestHelper(domain, "user/signUp/", reqStr);
        reuest.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure (an IOException such as a timeout or no connection) never
                // reaches backAndHandler; the caller gets the connection-error ResponseBean built
                // in handlerNetOnFailureBack instead.
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it. The HTTP status is not checked, so
                // an error page or a non-2xx reply is passed to backAndHandler just like a
                // success.
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Signs in with the same fixed client fields as reqSignUp, minus iso, names and captcha, and
     * posts them to user/signIn/.
     */
    @Override
    public void reqSignIn(String accountId, String password, int type, Back back) {
        ReqSignInBean signInBean = new ReqSignInBean();
        signInBean.setAccountId(accountId);
        signInBean.setPassword(password);
        signInBean.setAccountType(type);
        signInBean.setDeviceId(DeviceUtils.getDeviceId());
        signInBean.setPk("com.calriza.callsup");
        signInBean.setPlatform("android");
        signInBean.setVersion("1.1.0");
        signInBean.setVersionCode(27);

        String reqStr = signInBean.toString();
        // As in reqSignUp, only the method name is logged, because the body holds the password.
        LogUtils.d(TAG, "reqSignIn");
        RequestHelper reuest = new RequestHelper(domain, "user/signIn/", reqStr);
        reuest.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Fetches the country list. It passes null as the body, whereas reqSms and similar calls pass
     * an empty string; RequestHelper receives each value as given.
     */
    @Override
    public void reqNumCountry(Back back) {
        RequestHelper requestHelper = new RequestHelper(domain, "phoneNumber/countryList/", null);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Fetches the states for one country. The body is a one-field JSON object, e.g. iso "US" gives
     * {"iso":"US"}.
     */
    @Override
    public void reqStateList(String iso, Back back) {
        JSONObject reqJson = new JSONObject();
        reqJson.put("iso", iso);
        String reqStr = reqJson.toString();
        LogUtils.d(TAG, "reqStateList reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "phoneNumber/stateList/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Asks phoneNumber/getByIso/ for up to size numbers matching country iso, region, pattern and
     * area code, all copied into ReqBCNumberBean without any checks here.
     */
    @Override
    public void reqNumber(String iso, String region, String pattern, String areaCode, int size, Back back) {
        ReqBCNumberBean bcNumberBean = new ReqBCNumberBean();
        bcNumberBean.setIso(iso);
        bcNumberBean.setRegion(region);
        bcNumberBean.setSize(size);
        bcNumberBean.setPattern(pattern);
        bcNumberBean.setAreaCode(areaCode);
        String reqStr = bcNumberBean.toString();
        LogUtils.d(TAG, "reqNumber reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "phoneNumber/getByIso/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Fetches the rent plans offered for country iso from phoneNumber/getRentSuite/.
     */
    @Override
    public void reqPlan(String iso, Back back) {
        ReqBCPlanBean bcPlanBean = new ReqBCPlanBean();
        bcPlanBean.setIso(iso);
        String reqStr = bcPlanBean.toString();
        LogUtils.d(TAG, "reqPlan reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "phoneNumber/getRentSuite/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Posts an order to order/create/ and, without waiting for the reply, returns a local
     * DBOrderRecordBean describing the same purchase. The server's answer, such as an order
     * number, reaches only back; nothing in this method copies it into the returned record.
     */
    @Override
    public DBOrderRecordBean reqBuildOrder(Double price, String priceText, String currency, String productId, int orderType
            , String number, String nb, String suiteId, String plan, Back back) {
        ReqBuildOrderBean reqBuildOrderBean = new ReqBuildOrderBean();
        reqBuildOrderBean.setPrice(price);
        reqBuildOrderBean.setCurrencyCode(currency);
        reqBuildOrderBean.setProductId(productId);
        reqBuildOrderBean.setOrderType(orderType);
        reqBuildOrderBean.setPhoneNumber(number);
        reqBuildOrderBean.setPhoneNumberIso(nb);
        reqBuildOrderBean.setSuiteId(suiteId);
        // priceText and plan are not part of the request; they only go into the local record built
        // below.
        String reqStr = reqBuildOrderBean.toString();
        LogUtils.d(TAG, "reqBuildOrder reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "order/create/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
        // The local record is filled from the arguments alone, so its contents are the same
        // whether the server call succeeds or fails.
        DBOrderRecordBean orderRecordBean = new DBOrderRecordBean();
        orderRecordBean.setOrderType(orderType);
        // The status starts at -1 and this method never changes it; the code holding the record
        // must update it once the order is settled.
        orderRecordBean.setOrderStatus(-1);
        // Creation time is the device clock formatted as "yyyy-MM-dd HH:mm:ss", not a server time.
        orderRecordBean.setCreateTime(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        orderRecordBean.setProductId(productId);
        orderRecordBean.setPriceText(priceText);
        orderRecordBean.setPrice(price);
        orderRecordBean.setCurrency(currency);
        orderRecordBean.setPlanName(plan);
        orderRecordBean.setNumber(number);
        orderRecordBean.setIso(nb);
        // The user's sip value is stored only when AccountManage reports a login; otherwise that
        // field is left unset on the record.
        if (AccountManage.getInstance().isLogin()) {
            orderRecordBean.setUserSip(AccountManage.getInstance().getSaveAccount().getSip());
        }
        return orderRecordBean;
    }

    /**
     * Sends a completed purchase to order/googlePayBuy/ for checking: product id, order number,
     * purchase token, environment, transaction id and the package name.
     */
    @Override
    public void reqVerifyOrder(String productId, String orderNo, String token, String environment, String orderTransactionId, Back back) {
        ReqVerifyOrderBean verifyOrderBean = new ReqVerifyOrderBean();
        verifyOrderBean.setProductId(productId);
        verifyOrderBean.setOrderNo(orderNo);
        verifyOrderBean.setPurchaseToken(token);
        verifyOrderBean.setEnvironment(environment);
        verifyOrderBean.setTransactionId(orderTransactionId);
        verifyOrderBean.setPk("com.calriza.callsup");
        String reqStr = verifyOrderBean.toString();
        LogUtils.d(TAG, "reqVerifyOrder reqStr = " + reqStr);
        LogUtils.e("reqVerifyOrder reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "order/googlePayBuy/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Lists phone numbers from phoneNumber/list/, with number as the one request field.
     */
    @Override
    public void reqMyNumber(String number, Back back) {
        ReqMyNumberBean myNumberBean = new ReqMyNumberBean();
        myNumberBean.setPhoneNumber(number);
        String reqStr = myNumberBean.toString();
        LogUtils.d(TAG, "reqMyNumber reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "phoneNumber/list/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Updates the settings of the phone number with server id id: nickname, mute flag and the flag
     * stored by setAriplaneModeFlag, the two flags passed as the caller's ints.
     */
    @Override
    public void reqUpdateNumData(long id, String nickName, int isMute, int isFly, Back back) {
        ReqUpdateNumBean reqUpdateNumBean = new ReqUpdateNumBean();
        reqUpdateNumBean.setPhoneNumberId(id);
        // A null nickname is sent as an empty string, so the field is always set on the bean.
        reqUpdateNumBean.setNickname(nickName == null ? "" : nickName);
        reqUpdateNumBean.setMuteFlag(isMute);
        reqUpdateNumBean.setAriplaneModeFlag(isFly);
        String reqStr = reqUpdateNumBean.toString();
        LogUtils.d(TAG, "reqUpdateNumData reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "phoneNumber/update/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }


    /**
     * Uploads one image file as multipart form data to upload/image/, adding the account token,
     * language, device id and platform headers by hand because this request bypasses
     * RequestHelper.
     */
    @Override
    public void reqUploadHeader(int type, String path, Back back) {
        // Without a saved account, or with a null token, the token header is sent as an empty
        // string, so an upload is still attempted when logged out.
        AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
        String token = "";
        if (accountBean != null
                && accountBean.getToken() != null) {
            token = accountBean.getToken();
        }
        String language = LanguageUtils.getCurrentLocaleStr();
        String deviceId = DeviceUtils.getDeviceId();
        File file = new File(path);
        // The File is read from disk only when OkHttp writes the body; a missing path therefore
        // surfaces later as a failure callback, not as an exception from this method.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image"), file);
        // The single form part is named "file" and its filename is the full path string passed in,
        // unlike reqUploadImages, which uses only file.getName().
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", path, requestFile)
                .build();
        Request request = new Request.Builder()
                .url(INetRequestImp.domain + "upload/image/")
                .post(multipartBody)
                .addHeader("token", token)
                .addHeader("language", language)
                .addHeader("deviceId", deviceId)
                .addHeader("platform", "android")
                .build();
        // Uses the shared client from OkHttpUtil unchanged. enqueue returns at once and OkHttp
        // runs both callbacks on its own worker thread, not on the caller's thread.
        OkHttpUtil.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Uploads several images in one multipart POST to upload/images/, through a client built just
     * for this call with its own timeouts and hostname check.
     */
    @Override
    public void reqUploadImages(List<Uri> uris, Back back) {
        AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
        String token = "";
        if (accountBean != null
                && accountBean.getToken() != null) {
            token = accountBean.getToken();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", 2);

        String language = LanguageUtils.getCurrentLocaleStr();
        String deviceId = DeviceUtils.getDeviceId();
        // newBuilder starts from the shared client's settings; the timeouts and verifier set below
        // apply only to the client built from this builder, not to the shared instance.
        OkHttpClient.Builder builder = OkHttpUtil.getInstance().newBuilder();

        // Connect 15 s, read 20 s, write 20 s, so a large set of images has 20 s between write
        // progress before the call fails.
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        // Rejects any server name that does not appear inside the domain string, and hands the
        // rest to the platform's default verifier. With the default domain, "api.service.example"
        // goes on to the default check and "other.example" is refused outright.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (!domain.contains(hostname)) {

                    return false;
                }
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        OkHttpClient client = builder.build();
        List<File> files = new ArrayList<>();
        // Each Uri is turned into a file path through FileUtils; the files keep the order of uris,
        // and the parts are added in that order.
        for (Uri uri : uris) {
            String path = FileUtils.getRealPathFromUri(uri);
            File file = new File(path);
            files.add(file);
        }
        MultipartBody.Builder builders = new MultipartBody.Builder();
        builders.setType(MultipartBody.FORM);
        // The form starts with a text part type=2 followed by one "file" part per image under the
        // same field name; two Uris give three parts in all.
        builders.addFormDataPart("type", "2");
        for (File file : files) {
            builders.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image"), file));
        }
        MultipartBody multipartBody = builders.build();

        Request request = new Request.Builder()
                .url(INetRequestImp.domain + "upload/images/")
                .post(multipartBody)
                .addHeader("token", token)
                .addHeader("language", language)
                .addHeader("deviceId", deviceId)
                .addHeader("platform", "android")
                .build();
        // A failure both calls back through handlerNetOnFailureBack and logs the exception text.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
                LogUtils.e(e + "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Sends feedback text and the image path string pathS, plus package name, version, platform
     * and a version code of "27", given here as a string where the sign-in beans use the int 27.
     */
    @Override
    public void reqFeedback(String content, String pathS, Back back) {

        ReqFeedbackBean feedbackBean = new ReqFeedbackBean();
        feedbackBean.setContent(content);
        feedbackBean.setImagePaths(pathS);
        feedbackBean.setPk("com.calriza.callsup");
        feedbackBean.setVersion("1.1.0");
        feedbackBean.setVersionCode("27");
        feedbackBean.setPlatform("android");


        String reqStr = feedbackBean.toString();
        LogUtils.d(TAG, "reqFeedback reqStr = " + reqStr);

        RequestHelper requestHelper = new RequestHelper(domain, "user/feedback/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });

    }

    /**
     * Sends one SMS from fromNumber to toNumber with text content through sms/send/.
     */
    @Override
    public void reqSmsSend(String fromNumber, String toNumber, String content, Back back) {
        ReqSmsSendBean reqSmsSendBean = new ReqSmsSendBean();
        reqSmsSendBean.setFromNumber(fromNumber);
        reqSmsSendBean.setToNumber(toNumber);
        reqSmsSendBean.setMsg(content);
        String reqStr = reqSmsSendBean.toString();
        LogUtils.d(TAG, "reqSmsSend reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "sms/send/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Pulls messages from sms/pull/ with an empty body; all selection is left to the server.
     */
    @Override
    public void reqSms(Back back) {
        RequestHelper requestHelper = new RequestHelper(domain, "sms/pull/", "");
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Marks messages read, with ids copied into ReqUpdateReadBean as one string. back may be null:
     * both callbacks check it, so the call can be made with no reply wanted.
     */
    @Override
    public void reqUpdateRead(String ids, Back back) {
        ReqUpdateReadBean updateReadBean = new ReqUpdateReadBean();
        updateReadBean.setIds(ids);
        String reqStr = updateReadBean.toString();
        LogUtils.d(TAG, "reqUpdateRead reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "sms/updateRead/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Registers the push-message token with the server at user/updateFcmToken/.
     */
    @Override
    public void reqUpdateFcmToken(String token, Back back) {
        ReqUpdateFcmTokenBean updateFcmTokenBean = new ReqUpdateFcmTokenBean();
        updateFcmTokenBean.setFcmToken(token);
        String reqStr = updateFcmTokenBean.toString();
        LogUtils.d(TAG, "reqUpdateFcmToken reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/updateFcmToken/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Queries call/rateVersion/ with a hand-built JSON request that sends no account token, so it
     * works before login.
     */
    @Override
    public void reqRateVersion(Back back) {
        String language = LanguageUtils.getCurrentLocaleStr();
        String deviceId = DeviceUtils.getDeviceId();
        String encryptedData = AesUtils.encrypt("", "YOUR_AES_SECRET_1", "YOUR_AES_SECRET_2");


        // The posted body is a one-field JSON object whose data value is the AesUtils output from
        // the line above.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", encryptedData);

        RequestBody requestFile = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The token header is always blank here, whatever the login state; language, device id and
        // platform are sent as in the uploads.
        Request request = new Request.Builder()
                .url(INetRequestImp.domain + "call/rateVersion/")
                .post(requestFile)
                .addHeader("token", "")
                .addHeader("language", language)
                .addHeader("deviceId", deviceId)
                .addHeader("platform", "android")
                .build();
        // Sent on the shared client, with both outcomes logged under TAG before the result is
        // passed on.
        OkHttpUtil.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "reqRateVersion onFailure");
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                LogUtils.d(TAG, "reqRateVersion resStr = " + resStr);
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Downloads text from an arbitrary url with a plain GET and hands the raw body to back.onBack,
     * skipping backAndHandler. Nothing is sent on failure: back is never called then, so a caller
     * waiting for a result gets none.
     */
    @Override
    public void reqRateData(String url, UnprocessBack back) {
        OkHttpClient.Builder builder = OkHttpUtil.getInstance().newBuilder();
        // Read timeout is 60 s; connect and write timeouts stay as set on the shared client.
        builder.readTimeout(60L, TimeUnit.SECONDS);
        // Same hostname rule as in reqUploadImages: the url's host must appear inside domain, so a
        // url on another host fails the check when the connection is made.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (!domain.contains(hostname)) {
                    return false;
                }
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        OkHttpClient client = builder.build();
        // No headers are added, so unlike the other direct requests this one carries no token,
        // language, device id or platform.
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "reqRateData onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                LogUtils.d(TAG, "reqRateData resStr = " + resStr);
                back.onBack(resStr);
            }
        });
    }

    /**
     * Fetches the point bundles on sale from user/getBuyPointSuite/; the only request field is the
     * platform.
     */
    @Override
    public void reqBuyPointSuite(Back back) {
        ReqBuyPointSuiteBean buyPointSuiteBean = new ReqBuyPointSuiteBean();
        buyPointSuiteBean.setPlatform("android");
        String reqStr = buyPointSuiteBean.toString();
        LogUtils.d(TAG, "reqBuyPointSuite reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/getBuyPointSuite/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Changes the password from oldP to newP at user/modifyPassword/; only the method name is
     * logged, keeping both passwords out of the log.
     */
    @Override
    public void reqChangePwd(String oldP, String newP, Back back) {
        ReqChangePwdBean reqChangePwdBean = new ReqChangePwdBean();
        reqChangePwdBean.setCurrentPassword(oldP);
        reqChangePwdBean.setNewPassword(newP);
        String reqStr = reqChangePwdBean.toString();
        LogUtils.d(TAG, "reqChangePwd");
        RequestHelper requestHelper = new RequestHelper(domain, "user/modifyPassword/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Posts a check-in to user/checkin/, with platform as the only field.
     */
    @Override
    public void reqCheckIn(Back back) {
        ReqCheckInBean checkInBean = new ReqCheckInBean();
        checkInBean.setPlatform("android");
        String reqStr = checkInBean.toString();
        LogUtils.d(TAG, "reqCheckIn reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/checkin/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Adds, removes or edits an entry at user/setNumberBlackList/. type and operation go into the
     * bean's type and setType as given, id names the entry and number is the phone number; back
     * may be null.
     */
    @Override
    public void reqSetFunctionNum(int type, int operation, int id, String number, Back back) {
        ReqSetFunctionNumBean setFunctionNumBean = new ReqSetFunctionNumBean();
        setFunctionNumBean.setType(type);
        setFunctionNumBean.setSetType(operation);
        setFunctionNumBean.setId(id);
        setFunctionNumBean.setNumber(number);
        String reqStr = setFunctionNumBean.toString();
        LogUtils.d(TAG, "reqSetFunctionNum reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/setNumberBlackList/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }

            }
        });
    }

    /**
     * Reads the list at user/numberBlackList/ for the given type, the same type value
     * reqSetFunctionNum writes with.
     */
    @Override
    public void reqFunctionNum(int type, Back back) {
        ReqFunctionNumBean functionNumBean = new ReqFunctionNumBean();
        functionNumBean.setType(type);
        String reqStr = functionNumBean.toString();
        LogUtils.d(TAG, "reqFunctionNum reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/numberBlackList/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Fetches the outbound plans for one of the user's numbers. id is put in as a String, so the
     * JSON carries "phoneNumberId":"12", while reqGetTransferNumber sends the long 12 without
     * quotes.
     */
    @Override
    public void reqOutboundSuite(String id, Back back) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phoneNumberId", id);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqOutboundSuite reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "phoneNumber/getOutboundSuite/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Fetches the user's point total with an empty body.
     */
    @Override
    public void reqTotalPoints(Back back) {
        RequestHelper requestHelper = new RequestHelper(domain, "user/totalPoints/", "");
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Fetches account details from user/getInfo/, sending the device id and platform.
     */
    @Override
    public void reqAccountInfo(Back back) {
        ReqAccountInfoBean accountInfoBean = new ReqAccountInfoBean();
        accountInfoBean.setDeviceId(DeviceUtils.getDeviceId());
        accountInfoBean.setPlatform("android");
        String reqStr = accountInfoBean.toString();
        LogUtils.d(TAG, "reqAccountInfo reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/getInfo/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Starts password recovery at user/forgetPassword/; accountId is sent in the bean's email
     * field.
     */
    @Override
    public void reqForgetPassword(String accountId, Back back) {
        ReqForgetPwdBean forgetPwdBean = new ReqForgetPwdBean();
        forgetPwdBean.setEmail(accountId);
        String reqStr = forgetPwdBean.toString();
        LogUtils.d(TAG, "reqForgetPassword reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/forgetPassword/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Fetches order records from order/list/, with orderNo as the only request field.
     */
    @Override
    public void reqOrderRecord(String orderNo, Back back) {
        ReqOrderRecordBean orderRecordBean = new ReqOrderRecordBean();
        orderRecordBean.setOrderNo(orderNo);
        String reqStr = orderRecordBean.toString();
        LogUtils.d(TAG, "reqOrderRecord reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "order/list/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });
    }

    /**
     * Deletes order records through order/delete/ with the same bean as reqOrderRecord; only the
     * endpoint differs. back may be null.
     */
    @Override
    public void reqDeleteOrderRecord(String orderNo, Back back) {
        ReqOrderRecordBean orderRecordBean = new ReqOrderRecordBean();
        orderRecordBean.setOrderNo(orderNo);
        String reqStr = orderRecordBean.toString();
        LogUtils.d(TAG, "reqDeleteOrderRecord reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "order/delete/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }


    /**
     * Asks user/minVersion/ for the lowest supported version, with {"platform":"android"} as the
     * body.
     */
    @Override
    public void reqMinVersion(Back back) {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("platform","android");
        String reqStr=jsonObject.toString();
        LogUtils.d(TAG, "reqMinVersion reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/minVersion/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Fetches notices from user/getNotice/, sending platform and lastTime, the time string exactly
     * as the caller passes it.
     */
    @Override
    public void reqNotice(String lastTime, Back back) {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("platform","android");
        jsonObject.put("lastTime",lastTime);
        String reqStr=jsonObject.toString();
        LogUtils.d(TAG, "reqNotice reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/getNotice/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Reads the forwarding settings of the number with server id id from
     * phoneNumber/getTransferNumber/.
     */
    @Override
    public void reqGetTransferNumber(long id, Back back) {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("phoneNumberId",id);
        String reqStr=jsonObject.toString();
        LogUtils.d(TAG, "reqGetTransferNumber reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "phoneNumber/getTransferNumber/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Writes those forwarding settings: the openTransfer flag as passed, plus the target number
     * and its country iso.
     */
    @Override
    public void reqSetTransferNumber(long id, int openTransfer, String number, String iso, Back back) {
        ReqSetTransferBean transferBean=new ReqSetTransferBean();
        transferBean.setPhoneNumberId(id);
        transferBean.setOpenTransfer(openTransfer);
        transferBean.setTransferIso(iso);
        transferBean.setTransferNumber(number);
        String reqStr=transferBean.toString();
        LogUtils.d(TAG, "reqSetTransferNumber reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "phoneNumber/setTransferNumber/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }


    /**
     * Requests a sign-up captcha to be sent to phone, with its country iso, through
     * globalSms/sendCaptcha/.
     */
    @Override
    public void reqSignUpCaptcha(String phone, String iso, Back back) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        jsonObject.put("iso", iso);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqSignUpCaptcha reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "globalSms/sendCaptcha/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Posts email, phone and iso to user/forgetPassword/, the endpoint reqForgetPassword also uses
     * with the email field alone; the server tells the two calls apart by their bodies.
     */
    @Override
    public void reqSendCaptcha(String username, String phone, String iso, Back back) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", username);
        jsonObject.put("phone", phone);
        jsonObject.put("iso", iso);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqSendCaptcha reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/forgetPassword/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Sets a new password using the captcha from reqSendCaptcha; both values are in the body, so
     * only the method name is logged.
     */
    @Override
    public void reqResetPassword(String code, String pwd, Back back) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("captcha", code);
        jsonObject.put("password", pwd);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqResetPassword");
        RequestHelper requestHelper = new RequestHelper(domain, "user/resetPassword/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Fetches the SMS price list from globalSms/rateList/ with an empty body.
     */
    @Override
    public void reqSmsRateList(Back back) {
        RequestHelper requestHelper = new RequestHelper(domain, "globalSms/rateList/", "");
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Requests a captcha for linking an email or phone, with email, phone and iso in one body.
     */
    @Override
    public void reqBindInfoCaptcha(String email, String phone, String iso, Back back) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", email);
        jsonObject.put("phone", phone);
        jsonObject.put("iso", iso);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqBindInfoCaptcha reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "user/bindInfoCaptcha/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Links an email to the account; password and captcha travel in the body, so only the method
     * name is logged.
     */
    @Override
    public void reqSetEmail(String email, String pwd, String code, Back back) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", email);
        jsonObject.put("password", pwd);
        jsonObject.put("captcha", code);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqSetEmail");
        RequestHelper requestHelper = new RequestHelper(domain, "user/setEmail/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Links a phone number the same way, sending it as phoneNumber with password and captcha.
     */
    @Override
    public void reqSetPhoneNumber(String phone, String pwd, String code, Back back) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phoneNumber", phone);
        jsonObject.put("password", pwd);
        jsonObject.put("captcha", code);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqSetPhoneNumber");
        RequestHelper requestHelper = new RequestHelper(domain, "user/setPhoneNumber/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Sets voicemail options for one number. Booleans become 0/1 ints: openVoiceMail true with
     * useDefaultTips false sends openVoiceMail 1 and useDefaultTips 0.
     */
    @Override
    public void reqSetVoiceMail(long phoneNumberId, boolean openVoiceMail, boolean useDefaultTips, Back back) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phoneNumberId", phoneNumberId);
        jsonObject.put("openVoiceMail", openVoiceMail ? 1 : 0);
        jsonObject.put("useDefaultTips", useDefaultTips ? 1 : 0);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqSetVoiceMail reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "phoneNumber/setVoiceMail/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Lists voicemail messages from voiceMail/list/ with an empty body.
     */
    @Override
    public void reqVoiceMailList(Back back) {
        LogUtils.d(TAG, "reqVoiceMailList");
        RequestHelper requestHelper = new RequestHelper(domain, "voiceMail/list/", "");
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Sets the read status of one voicemail, identified by the string id.
     */
    @Override
    public void reqSetVoiceMailRead(String id, Back back) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqSetVoiceMailRead reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "voiceMail/setReadStatus/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Downloads url to dir/fileName and reports through backFile: -10010 with the connection-error
     * text on a network failure, -1 with a download-failed text on any exception while saving, 0
     * with the file path on success.
     */
    @Override
    public void downloadFile(String url, String dir, String fileName, BackFile backFile) {
        // A new client with OkHttp's defaults is created for each download, so the shared client's
        // settings, this class's hostname check and its headers do not apply.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        RequestBody formBody = builder.build();

        final Request request = new Request.Builder()
                .url(url)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Same code and message as handlerNetOnFailureBack, but delivered through
                // BackFile.
                String tip = App.getInstance().getResources().getString(R.string.str_network_connection_error);
                backFile.onBack(new ResponseBean<String>(-10010, tip));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                // Copies in chunks of up to 1024 bytes; a 2500-byte body takes at least three
                // reads (1024, 1024, 452), more if read returns fewer bytes.
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    if (is != null) {
                        Log.d("SettingPresenter", "onResponse: \u4e0d\u4e3a\u7a7a");
                        // createNewFile needs dir to exist already; if it does not, the
                        // IOException is caught below and the -1 result is sent.
                        File file = new File(dir, fileName);
                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        // FileOutputStream opened without append truncates an existing file, so a
                        // download always replaces the earlier content.
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    }
                    fos.flush();
                    Log.d("SettingPresenter", "\u4e0b\u8f7d\u5b8c\u6210");
                    // The path returned is that of the file written, new File(dir, fileName), so
                    // "/data/x" and "/data/x/" with "a.apk" both give "/data/x/a.apk". If
                    // backFile.onBack itself throws, the catch below runs and sends a second,
                    // failure callback.
                    backFile.onBack(new ResponseBean<String>(0, "", new File(dir, fileName).getPath()));

                } catch (Exception e) {
                    // Any exception from the copy, the file creation or the success callback ends
                    // up here, with the message taken from the app's string resources.
                    backFile.onBack(new ResponseBean<String>(-1, App.getInstance().getString(R.string.str_download_failed)));
                    Log.d("SettingPresenter", e.toString());
                } finally {
                    // Both streams are closed whether or not the copy succeeded; errors while
                    // closing are ignored, so they cannot change the result already sent.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }
        });
    }


    /**
     * Uploads an audio file for one phone number as multipart data to upload/files/, on a derived
     * client with the same timeouts and hostname check as reqUploadImages.
     */
    @Override
    public void uploadVoiceMail(String path, long phoneNumberId, Back back) {
        // Token falls back to an empty string when there is no saved account or token, as in
        // reqUploadHeader.
        AccountBean accountBean = AccountManage.getInstance().getSaveAccount();
        String token = "";
        if (accountBean != null
                && accountBean.getToken() != null) {
            token = accountBean.getToken();
        }

        String language = LanguageUtils.getCurrentLocaleStr();
        String deviceId = DeviceUtils.getDeviceId();

        OkHttpClient.Builder builder = OkHttpUtil.getInstance().newBuilder();


        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (!domain.contains(hostname)) {

                    return false;
                }
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        OkHttpClient client = builder.build();
        File file = new File(path);
        MultipartBody.Builder builders = new MultipartBody.Builder();
        builders.setType(MultipartBody.FORM);
        // The parts are type=1, param1 holding phoneNumberId as decimal text (id 42 gives "42"),
        // and the file under field "file" with its bare file name.
        builders.addFormDataPart("type", "1");
        builders.addFormDataPart("param1", String.valueOf(phoneNumberId));
        builders.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("mp3"), file));
        MultipartBody multipartBody = builders.build();

        Request request = new Request.Builder()
                .url(domain + "upload/files/")
                .post(multipartBody)
                .addHeader("token", token)
                .addHeader("language", language)
                .addHeader("deviceId", deviceId)
                .addHeader("platform", "android")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handlerNetOnFailureBack(back);
                LogUtils.e(e + "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                back.backAndHandler(resStr);
            }
        });

    }

    /**
     * Fetches the call limit rules from call/callLimitRule/ with an empty body; back may be null.
     */
    @Override
    public void reqCallLimitRule(Back back) {
        RequestHelper requestHelper = new RequestHelper(domain, "call/callLimitRule/", "");
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Posts orderNumber itself as the whole body, not wrapped in JSON, to alipay/signParam/.
     */
    @Override
    public void reqSignParam(String orderNumber, Back back) {
        RequestHelper requestHelper = new RequestHelper(domain, "alipay/signParam/", orderNumber);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Sends a payment result for verification at order/aliPayBuy/. The result string goes in as
     * alipayCallbackStr, with product id, order number, environment and the number with its iso.
     */
    @Override
    public void reqAliPayVerifyOrder(String id, String orderNo, String result, String environment, String phone, String iso, Back back) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("productId", id);
        jsonObject.put("orderNo", orderNo);
        jsonObject.put("alipayCallbackStr", result);
        jsonObject.put("environment", environment);
        jsonObject.put("phoneNumber", phone);
        jsonObject.put("phoneNumberIso", iso);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqAliPayVerifyOrder reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "order/aliPayBuy/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Asks order/renew/ to renew phone; orderType is sent in the payType field.
     */
    @Override
    public void reqRenew(String orderType, String phone, Back back) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("payType", orderType);
        jsonObject.put("phoneNumber", phone);
        String reqStr = jsonObject.toString();
        LogUtils.d(TAG, "reqRenew reqStr = " + reqStr);
        RequestHelper requestHelper = new RequestHelper(domain, "order/renew/", reqStr);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Like reqSignParam, sends id itself as the body, here to alipay/tradeAppParamSign/.
     */
    @Override
    public void reqAgreementParamSign(String id, Back back) {
        RequestHelper requestHelper = new RequestHelper(domain, "alipay/tradeAppParamSign/", id);
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }

    /**
     * Posts an empty body to point/commentPoint/; back may be null.
     */
    @Override
    public void reqCommentPoint(Back back) {
        RequestHelper requestHelper = new RequestHelper(domain, "point/commentPoint/", "");
        requestHelper.request(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (back != null) {
                    handlerNetOnFailureBack(back);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                if (back != null) {
                    back.backAndHandler(resStr);
                }
            }
        });
    }


    /**
     * Shared failure path: builds a ResponseBean with code -10010 and the localized
     * connection-error text and passes it to back.onBack, not backAndHandler. back must not be
     * null, which is why methods that accept a null back check before calling this.
     */
    private void handlerNetOnFailureBack(Back back) {
        // The text is looked up through the App singleton when the failure happens, so it follows
        // the app's language at that moment.
        String tip = App.getInstance().getResources().getString(R.string.str_network_connection_error);
        back.onBack(new ResponseBean<String>(-10010, tip));
    }
}
