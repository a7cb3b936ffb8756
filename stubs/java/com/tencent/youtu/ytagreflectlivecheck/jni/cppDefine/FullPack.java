// Stand-in for the Youtu light liveness engine's result pack (com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine.FullPack), native, not served.
package com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine;

public class FullPack {
    public String AGin;
}
