/*
 * Loads the application's label through the PackageManager, returning null when any exception
 * occurs, including a null context.
 */
package com.misarel.antihijack.others.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 取应用名称（清单中application的label）
 */
public class AppNameProvider {

    public static CharSequence getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = context.getApplicationInfo();
            return info.loadLabel(pm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
