/*
 * Draws a filled triangle whose base runs along the view's top edge and whose tip is at the middle
 * of the bottom edge. The path is rebuilt on every draw from the current size, so the triangle
 * always fills the view's width and height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small downward-pointing triangle filled with one colour: the arrow under a popup bubble.
 */
public class TriangleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        // Default fill colour, used until setColor replaces it.
        paint.setColor(0xE6343A4A);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Redraws so the new colour shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The reused path is cleared first; otherwise each draw would add another triangle to the
        // old one.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w / 2f, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
