/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the liveness data sent with the compare request.
 */
package com.webank.facelight.net.model.request.actlight;

import com.tencent.youtu.ytagreflectlivecheck.jni.model.ReflectColorData;
import com.tencent.youtu.ytagreflectlivecheck.jni.model.YTImageInfo;

public class FlashReq {
    public YTImageInfo liveImage;
    public YTImageInfo eyeImage;
    public YTImageInfo mouthImage;
    public String colorData;
    public SelectData liveSelectData;
    public ReflectColorData reflectData;
}
