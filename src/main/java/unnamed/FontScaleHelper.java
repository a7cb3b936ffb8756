/*
 * Changes the Configuration of the given Resources in place and pushes it back with
 * updateConfiguration.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 字体大小不跟随系统设置：把 fontScale 固定为 1。
 */
public final class FontScaleHelper {

    public static void apply(Resources resources) {
        Configuration config = resources.getConfiguration();
        // Skips the update when the scale is already 1.
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
