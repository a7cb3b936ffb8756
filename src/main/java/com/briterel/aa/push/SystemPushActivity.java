/*
 * Opened when a system notification is tapped. popupClick, built with this activity as its
 * listener, receives the starting intent and each new one, and reports the opened notice through onSysNoticeOpened. That
 * method forwards the url extra to ActionProxyActivity and finishes, and PopupClick also finishes
 * the activity after handling a message.
 */
package com.briterel.aa.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.alibaba.sdk.android.push.popup.PopupNotifyClickListener;

import java.util.Map;

import unnamed.AppContextHolder;

/**
 * 点击通知后打开的Activity
 */
public class SystemPushActivity extends Activity implements PopupNotifyClickListener
{

    public final PopupNotifyClick popupClick = new PopupClick(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popupClick.onNewIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        popupClick.onNewIntent(intent);
    }

    /**
     *
     * @param messageId
     *          阿里云返回的消息id
     * @param extras
     *          用户设置的键值对
     */
    @Override
    public void onSysNoticeOpened(String messageId, String title, Map<String, String> extras) {

        // url may be absent from extras, in which case a null Action is forwarded.
        String action = extras.get("url");

        Log.d("SystemPushActivity","actionValue: "+action);

        // Set before starting the proxy, which sets itself as top activity again in its own
        // onCreate.
        AppContextHolder.getInstance().setTopActivity(this);

        Intent mainActivity = new Intent(this, ActionProxyActivity.class);

        mainActivity.putExtra("Action",action);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainActivity);

        finish();
    }

    /**
     * 处理推送中抛过来的message
     */
    public class PopupClick extends PopupNotifyClick {

        public PopupClick(PopupNotifyClickListener targetActivity) {
            super(targetActivity);
        }

        @Override
        public void onMessage(Intent arg0) {
            try {
                // finally ensures the activity closes even when the base handling throws.
                super.onMessage(arg0);
            } finally {
                SystemPushActivity.this.finish();
            }
        }
    }
}
