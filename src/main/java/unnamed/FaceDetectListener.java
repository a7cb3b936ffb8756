/*
 * FaceDetector asks for both rectangles on each tracked frame to test their overlap.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 人脸检测：把画面中的人脸位置换算到页面的人脸框
 */
public interface FaceDetectListener {
    RectF convertToBorderRect(Rect rect);

    RectF getFaceBorderRect();
}
