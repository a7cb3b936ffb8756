/*
 * Static logcat wrapper: nothing is written until setEnable(true, ...) is called, and each tag is
 * the prefix and the given tag joined by a colon.
 */
package unnamed;

import android.util.Log;

/**
 * 人脸核身SDK的日志，开启后写到 logcat
 */
public class FaceLog {

    public static boolean enabled;
    public static String prefix = "";
    public static String logFileName;

    public static void setEnable(boolean enable, String tagPrefix) {
        enabled = enable;
        // A null prefix becomes empty, giving tags like ":Tag"; with "cloud face" and "FaceStat"
        // the tag is "cloud face:FaceStat".
        prefix = tagPrefix == null ? "" : tagPrefix;
    }

    public static void setLogFileName(String fileName) {
        logFileName = fileName;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null".
            Log.d(prefix + ":" + tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(prefix + ":" + tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(prefix + ":" + tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(prefix + ":" + tag, String.valueOf(msg));
        }
    }
}
