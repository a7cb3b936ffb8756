/*
 * Thin pass-throughs to DrawableCompat. Apply setTint to the drawable returned by wrap so that
 * tinting also works on older platform versions.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 图标着色(DrawableCompat)
 */
public class DrawableTintUtil {

    public static Drawable wrap(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }

    public static void setTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
