/*
 * Stand-in for com.alibaba.sdk.android.push.popup.PopupNotifyClickListener of the Aliyun push SDK
 * (not served by the registry): told when a system (vendor channel) notification has been opened.
 */
package com.alibaba.sdk.android.push.popup;

import java.util.Map;

public interface PopupNotifyClickListener {

    void onSysNoticeOpened(String messageId, String title, Map<String, String> extras);
}
