/*
 * Stores one process-wide Context and reports whether the window provider's authority resolves.
 * attach returns 1 or 0, and getContext stays null until attach is called with a non-null context.
 */
package com.misarel.antihijack.others.util;

import android.content.Context;

import com.misarel.antihijack.others.log.Logger;
import com.misarel.antihijack.others.window.SettingsUri;

/**
 * 将SDK挂接到应用：记下SDK向窗口Provider上报状态所用的Context，并确认Provider已在清单中声明。
 * 窗口与Activity的变化由 WindowFlags（Window.Callback）与 Activity 生命周期回调取得，不改动系统服务。
 */
public class HookInstaller {
    private static final String TAG = "HookInstaller";
    private static Context sContext;

    /**
     * @return 1：已挂接且Provider可用；0：Context为空或未声明Provider
     */
    public static int attach(Context context) {
        if (context == null) {
            return 0;
        }
        Context app = context.getApplicationContext();
        // The application context is preferred so the static field does not hold a short-lived
        // component; the given context is used only when it has none.
        sContext = app != null ? app : context;
        String authority = SettingsUri.getAuthority(sContext);
        // The context is already stored before this check, so getContext is non-null even when
        // attach returns 0.
        if ("InitializeERROR".equals(authority)) {
            Logger.warn(TAG, "attach()=> provider not declared");
            return 0;
        }
        Logger.debug(TAG, "attach()=> authority=" + authority);
        return 1;
    }

    public static Context getContext() {
        return sContext;
    }
}
