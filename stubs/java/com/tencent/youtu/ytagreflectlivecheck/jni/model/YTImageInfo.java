// Stand-in for the Youtu liveness engine's image holder (com.tencent.youtu.ytagreflectlivecheck.jni.model.YTImageInfo),
// part of a native engine that is not served. Pure Java: the type the face SDK keeps its frames in.
package com.tencent.youtu.ytagreflectlivecheck.jni.model;

public class YTImageInfo {
    public String image;
    public int width;
    public int height;
}
