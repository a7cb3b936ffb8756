/*
 * Draws a horizontal pill-shaped progress bar: a light grey rounded track, a gradient fill with
 * rounded ends whose right end follows the progress, a rocket bitmap just past the fill when it
 * fits, and the white percentage text at the fill's right end. onSizeChanged records the size,
 * clears the cached gradient, rescales the rocket to the view height and fits the text size.
 * onDraw then uses those values, and setProgress stores a new value and requests a redraw.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.briterel.dldyr.R;

/**
 * 更新进度
 */

public class UpdateProgressBar extends View {

    public Paint paint;

    public String bgColor;
    /**
     * The fill gradient runs from this color to endColor, and this color also paints the left end
     * cap.
     */
    public int startColor = Color.parseColor("#4580f6");
    public int endColor = Color.parseColor("#539cff");
    public int maxProgress = 100;
    public int progress = 0;
    public int width, height;
    public LinearGradient gradient;
    public Bitmap rocket;
    /**
     * Decoded width of the rocket, kept as the target width each time the bitmap is rescaled, so
     * only its height follows the view.
     */
    public int bitmapWidth;
    /**
     * Span the fill can grow over: the full width minus one height, which leaves half a height on
     * each side for the round caps.
     */
    public int progressWidth;
    public Rect textBounds = new Rect();
    public RectF rectF = new RectF();

    public Paint textPaint;
    public int textSize = 16;


    public UpdateProgressBar(Context context) {
        this(context, null);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(0);
        rocket = BitmapFactory.decodeResource(getResources(), R.mipmap.rocket);
        bitmapWidth = rocket.getWidth();
        rocket.getHeight();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(false);

        bgColor = "#e9e9e9";

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);


    }


    private LinearGradient getLinearGradient() {
        if (gradient == null) {
            // Built lazily and cached because it depends on width and height; onSizeChanged sets
            // it back to null so the next draw rebuilds it for the new size.
            gradient = new LinearGradient(height / 2, 0, width - height / 2, height,
                    new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        }
        return gradient;
    }


    public final int dpToPx(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }

    public final void drawBackground(Canvas canvas) {
        rectF.set(0, 0, width, height);
        paint.setColor(Color.parseColor(bgColor));
        // A corner radius of half the height turns both ends of the track into full semicircles.
        canvas.drawRoundRect(rectF, height / 2, height / 2, paint);
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        float widthRatio = newWidth / (float) sourceWidth;
        float heightRatio = newHeight / (float) sourceHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(widthRatio, heightRatio);
        // The matrix scales the whole source, e.g. a 40x60 bitmap asked for 40x30 gets ratios 1.0
        // and 0.5.
        return Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
    }

    public final int spToPx(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getContext().getResources().getDisplayMetrics());
    }


    /**
     * Sets the size in sp, then measures the current percentage text; when its height plus a 4 dp
     * margin is taller than the view, it calls itself again after textSize is decremented.
     */
    public final void adjustTextSize(int textSizePx) {
        textPaint.setTextSize(spToPx(textSizePx));
        String text = progress + "%";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        if (textBounds.height() + dpToPx(4) > height) {
            adjustTextSize(textSize--);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);

        String text = progress + "%";
        int textWidth = (int) textPaint.measureText(text);


        // The fill always covers at least the text width, e.g. text 30 px, progress 50 of 100,
        // progressWidth 200 gives 30 + 100 = 130, then capped at progressWidth.
        int progressEndX = (int) (textWidth + (float) progress * 1.0f / maxProgress * progressWidth);

        if (progressEndX > progressWidth) progressEndX = progressWidth;

        // Left cap: a half disc in the height-sized square at x 0, swept from the top through the
        // left side.
        rectF.set(0, 0, height, height);
        paint.setColor(startColor);
        canvas.drawArc(rectF, -90f, -180f, true, paint);

        paint.setShader(getLinearGradient());
        // From here all x values are relative to the left cap's center, including the right cap,
        // the rocket and the text.
        canvas.translate(height / 2, 0);
        canvas.drawRect(0, 0, progressEndX, height, paint);
        rectF.set(progressEndX - height / 2, 0, progressEndX + height / 2, height);
        paint.setColor(endColor);
        canvas.drawArc(rectF, -90f, 180f, true, paint);

        if (progressEndX + bitmapWidth + height < width) {
            canvas.drawBitmap(rocket, progressEndX + height / 2, 0, paint);
        }

        // Clears the shader so the next drawBackground paints the track in its plain grey.
        paint.setShader(null);


        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离

        // Font top is negative and bottom positive, so this centers the glyphs, e.g. height 40,
        // top -20, bottom 6 gives 20 + 10 - 3 = 27.
        int baseLineY = (int) (height / 2 - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        // Right-aligns the text to the end of the fill.
        canvas.drawText(text, progressEndX - textWidth, baseLineY, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        gradient = null;
        // Rescales to the new height while keeping the decoded width.
        rocket = scaleBitmap(rocket, bitmapWidth, height);
        progressWidth = width - height;


        adjustTextSize(textSize);


    }

    /**
     * Does not redraw; the new maximum is used on the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
