/*
 * Stand-in for com.alibaba.sdk.android.push.CloudPushService of the Aliyun push SDK (not served by
 * the registry). Only register(Context, CommonCallback), which WtsApp calls after privacy consent.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);
}
