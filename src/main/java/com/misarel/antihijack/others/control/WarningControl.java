/*
 * Suppresses risk warnings for a span of time by storing, in the shared settings, the
 * elapsed-realtime moment at which the suppression ends.
 */
package com.misarel.antihijack.others.control;

import android.content.Context;
import android.os.SystemClock;

import com.misarel.antihijack.others.log.Logger;
import com.misarel.antihijack.others.util.HookInstaller;
import com.misarel.antihijack.others.window.SettingsUri;

/**
 * 在一段时间内不发出风险提示（按Home键、锁屏时由应用自己切到后台）
 */
public class WarningControl {

    public static void disableFor(Long millis) {
        Context context = HookInstaller.getContext();
        // Without an attached SDK context or a duration, nothing is stored and any earlier
        // deadline stays in place.
        if (context == null || millis == null) {
            Logger.warn("WarningControl", "disableFor(" + millis + ")=> SDK not attached");
            return;
        }
        // The deadline uses time since boot, which clock changes do not affect; at 100000 ms with
        // millis 5000, the stored value is 105000.
        SettingsUri.SystemSettings.putSystemSetting(context, "DisabledRealtime",
                Long.valueOf(SystemClock.elapsedRealtime() + millis));
    }
}
