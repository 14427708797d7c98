package com.calriza.callsup.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Small helpers on collections, ids, text formats and file uris.
 */
public class DataUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    private static long lastId;

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A new database id: increasing, and at least 1000 apart, so a caller may add a small offset
     * (MessageManage.saveReceiveSms adds the index in its batch) without meeting the next id.
     */
    public static synchronized long generateAnId() {
        long id = System.currentTimeMillis() * 1000;
        if (id < lastId + 1000) {
            id = lastId + 1000;
        }
        lastId = id;
        return id;
    }

    /** A random id, such as a call's room id. */
    public static String getRandomID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String arrayToString(List<String> list, String separator) {
        if (isEmpty(list)) {
            return "";
        }
        return TextUtils.join(separator, list);
    }

    /**
     * The flag drawable of a country: "flag_" and the lower-case ISO code; 0 when there is none.
     */
    public static int getResIdByName(String iso, Context context) {
        if (TextUtils.isEmpty(iso) || context == null) {
            return 0;
        }
        return context.getResources().getIdentifier("flag_" + iso.toLowerCase(), "drawable", context.getPackageName());
    }

    public static boolean emailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** 6 to 20 characters without spaces. */
    public static boolean pwdFormat(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    /** A stored image path (file path or uri text) as a Uri for Glide; null when empty. */
    public static Uri getUriByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    public static String getPathByUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    public static Uri getUriFromFile(File file) {
        return Uri.fromFile(file);
    }
}
