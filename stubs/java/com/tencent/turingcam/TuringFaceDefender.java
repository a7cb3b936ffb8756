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
}
