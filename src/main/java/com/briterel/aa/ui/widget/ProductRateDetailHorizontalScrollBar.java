/*
 * Custom view that draws a rounded bar along its bottom edge and moves it to follow a
 * HorizontalScrollView's scroll position. setHorizontalScrollView waits for the scroll view's
 * first layout with a nonzero width. It then forwards scroll events into onScrollChanged, records
 * the first child's width as contentWidth, and hides the bar when that content fits.
 * onScrollChanged maps scrollX to barOffset and invalidates, and dispatchDraw paints the bar at
 * that offset. The context must be an Activity, because screen width is read through a cast.
 */
package com.briterel.aa.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import com.briterel.dldyr.R;

import unnamed.ScreenUtils;

/**
 * 产品费率详情页面横向滚动条
 */
public class ProductRateDetailHorizontalScrollBar extends View {

    public int barHeight;
    public float barWidth;
    public boolean barVisible = true;
    public int contentWidth;
    public Paint paint;

    public int lastScrollX = 0;
    public float barOffset = 0;
    public float scrollRange;
    public float scrollRatio;

    public ProductRateDetailHorizontalScrollBar(Context context) {
        this(context, null);
    }

    public ProductRateDetailHorizontalScrollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductRateDetailHorizontalScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color8D9089));
        paint.setStyle(Paint.Style.FILL);
        barHeight = ScreenUtils.dpToPx(6f);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (!barVisible) {
            return;
        }

        // A corner radius of half the view height gives the bar fully round ends when the view is
        // exactly barHeight tall.
        canvas.drawRoundRect(barOffset, getHeight() - barHeight, barOffset + barWidth, getHeight(), (float) getHeight() / 2, (float) getHeight() / 2, paint);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is forced to barHeight whatever the parent's measure spec asks for.
        setMeasuredDimension(widthMeasureSpec, barHeight);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (!barVisible) {
            return;
        }
        // Repeated events with an unchanged scrollX return early, with no recomputation and no
        // redraw.
        if (lastScrollX == scrollX) {
            return;
        }
        lastScrollX = scrollX;

        // Maps scroll progress linearly onto the track. Example: screen 1080, barWidth 540 and
        // contentWidth 2160 give scrollRange 1080 and scrollRatio 0.5, so scrollX 1080 puts
        // barOffset at 540 and the bar ends at the right screen edge.
        float screenWidth = ScreenUtils.getScreenWidth((Activity) getContext());
        scrollRange = contentWidth - screenWidth;
        scrollRatio = (screenWidth - barWidth) / (1.0f * scrollRange);
        barOffset = scrollX * scrollRatio;

        if (barOffset < 0) {
            barOffset = 0;
        }
        // While barWidth is half the screen, setting the offset to barWidth places the bar flush
        // against the right edge.
        if ((barOffset + barWidth) > ScreenUtils.getScreenWidth((Activity) getContext())) {
            barOffset = barWidth;
        }

        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // barWidth is half the screen width, not half this view's width. It is recomputed on every
        // size change.
        barWidth = ScreenUtils.getScreenWidth((Activity) getContext()) / 2f;

    }

    public void setHorizontalScrollView(HorizontalScrollView scrollView) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes before the scroll view has a width are ignored, and the listener
                // stays registered. The first pass with a width does the setup and unregisters, so
                // the setup runs only once.
                if (scrollView.getWidth() > 0) {
                    scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                        }
                    });


                    // Reads child 0, so the scroll view must already hold its content when that
                    // layout pass arrives.
                    ProductRateDetailHorizontalScrollBar.this.contentWidth = scrollView.getChildAt(0).getWidth();

                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    barVisible = contentWidth > scrollView.getWidth();
                }
            }
        });

    }

}
