/*
 * Formats millisecond timestamps with SimpleDateFormat patterns and parses text back into Date
 * objects, building a new formatter on each call. getInitialTimeForTheDay chains formatDate and
 * reverseDate through the day-only pattern to drop the time of day.
 */
package com.calriza.callsup.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    //分:秒格式
    public static final String TIME_MS_FORMAT = "mm:ss";
    //一天的毫秒数
    public static final int ONE_DAY_TIME = 24 * 60 * 60 * 1000;
    public static final String FORMAT_A = "MM-dd-yyyy";
    public static final String FORMAT_B = "yyyy-MM-dd";
    public static final String FORMAT_C = "yyyy/MM/dd";
    public static final String FORMAT_D = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_E = "HH:mm:ss";
    public static final String FORMAT_F = "MM/dd/yyyy";
    public static final String FORMAT_FILE = "yyyy_MM_dd_HH_mm_ss";

    /**
     * 根据时间戳(毫秒)来获取 时间
     *
     * @param time 时间戳
     * @return 如：   01:38
     */
    public static String getMSTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_MS_FORMAT);
        // Formatting in GMT turns the value into an elapsed time rather than a clock time: 98,000
        // ms gives "01:38". Minutes wrap each hour, so 3,600,000 ms gives "00:00".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(date);
    }

    public static String formatDate(long time, String rule) {
        Date date = new Date(time);
        // Uses the device's default time zone, unlike getMSTime.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(rule);
        return simpleDateFormat.format(date);
    }

    /**
     * 按指定格式把字符串解析为日期，解析失败返回 null
     */
    public static Date reverseDate(String dateText, String format) {
        SimpleDateFormat formater = new SimpleDateFormat(format);
        try {
            return formater.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date getInitialTimeForTheDay(long time) {
        // Formatting to yyyy-MM-dd and parsing back yields midnight of that day in the default
        // time zone.
        String dateText = DateUtils.formatDate(time, FORMAT_B);
        return reverseDate(dateText, FORMAT_B);
    }


}
