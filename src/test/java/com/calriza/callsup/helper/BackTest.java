/*
 * Sends raw response bodies through Back.backAndHandler and captures the ResponseBean that reaches
 * onBack. A reply is JSON encrypted with AesUtils and wrapped in a "data" field. A body that
 * cannot be decrypted or parsed becomes code -10010. A 401 reply clears the signed-in account and
 * starts GuideLoginActivity only once, even when the 401 arrives twice.
 */
package com.calriza.callsup.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calriza.callsup.TestAccounts;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.ui.activity.GuideLoginActivity;
import com.calriza.callsup.utils.AesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackTest {
    /**
     * Set by the onBack callback in handle, and holds only the latest reply.
     */
    private ResponseBean<AccountBean> reply;

    /** The body the API sends: the reply JSON, AES-wrapped. */
    private static String body(String json) {
        // Puts the ciphertext into the {"data":"..."} envelope that Back expects to unwrap.
        return "{\"data\":\"" + AesUtils.encrypt(json, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER") + "\"}";
    }

    private void handle(String body) {
        // The assertions read reply right after this call, so the test relies on onBack having run
        // before backAndHandler returns.
        new Back<AccountBean>() {
            @Override
            public void onBack(ResponseBean<AccountBean> responseBean) {
                reply = responseBean;
            }
        }.backAndHandler(body);
    }

    @Test
    public void aRepliesDataIsDecryptedAndParsed() throws Exception {
        handle(body("{\"code\":0,\"msg\":\"ok\",\"data\":{\"sip\":\"sip9\",\"token\":\"t9\"}}"));
        assertEquals(0, reply.getCode());
        assertEquals("sip9", reply.getData().getSip());

        // Encrypting null with one key pair and decrypting it with the same pair gives an empty
        // string. That ciphertext also differs from an empty string encrypted with the other pair.
        String sent = AesUtils.encrypt(null, "YOUR_AES_SECRET_1", "YOUR_AES_SECRET_2");
        assertEquals("", AesUtils.decrypt(sent, "YOUR_AES_SECRET_1", "YOUR_AES_SECRET_2"));
        assertNotEquals(sent, AesUtils.encrypt("", "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"));
    }

    @Test
    public void anUnreadableReplyIsANetworkError() {
        // This body is encrypted with a key pair other than the one body() uses, so Back cannot
        // read it. A non-JSON body fails in the same way, and both map to -10010.
        handle("{\"data\":\"" + AesUtils.encrypt("{\"code\":0}", "YOUR_AES_SECRET_1", "YOUR_AES_SECRET_2") + "\"}");
        assertEquals(-10010, reply.getCode());
        handle("<html>");
        assertEquals(-10010, reply.getCode());
    }

    @Test
    public void code401SignsOut() {
        TestAccounts.signIn(TestAccounts.SIP);
        handle(body("{\"code\":401,\"msg\":\"expired\"}"));
        // The 401 is handled twice, yet only one activity start is recorded, as the null check at
        // the end shows.
        handle(body("{\"code\":401,\"msg\":\"expired\"}"));
        assertEquals(401, reply.getCode());
        assertFalse(AccountManage.getInstance().isLogin());
        // The activity start is only checked after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(GuideLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
