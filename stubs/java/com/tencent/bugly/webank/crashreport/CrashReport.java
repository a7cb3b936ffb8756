// Stand-in for Bugly-webank's CrashReport (com.tencent.bugly.webank.crashreport), which ships only inside the face SDK AAR
// with native crash handlers. Pure Java: keeps the settings and user data it is given; installs no crash handler.
package com.tencent.bugly.webank.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {

    private static final Map<String, String> SDK_EXTRA_DATA = new HashMap<>();
    private static final Map<String, String> USER_DATA = new HashMap<>();
    private static UserStrategy strategy;
    private static String appId;

    public static void setSdkExtraData(Context context, String sdkAppId, String sdkVersion) {
        SDK_EXTRA_DATA.put(sdkAppId, sdkVersion);
    }

    public static void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, value);
    }

    /**
     * Only stores the app id and strategy, ignoring context and isDebug; a CrashHandleCallback set
     * on the strategy is never called, where Bugly calls it on a caught crash.
     */
    public static void initCrashReport(Context context, String crashAppId, boolean isDebug, UserStrategy userStrategy) {
        appId = crashAppId;
        strategy = userStrategy;
    }

    public abstract static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private CrashHandleCallback crashHandleCallback;
        private String appChannel;
        private String appPackageName;
        private String appVersion;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }
}
