/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the debug view that draws raw preview frames.
 */
package com.webank.facelight.ui.widget;

import android.content.Context;
import android.view.View;

public class FrameDebugView extends View {

    public FrameDebugView(Context context) {
        super(context);
    }

    public void drawFrame(byte[] data, int width, int height) {
    }
}
