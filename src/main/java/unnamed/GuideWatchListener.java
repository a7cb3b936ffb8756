/*
 * Holds the face-verification SDK, the activity and the status object given at construction as
 * three final public fields, and adds no behaviour of its own.
 */
package unnamed;

import android.app.Activity;

/**
 * 核身页面的引导监听：用户离开页面(如切到后台)时结束本次核身
 */
public class GuideWatchListener {

    public final WbFaceVerifySdk sdk;
    public final Activity activity;
    public final FaceVerifyStatus status;

    public GuideWatchListener(WbFaceVerifySdk sdk, Activity activity, FaceVerifyStatus status) {
        this.sdk = sdk;
        this.activity = activity;
        this.status = status;
    }
}
