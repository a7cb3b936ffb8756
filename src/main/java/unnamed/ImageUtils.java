/*
 * Computes a power-of-two sample size for decoding a bitmap, using dimensions already read into
 * BitmapFactory.Options, and recycles a bitmap only if it is not null and not yet recycled; the
 * two static helpers share no state.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 按目标宽高计算采样率（2 的幂），options 需已用 inJustDecodeBounds 解出原图尺寸
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // If either target is non-positive, or the image already fits within both bounds, the size
        // stays at 1.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: a 4000x3000 image with a 1000x750 target gives halves of 2000x1500. At
            // sizes 1 and 2 both halves still reach the target, so the size grows to 4. There
            // 1500/4 = 375 is below 750 and the loop stops, so decoding at 4 yields exactly
            // 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 回收图片
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
