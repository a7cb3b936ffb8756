/*
 * Delegates to ContextCompat.getDrawable, which picks the right platform call for the running API
 * level.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 读取图片资源(ContextCompat)
 */
public class ResourceCompatUtil {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
