/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the upload progress shown while the video is compared; a finished progress calls its listener.
 */
package com.webank.facelight.ui.widget;

import android.content.Context;
import android.view.View;

public class UploadProgressBar extends View {

    public interface OnProgressEndListener {
        void onProgressEnd();
    }

    public float initHeight;
    public float endHeight;

    public UploadProgressBar(Context context) {
        super(context);
    }

    public void setInitHeight(float height) {
        initHeight = height;
    }

    public void setEndHeight(float height) {
        endHeight = height;
    }

    public void startProgress(int duration, float fraction) {
    }

    public void finishProgress(int duration, final OnProgressEndListener listener) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onProgressEnd();
            }
        }, duration);
    }
}
