// Stand-in for the Youtu light liveness JNI interface (com.tencent.youtu.ytagreflectlivecheck.jni.YTAGReflectLiveCheckJNIInterface), a native library that is not served. Plain Java: it keeps its settings.
package com.tencent.youtu.ytagreflectlivecheck.jni;

public class YTAGReflectLiveCheckJNIInterface {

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
}
