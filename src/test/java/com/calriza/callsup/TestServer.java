package com.calriza.callsup;

import static org.junit.Assert.assertTrue;

import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.server.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in API server for tests: started once, on the port that callsup.domain names (the
 * build reserves one and sets it before any class reads it), or on a free one that it then names.
 */
public class TestServer {
    private static StubServer server;

    /** The running server. */
    public static synchronized StubServer get() {
        if (server == null) {
            String domain = System.getProperty("callsup.domain");
            try {
                server = StubServer.start(domain == null ? 0 : URI.create(domain).getPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("callsup.domain", server.getBaseUrl());
        }
        return server;
    }

    /** A caller's Back that keeps the reply OkHttp's thread hands it: new Reply<AccountBean>() {}. */
    public abstract static class Reply<T> extends Back<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        private ResponseBean<T> reply;

        @Override
        public void onBack(ResponseBean<T> responseBean) {
            reply = responseBean;
            done.countDown();
        }

        public ResponseBean<T> await() throws InterruptedException {
            assertTrue("no reply", done.await(JobSteps.TIMEOUT.toMillis(), TimeUnit.MILLISECONDS));
            return reply;
        }
    }
}
