// Stand-in for contrarywind's Android-PickerView WheelView (com.contrarywind:wheelview is not served by the registry
// here): a vertical wheel of the adapter's items that is dragged by touch and settles on the item nearest the centre,
// then reports it to the listener. Only the members the app calls; the private fields firstLineY, secondLineY and
// onItemSelectedListener keep the library's names because the app reads them by reflection.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Scrolls by a float offset in pixels, where item n sits at the centre when offset equals n times
 * itemHeight; onMeasure derives itemHeight from the text size and line spacing and places the two
 * divider lines around the centre row, onDraw draws the rows near that offset, and a released drag
 * rounds the offset to the nearest item, wrapping when cyclic and clamping when not.
 */
public class WheelView extends View {

    private OnItemSelectedListener onItemSelectedListener;
    private float firstLineY;
    private float secondLineY;

    private WheelAdapter adapter;
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemsVisible = 5;
    private float lineSpacingMultiplier = 1.6f;
    private boolean isLoop = true;
    private int currentItem;
    private float itemHeight;
    private float offset;
    private float lastTouchY;

    public WheelView(Context context) {
        super(context);
        setTextSize(20);
        paintCenterText.setColor(0xff2a2a2a);
        paintOuterText.setColor(0xffa8a8a8);
        paintIndicator.setColor(0xffd5d5d5);
    }

    public final void setTextSize(float size) {
        if (size > 0) {
            float px = getResources().getDisplayMetrics().density * size;
            paintCenterText.setTextSize(px);
            paintOuterText.setTextSize(px);
            requestLayout();
        }
    }

    public void setTextColorCenter(int color) {
        paintCenterText.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        paintOuterText.setColor(color);
        invalidate();
    }

    public void setItemsVisibleCount(int visibleCount) {
        if (visibleCount % 2 == 0) {
            visibleCount++;
        }
        itemsVisible = visibleCount;
        requestLayout();
    }

    public void setDividerColor(int dividerColor) {
        paintIndicator.setColor(dividerColor);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier != 0) {
            lineSpacingMultiplier = Math.max(1.0f, Math.min(multiplier, 4.0f));
            requestLayout();
        }
    }

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        offset = currentItem * itemHeight;
        requestLayout();
        invalidate();
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        offset = currentItem * itemHeight;
        invalidate();
    }

    public final int getCurrentItem() {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        return Math.max(0, Math.min(currentItem, count - 1));
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        itemHeight = lineSpacingMultiplier * (fm.descent - fm.ascent);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = (int) (itemHeight * itemsVisible);
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
        firstLineY = (height - itemHeight) / 2f;
        secondLineY = (height + itemHeight) / 2f;
        offset = currentItem * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, firstLineY, getWidth(), firstLineY, paintIndicator);
        canvas.drawLine(0, secondLineY, getWidth(), secondLineY, paintIndicator);
        int count = getCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int base = Math.round(offset / itemHeight);
        int half = itemsVisible / 2 + 1;
        for (int i = base - half; i <= base + half; i++) {
            int index = i;
            if (isLoop) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            Object item = adapter.getItem(index);
            String text = item == null ? "" : item.toString();
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenterText : paintOuterText;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, centerX - paint.measureText(text) / 2, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        if (count == 0 || itemHeight <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastTouchY - event.getY();
                lastTouchY = event.getY();
                if (!isLoop) {
                    offset = Math.max(0, Math.min(offset, (count - 1) * itemHeight));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release jumps straight to the rounded item, with no fling or animated settle,
                // and calls the listener at once, whereas the library WheelView animates the
                // settle and posts the selection callback after a short delay.
                int index = Math.round(offset / itemHeight);
                index = isLoop ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
                currentItem = index;
                offset = index * itemHeight;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(index);
                }
                return true;
            default:
                return true;
        }
    }
}
