/*
 * Row of starCount star bitmaps, each scaled to a 16dp square with 2dp gaps. The first filledCount
 * stars are drawn with the plain paint and the rest with emptyPaint, which flattens the star to a
 * single color. setStarNum changes filledCount and redraws. The view's size is computed from the
 * star dimensions alone.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.briterel.dldyr.R;

import unnamed.ScreenUtils;

/**
 * 星级显示控件，默认 5 颗星
 */
public class StarsView extends View {

    public int starCount = 5;
    public int filledCount = 5;
    public int starWidth;
    public int starSpacing;
    public int starHeight;
    public Bitmap starBitmap;
    /**
     * Has no filter, so filled stars keep the bitmap's own colors.
     */
    public Paint filledPaint = new Paint();
    public Paint emptyPaint;


    public StarsView(Context context) {
        this(context, null);
    }

    public StarsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emptyPaint = new Paint();
        // LightingColorFilter multiplies RGB by the first argument and adds the second. A
        // multiplier of 0 replaces every pixel's RGB with the added color while keeping its alpha,
        // so empty stars keep the star shape.
        emptyPaint.setColorFilter(new LightingColorFilter(Color.TRANSPARENT, 0xDEE2E5));

        starWidth = ScreenUtils.dpToPx(context, 16);
        starSpacing = ScreenUtils.dpToPx(context, 2);
        starHeight = starWidth;
        starBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.star);
        // Scaling happens once here, so onDraw can blit without rescaling.
        starBitmap = scaleBitmap(starBitmap, starWidth, starHeight);
    }

    public Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        Matrix matrix = new Matrix();
        // The x and y scale factors are independent, so a non-square source is stretched to the
        // requested box.
        matrix.postScale((float) newWidth / (float) sourceWidth, (float) newHeight / (float) sourceHeight);

        Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);

        return scaledBitmap;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example at density 2: starWidth 32 and starSpacing 4 put stars at x = 0, 36, 72, 108,
        // 144.
        for (int i = 0; i < starCount; i++) {
            if (i >= filledCount) {
                canvas.drawBitmap(starBitmap, (starWidth + starSpacing) * i, 0, emptyPaint);
            } else {
                canvas.drawBitmap(starBitmap, (starWidth + starSpacing) * i, 0, filledPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ignores the parent's constraints. At density 2 this gives 5*32 + 4*4 = 176 by 32 pixels.
        setMeasuredDimension(starWidth * starCount + (starCount - 1) * starSpacing, starHeight);
    }

    public void setStarNum(int num) {
        // Negative values and values above starCount are ignored and the previous filledCount
        // stays. Values 0 through starCount apply and redraw.
        if (num < 0) {
            return;
        }
        if (num <= starCount) {
            this.filledCount = num;
            invalidate();
        }
    }
}
