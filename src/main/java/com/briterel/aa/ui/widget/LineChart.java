/*
 * Draws the whole chart in onDraw from the stored lists. It finds the largest value, reserves room
 * for the Y labels and X titles, then draws five grid lines with labels, the X titles, and one
 * path or column per series. Y positions scale against that largest value; X positions use count =
 * max(numberOfX, number of titles) slots spread evenly from left to right.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of one or more series over the same X titles: Y scale on the left, X titles under the
 * plot, one coloured line per series; a null point leaves a gap under its X title. A single point per
 * series is drawn as a filled column instead.
 * Setters store; {@link #render()} redraws.
 */
public class LineChart extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Outer list is the series, inner list the values per X slot; null entries are gaps.
     */
    private List<List<Float>> pointList = new ArrayList<>();
    private List<String> titleXList = new ArrayList<>();
    private List<Integer> lineColorList = new ArrayList<>();
    private int numberOfX;
    /**
     * Used for every column, and as the line colour of a series with no entry in lineColorList.
     */
    private int singleColumnFillColor = 0xFF5676FF;
    private int chartPaddingLeft;
    private int chartPaddingBottom;
    private int yTitle2RightPadding;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFF8D9089);
        textPaint.setTextSize(10 * density);
        gridPaint.setColor(0xFFECECEC);
        gridPaint.setStrokeWidth(density);
    }

    public void setPaddingLeft(int paddingLeft) {
        this.chartPaddingLeft = paddingLeft;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.chartPaddingBottom = paddingBottom;
    }

    public void setYTitle2RightPadding(int padding) {
        this.yTitle2RightPadding = padding;
    }

    public void setPointList(List<List<Float>> pointList) {
        this.pointList = pointList == null ? new ArrayList<>() : pointList;
    }

    public void setTitleXList(List<String> titleXList) {
        this.titleXList = titleXList == null ? new ArrayList<>() : titleXList;
    }

    public void setLineColorList(List<Integer> lineColorList) {
        this.lineColorList = lineColorList == null ? new ArrayList<>() : lineColorList;
    }

    public void setNumberOfX(int numberOfX) {
        this.numberOfX = numberOfX;
    }

    public void setSingleColumnFillColor(int color) {
        this.singleColumnFillColor = color;
    }

    public void render() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = 0;
        for (List<Float> series : pointList) {
            for (Float value : series) {
                if (value != null && value > max) max = value;
            }
        }
        // With no positive value the scale falls back to 0..1, so the divisions below never divide
        // by zero.
        if (max <= 0) max = 1;
        String maxLabel = formatValue(max);
        float labelWidth = textPaint.measureText(maxLabel);
        // The label for max is taken as the widest Y label, so its width sets how far the plot
        // starts from the left edge.
        float left = getPaddingLeft() + chartPaddingLeft + labelWidth + yTitle2RightPadding;
        float right = getWidth() - getPaddingRight() - textPaint.getTextSize();
        float top = getPaddingTop() + textPaint.getTextSize();
        // Leaves at least two text heights below the plot for the X titles.
        float bottom = getHeight() - getPaddingBottom() - Math.max(chartPaddingBottom, textPaint.getTextSize() * 2);
        // A view too small for the reserved margins draws nothing.
        if (right <= left || bottom <= top) return;

        int rows = 4;
        for (int i = 0; i <= rows; i++) {
            // Five lines from bottom to top; with max 10 the labels read 0, 2.5, 5, 7.5 and 10.
            float y = bottom - (bottom - top) * i / rows;
            canvas.drawLine(left, y, right, y, gridPaint);
            String label = formatValue(max * i / rows);
            // Right-aligns each label yTitle2RightPadding to the left of the plot; dropping the
            // baseline by a third of the text size roughly centres it on its line.
            canvas.drawText(label, left - yTitle2RightPadding - textPaint.measureText(label), y + textPaint.getTextSize() / 3, textPaint);
        }

        int count = Math.max(numberOfX, titleXList.size());
        // With left 40, right 340 and count 4, step is 100 and the slots sit at x 40, 140, 240 and
        // 340.
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        for (int i = 0; i < titleXList.size(); i++) {
            String title = titleXList.get(i);
            float x = count > 1 ? left + step * i : (left + right) / 2;
            canvas.drawText(title, x - textPaint.measureText(title) / 2, bottom + textPaint.getTextSize() * 1.5f, textPaint);
        }

        for (int s = 0; s < pointList.size(); s++) {
            List<Float> series = pointList.get(s);
            int color = s < lineColorList.size() ? lineColorList.get(s) : singleColumnFillColor;
            if (series.size() == 1 || count <= 1) {
                Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
                fill.setColor(singleColumnFillColor);
                float value = series.isEmpty() || series.get(0) == null ? 0 : series.get(0);
                float cx = count > 1 ? left : (left + right) / 2;
                float half = textPaint.getTextSize();
                // Each column is one text size wide and series s is shifted right by s widths, so
                // columns of several series stand side by side: series 0 spans cx−half..cx, series
                // 1 spans cx..cx+half.
                canvas.drawRect(cx - half + s * half, bottom - (bottom - top) * value / max, cx + s * half, bottom, fill);
                continue;
            }
            linePaint.setColor(color);
            Path path = new Path();
            for (int i = 0; i < series.size(); i++) {
                if (series.get(i) == null) continue;
                float x = left + step * i;
                float y = bottom - (bottom - top) * series.get(i) / max;
                // Starting a new subpath after a null point leaves a gap instead of bridging it.
                if (i == 0 || series.get(i - 1) == null) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            canvas.drawPath(path, linePaint);
        }
    }

    private static String formatValue(float value) {
        // Whole numbers print without decimals; others get one decimal with the ROOT locale, so
        // the separator is always a dot, as in 2.5.
        if (value == (long) value) return String.valueOf((long) value);
        return String.format(java.util.Locale.ROOT, "%.1f", value);
    }
}
