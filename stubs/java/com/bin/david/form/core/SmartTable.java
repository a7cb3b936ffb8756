/*
 * Stand-in for com.bin.david.form.core.SmartTable (huangyanbin SmartTable, JitPack only, not served by the registry
 * here): a View that draws an ArrayTableData as a grid, a title row over the cells, each column as wide as its
 * longest text. No zoom and no scrolling.
 */
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.ArrayTableData;

public class SmartTable<T> extends View {
    private static final int PADDING = 16;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint titlePaint = new Paint();
    private ArrayTableData<T> tableData;

    public SmartTable(Context context) {
        super(context);
        init();
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.parseColor("#333333"));
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        titlePaint.setColor(Color.parseColor("#F5F5F5"));
    }

    public void setTableData(ArrayTableData<T> tableData) {
        this.tableData = tableData;
        invalidate();
    }

    public ArrayTableData<T> getTableData() {
        return tableData;
    }

    private String text(T value) {
        if (value == null) {
            return "";
        }
        return tableData.getFormat() != null ? tableData.getFormat().format(value) : value.toString();
    }

    /**
     * Only the column titles and cells are drawn in this stub: the table name held by
     * ArrayTableData is never shown, and there are no row numbers or column letters, which the
     * library draws by default unless its TableConfig turns them off.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null || tableData.getData() == null) {
            return;
        }
        textPaint.setTextSize(FontStyle.getDefaultFontSize());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float rowHeight = fm.descent - fm.ascent + PADDING * 2;
        T[][] columns = tableData.getData();
        String[] titles = tableData.getTitleNames();
        float x = 0;
        for (int c = 0; c < columns.length; c++) {
            String title = titles != null && c < titles.length && titles[c] != null ? titles[c] : "";
            float width = textPaint.measureText(title);
            T[] column = columns[c];
            int rows = column == null ? 0 : column.length;
            for (int r = 0; r < rows; r++) {
                width = Math.max(width, textPaint.measureText(text(column[r])));
            }
            width += PADDING * 2;
            canvas.drawRect(x, 0, x + width, rowHeight, titlePaint);
            canvas.drawText(title, x + PADDING, PADDING - fm.ascent, textPaint);
            for (int r = 0; r < rows; r++) {
                float top = rowHeight * (r + 1);
                canvas.drawText(text(column[r]), x + PADDING, top + PADDING - fm.ascent, textPaint);
                canvas.drawLine(x, top, x + width, top, linePaint);
            }
            canvas.drawLine(x + width, 0, x + width, rowHeight * (rows + 1), linePaint);
            x += width;
        }
    }
}
