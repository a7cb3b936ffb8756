/*
 * Stand-in for the face SDK's camera library view (com.webank.mbank.wecamera.view.WeCameraView, not served; the camera is a device): the view the preview is shown in.
 */
package com.webank.mbank.wecamera.view;

import android.content.Context;
import android.widget.FrameLayout;

public class WeCameraView extends FrameLayout {

    public WeCameraView(Context context) {
        super(context);
    }
}
