// Stand-in for the Youtu light (reflection) liveness engine (com.tencent.youtu.ytagreflectlivecheck), a native (JNI)
// library that is not served. Plain Java, no engine: its model loads; a started check answers that the engine is absent.
package com.tencent.youtu.ytagreflectlivecheck;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.hardware.Camera;

import com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine.FullPack;
import com.webank.facelight.net.model.request.actlight.LiveStyleReq;

import unnamed.ReflectNoticeListener;

public class YTAGReflectLiveCheckInterface {

    public interface a {
        void a(LiveStyleReq liveStyleReq);

        void a(int errorCode, String errorMsg, String response);
    }

    public interface b {
        void a(ColorMatrixColorFilter colorFilter, float brightness);

        float a();

        void a(long delay);
    }

    public interface c {
        void a(FullPack fullPack);

        void a(int errorCode, String errorMsg, String errorDetail);
    }

    public static ReflectNoticeListener notice;
    public static b reflectListener;

    public static int initModel(String noticeCode) {
        return 0;
    }

    public static void getLiveCheckType(Context context, a callback) {
        callback.a(-1, "no light liveness engine", null);
    }

    public static void setReflectNotice(ReflectNoticeListener listener) {
        notice = listener;
    }

    public static void setReflectListener(b listener) {
        reflectListener = listener;
    }

    public static void cancel() {
    }

    public static void start(Context context, Camera camera, int rotateTag, String colorData, c callback) {
        callback.a(-1, "no light liveness engine", "stand-in");
    }
}
