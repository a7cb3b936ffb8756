package unnamed;

import android.content.Context;

import com.bin.david.form.core.SmartTable;

/**
 * Reads a spreadsheet file and shows its sheets in a {@link SmartTable}.
 */
public interface TableLoader<T> {
    void setDebug(boolean debug);

    void bindTable(Context context, SmartTable<T> table);

    void setCallback(SheetNamesCallback callback);

    /**
     * Reads the workbook at the path; the callback then gets its sheet names.
     */
    void load(Context context, String path);

    /**
     * Shows the sheet at the index in the bound table.
     */
    void showSheet(Context context, int index);

    /**
     * Drops what was read.
     */
    void clear();
}
