// Stand-in for the Youtu pose (action liveness) JNI interface (com.tencent.youtu.ytposedetect.jni.YTPoseDetectJNIInterface), a native library that is not served. Plain Java: it keeps its settings.
package com.tencent.youtu.ytposedetect.jni;

public class YTPoseDetectJNIInterface {

    public interface IYtLoggerListener {
        void log(String level, String message);
    }

    public static boolean nativeLog;
    public static final java.util.Map<String, String> params = new java.util.HashMap<>();
    public static IYtLoggerListener loggerListener;

    public static void configNativeLog(boolean enable) {
        nativeLog = enable;
    }

    public static void updateParam(String key, String value) {
        params.put(key, value);
    }

    public static void setLoggerListener(IYtLoggerListener listener) {
        loggerListener = listener;
    }

    public static String getVersion() {
        return "stand-in";
    }
}
