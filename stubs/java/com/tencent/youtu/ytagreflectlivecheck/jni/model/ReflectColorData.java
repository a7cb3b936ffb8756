// Stand-in for the Youtu light liveness engine's colour data (com.tencent.youtu.ytagreflectlivecheck.jni.model.ReflectColorData), native, not served.
package com.tencent.youtu.ytagreflectlivecheck.jni.model;

public class ReflectColorData {
    public String data;
}
