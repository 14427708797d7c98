package com.calriza.callsup.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * The stand-in server's fixed offer: countries with numbers for sale, rent, call-out and credit
 * plans, call and SMS rates, and the generated media it serves.
 */
final class Catalog {

    /** iso, name, country code, services, states ("code:name:area;…") or "", area when no states, national length, best */
    static final String[][] COUNTRIES = {
            {"US", "United States", "1", "VOICE,SMS,MMS", "CA:California:415;NY:New York:212;TX:Texas:512", "", "10", "1"},
            {"CA", "Canada", "1", "VOICE,SMS", "ON:Ontario:416;BC:British Columbia:604", "", "10", "1"},
            {"GB", "United Kingdom", "44", "VOICE,SMS", "", "7", "10", "0"},
            {"AU", "Australia", "61", "VOICE", "", "4", "9", "0"},
    };

    /** iso, route name, country code, dial prefix, call credits a minute ("0" = no calls), SMS credits */
    static final String[][] RATES = {
            {"US", "United States", "1", "1", "1", "1"},
            {"CA", "Canada", "1", "1416", "1", "1"},
            {"CA", "Canada", "1", "1604", "1", "1"},
            {"GB", "United Kingdom", "44", "44", "2", "2"},
            {"GB", "United Kingdom,Mobile", "44", "447", "3", "2"},
            {"AU", "Australia", "61", "61", "3", "3"},
            {"DE", "Germany", "49", "49", "2", "2"},
            {"CN", "China", "86", "86", "2", "2"},
            {"AQ", "Antarctica", "672", "672", "0", "0"},
    };

    /** id, name, months, google SKU, cny, give points, original-price rate, flag colour, flag text */
    static final Object[][] RENT_PLANS = {
            {101, "1 month", 1, "number_1_month", 30.0, 0, 1.0, 1, "NEW"},
            {102, "3 months", 3, "number_3_months", 80.0, 50, 1.2, 2, "HOT"},
            {103, "12 months", 12, "number_12_months", 288.0, 200, 1.25, 3, "BEST"},
    };

    /** id, name, google SKU, description, cny, days */
    static final Object[][] OUTBOUND = {
            {201, "Call-out 30 days", "callout_30_days", "Show this number on outgoing calls for 30 days", 15.0, 30},
            {202, "Call-out 90 days", "callout_90_days", "Show this number on outgoing calls for 90 days", 40.0, 90},
    };

    /** id (also the google SKU), name, points, first charge, cny */
    static final Object[][] POINT_SUITES = {
            {"credits_100", "100 credits", 100, false, 6.0},
            {"credits_500", "500 credits", 500, false, 25.0},
            {"credits_first_200", "200 credits, first purchase", 200, true, 1.0},
    };

    static final int[] CHECKIN_POINTS = {1, 2, 3, 4, 5, 6, 10};

    static JSONObject obj(Object... keysAndValues) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) j.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return j;
    }

    static String[] country(String iso) {
        for (String[] c : COUNTRIES) if (c[0].equalsIgnoreCase(iso == null ? "" : iso)) return c;
        return null;
    }

    static JSONObject numCountry(String[] c) {
        return obj("iso", c[0], "name", c[1], "prefix", "+" + c[2], "service", c[3], "hasStateList", !c[4].isEmpty());
    }

    /** The area digits for a state code, or the country's own; null for an unknown state. */
    static String area(String[] c, String state) {
        if (c[4].isEmpty()) return c[5];
        String[] states = c[4].split(";");
        if (state == null || state.isEmpty()) return states[0].split(":")[2];
        for (String s : states) if (s.startsWith(state.toUpperCase() + ":")) return s.split(":")[2];
        return null;
    }

    static JSONArray states(String[] c) {
        JSONArray list = new JSONArray();
        if (!c[4].isEmpty())
            for (String s : c[4].split(";")) list.add(obj("code", s.split(":")[0], "name", s.split(":")[1]));
        return list;
    }

    static JSONObject rentPlan(Object[] p, String base) {
        JSONArray tips = new JSONArray();
        tips.add("Calls and SMS for " + p[1]);
        tips.add((int) p[5] > 0 ? p[5] + " extra credits" : "No contract");
        return obj("id", p[0], "suiteName", p[1], "googlePayCode", p[3], "applePayCode", p[3], "cny", p[4],
                "givePoints", p[5], "oriPriceRate", p[6], "superscriptColorCode", p[7], "superscriptTextCode", p[8],
                "logoPic", base + "files/plan.png", "tipsList", tips);
    }

    static JSONObject outbound(Object[] p) {
        return obj("id", p[0], "suiteName", p[1], "googlePayCode", p[2], "describe", p[3], "cny", p[4]);
    }

    static JSONObject pointSuite(Object[] p) {
        return obj("id", p[0], "name", p[1], "points", p[2], "firstCharge", p[3], "cny", p[4]);
    }

    static Object[] find(Object[][] table, String id, int col) {
        for (Object[] p : table) if (String.valueOf(p[col]).equals(id)) return p;
        return null;
    }

    /** The call rate file: a plain JSON array, as the app stores it. */
    static String rateFile() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < RATES.length; i++) {
            list.add(obj("id", i + 1, "group_id", groupOf(RATES[i][0]), "iso", RATES[i][0], "point", RATES[i][4],
                    "prefix", RATES[i][3], "named_route_name", RATES[i][1]));
        }
        return list.toJSONString();
    }

    private static int groupOf(String iso) {
        for (int i = 0; i < RATES.length; i++) if (RATES[i][0].equals(iso)) return i + 1;
        return 0;
    }

    static JSONArray smsRates() {
        JSONArray list = new JSONArray();
        String last = "";
        for (String[] r : RATES) {
            if (r[0].equals(last)) continue;
            last = r[0];
            list.add(obj("iso", r[0], "countryEn", r[1], "countryCn", r[1], "prefix", "+" + r[2],
                    "rate", Integer.parseInt(r[5])));
        }
        return list;
    }

    /** SMS credits for a destination by its longest dial prefix, or -1 when it can't be reached. */
    static int smsRate(String number) {
        String[] best = null;
        for (String[] r : RATES)
            if (number.startsWith(r[3]) && (best == null || r[3].length() > best[3].length())) best = r;
        return best == null || best[5].equals("0") ? -1 : Integer.parseInt(best[5]);
    }

    /** Half a second of a 440 Hz tone, 8 kHz 16-bit mono WAV. */
    static byte[] wav() {
        int samples = 4000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes());
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000);
        b.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        return b.array();
    }

    /** A solid 48x48 PNG for plan logos. */
    static byte[] png() {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, 0x2E7D32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
