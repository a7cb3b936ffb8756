/*
 * Static helpers for form checks, version lookup, URL extensions and lenient number parsing. The
 * checks and conversions return a fallback value rather than throwing on null or malformed input.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * 常用的校验与转换。
 */
public final class PhoneUtils {

    /**
     * 11 位手机号，以 1 开头
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 密码 8-16 位，须同时含字母和数字
     */
    public static boolean isValidPassword(String password) {
        // The lookaheads require at least one digit and one letter, and the class then allows only
        // ASCII letters and digits. So "abc12345" passes, while "abcdefgh" and "abc 12345" fail.
        return password != null && password.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}$");
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // A missing package or any other failure gives an empty name instead of an exception.
            return "";
        }
    }

    /**
     * 链接中文件的扩展名，带点（如 ".apk"）；没有扩展名时返回 ""
     */
    public static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        // The query and fragment are cut off before looking for the dot, so ".../app.apk?v=2#x"
        // gives ".apk".
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // No dot, or a trailing dot as in "file.", gives "". Only the last path segment is
        // searched, so a dot in a directory name is never picked up.
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * 转换失败时返回 0
     */
    public static int parseInt(String text) {
        try {
            // Surrounding spaces are trimmed first. Null, non-numeric text and values outside int
            // range all land in the catch.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
