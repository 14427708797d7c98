/*
 * Builds one encrypted JSON POST in the constructor and sends it asynchronously when request is
 * called. The content is AES-encrypted with a fixed key and IV and wrapped as a JSON object under
 * "data". Common headers carry the login token, locale, device id and platform.
 */
package com.calriza.callsup.helper;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.utils.AesUtils;
import com.calriza.callsup.utils.DeviceUtils;
import com.calriza.callsup.utils.LanguageUtils;
import com.calriza.callsup.utils.LogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestHelper {
    private OkHttpClient httpClient;
    private Request request;
    private RequestBody requestBody;
    private Call call;

    public RequestHelper(String baseUrl, String url, String content) {
        String dataStr = AesUtils.encrypt(content, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
        JSONObject data = new JSONObject();
        data.put("data", dataStr);

        //通用请求参数
        String token = AccountManage.getInstance().isLogin() ? AccountManage.getInstance().getSaveAccount().getToken() : "";
        String language = LanguageUtils.getCurrentLocaleStr();
        String deviceId = DeviceUtils.getDeviceId();

        LogUtils.d("language = " + language);
        LogUtils.d("deviceId = " + deviceId);

        //创建post请求
        requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        request = new Request.Builder()
                .url(baseUrl + url)
                .post(requestBody)
                .addHeader("token", token)
                .addHeader("language", language)
                .addHeader("deviceId", deviceId)
                .addHeader("platform", "android")
                .build();
        // An OkHttp Call can run only once, so each helper instance serves a single request; build
        // a new helper to resend.
        call = OkHttpUtil.getInstance().newCall(request);
    }

    /**
     * 调用网络
     */
    public void request(Callback callback) {
        // With a null callback nothing is sent, and the prepared call stays unused.
        if (callback != null) {
            call.enqueue(callback);
        }
    }
}
