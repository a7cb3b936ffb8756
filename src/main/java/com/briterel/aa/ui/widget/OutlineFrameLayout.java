/*
 * FrameLayout that clips everything it draws, its own background and its children, to a rectangle
 * whose four corners each have their own radius. Radii come from XML attributes at construction or
 * from the setters later. Each draw rebuilds a rounded-rectangle path from the current size and
 * radii and clips the canvas to it. When no radius is above 0, drawing takes the plain FrameLayout
 * path with no clip.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterel.dldyr.R;

/**
 * 按四个角的圆角半径裁剪内容的 FrameLayout
 */

public class OutlineFrameLayout extends FrameLayout {

    /**
     * Corner radii in pixels; a value of 0 or less leaves that corner square. The fields can be
     * written directly, but only the setters request a redraw.
     */
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    public final RectF bounds = new RectF();
    public final float[] radii = new float[8];
    public Path clipPath;

    public OutlineFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public OutlineFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutlineFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OutlineFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    /**
     * Indices are positions in the OutlineFrameLayout styleable array. Index 2 is a shared radius
     * that fills only corners still at 0: with it at 8px and the top-left at 4px, top-left stays 4
     * and the other three become 8. clipPath must be created here, because draw uses it as soon as
     * any radius is positive.
     */
    public void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OutlineFrameLayout, 0, 0);

        topLeftRadius = a.getDimensionPixelOffset(3, 0);
        topRightRadius = a.getDimensionPixelOffset(4, 0);
        bottomLeftRadius = a.getDimensionPixelOffset(0, 0);
        bottomRightRadius = a.getDimensionPixelOffset(1, 0);
        int radiusi = a.getDimensionPixelOffset(2, 0);
        a.recycle();
        if (radiusi > 0) {
            if (topLeftRadius == 0) {
                topLeftRadius = radiusi;
            }
            if (topRightRadius == 0) {
                topRightRadius = radiusi;
            }
            if (bottomLeftRadius == 0) {
                bottomLeftRadius = radiusi;
            }
            if (bottomRightRadius == 0) {
                bottomRightRadius = radiusi;
            }
        }
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw rather than dispatchDraw puts the background inside the clip too.
        // restoreToCount keeps the clip from affecting whatever the parent draws next.
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            int save = canvas.save();
            getClipPath();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Fills clipPath in place rather than returning a path. All radii are zeroed first, so a
     * corner whose radius dropped to 0 since the last draw goes back to square.
     */
    private void getClipPath() {
        int w = getWidth();
        int h = getHeight();

        clipPath.reset();
        bounds.set(0, 0, w, h);

        for (int i = 0; i < 8; i++) {
            radii[i] = 0;
        }
        // addRoundRect reads the array as x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left. Each corner writes two equal values to get a circular arc.
        if (topLeftRadius > 0) {
            radii[0] = radii[1] = topLeftRadius;
        }
        if (topRightRadius > 0) {
            radii[2] = radii[3] = topRightRadius;
        }
        if (bottomRightRadius > 0) {
            radii[4] = radii[5] = bottomRightRadius;
        }
        if (bottomLeftRadius > 0) {
            radii[6] = radii[7] = bottomLeftRadius;
        }

        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
    }

    public void setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        invalidate();
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius;
        invalidate();
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
        invalidate();
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
        invalidate();
    }
}
