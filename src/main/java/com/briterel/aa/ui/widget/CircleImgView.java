/*
 * Draws its image as a circle, scaled and centred like CENTER_CROP, optionally inside a stroked
 * ring. Every image setter converts its input to a bitmap. updateShader then builds a clamped
 * BitmapShader, the paints and the two radii from the current size, and updateMatrix positions the
 * shader. onDraw only paints two circles from that state. Setup requested while the parent
 * constructor runs is deferred through hasLayout and pendingSetup, and onSizeChanged reruns it
 * once the real size is known.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.briterel.dldyr.R;

/* displays circular images */
public class CircleImgView extends ImageView {

    public static final ScaleType FIXED_SCALE_TYPE = ScaleType.CENTER_CROP;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public final RectF imageRect = new RectF();
    public final RectF viewRect = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    public final Paint imagePaint = new Paint();
    public final Paint borderPaint = new Paint();
    public int borderColor = 0;
    public int borderWidth = 0;
    public Bitmap bitmap;
    public BitmapShader shader;
    /**
     * -1 means no resource id is remembered. setImageResource compares against this to skip
     * rebuilding for a repeated id.
     */
    public int resourceId = -1;
    public int bitmapWidth;
    public int bitmapHeight;
    public float outerRadius;
    public float innerRadius;
    public String noteAction = null;
    /**
     * hasLayout, pendingSetup and bitmap have no initialisers, so values set while the parent
     * constructor runs survive. Image setters called from there find hasLayout false and only mark
     * the setup as pending.
     */
    public boolean hasLayout;
    public boolean pendingSetup;

    public CircleImgView(Context context) {
        this(context, null);
    }

    public CircleImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(FIXED_SCALE_TYPE);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImgView, defStyle, 0);
        borderWidth = typedArray.getDimensionPixelSize(1, 0);
        borderColor = typedArray.getColor(0, 0);
        typedArray.recycle();

        // Runs any setup deferred during the parent constructor. The size is still zero at this
        // point, so onSizeChanged recomputes the geometry later.
        hasLayout = true;
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    /**
     * A BitmapDrawable gives its own bitmap. A ColorDrawable becomes a single pixel, which the
     * clamped shader spreads over the whole circle. Other drawables are drawn at their intrinsic
     * size; a size of -1 or an out-of-memory error yields null, and updateShader then returns
     * early.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    public final void updateShader() {
        if (!hasLayout) {
            pendingSetup = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(0F, 0F, getWidth(), getHeight());

        // The ring sits half a stroke inside the edge. For a 100 px square with a 4 px border, the
        // ring radius is 48 and its stroke spans 46 to 50. imageRect runs from 4 to 96, giving an
        // image radius of 46 that meets the ring's inner edge.
        innerRadius = Math.min((viewRect.height() - (float) borderWidth) / 2F, (viewRect.width() - (float) borderWidth) / 2F);
        imageRect.set(borderWidth, borderWidth, viewRect.width() - (float) borderWidth, viewRect.height() - (float) borderWidth);
        outerRadius = Math.min(imageRect.height() / 2F, imageRect.width() / 2F);

        updateMatrix();
        invalidate();
    }

    /**
     * Fits the relatively shorter axis of the bitmap and centres the overflowing one. For example,
     * a 200x100 bitmap in a 92 px rect scales by 0.92 to 184 px wide, giving dx of -46. Offsets
     * are rounded and shifted by the border width, and the shader built in updateShader must
     * already exist.
     */
    public final void updateMatrix() {
        shaderMatrix.set(null);

        float scale;
        float dx = 0.0f;
        float dy = 0.0f;

        if ((float) bitmapWidth * imageRect.height() > imageRect.width() * (float) bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - (float) bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - (float) bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public String getNoteAction() {
        return noteAction;
    }

    @Override
    public ScaleType getScaleType() {
        return FIXED_SCALE_TYPE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // The image is drawn first and the ring over it. The centres use integer division, so odd
        // sizes round down.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, imagePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, borderPaint);

    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        updateShader();
    }

    /**
     * The radii do not depend on color, so only the paint changes and the view is redrawn.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * A new width changes the radii and the image rect, so the whole setup reruns.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Forgets the remembered id, so a later setImageResource with the previous id is not
        // skipped.
        resourceId = -1;
        this.bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The parent still receives the resource, but a repeat of the remembered id keeps the
        // current bitmap and shader.
        if (resourceId != -1 && resourceId == resId) {
            return;
        }
        resourceId = resId;
        this.bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }


    public void setNoteAction(String noteAction) {
        this.noteAction = noteAction;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP passes without being forwarded, because the constructor already set it on
        // the parent; any other type throws.
        if (scaleType != FIXED_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

}
