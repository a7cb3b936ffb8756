/*
 * Stand-in for com.alibaba.sdk.android.push.popup.PopupNotifyClick of the Aliyun push SDK (not served
 * by the registry). The activity opened by a tapped system notification hands it each intent; it
 * reads the notice from the extras "messageId", "title" and "extraMap" (a JSON object of strings)
 * and reports it to the listener.
 */
package com.alibaba.sdk.android.push.popup;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PopupNotifyClick {

    private final PopupNotifyClickListener listener;

    public PopupNotifyClick(PopupNotifyClickListener listener) {
        this.listener = listener;
    }

    public void onNewIntent(Intent intent) {
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
        Map<String, String> extras = new HashMap<>();
        String extraMap = intent.getStringExtra("extraMap");
        if (extraMap != null && !extraMap.isEmpty()) {
            try {
                JSONObject object = new JSONObject(extraMap);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extras.put(key, object.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listener.onSysNoticeOpened(intent.getStringExtra("messageId"), intent.getStringExtra("title"), extras);
    }
}
