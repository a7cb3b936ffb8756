/*
 * Holds two app-wide helpers: one maps the screen aspect ratio to a fixed resolution label, and
 * the other downloads a dictionary of configuration maps and stores it in shared preferences.
 */
package com.briterel.aa.data;

import com.briterel.aa.WtsApp;
import com.briterel.aa.http.RequestCallback;

import java.util.Map;

import unnamed.PrefsHelper;
import unnamed.ScreenUtils;
import unnamed.JsonUtils;
import unnamed.HttpClient;

public class ConfigUtils {

    /**
     * 获取当前设备参数
     */
    public static String getScreenResolution() {
        // The ratio is height over width, computed in float. For 1080x1920 it is exactly 16/9 and
        // yields "720x1280px"; 1080x2340 (about 2.17) passes both limits and yields "720x1480px".
        double rate = (ScreenUtils.getScreenHeight(WtsApp.getApp()) * 1f) / ScreenUtils.getScreenWidth(WtsApp.getApp());
        //9:16
        if (rate <= 16f / 9) {
            return "720x1280px";
        }
        //9:17
        if (rate <= 17f / 9) {
            return "720x1360px";
        }
        //9:18
        return "720x1480px";
    }

    public static void loadAllConfig() {
        HttpClient.getInstance().request("https://config.example/api/dic/read/all", null, new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The whole response is saved as JSON under ALL_CONFIG first, then each top-level
                // entry is saved under its own key. Every value is cast to a map, so a non-map
                // value throws partway through the loop, and null or empty maps are skipped.
                if (o instanceof Map) {
                    Map<String, Object> data = (Map<String, Object>)o;
                    PrefsHelper.getInstance("ConfigUtils").putString("ALL_CONFIG", JsonUtils.getGson().toJson(data));
                    for (String key : data.keySet()) {
                        Map<String, Object> dic = (Map<String, Object>) data.get(key);
                        if (dic != null && dic.size() > 0) {
                            PrefsHelper.getInstance("ConfigUtils").putString(key, JsonUtils.getGson().toJson(dic));
                        }
                    }
                }
            }
        });
    }
}
