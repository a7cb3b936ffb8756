// Stand-in for the Youtu face tracker (com.tencent.youtu.YTFaceTracker), a native (JNI) engine that is not served.
// Plain Java, no engine: it finds one face in the middle of a frame whose centre is lit (mean luma above 16).
package com.tencent.youtu;

import android.content.res.AssetManager;

public class YTFaceTracker {

    public static class Param {
        public int detInterval = 1;
    }

    /** A face found in a frame; action is the pose seen (0 none, 1 blink, 2 open mouth, 3 shake head). */
    public static class TrackedFace {
        public int x;
        public int y;
        public int width;
        public int height;
        public int action;
    }

    public Param param = new Param();

    public YTFaceTracker(String modelDir, String configName) {
    }

    public YTFaceTracker(AssetManager assets, String modelDir, String configName) {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public TrackedFace[] track(byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) {
            return new TrackedFace[0];
        }
        long sum = 0;
        int count = 0;
        for (int y = height / 4; y < height * 3 / 4; y += 4) {
            for (int x = width / 4; x < width * 3 / 4; x += 4) {
                sum += nv21[y * width + x] & 0xff;
                count++;
            }
        }
        if (count == 0 || sum / count <= 16) {
            return new TrackedFace[0];
        }
        TrackedFace face = new TrackedFace();
        face.x = width / 4;
        face.y = height / 4;
        face.width = width / 2;
        face.height = height / 2;
        return new TrackedFace[]{face};
    }
}
