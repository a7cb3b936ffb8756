/*
 * Registers activity lifecycle callbacks on the attached Application and reports each destroyed
 * activity to the settings provider. The static started field records which context has already
 * been registered, and start is synchronized so that concurrent callers cannot register twice.
 */
package com.misarel.antihijack.others.protect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.misarel.antihijack.others.log.Logger;
import com.misarel.antihijack.others.util.HookInstaller;
import com.misarel.antihijack.others.window.SettingsUri;

/**
 * 劫持监控：窗口焦点由 WindowFlags 上报，Provider 在本应用窗口失去焦点且无本应用窗口接手时经 WarningDialog 提示；
 * 此处跟踪Activity的销毁并告知Provider（"action"="activityDestroyed"），退出页面不算被覆盖，撤销待发的提示。
 */
public class HijackMonitor {
    private static final String TAG = "HijackMonitor";
    /** 已登记监控的应用（每个进程一个） */
    private static Context started;

    public static synchronized void start() {
        Context context = HookInstaller.getContext();
        // Compared by identity, so a repeated call with the same Application returns without
        // registering again.
        if (started == context) {
            return;
        }
        // Lifecycle callbacks exist only on an Application, so any other context is refused;
        // started stays unchanged, which lets a later call retry.
        if (!(context instanceof Application)) {
            Logger.warn(TAG, "start()=> SDK not attached to the Application");
            return;
        }
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
                Logger.debug(TAG, "activityDestroyed: " + activity);
                // The activity serves as the context for the settings write; the record carries
                // only the action, not which activity ended.
                SettingsUri.SystemSettings.putSystemSetting(activity, "action", "activityDestroyed");
            }
        });
        // Recorded only after registration, so an early return above never marks the context as
        // started.
        started = context;
        Logger.debug(TAG, "start()");
    }
}
