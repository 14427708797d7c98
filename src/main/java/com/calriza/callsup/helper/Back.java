/*
 * Base callback for encrypted JSON responses. backAndHandler reads the raw body, AES-decrypts its
 * data field with a fixed key and IV, and parses the result into a ResponseBean typed by the
 * subclass's type argument. It forces a logout on code 401 and then hands the bean to onBack. A
 * null bean is replaced by an error bean, so onBack always receives a non-null response.
 */
package com.calriza.callsup.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calriza.callsup.ActivityStack;
import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.utils.AesUtils;
import com.calriza.callsup.utils.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class Back<T> {
    private static final String TAG = Back.class.getSimpleName();

    public void backAndHandler(String json) {
        // Stays empty if the body cannot be parsed or decrypted, because the catch only logs the
        // error.
        String decryptData = "";
        try {
            JSONObject object = JSONObject.parseObject(json);
            LogUtils.d(TAG, "backAndHandler() Raw data:" + object);
            decryptData = AesUtils.decrypt(object.getString("data"),
                    "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
            LogUtils.d(TAG, "backAndHandler() Aes data:" + decryptData);
        } catch (Exception e) {
            LogUtils.e(TAG, "backAndHandler() exception: " + e);
        }
        // Reads T from the generic superclass. This works only when the concrete subclass, usually
        // anonymous, extends Back with a concrete type argument; otherwise the cast fails.
        Type dataType = ((ParameterizedType) getClass().getGenericSuperclass()).
                getActualTypeArguments()[0];
        ResponseBean<T> responseBean =
                JSONObject.parseObject(decryptData, new TypeReference<ResponseBean<T>>(dataType) {
                }.getType());
        //判断是否需要退出登录
        if (responseBean != null && responseBean.getCode() == 401) {
            // onBack is still called afterwards with the 401 bean, so subclasses see the response
            // as well.
            ActivityStack.getInstance().logoutToLoginView();
        }
        String connError = App.getInstance().getResources().getString(R.string.str_network_connection_error);
        //输出结果
        onBack(responseBean == null ? new ResponseBean<>(-10010, connError) :
                responseBean);
    }

    public abstract void onBack(ResponseBean<T> responseBean);
}
