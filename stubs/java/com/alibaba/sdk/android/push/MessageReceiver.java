/*
 * Stand-in for com.alibaba.sdk.android.push.MessageReceiver of the Aliyun push SDK (not served by the
 * registry). The push service itself is not here; this receiver turns the SDK's broadcasts into the
 * callbacks the app overrides, reading the message from the intent's extras:
 *   action com.alibaba.sdk.android.push.RECEIVE, extra "type":
 *     "message"      -> onMessage(CPushMessage of "messageId", "appId", "title", "content", "traceInfo")
 *     "notification" -> onNotification("title", "summary", "extraMap")
 *     "inApp"        -> onNotificationReceivedInApp("title", "summary", "extraMap", "openType",
 *                       "openActivity", "openUrl")
 *   action com.alibaba.push2.action.NOTIFICATION_OPENED: "openType" 4 (no action) ->
 *     onNotificationClickedWithNoAction("title", "summary", "extraMap"), else
 *     onNotificationOpened("title", "summary", "extraMap")
 *   action com.alibaba.push2.action.NOTIFICATION_REMOVED -> onNotificationRemoved("messageId")
 * "extraMap" is a JSON object of strings.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String extraMap = intent.getStringExtra("extraMap");
        if ("com.alibaba.sdk.android.push.RECEIVE".equals(action)) {
            String type = intent.getStringExtra("type");
            if ("message".equals(type)) {
                onMessage(context, new CPushMessage(intent.getStringExtra("messageId"),
                        intent.getStringExtra("appId"), intent.getStringExtra("title"),
                        intent.getStringExtra("content"), intent.getStringExtra("traceInfo")));
            } else if ("notification".equals(type)) {
                onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                        toMap(extraMap));
            } else if ("inApp".equals(type)) {
                onNotificationReceivedInApp(context, intent.getStringExtra("title"),
                        intent.getStringExtra("summary"), toMap(extraMap), intent.getIntExtra("openType", 1),
                        intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
            }
        } else if ("com.alibaba.push2.action.NOTIFICATION_OPENED".equals(action)) {
            if (intent.getIntExtra("openType", 1) == 4) {
                onNotificationClickedWithNoAction(context, intent.getStringExtra("title"),
                        intent.getStringExtra("summary"), extraMap);
            } else {
                onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                        extraMap);
            }
        } else if ("com.alibaba.push2.action.NOTIFICATION_REMOVED".equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        }
    }

    static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary,
                                                              String extraMap);
}
