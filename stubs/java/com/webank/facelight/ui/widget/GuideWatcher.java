/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the watcher of the guide step; it only keeps its listener.
 */
package com.webank.facelight.ui.widget;

import android.content.Context;

import unnamed.GuideWatchListener;

public class GuideWatcher {

    public GuideWatchListener listener;
    public boolean watching;

    public GuideWatcher(Context context) {
    }

    public void setListener(GuideWatchListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        watching = true;
    }

    public void stopWatch() {
        watching = false;
    }
}
