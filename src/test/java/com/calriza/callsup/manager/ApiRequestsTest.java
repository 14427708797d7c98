/*
 * Calls the app's server requests through NetRequestContract against the server from TestServer,
 * and checks both the replies and what they change locally. It covers sign-up followed by sign-in,
 * a refused password, a 401 that signs out, and the rate file being fetched, checked by MD5 and
 * loaded into RateManage. Each request gets a TestServer.Reply, and its await blocks until the
 * callback has delivered the parsed ResponseBean.
 */
package com.calriza.callsup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.Constants;
import com.calriza.callsup.JobSteps;
import com.calriza.callsup.TestAccounts;
import com.calriza.callsup.TestServer;
import com.calriza.callsup.bean.AccountBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.bean.res.ResRateVersionBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.db.DBRateBean;
import com.calriza.callsup.helper.UnprocessBack;
import com.calriza.callsup.server.StubServer;
import com.calriza.callsup.utils.Md5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app's requests through NetRequestContract, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    /**
     * Account type code sent with every email sign-up and sign-in.
     */
    private static final int EMAIL = Constants.AccountType.EMAIL.getType();
    /**
     * Used to look up which SIP the server has tied to a token.
     */
    private StubServer server;
    private NetRequestContract api;

    @Before
    public void setUp() {
        // Fetched again before each test.
        server = TestServer.get();
        api = NetRequestContract.getInstance();
    }

    private ResponseBean<AccountBean> signUp(String email, String password) throws InterruptedException {
        // Because this is an anonymous subclass, AccountBean is recorded as the generic
        // superclass's type argument, which a plain instance would not keep at runtime.
        TestServer.Reply<AccountBean> reply = new TestServer.Reply<AccountBean>() {};
        api.reqSignUp(email, password, "Ann", "Lee", EMAIL, "US", "", reply);
        return reply.await();
    }

    private ResponseBean<AccountBean> signIn(String email, String password) throws InterruptedException {
        TestServer.Reply<AccountBean> reply = new TestServer.Reply<AccountBean>() {};
        api.reqSignIn(email, password, EMAIL, reply);
        return reply.await();
    }

    @Test
    public void signUpThenSignInSavesTheAccount() throws Exception {
        ResponseBean<AccountBean> up = signUp("ann@mail.example", "pw-ann");
        assertEquals(0, up.getCode());
        // The first sign-up with this email is reported as a new user.
        assertTrue(up.getData().isNewUser());

        ResponseBean<AccountBean> in = signIn("ann@mail.example", "pw-ann");
        assertEquals(0, in.getCode());
        // as SignInEmailFragment handles code 0
        AccountManage.getInstance().updateAccount(in.getData());
        AccountBean saved = AccountManage.getInstance().getSaveAccount();
        // Sign-in returns the SIP created at sign-up, and the server maps the saved token back to
        // that same SIP, so the saved token is one the server issued.
        assertEquals(up.getData().getSip(), saved.getSip());
        assertEquals(saved.getSip(), server.sipOfToken(saved.getToken()));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        assertEquals(0, signUp("bob@mail.example", "pw-bob").getCode());
        // The password differs from the registered one, which gives code -200003 and the message
        // "wrong password".
        ResponseBean<AccountBean> in = signIn("bob@mail.example", "pw-eve");
        assertEquals(-200003, in.getCode());
        assertEquals("wrong password", in.getMsg());
    }

    @Test
    public void anUnknownTokenIs401AndSignsOut() throws Exception {
        // The account signed in here carries a token the server has not issued, so the account
        // info request is answered with 401.
        TestAccounts.signIn(TestAccounts.SIP);
        TestServer.Reply<AccountBean> reply = new TestServer.Reply<AccountBean>() {};
        api.reqAccountInfo(reply);
        assertEquals(401, reply.await().getCode());
        assertFalse(AccountManage.getInstance().isLogin());
        // Runs the main looper's queued work so that the activity start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.calriza.callsup.ui.activity.GuideLoginActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRateFileIsCheckedByMd5AndLoaded() throws Exception {
        // as ConnectionService's reqRateVersion and reqRateData do
        TestServer.Reply<ResRateVersionBean> reply = new TestServer.Reply<ResRateVersionBean>() {};
        api.reqRateVersion(reply);
        ResponseBean<ResRateVersionBean> version = reply.await();
        assertEquals(0, version.getCode());
        RateManage rates = RateManage.getInstance();
        // The stored version must compare equal when it is read back, because its file name and
        // MD5 drive the download below.
        rates.setCallRateVersion(version.getData());
        assertEquals(version.getData(), rates.getCallRateVersion());

        // A one-slot array and a latch hand the body from the callback to the test thread. The
        // wait is bounded by JobSteps.TIMEOUT, and the test fails if the time runs out.
        String[] file = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        api.reqRateData(rates.getCallRateVersion().getFile(), new UnprocessBack() {
            @Override
            public void onBack(String body) {
                file[0] = body;
                done.countDown();
            }
        });
        assertTrue(done.await(JobSteps.TIMEOUT.toMillis(), TimeUnit.MILLISECONDS));
        // The MD5 of the downloaded body must match the one in the version reply before the body
        // is parsed.
        assertEquals(rates.getCallRateVersion().getMd5(), Md5Utils.md5(file[0]));
        // Clearing the table first makes the downloaded file the only rate data.
        rates.deleteAll();
        rates.insertCallRateData(JSONObject.parseArray(file[0], DBRateBean.class));
        assertTrue(rates.hasCallRateData());
        // In the downloaded file, a number beginning with 1201 resolves to US.
        assertEquals("US", rates.queryCycleRateByNumber("12015550123", null).getIso());
    }
}
