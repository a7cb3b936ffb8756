/*
 * Stand-in for com.weigan.loopview.LoopView (com.weigan:loopView, a wheel picker; not served by the registry here):
 * a vertical wheel of text items that is dragged by touch and settles on the item nearest the centre, then reports
 * it to the listener. Only the members the app calls (CalendarSelector2/3, UserBankCardActivity,
 * ShareHelperSettingsActivity's work-year dialog). CalendarSelector2/3
 * read four private fields by reflection under the names of the library build the app shipped with: g (the
 * listener), w and x (the y of the two divider lines), v (loop).
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private OnItemSelectedListener g;
    private int w;
    private int x;
    private boolean v = true;

    private final List<String> items = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int visibleCount = 7;
    private int initPosition;
    private int selectedItem;
    private float itemHeight;
    private float offset;
    private float lastTouchY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
        centerPaint.setColor(0xff313131);
        outerPaint.setColor(0xffafafaf);
        dividerPaint.setColor(0xffc5c5c5);
        dividerPaint.setStrokeWidth(1);
    }

    public final void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectedItem = items.isEmpty() ? 0 : Math.max(0, Math.min(initPosition, items.size() - 1));
        offset = selectedItem * itemHeight;
        requestLayout();
        invalidate();
    }

    public void reset() {
        items.clear();
        initPosition = 0;
        selectedItem = 0;
        offset = 0;
        invalidate();
    }

    public final void setInitPosition(int initPosition) {
        this.initPosition = initPosition < 0 ? 0 : initPosition;
    }

    public void setCurrentPosition(int position) {
        if (items.isEmpty() || position < 0 || position >= items.size()) {
            return;
        }
        selectedItem = position;
        offset = position * itemHeight;
        invalidate();
    }

    public final int getSelectedItem() {
        return selectedItem;
    }

    public final void setListener(OnItemSelectedListener listener) {
        g = listener;
    }

    public final void setTextSize(float size) {
        if (size > 0) {
            float px = getResources().getDisplayMetrics().scaledDensity * size;
            centerPaint.setTextSize(px);
            outerPaint.setTextSize(px);
            requestLayout();
        }
    }

    public void setItemsVisibleCount(int count) {
        if (count % 2 == 0) {
            count++;
        }
        if (count != visibleCount) {
            visibleCount = count;
            requestLayout();
        }
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            itemHeight = (float) height / visibleCount;
        } else {
            itemHeight = textHeight * 2;
            height = (int) (itemHeight * visibleCount);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
        w = (int) ((height - itemHeight) / 2);
        x = (int) ((height + itemHeight) / 2);
        offset = selectedItem * itemHeight;
    }

    /**
     * Each visible item is drawn as a flat row of text at its own height, not on the curved,
     * scaled wheel the library draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, w, getWidth(), w, dividerPaint);
        canvas.drawLine(0, x, getWidth(), x, dividerPaint);
        int count = items.size();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float contentCenterX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        int base = Math.round(offset / itemHeight);
        int half = visibleCount / 2 + 1;
        for (int i = base - half; i <= base + half; i++) {
            int index = i;
            if (v) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            String text = items.get(index);
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = y - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, contentCenterX - paint.measureText(text) / 2, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty() || itemHeight <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastTouchY - event.getY();
                lastTouchY = event.getY();
                if (!v) {
                    offset = Math.max(0, Math.min(offset, (items.size() - 1) * itemHeight));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return true;
        }
    }

    /**
     * Lifting the finger snaps straight to the nearest item and reports it. The library's wheel
     * goes on scrolling after a fling and slows before it settles, so fast swipes here move only
     * as far as the finger went.
     */
    private void settle() {
        int count = items.size();
        int index = Math.round(offset / itemHeight);
        if (v) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        selectedItem = index;
        offset = index * itemHeight;
        invalidate();
        if (g != null) {
            g.onItemSelected(index);
        }
    }
}
