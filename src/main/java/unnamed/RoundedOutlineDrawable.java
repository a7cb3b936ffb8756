/*
 * A rounded bitmap drawable that places the bitmap using platform Gravity rules. It also reports a
 * rounded-rectangle outline so views can clip or cast shadows to its shape.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

public class RoundedOutlineDrawable extends RoundedBitmapDrawable {
    public RoundedOutlineDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public void c(int gravity, int w, int h, Rect container, Rect outRect) {
        // Layout direction 0 is left-to-right, so START and END resolve as LEFT and RIGHT.
        Gravity.apply(gravity, w, h, container, outRect, 0);
    }

    @Override
    public void getOutline(Outline outline) {
        g();
        outline.setRoundRect(h, b());
    }
}
