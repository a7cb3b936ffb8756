/*
 * Stand-in for com.alibaba.sdk.android.push.noonesdk.PushServiceFactory of the Aliyun push SDK (not
 * served by the registry). There is no push service here: init keeps the application context, and
 * register reports success with a device id kept in the app's private preferences, so the app runs
 * its consent path. Messages reach the app only as the broadcasts its receivers are declared for.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static Context sContext;

    private static CloudPushService sService;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (sService == null) {
            sService = new CloudPushService() {
                @Override
                public void register(Context context, CommonCallback callback) {
                    if (sContext == null) {
                        if (callback != null) {
                            callback.onFailed("-1", "PushServiceFactory.init was not called");
                        }
                        return;
                    }
                    SharedPreferences sp = sContext.getSharedPreferences("push_service", Context.MODE_PRIVATE);
                    String deviceId = sp.getString("deviceId", null);
                    if (deviceId == null) {
                        deviceId = UUID.randomUUID().toString().replace("-", "");
                        sp.edit().putString("deviceId", deviceId).apply();
                    }
                    if (callback != null) {
                        callback.onSuccess(deviceId);
                    }
                }
            };
        }
        return sService;
    }
}
