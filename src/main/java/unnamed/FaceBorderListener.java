/*
 * Callbacks through which the flow moves and recolors the face outline.
 */
package unnamed;

import android.graphics.RectF;

/**
 * 人脸核身流程对人脸框的操作
 */
public interface FaceBorderListener {
    void updateBorderRect(RectF rectF);

    void setBorderColor(int color);
}
