/*
 * Turns system connectivity broadcasts into app broadcasts with custom actions. wasConnected and
 * available keep the previous state between calls, so the enable and disable actions fire on
 * transitions. The mobile and Wi-Fi enable actions are sent on every broadcast while that link is
 * up.
 */
package com.briterel.aa.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {

    public boolean wasConnected = false;
    /**
     * Starts true, so the first broadcast that finds no link sends the disable action.
     */
    public boolean available = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // One Intent is reused; each setAction replaces the previous action before the next send.
        Intent toMain = new Intent();

        // If neither network type is reported, both state fields stay as they were.
        if (mobNetInfo == null && wifiNetInfo == null) {
            return;
        }
        boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
        boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
        if (wasConnected == false && (mobConnected || wifiConnected)) {
            // 网络可用,第一次连接上时或断网再连时
            available = true;
            toMain.setAction("com.network.enable");
            context.sendBroadcast(toMain);
        }
        if (mobConnected) {
            available = true;
            toMain.setAction("com.network.mobile.enable");
            context.sendBroadcast(toMain);
        }
        if (wifiConnected) {
            available = true;
            toMain.setAction("com.network.wifi.enable");
            context.sendBroadcast(toMain);
        }
        // Example: the first offline broadcast after being online finds available true and sends
        // disable, setting it false; a second offline broadcast then sends nothing.
        if (available) {// 从连接状态到断网状态才执行
            if (!wifiConnected && !mobConnected) {
                available = false;
                toMain.setAction("com.network.disable");
                context.sendBroadcast(toMain);
            }
        }
        // Remembered so the next call can detect a reconnect.
        wasConnected = mobConnected || wifiConnected;
    }

}
