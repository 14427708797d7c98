// Stand-in for the app's API server at INetRequestImp.domain, which can't be had here: a loopback
// HTTP server (JDK com.sun.net.httpserver) that answers every endpoint the app calls from state it
// keeps in memory, AES-wrapped as the app expects. Nothing is paid, mailed or texted: tests mark
// purchases paid and read captcha codes through the methods below. Its TCP signalling side,
// TcpServer, starts and stops with it.
package com.calriza.callsup.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calriza.callsup.utils.AesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Messages to an app over the TCP link, which that side of this program delivers. */
    public interface Push {
        void send(String sip, JSONObject message);
    }

    static final String KEY = "AES_KEY_PLACEHOLDER", IV = "AES_IV_PLACEHOLDER";
    private static final String ROOT = "/appApi/";

    private final HttpServer http;
    private final ExecutorService executor;
    final Api api;
    private TcpServer tcp;
    volatile Push push;
    volatile int tcpPort;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext(ROOT, this::handle);
        api = new Api(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        try {
            server.tcp = new TcpServer(server);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        server.setTcpPort(server.tcp.port());
        server.setPush(server.tcp);
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        tcp.stop();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + ROOT;
    }

    /** The TCP side: the signalling link's stand-in, with its driver methods (ringAccount, answer, drop). */
    public TcpServer getTcp() {
        return tcp;
    }

    public void setPush(Push push) {
        this.push = push;
    }

    /** Set by the TCP side; reported to the app as the account's imTcpPort. */
    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    /** The last captcha code made for an email or phone (country code + number), or null. */
    public String captchaFor(String target) {
        synchronized (api) {
            return api.captchas.get(target);
        }
    }

    /** Marks a Google purchase token or an Alipay result string as paid. Tests only. */
    public void registerPayment(String token) {
        synchronized (api) {
            api.paid.add(token);
        }
    }

    /** Leaves a voicemail from caller on the number callee (digits); its id, or -1 if nobody holds callee. */
    public long addVoiceMail(String callee, String caller) {
        synchronized (api) {
            return api.addVoiceMail(callee, caller);
        }
    }

    /** Gives the account sip the (US) number without a purchase. Tests only. */
    public void giveNumber(String sip, String number) {
        synchronized (api) {
            api.giveNumber(sip, number);
        }
    }

    public void addNotice(String title, String content) {
        synchronized (api) {
            api.addNotice(title, content);
        }
    }

    /** The account's SMS not yet marked read, as the app's receive_sms data. */
    public JSONArray unreadSms(String sip) {
        synchronized (api) {
            return api.unread(sip);
        }
    }

    /** The feedback the apps sent (user/feedback/'s requests), oldest first. */
    public JSONArray feedback() {
        synchronized (api) {
            return new JSONArray(new ArrayList<>(api.feedback));
        }
    }

    /** The sip of the account a token was given to, or null. */
    public String sipOfToken(String token) {
        synchronized (api) {
            Api.Account a = api.tokens.get(token);
            return a == null ? null : a.sip;
        }
    }

    /** The "language" header of the last request made with one of the account's tokens. */
    public String languageOf(String sip) {
        synchronized (api) {
            for (Api.Account a : api.accounts) if (a.sip.equals(sip)) return a.language;
            return null;
        }
    }

    /** Calls an endpoint in-process, as a client holding token would (another account's side in tests). */
    public JSONObject request(String token, String path, JSONObject body) {
        Api.Req req = new Api.Req();
        req.token = token;
        req.deviceId = "";
        req.raw = body.toJSONString();
        req.body = body;
        return api.call(path, req);
    }

    /** Dates (check-in days, validity) follow this clock. */
    public void setClock(Clock clock) {
        synchronized (api) {
            api.clock = clock;
        }
    }

    /** The lowest app versionCode that user/minVersion/ lets go on (27, the app's own, unless a test sets it). */
    public void setMinVersion(int minVersion) {
        synchronized (api) {
            api.minVersion = minVersion;
        }
    }

    /** Serves text as the rate file under the real file's md5, so its check fails; null serves the real file again. */
    public void setRateFile(String text) {
        synchronized (api) {
            api.files.put("call_rates.json", (text == null ? Catalog.rateFile() : text).getBytes(StandardCharsets.UTF_8));
        }
    }

    void push(String sip, String tag, JSONObject data) {
        Push p = push;
        if (p == null) return;
        JSONObject msg = new JSONObject();
        msg.put("msgtag", tag);
        msg.put("errcode", "0");
        msg.put("errdata", data.toJSONString());
        p.send(sip, msg);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] file;
                synchronized (api) {
                    file = path.startsWith("files/") ? api.files.get(path.substring(6)) : null;
                }
                String type = path.endsWith(".json") ? "application/json; charset=utf-8" : path.endsWith(".png")
                        ? "image/png" : path.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
                send(ex, file == null ? 404 : 200, type, file == null ? "not found".getBytes() : file);
                return;
            }
            Api.Req req = new Api.Req();
            req.token = header(ex, "token");
            req.deviceId = header(ex, "deviceId");
            req.language = header(ex, "language");
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = "";
            if (type.startsWith("multipart/")) {
                multipart(body, type, req);
            } else if (!path.equals("call/rateVersion/")) { // that one is wrapped with another key pair
                try {
                    String data = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8)).getString("data");
                    text = AesUtils.decrypt(data, KEY, IV);
                } catch (Exception e) {
                    text = null;
                }
            }
            JSONObject reply;
            if (text == null) {
                reply = Api.reply(-200001, "bad request", null);
            } else {
                req.raw = text;
                req.body = text.trim().startsWith("{") ? JSONObject.parseObject(text) : new JSONObject();
                reply = api.call(path, req);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "no such endpoint".getBytes());
                return;
            }
            JSONObject wrapped = new JSONObject();
            wrapped.put("data", AesUtils.encrypt(reply.toJSONString(), KEY, IV));
            send(ex, 200, "application/json; charset=utf-8", wrapped.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""),
            FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into text fields and file parts. */
    private static void multipart(byte[] body, String type, Api.Req req) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int start = s.indexOf("\r\n", pos) + 2, next = s.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers);
            if (name.find()) {
                if (file.find()) req.files.add(new Object[]{file.group(1), data});
                else req.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl() + " (TCP signalling on port " + server.tcpPort + ")");
        Thread.currentThread().join();
    }
}
