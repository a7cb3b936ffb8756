// Stand-in for the Turing anti-fraud engine of the face SDK (com.tencent.turingcam.TuringFaceDefender), a native (JNI)
// library that is not served. Pure Java: init only records that it was started; the version is this stand-in's.
package com.tencent.turingcam;

import android.content.Context;

public class TuringFaceDefender {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    /** No engine here: the check ends at once with an error code (stage 1), and the face SDK goes on without it. */
    public static void start(android.hardware.Camera camera, TuringCallback callback) {
        callback.onFinish(-100001L, null);
    }

    public static void stop() {
    }
}
