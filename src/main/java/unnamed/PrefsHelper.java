/*
 * Caches one helper per preferences file name in a shared map, guarded by synchronizing on that
 * map, so repeated lookups of a name reuse the same SharedPreferences wrapper. Each cached helper
 * is built from the application context, not a caller's context. Writes use apply, so a value
 * reads back at once from memory while the disk write happens later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.briterel.aa.WtsApp;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 存取工具。getInstance() 是应用的默认文件，getInstance(name) 是按名字的文件
 * (例如 ConfigUtils 保存字典配置的 "ConfigUtils")。每个文件只建一个实例。
 */
public final class PrefsHelper {

    /**
     * 开屏广告图片的本地路径
     */
    public static final String AD_IMAGE_KEY = "AdsImage";

    /**
     * 启动页图片的本地路径
     */
    public static final String SPLASH_IMAGE_KEY = "SplashImage";

    /**
     * 客服电话
     */
    public static final String SERVICE_PHONE_KEY = "serverTel";

    public static final String KEY_SESSION = "session";

    public static final String KEY_ACCOUNT = "account";

    public static final Map<String, PrefsHelper> instances = new HashMap<>();

    public final SharedPreferences preferences;

    public PrefsHelper(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance() {
        Context context = WtsApp.getAppContext();
        // packageName_preferences is the file name the platform's default shared preferences also
        // use, so this helper reads and writes that same file.
        return getInstance(context.getPackageName() + "_preferences");
    }

    public static PrefsHelper getInstance(String name) {
        // The check and the insert happen under one lock, so two threads asking for a new name
        // cannot create two helpers for it.
        synchronized (instances) {
            PrefsHelper helper = instances.get(name);
            if (helper == null) {
                helper = new PrefsHelper(WtsApp.getAppContext(), name);
                instances.put(name, helper);
            }
            return helper;
        }
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
