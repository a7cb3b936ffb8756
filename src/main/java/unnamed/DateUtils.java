/*
 * Static helpers built on SimpleDateFormat and Calendar, both in the device's default time zone.
 * parse and format wrap the formatter, and formatTime combines them with the day and year
 * boundaries below to pick a relative display form. Parse failures never throw: parse yields 0 and
 * convert returns its input.
 */
package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的解析、格式化与常用时间段。时间一律以毫秒表示。
 */
public final class DateUtils {

    /**
     * 按 pattern 解析，返回毫秒；为空或格式不符时返回 0
     */
    public static long parse(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // A new formatter is made per call because SimpleDateFormat is not safe to share
            // between threads. Locale.CHINA fixes how names such as months are read and written.
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 由一种格式转为另一种，解析不了时原样返回
     */
    public static String convert(String time, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * 消息列表的时间（"yyyy-MM-dd HH:mm:ss"）：今天显示 "HH:mm"，昨天显示 "昨天 HH:mm"，
     * 今年显示 "MM-dd HH:mm"，更早显示 "yyyy-MM-dd"
     */
    public static String formatTime(String time) {
        long millis = parse(time, "yyyy-MM-dd HH:mm:ss");
        if (millis == 0) {
            // A 0 from parse means the text was empty or unparsable, so the raw text is shown
            // unchanged, or "" for null.
            return time == null ? "" : time;
        }
        Date now = new Date();
        long today = startOfDay(now).getTime();
        if (millis >= today) {
            return format(millis, "HH:mm");
        }
        // Yesterday is the 24 hours before today's midnight: with today starting at 00:00, a time
        // of 23:30 the evening before gives "昨天 23:30".
        if (millis >= today - 24 * 60 * 60 * 1000L) {
            return "昨天 " + format(millis, "HH:mm");
        }
        if (millis >= startOfYear(now).getTime()) {
            return format(millis, "MM-dd HH:mm");
        }
        return format(millis, "yyyy-MM-dd");
    }

    public static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date endOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    /**
     * 本周一 0 点
     */
    public static Date startOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(startOfDay(date));
        // Calendar counts Sunday as 1 through Saturday as 7, and adding 5 modulo 7 gives the days
        // since Monday. Monday 2 gives 0, Wednesday 4 gives 2 and Sunday 1 gives 6, so a Sunday
        // belongs to the week that began six days earlier.
        int days = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    public static Date startOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(startOfDay(date));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date startOfYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(startOfDay(date));
        // Starting from midnight, day-of-year 1 gives 1 January 00:00 of the same year.
        c.set(Calendar.DAY_OF_YEAR, 1);
        return c.getTime();
    }
}
