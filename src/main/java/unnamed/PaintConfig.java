/*
 * Holds optional paint settings in which zero or null means unset. applyTo copies colour, style
 * and stroke width onto a Paint and substitutes defaults for any unset value.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

public class PaintConfig {
    public static float DEFAULT_STROKE_WIDTH = 10;
    public static int DEFAULT_COLOR = Color.parseColor("#888888");
    public int alpha;
    public Paint.Style style;
    public float strokeWidth;
    public int color;

    public void applyTo(Paint paint){
        paint.setColor(getColor());
        paint.setStyle(getStyle());
        paint.setStrokeWidth(getStrokeWidth());
    }

    public Paint.Style getStyle(){
        // An unset style falls back to FILL.
        return style == null ? Paint.Style.FILL : style;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getStrokeWidth() {
        // A width of 0 cannot be applied as such; it becomes DEFAULT_STROKE_WIDTH, currently 10.
        return strokeWidth == 0 ? DEFAULT_STROKE_WIDTH : strokeWidth;
    }

    public int getColor() {
        // A colour of 0, which is fully transparent black, is treated as unset and replaced by
        // #888888.
        return color == 0 ? DEFAULT_COLOR : color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
