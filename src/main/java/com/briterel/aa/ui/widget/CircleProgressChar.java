/*
 * Draws a circular progress ring: a full background circle with a round-capped arc over it, whose
 * length follows a progress value from 0 to 100. Colors, stroke width and the starting progress
 * come from layout attributes. onMeasure derives the centre, radius and arc bounds from the
 * measured size, and onDraw paints from those values.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.briterel.dldyr.R;

public class CircleProgressChar extends View {
    public Paint progressPaint;
    public Paint arcPaint;
    public RectF arcRect;
    public int centerX;
    public int centerY;
    public float sweepAngle = 0;
    public float radius;
    public int backgroundColor;  // 背景颜色
    public int barColor;         // 进度条颜色
    /**
     * Stroke width in pixels, read once in the constructor. The radius subtracts half of it so the
     * stroke stays inside the view.
     */
    public final float strokeWidth;
    public float progress = 0;

    public CircleProgressChar(Context context) {
        this(context, null);
    }

    public CircleProgressChar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressChar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each attribute falls back to the given default when it is absent; the 15 px default
        // stroke is already in pixels.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressChar);

        backgroundColor = ta.getColor(0, 0xffe2e8f0);
        barColor = ta.getColor(1, 0xfffd9c01);
        strokeWidth = ta.getDimension(3, 15f);
        progress = ta.getFloat(2, 0f);

        ta.recycle();

        initPaints();
    }

    public final void updateSweepAngle(float progress) {
        // Maps a percentage to degrees, so 25 gives 90 and 100 gives a full 360. Values outside 0
        // to 100 are not clamped.
        sweepAngle = (progress / 100) * 360;
    }

    public final void initPaints() {
        //画笔
        progressPaint = new Paint();
        //抗锯齿
        progressPaint.setAntiAlias(true);
        //画笔颜色
        progressPaint.setColor(backgroundColor);
        //画笔类型：STROKE只绘制图形线框形状
        progressPaint.setStyle(Paint.Style.STROKE);
        //线框宽度
        progressPaint.setStrokeWidth(strokeWidth);

        //画笔
        arcPaint = new Paint();
        arcPaint.setColor(barColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        //线为圆头
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        //记录圆弧的边界
        arcRect = new RectF();

        updateSweepAngle(this.progress);
    }

    //画自定义圆形
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画背景圆环
        canvas.drawCircle(centerX, centerY, radius, progressPaint);
        //画进度圆弧，从90度开始顺时针绘制
        canvas.drawArc(arcRect, 90, sweepAngle, false, arcPaint);
    }

    /**
     * 测量后计算圆心、半径与圆弧边界
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a 200x200 view with a 15 px stroke, the radius is 100 minus 7.5, which is 92.5.
        // arcRect then spans 7.5 to 192.5, so the arc lies exactly on the background circle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //确定圆形的半径
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2 - strokeWidth / 2;
        //确定绘制的圆心位置（视图自身坐标）
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        //确定内部圆弧的上、下、左、右位置
        arcRect.left = centerX - radius;
        arcRect.top = centerY - radius;
        arcRect.right = centerX + radius;
        arcRect.bottom = centerY + radius;
    }

    /**
     * 此方法不会导致重绘
     *
     * @param barColor 进度条颜色
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;
        this.arcPaint.setColor(barColor);
    }

    public void setBarColorAndRefresh(int barColor) {
        this.barColor = barColor;
        this.arcPaint.setColor(barColor);
        invalidate();
    }

    /**
     * Recomputes the sweep angle from the given percentage and schedules a redraw.
     */
    public void setProgress(float progress) {
        updateSweepAngle(progress);
        invalidate();
    }
}
