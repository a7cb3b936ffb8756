/*
 * Stand-in for com.alipay.sdk.app.PayTask (the Alipay app-payment SDK, not served by the registry here as far as this
 * build knows): the member the app calls. There is no Alipay app on this host, so every payment ends as the SDK
 * reports a payment the user left: resultStatus "6001".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the signed order; blocks, so call it off the main thread.
     *
     * @return resultStatus, result and memo, as the SDK returns them
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
