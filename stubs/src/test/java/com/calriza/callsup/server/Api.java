package com.calriza.callsup.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static com.calriza.callsup.server.Catalog.obj;

/** The stand-in server's state and endpoints; StubServer holds its lock while one runs. */
final class Api {

    /** accountType values, as the app's Constants.AccountType gives them */
    static final int EMAIL = 1, PHONE = 2, GOOGLE = 3;
    static final int SIGN_UP_POINTS = 10, COMMENT_POINTS = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Req {
        String token, deviceId, language = "", raw;
        JSONObject body;
        final Map<String, String> fields = new HashMap<>();
        final List<Object[]> files = new ArrayList<>(); // {file name, bytes}
        Account acc;

        Account me() {
            if (acc == null) throw new Refusal(401, "please sign in");
            return acc;
        }

        String s(String key) {
            String v = body.getString(key);
            return v == null ? "" : v.trim();
        }
    }

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Account {
        long id;
        String sip, firstName = "", lastName = "", headerPic = "", email = "", phone = "", googleId = "", password = "";
        String language = ""; // of the account's last request
        String fcmToken;
        int isCs, totalPoints;
        boolean firstChargeFlag, commented;
        JSONObject lastCheckin;
        final List<JSONObject> functions = new ArrayList<>(); // block (type 1) and mute (type 2) entries
    }

    /** A number, order, SMS or voicemail: its owner and its JSON as the app reads it. */
    static class Rec {
        final Account owner;
        final JSONObject j;
        String kind, payment;

        Rec(Account owner, JSONObject j) {
            this.owner = owner;
            this.j = j;
        }
    }

    private interface Endpoint {
        Object call(Req r);
    }

    private final StubServer server;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Random random = new Random();
    private final KeyPair signKeys;
    private final String rateFile, rateMd5;
    Clock clock = Clock.systemDefaultZone();
    int minVersion = 27;
    long nextId = 1000;

    final List<Account> accounts = new ArrayList<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>(); // email or phone -> code
    final Map<String, String> resets = new HashMap<>(); // deviceId -> email or phone being reset
    final Set<String> paid = new HashSet<>();
    final Map<String, String> usedPayments = new HashMap<>(); // payment -> orderNo
    final List<Rec> numbers = new ArrayList<>(), sms = new ArrayList<>(), voicemails = new ArrayList<>();
    final Map<String, Rec> orders = new LinkedHashMap<>();
    final List<JSONObject> notices = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();

    Api(StubServer server) {
        this.server = server;
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            signKeys = gen.generateKeyPair();
            rateFile = Catalog.rateFile();
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(rateFile.getBytes(StandardCharsets.UTF_8)))
                md5.append(String.format("%02x", b));
            rateMd5 = md5.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        files.put("call_rates.json", rateFile.getBytes(StandardCharsets.UTF_8));
        files.put("plan.png", Catalog.png());
        files.put("voicemail.wav", Catalog.wav());
        Account cs = newAccount();
        cs.sip = "cs01";
        cs.isCs = 1;
        cs.email = "cs01@callsup.example";
        cs.password = "cs01";
        addNotice("Welcome", "Your second number is one purchase away.");
        routes();
    }

    static JSONObject reply(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    /** The reply to path, or null for an unknown path. */
    synchronized JSONObject call(String path, Req r) {
        Endpoint e = routes.get(path);
        if (e == null) return null;
        r.acc = tokens.get(r.token);
        if (r.acc != null && !r.language.isEmpty()) r.acc.language = r.language;
        try {
            return reply(0, "success", e.call(r));
        } catch (Refusal f) {
            return reply(f.code, f.getMessage(), null);
        }
    }

    private void routes() {
        // accounts
        routes.put("user/signUp/", this::signUp);
        routes.put("user/signIn/", this::signIn);
        routes.put("user/getInfo/", r -> account(r.me(), r.token, false));
        routes.put("user/minVersion/", r -> obj("minVersion", minVersion));
        routes.put("globalSms/sendCaptcha/", r -> {
            if (find(PHONE, digits(r.s("phone"))) != null) throw new Refusal(-200004, "this number already has an account");
            return captcha(digits(r.s("phone")));
        });
        routes.put("user/forgetPassword/", r -> {
            String target = r.s("email").isEmpty() ? digits(r.s("phone")) : r.s("email");
            if (find(r.s("email").isEmpty() ? PHONE : EMAIL, target) == null)
                throw new Refusal(-200002, "account not found");
            resets.put(r.deviceId, target);
            return captcha(target);
        });
        routes.put("user/resetPassword/", r -> {
            String target = resets.get(r.deviceId);
            checkCaptcha(target, r.s("captcha"));
            find(target.contains("@") ? EMAIL : PHONE, target).password = password(r.s("password"));
            resets.remove(r.deviceId);
            return "ok";
        });
        routes.put("user/modifyPassword/", r -> {
            Account a = r.me();
            if (!a.password.equals(r.s("currentPassword"))) throw new Refusal(-200003, "wrong password");
            a.password = password(r.s("newPassword"));
            return "ok";
        });
        routes.put("user/bindInfoCaptcha/", r -> {
            r.me();
            boolean email = !r.s("email").isEmpty();
            String target = email ? r.s("email") : digits(r.s("phone"));
            if (find(email ? EMAIL : PHONE, target) != null) throw new Refusal(-200004, "already used by an account");
            return captcha(target);
        });
        routes.put("user/setEmail/", r -> bind(r, EMAIL, r.s("email")));
        routes.put("user/setPhoneNumber/", r -> bind(r, PHONE, digits(r.s("phoneNumber"))));
        routes.put("user/updateFcmToken/", r -> {
            r.me().fcmToken = r.s("fcmToken");
            return "ok";
        });
        routes.put("user/totalPoints/", r -> r.me().totalPoints);
        routes.put("user/feedback/", r -> {
            r.me();
            if (r.s("content").isEmpty()) throw new Refusal(-200001, "please write something");
            feedback.add(r.body);
            return "ok";
        });
        routes.put("user/getNotice/", this::notices);
        routes.put("user/checkin/", this::checkIn);
        routes.put("point/commentPoint/", r -> {
            Account a = r.me();
            if (a.commented) throw new Refusal(-1, "credits already earned");
            a.commented = true;
            credit(a, COMMENT_POINTS);
            return "ok";
        });
        routes.put("user/numberBlackList/", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject f : r.me().functions) if (f.getIntValue("type") == r.body.getIntValue("type")) list.add(f);
            return list;
        });
        routes.put("user/setNumberBlackList/", this::setFunction);
        // uploads
        routes.put("upload/image/", r -> {
            Account a = r.me();
            a.headerPic = store(r.files.isEmpty() ? null : r.files.get(0));
            return obj("headerPic", a.headerPic);
        });
        routes.put("upload/images/", r -> {
            r.me();
            List<String> urls = new ArrayList<>();
            for (Object[] f : r.files) urls.add(store(f));
            if (urls.isEmpty()) throw new Refusal(-200001, "no file");
            return String.join(",", urls);
        });
        routes.put("upload/files/", r -> {
            Rec n = myNumber(r.me(), r.fields.get("param1"));
            n.j.put("voiceMailGreet", store(r.files.isEmpty() ? null : r.files.get(0)));
            return n.j.getString("voiceMailGreet");
        });
        // numbers
        routes.put("phoneNumber/countryList/", r -> {
            JSONObject j = obj("bests", new JSONArray(), "others", new JSONArray());
            for (String[] c : Catalog.COUNTRIES)
                j.getJSONArray(c[7].equals("1") ? "bests" : "others").add(Catalog.numCountry(c));
            return j;
        });
        routes.put("phoneNumber/stateList/", r -> obj("list", Catalog.states(country(r.s("iso")))));
        routes.put("phoneNumber/getByIso/", this::numbersForSale);
        routes.put("phoneNumber/getRentSuite/", r -> {
            country(r.s("iso"));
            JSONArray list = new JSONArray();
            for (Object[] p : Catalog.RENT_PLANS) list.add(Catalog.rentPlan(p, server.getBaseUrl()));
            return list;
        });
        routes.put("phoneNumber/list/", r -> {
            String only = digits(r.s("phoneNumber"));
            JSONArray list = mine(numbers, r.me());
            list.removeIf(n -> !only.isEmpty() && !only.equals(((JSONObject) n).getString("phoneNumber")));
            return list;
        });
        routes.put("phoneNumber/update/", r -> {
            Rec n = myNumber(r.me(), r.s("phoneNumberId"));
            n.j.put("nickname", r.s("nickname"));
            n.j.put("muteFlag", r.body.getIntValue("muteFlag") == 1);
            n.j.put("ariplaneModeFlag", r.body.getIntValue("ariplaneModeFlag") == 1);
            return "ok";
        });
        routes.put("phoneNumber/getOutboundSuite/", r -> {
            myNumber(r.me(), r.s("phoneNumberId"));
            JSONArray list = new JSONArray();
            for (Object[] p : Catalog.OUTBOUND) list.add(Catalog.outbound(p));
            return obj("outboundSuiteList", list);
        });
        routes.put("phoneNumber/getTransferNumber/", r -> {
            JSONObject n = myNumber(r.me(), r.s("phoneNumberId")).j;
            return obj("openTransfer", n.get("openTransfer"), "transferIso", n.get("transferIso"),
                    "transferNumber", n.get("transferNumber"));
        });
        routes.put("phoneNumber/setTransferNumber/", r -> {
            JSONObject n = myNumber(r.me(), r.s("phoneNumberId")).j;
            String to = digits(r.s("transferNumber"));
            boolean open = r.body.getIntValue("openTransfer") == 1;
            if (open && (to.isEmpty() || to.equals(n.getString("phoneNumber"))))
                throw new Refusal(-200001, "enter a number to forward calls to");
            n.put("openTransfer", open);
            n.put("transferNumber", to);
            n.put("transferIso", r.s("transferIso"));
            return "ok";
        });
        routes.put("phoneNumber/setVoiceMail/", r -> {
            JSONObject n = myNumber(r.me(), r.s("phoneNumberId")).j;
            boolean byDefault = r.body.getIntValue("useDefaultTips") == 1;
            if (!byDefault && n.getString("voiceMailGreet").isEmpty())
                throw new Refusal(-200001, "upload a greeting first");
            n.put("openVoiceMail", r.body.getIntValue("openVoiceMail") == 1);
            n.put("defaultVoiceMail", byDefault);
            return "ok";
        });
        routes.put("voiceMail/list/", r -> mine(voicemails, r.me()));
        routes.put("voiceMail/setReadStatus/", r -> {
            Account a = r.me();
            for (Rec v : voicemails)
                if (v.owner == a && ids(r.s("id")).contains(v.j.getString("id"))) v.j.put("readStatus", true);
            return "ok";
        });
        // SMS
        routes.put("sms/send/", this::sendSms);
        routes.put("sms/pull/", r -> unread(r.me().sip));
        routes.put("sms/updateRead/", r -> {
            Account a = r.me();
            for (Rec m : sms) if (m.owner == a && ids(r.s("ids")).contains(m.j.getString("id"))) m.j.put("read", true);
            return "ok";
        });
        routes.put("globalSms/rateList/", r -> Catalog.smsRates());
        // calls
        routes.put("call/rateVersion/", r -> obj("file", server.getBaseUrl() + "files/call_rates.json", "md5", rateMd5));
        routes.put("call/callLimitRule/", r -> {
            JSONObject low = obj("status", true, "lowFrequencySecs", 10, "maxTimes", 5, "prohibitionMinutes", 30);
            return obj("lowFrequencyLimitRule", low, "sameNumberLimitRule", obj("status", true, "maxFailedTimes", 3));
        });
        // store and orders
        routes.put("user/getBuyPointSuite/", r -> {
            JSONArray list = new JSONArray();
            for (Object[] p : Catalog.POINT_SUITES) list.add(Catalog.pointSuite(p));
            return list;
        });
        routes.put("order/create/", this::createOrder);
        routes.put("order/renew/", this::renew);
        routes.put("order/googlePayBuy/", r -> verify(r, r.s("purchaseToken")));
        routes.put("order/aliPayBuy/", r -> verify(r, r.s("alipayCallbackStr")));
        routes.put("order/list/", r -> {
            Account a = r.me();
            JSONArray list = new JSONArray();
            for (Rec o : orders.values())
                if (o.owner == a && (r.s("orderNo").isEmpty() || r.s("orderNo").equals(o.j.getString("orderNo"))))
                    list.add(0, o.j);
            if (list.isEmpty() && !r.s("orderNo").isEmpty()) throw new Refusal(-200010, "order not found");
            return list;
        });
        routes.put("order/delete/", r -> {
            myOrder(r.me(), r.s("orderNo"));
            orders.remove(r.s("orderNo"));
            return "ok";
        });
        routes.put("alipay/signParam/", r -> {
            r.me();
            if (r.body.isEmpty()) throw new Refusal(-200001, "nothing to sign");
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, Object> e : new TreeMap<>(r.body).entrySet())
                if (!e.getKey().equals("sign"))
                    content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            return obj("sign", sign(content.toString()));
        });
        routes.put("alipay/tradeAppParamSign/", r -> {
            r.me();
            if (r.raw.isEmpty()) throw new Refusal(-200001, "nothing to sign");
            return obj("sign", sign(r.raw));
        });
    }

    // ---- accounts

    private Account newAccount() {
        Account a = new Account();
        a.id = ++nextId;
        a.sip = String.valueOf(800000 + a.id);
        accounts.add(a);
        return a;
    }

    private Account find(int type, String id) {
        for (Account a : accounts)
            if (!id.isEmpty() && id.equals(type == EMAIL ? a.email : type == PHONE ? a.phone : a.googleId)) return a;
        return null;
    }

    private JSONObject account(Account a, String token, boolean newUser) {
        return obj("id", a.id, "sip", a.sip, "token", token, "imTcpPort", String.valueOf(server.tcpPort),
                "totalPoints", a.totalPoints, "firstName", a.firstName, "lastName", a.lastName,
                "headerPic", a.headerPic, "email", a.email, "phone", a.phone, "isCs", a.isCs,
                "checkinPointsArr", Arrays.stream(Catalog.CHECKIN_POINTS).boxed().toArray(),
                "lastCheckin", a.lastCheckin, "transferVoiceMailSeconds", 30, "firstChargeFlag", a.firstChargeFlag,
                "newUser", newUser);
    }

    private JSONObject signedIn(Account a, boolean newUser) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return account(a, token, newUser);
    }

    private Object signUp(Req r) {
        int type = r.body.getIntValue("accountType");
        String id = type == PHONE ? digits(r.s("accountId")) : r.s("accountId");
        if (id.isEmpty() || type < EMAIL || type > GOOGLE) throw new Refusal(-200001, "enter your account");
        Account a = find(type, id);
        if (a != null && type == GOOGLE) return signedIn(a, false);
        if (a != null) throw new Refusal(-200004, "this account already exists");
        if (type == EMAIL && !id.contains("@")) throw new Refusal(-200001, "enter a valid email");
        if (type == PHONE) checkCaptcha(id, r.s("captcha"));
        String pwd = type == GOOGLE ? "" : password(r.s("password"));
        a = newAccount();
        if (type == EMAIL) a.email = id;
        else if (type == PHONE) a.phone = id;
        else a.googleId = id;
        a.password = pwd;
        a.firstName = r.s("firstName");
        a.lastName = r.s("lastName");
        a.totalPoints = SIGN_UP_POINTS;
        return signedIn(a, true);
    }

    private Object signIn(Req r) {
        int type = r.body.getIntValue("accountType");
        Account a = find(type, type == PHONE ? digits(r.s("accountId")) : r.s("accountId"));
        if (a == null) throw new Refusal(-200002, "account not found");
        if (type != GOOGLE && !a.password.equals(r.s("password"))) throw new Refusal(-200003, "wrong password");
        return signedIn(a, false);
    }

    private static String password(String p) {
        if (p.isEmpty()) throw new Refusal(-200001, "enter a password");
        return p;
    }

    private String captcha(String target) {
        if (target.isEmpty()) throw new Refusal(-200001, "enter an email or phone number");
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(target, code);
        System.out.println("[stub-server] captcha for " + target + ": " + code);
        return "ok";
    }

    private void checkCaptcha(String target, String code) {
        if (target == null || code.isEmpty() || !code.equals(captchas.get(target)))
            throw new Refusal(-200005, "wrong verification code");
        captchas.remove(target);
    }

    private Object bind(Req r, int type, String target) {
        Account a = r.me();
        // an account without a password (Google) sets one here; the others confirm theirs
        if (!a.password.isEmpty() && !a.password.equals(r.s("password"))) throw new Refusal(-200003, "wrong password");
        if (find(type, target) != null) throw new Refusal(-200004, "already used by an account");
        checkCaptcha(target, r.s("captcha"));
        if (a.password.isEmpty()) a.password = password(r.s("password"));
        if (type == EMAIL) a.email = target;
        else a.phone = target;
        return "ok";
    }

    private void credit(Account a, int points) {
        a.totalPoints += points;
        server.push(a.sip, "points_log", obj("sip", a.sip, "total_points", a.totalPoints));
    }

    private Object checkIn(Req r) {
        Account a = r.me();
        LocalDate today = LocalDate.now(clock);
        String last = a.lastCheckin == null ? "" : a.lastCheckin.getString("logDate");
        if (last.equals(today.toString())) throw new Refusal(-200012, "already checked in today");
        int days = a.lastCheckin == null ? 0 : a.lastCheckin.getIntValue("consecutive");
        days = last.equals(today.minusDays(1).toString()) && days < Catalog.CHECKIN_POINTS.length ? days + 1 : 1;
        credit(a, Catalog.CHECKIN_POINTS[days - 1]);
        return a.lastCheckin = obj("logDate", today.toString(), "consecutive", days, "totalPoint", a.totalPoints);
    }

    private Object notices(Req r) {
        long since;
        try {
            since = Long.parseLong(r.s("lastTime"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        JSONArray list = new JSONArray();
        long last = since;
        for (JSONObject n : notices) {
            long t = n.getLongValue("time");
            if (t > since) {
                list.add(obj("title", n.get("title"), "content", n.get("content")));
                last = Math.max(last, t);
            }
        }
        return obj("lastTime", String.valueOf(last), "noticeList", list);
    }

    void addNotice(String title, String content) {
        long t = clock.millis();
        if (!notices.isEmpty()) t = Math.max(t, notices.get(notices.size() - 1).getLongValue("time") + 1);
        notices.add(obj("title", title, "content", content, "time", t));
    }

    private Object setFunction(Req r) {
        Account a = r.me();
        int type = r.body.getIntValue("type");
        String number = r.s("number");
        if (type != 1 && type != 2) throw new Refusal(-200001, "unknown list");
        if (r.body.getIntValue("setType") == 1) {
            if (number.isEmpty()) throw new Refusal(-200001, "enter a number");
            for (JSONObject f : a.functions)
                if (f.getIntValue("type") == type && number.equals(f.getString("number"))) return f;
            JSONObject f = obj("id", ++nextId, "number", number, "type", type);
            a.functions.add(f);
            return f;
        }
        long id = r.body.getLongValue("id");
        a.functions.removeIf(f -> f.getIntValue("type") == type
                && (f.getLongValue("id") == id || number.equals(f.getString("number"))));
        return "ok";
    }

    private String store(Object[] file) {
        if (file == null) throw new Refusal(-200001, "no file");
        String name = ++nextId + "_" + String.valueOf(file[0]).replaceAll(".*[/\\\\]", "")
                .replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, (byte[]) file[1]);
        return server.getBaseUrl() + "files/" + name;
    }

    // ---- numbers

    private static String[] country(String iso) {
        String[] c = Catalog.country(iso);
        if (c == null) throw new Refusal(-200006, "numbers are not sold in this country");
        return c;
    }

    private Rec owned(String number) {
        for (Rec n : numbers) if (n.j.getString("phoneNumber").equals(number)) return n;
        return null;
    }

    private Rec myNumber(Account a, String id) {
        for (Rec n : numbers)
            if (n.owner == a && (n.j.getString("id").equals(id) || n.j.getString("numberId").equals(id))) return n;
        throw new Refusal(-200007, "number not found");
    }

    private Object numbersForSale(Req r) {
        String[] c = country(r.s("iso"));
        String state = r.s("areaCode").isEmpty() ? r.s("region") : r.s("areaCode");
        String area = Catalog.area(c, state), pattern = digits(r.s("pattern"));
        if (area == null) throw new Refusal(-200006, "unknown state");
        int size = Math.max(1, Math.min(20, r.body.getIntValue("size") == 0 ? 5 : r.body.getIntValue("size")));
        int len = Integer.parseInt(c[6]) - area.length();
        if (pattern.length() > len) pattern = pattern.substring(pattern.length() - len);
        JSONArray list = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (int tries = 0; list.size() < size && tries < 1000; tries++) {
            StringBuilder n = new StringBuilder(c[2] + area);
            for (int i = pattern.length(); i < len; i++) n.append(random.nextInt(10));
            String number = n.append(pattern).toString();
            if (owned(number) != null || !seen.add(number)) continue;
            list.add(obj("number", number, "iso", c[0], "country", c[1]));
        }
        return list;
    }

    private void addNumber(Account a, String number, String[] c, Object[] plan, String orderNo) {
        long id = ++nextId;
        JSONObject j = obj("id", id, "numberId", "PN" + id, "phoneNumber", number, "iso", c[0], "prefix", c[2],
                "region", c[1], "type", "DID", "nickname", "", "muteFlag", false, "ariplaneModeFlag", false,
                "buyDate", LocalDate.now(clock).toString(),
                "validDate", LocalDate.now(clock).plusMonths((int) plan[2]).toString(),
                "gmtCreate", LocalDateTime.now(clock).format(TIME), "suiteId", plan[0], "suiteName", plan[1],
                "monthlyRentalRate", (double) plan[4] / (int) plan[2], "orderNo", orderNo, "outboundSuiteList", "[]",
                "sip", a.sip, "userId", a.id, "status", 1, "voiceEnabled", c[3].contains("VOICE"),
                "smsEnabled", c[3].contains("SMS"), "mmsEnabled", c[3].contains("MMS"), "openVoiceMail", false,
                "defaultVoiceMail", true, "voiceMailGreet", "", "openTransfer", false, "transferNumber", "",
                "transferIso", "");
        numbers.add(new Rec(a, j));
    }

    void giveNumber(String sip, String number) {
        for (Account a : accounts)
            if (a.sip.equals(sip)) addNumber(a, digits(number), Catalog.COUNTRIES[0], Catalog.RENT_PLANS[0], "");
    }

    long addVoiceMail(String callee, String caller) {
        Rec n = owned(digits(callee));
        if (n == null) return -1;
        long id = ++nextId;
        String now = LocalDateTime.now(clock).format(TIME);
        files.put("vm_" + id + ".wav", files.get("voicemail.wav"));
        JSONObject j = obj("id", id, "userId", n.owner.id, "roomId", "vm" + id,
                "path", server.getBaseUrl() + "files/vm_" + id + ".wav", "phoneNumber", digits(caller),
                "callee", n.j.getString("phoneNumber"), "sip", n.owner.sip, "gmtCreate", now, "gmtModified", now,
                "callTime", now, "readStatus", false, "genFileStatus", true);
        voicemails.add(new Rec(n.owner, j));
        return id;
    }

    // ---- SMS

    /** Sends from one of the account's numbers, or from its sip to or from customer service ("cs01"). */
    private Object sendSms(Req r) {
        Account a = r.me(), target = null;
        String from = r.s("fromNumber"), to = r.s("toNumber");
        if (r.s("msg").isEmpty() || to.isEmpty()) throw new Refusal(-200001, "enter a number and a message");
        for (Account b : accounts) if (b.sip.equals(to) && (b.isCs == 1 || a.isCs == 1)) target = b;
        if (!from.equals(a.sip) || target == null) {
            Rec mine = owned(from = digits(from));
            if (mine == null || mine.owner != a) throw new Refusal(-200007, "you can't send from this number");
            Rec n = owned(to = digits(to));
            target = n == null ? null : n.owner;
            int rate = Catalog.smsRate(to);
            if (rate < 0) throw new Refusal(-200015, "SMS can't be sent to this number");
            if (a.totalPoints < rate) throw new Refusal(-200008, "not enough credits");
            credit(a, -rate);
        }
        JSONObject j = obj("id", ++nextId, "formNumber", from, "toNumber", to, "content", r.s("msg"),
                "sip", target == null ? "" : target.sip, "read", false);
        sms.add(new Rec(target, j));
        if (target != null) server.push(target.sip, "receive_sms", message(j));
        return j.getString("id");
    }

    private static JSONObject message(JSONObject m) {
        return obj("id", m.get("id"), "formNumber", m.get("formNumber"), "toNumber", m.get("toNumber"),
                "content", m.get("content"), "sip", m.get("sip"));
    }

    JSONArray unread(String sip) {
        JSONArray list = new JSONArray();
        for (Rec m : sms)
            if (m.owner != null && m.owner.sip.equals(sip) && !m.j.getBooleanValue("read")) list.add(message(m.j));
        return list;
    }

    // ---- orders

    private Rec myOrder(Account a, String orderNo) {
        Rec o = orders.get(orderNo);
        if (o == null || o.owner != a) throw new Refusal(-200010, "order not found");
        return o;
    }

    private Rec newOrder(Account a, String kind, Object productId, Object suiteId, String number, String iso,
                         Object price, String planName, int type) {
        String orderNo = "SO" + LocalDate.now(clock).format(DateTimeFormatter.BASIC_ISO_DATE) + (++nextId);
        JSONObject j = obj("orderNo", orderNo, "orderType", type, "productId", productId,
                "suiteId", String.valueOf(suiteId), "number", number, "iso", iso, "price", price, "currency", "CNY",
                "planName", planName, "orderStatus", -1, "points", 0,
                "createTime", LocalDateTime.now(clock).format(TIME));
        Rec o = new Rec(a, j);
        o.kind = kind;
        orders.put(orderNo, o);
        return o;
    }

    /** The product is found by suiteId in the rent, call-out and credit catalogs, whose ids differ. */
    private Object createOrder(Req r) {
        Account a = r.me();
        String suiteId = r.s("suiteId"), number = digits(r.s("phoneNumber"));
        int type = r.body.getIntValue("orderType");
        Object[] p;
        Rec o;
        if ((p = Catalog.find(Catalog.RENT_PLANS, suiteId, 0)) != null) {
            String[] c = country(r.s("phoneNumberIso"));
            if (!number.startsWith(c[2]) || number.length() != c[2].length() + Integer.parseInt(c[6]))
                throw new Refusal(-200001, "not a number of this country");
            if (owned(number) != null) throw new Refusal(-200013, "this number has been taken");
            o = newOrder(a, "NUMBER", p[3], p[0], number, c[0], p[4], (String) p[1], type);
        } else if ((p = Catalog.find(Catalog.OUTBOUND, suiteId, 0)) != null) {
            Rec n = owned(number);
            if (n == null || n.owner != a) throw new Refusal(-200007, "number not found");
            o = newOrder(a, "CALLOUT", p[2], p[0], number, n.j.getString("iso"), p[4], (String) p[1], type);
        } else if ((p = Catalog.find(Catalog.POINT_SUITES, suiteId, 0)) != null) {
            if ((boolean) p[3] && a.firstChargeFlag) throw new Refusal(-200014, "the first-purchase offer has been used");
            o = newOrder(a, "POINTS", p[0], p[0], "", "", p[4], (String) p[1], type);
        } else {
            throw new Refusal(-200001, "unknown product");
        }
        return obj("orderNo", o.j.get("orderNo"), "productId", o.j.get("productId"));
    }

    private Object renew(Req r) {
        Account a = r.me();
        Rec n = owned(digits(r.s("phoneNumber")));
        if (n == null || n.owner != a) throw new Refusal(-200007, "number not found");
        Object[] p = Catalog.find(Catalog.RENT_PLANS, n.j.getString("suiteId"), 0);
        Rec o = newOrder(a, "RENEW", p[3], p[0], n.j.getString("phoneNumber"), n.j.getString("iso"), p[4],
                (String) p[1], 1);
        return obj("orderNo", o.j.get("orderNo"), "orderType", 1, "productId", p[3], "cny", p[4],
                "currencyCode", "CNY", "outboundSuiteName", p[1], "phoneNumber", o.j.get("number"),
                "iso", o.j.get("iso"));
    }

    /** Applies an order once its payment (a Google purchase token or an Alipay result) is registered as paid. */
    private Object verify(Req r, String payment) {
        Account a = r.me();
        Rec o = myOrder(a, r.s("orderNo"));
        JSONObject result = obj("totalPoints", a.totalPoints);
        if (o.j.getIntValue("orderStatus") == 0) {
            if (!o.payment.equals(payment)) throw new Refusal(-200016, "this order has already been paid");
            result.put("givePoints", o.j.get("points"));
            return result;
        }
        if (payment.isEmpty() || !paid.contains(payment) || usedPayments.containsKey(payment))
            throw new Refusal(-200011, "payment not verified");
        if (!r.s("productId").isEmpty() && !r.s("productId").equals(o.j.getString("productId")))
            throw new Refusal(-200001, "the product does not match the order");
        String number = o.j.getString("number");
        Rec n = owned(number);
        int give = 0;
        switch (o.kind) {
            case "NUMBER": {
                if (n != null) throw new Refusal(-200013, "this number has been taken");
                Object[] p = Catalog.find(Catalog.RENT_PLANS, o.j.getString("suiteId"), 0);
                addNumber(a, number, Catalog.country(o.j.getString("iso")), p, o.j.getString("orderNo"));
                give = (int) p[5];
                break;
            }
            case "RENEW": {
                if (n == null || n.owner != a) throw new Refusal(-200007, "number not found");
                Object[] p = Catalog.find(Catalog.RENT_PLANS, o.j.getString("suiteId"), 0);
                n.j.put("validDate", later(n.j.getString("validDate")).plusMonths((int) p[2]).toString());
                break;
            }
            case "CALLOUT": {
                if (n == null || n.owner != a) throw new Refusal(-200007, "number not found");
                Object[] p = Catalog.find(Catalog.OUTBOUND, o.j.getString("suiteId"), 0);
                JSONArray suites = JSONArray.parseArray(n.j.getString("outboundSuiteList"));
                JSONObject suite = null;
                for (int i = 0; i < suites.size(); i++)
                    if (p[1].equals(suites.getJSONObject(i).getString("suiteName"))) suite = suites.getJSONObject(i);
                if (suite == null) suites.add(suite = obj("suiteName", p[1]));
                suite.put("validDate", later(suite.getString("validDate")).plusDays((int) p[5]).toString());
                n.j.put("outboundSuiteList", suites.toJSONString());
                break;
            }
            default: { // POINTS
                give = (int) Catalog.find(Catalog.POINT_SUITES, o.j.getString("suiteId"), 0)[2];
                a.firstChargeFlag = true;
            }
        }
        o.j.put("orderStatus", 0);
        o.j.put("points", give);
        o.payment = payment;
        usedPayments.put(payment, o.j.getString("orderNo"));
        if (give > 0) credit(a, give);
        result.put("totalPoints", a.totalPoints);
        result.put("givePoints", give);
        return result;
    }

    /** The later of today and a "yyyy-MM-dd" date. */
    private LocalDate later(String date) {
        LocalDate today = LocalDate.now(clock);
        return date == null || date.isEmpty() || LocalDate.parse(date).isBefore(today) ? today : LocalDate.parse(date);
    }

    private String sign(String content) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(signKeys.getPrivate());
            s.update(content.getBytes(StandardCharsets.UTF_8));
            return URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    private static List<String> ids(String csv) {
        return Arrays.asList(csv.replace(" ", "").split(","));
    }

    private static JSONArray mine(List<Rec> recs, Account a) {
        JSONArray list = new JSONArray();
        for (Rec x : recs) if (x.owner == a) list.add(x.j);
        return list;
    }
}
