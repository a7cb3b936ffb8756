/*
 * Stores the given string unchanged in a new ReflectColorData; nothing is parsed or checked, and
 * null passes through.
 */
package unnamed;

import com.tencent.youtu.ytagreflectlivecheck.jni.model.ReflectColorData;

/**
 * 光线活体结果包里的颜色数据
 */
public class ReflectDataParser {

    public static ReflectColorData parse(String data) {
        ReflectColorData colorData = new ReflectColorData();
        colorData.data = data;
        return colorData;
    }
}
