/*
 * Blurs a bitmap by shrinking each side to an eighth and then scaling it back up with filtering.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 上传时的模糊背景图：缩小再放大
 */
public class BlurUtil {

    public static Bitmap blur(Context context, Bitmap bitmap) {
        // Each side is at least 1 pixel: a 100x5 bitmap shrinks to 12x1.
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
