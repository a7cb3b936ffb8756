/*
 * Attaches the SDK to the Application and installs a single lifecycle callback object that applies
 * window reporting to each newly created activity. A repeated start with the same Application only
 * updates that object's appLevel flag, which affects activities created afterwards.
 */
package com.misarel.antihijack.others.protect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.misarel.antihijack.others.log.Logger;
import com.misarel.antihijack.others.util.HookInstaller;

/**
 * 启动保护：挂接SDK，并为应用的每个Activity窗口登记覆盖检测。
 * appLevel 为 true 时每个Activity失去焦点都可触发提示；为 false 时只算作本应用的窗口，
 * 由 UihijackSDK.register(...) 单独开启提示。
 */
public class ProtectionStarter {
    private static final String TAG = "ProtectionStarter";
    private static Callbacks sCallbacks;
    /** 登记了 sCallbacks 的应用（每个进程一个） */
    private static Application sApplication;

    public static synchronized void start(Application application, boolean appLevel) {
        // Attaching runs on every call, before the early return below.
        HookInstaller.attach(application);
        // With the same Application and existing callbacks, nothing is registered again and only
        // the flag changes.
        if (sCallbacks != null && sApplication == application) {
            sCallbacks.appLevel = appLevel;
            return;
        }
        sCallbacks = new Callbacks(appLevel);
        sApplication = application;
        application.registerActivityLifecycleCallbacks(sCallbacks);
        Logger.debug(TAG, "start(appLevel=" + appLevel + ")");
    }

    static final class Callbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Volatile because start may write it from another thread while lifecycle callbacks read
         * it on the main thread.
         */
        volatile boolean appLevel;

        Callbacks(boolean appLevel) {
            this.appLevel = appLevel;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each activity's window is wrapped at creation, using the appLevel value current at
            // that moment.
            WindowFlags.apply(activity.getWindow(), appLevel);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
