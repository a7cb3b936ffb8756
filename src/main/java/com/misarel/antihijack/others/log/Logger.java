/*
 * Forwards SDK log messages to android.util.Log at debug, warning and error level, keeping the
 * caller's tag.
 */
package com.misarel.antihijack.others.log;

import android.util.Log;

/**
 * SDK日志
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
