/*
 * load reads only the sheet names and reports them through the callback. showSheet then reopens
 * the file, builds a column-major array of formatted cell texts for one sheet, and hands it to the
 * bound table. The volatile path marks the current file: a posted result is dropped if load or
 * clear has changed it in the meantime. showSheet does nothing until a load has delivered sheet
 * names.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.table.ArrayTableData;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a workbook (.xlsx or .xls, with Apache POI) and shows a sheet in a {@link SmartTable}: one column per sheet
 * column, titled A, B, C..., each cell as Excel formats it. Reading runs off the main thread; results come back on it.
 */
public class ExcelTableLoader implements TableLoader<CellData> {
    private static final String TAG = "ExcelTableLoader";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private SmartTable<CellData> table;
    private SheetNamesCallback callback;
    /**
     * Written on the main thread and read by background tasks and posted results to tell whether
     * they are still current.
     */
    private volatile String path;
    /**
     * Replaced as a whole and never changed in place, so a reader sees either the old list or the
     * new one.
     */
    private volatile List<String> sheetNames = new ArrayList<>();

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void bindTable(Context context, SmartTable<CellData> table) {
        this.table = table;
    }

    @Override
    public void setCallback(SheetNamesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load(final Context context, final String path) {
        this.path = path;
        BackgroundExecutor.getInstance().execute(() -> {
            try (Workbook workbook = WorkbookFactory.create(new File(path), null, true)) {
                List<String> names = new ArrayList<>();
                for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                    names.add(workbook.getSheetName(i));
                }
                if (debug) {
                    Log.d(TAG, "sheets " + names);
                }
                handler.post(() -> {
                    // A result from an earlier load is ignored if another file was loaded, or
                    // clear ran, before it arrived.
                    if (!path.equals(ExcelTableLoader.this.path)) {
                        return;
                    }
                    sheetNames = names;
                    if (callback != null) {
                        callback.showSheetNames(names);
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "cannot read " + path, e);
                handler.post(() -> Toast.makeText(context, "暂不支持该文件格式", Toast.LENGTH_SHORT).show());
            }
        });
    }

    @Override
    public void showSheet(final Context context, final int index) {
        final String path = this.path;
        // The index is checked against the names from the last completed load; before any load
        // completes, the list is empty and every index is rejected.
        if (path == null || index < 0 || index >= sheetNames.size()) {
            return;
        }
        // Name and path are captured now, so a later load cannot change which file and title this
        // task uses.
        final String name = sheetNames.get(index);
        BackgroundExecutor.getInstance().execute(() -> {
            try (Workbook workbook = WorkbookFactory.create(new File(path), null, true)) {
                Sheet sheet = workbook.getSheetAt(index);
                DataFormatter formatter = new DataFormatter();
                // getLastRowNum is zero-based, hence +1; rows absent from the file still get
                // slots.
                int rowCount = sheet.getLastRowNum() + 1;
                int columnCount = 0;
                for (Row row : sheet) {
                    // getLastCellNum is already one past the last cell, and -1 for a row with no
                    // cells, which the max ignores.
                    columnCount = Math.max(columnCount, row.getLastCellNum());
                }
                // The outer index is the column, as ArrayTableData expects: columns[c][r] is row r
                // of column c.
                CellData[][] columns = new CellData[columnCount][rowCount];
                String[] titles = new String[columnCount];
                for (int c = 0; c < columnCount; c++) {
                    titles[c] = columnName(c);
                    for (int r = 0; r < rowCount; r++) {
                        Row row = sheet.getRow(r);
                        // Missing rows and cells become empty text, so every slot holds a
                        // CellData.
                        Cell cell = row == null ? null : row.getCell(c);
                        columns[c][r] = new CellData(cell == null ? "" : formatter.formatCellValue(cell));
                    }
                }
                ArrayTableData<CellData> data = ArrayTableData.create(name, titles, columns, CellData::getText);
                handler.post(() -> {
                    // The data is applied only if a table is bound and the same file is still
                    // current.
                    if (table != null && path.equals(ExcelTableLoader.this.path)) {
                        table.setTableData(data);
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "cannot read sheet " + index + " of " + path, e);
                handler.post(() -> Toast.makeText(context, "表格读取失败", Toast.LENGTH_SHORT).show());
            }
        });
    }

    @Override
    public void clear() {
        path = null;
        sheetNames = new ArrayList<>();
        // Drops results already queued on the main thread; tasks still running post later and are
        // filtered out by the path check.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 2 -> "C", 27 -> "AB"
     */
    private static String columnName(int index) {
        StringBuilder name = new StringBuilder();
        // Bijective base 26. For index 27, i = 28 gives 27 % 26 = 1, which is "B", then i = 1
        // gives "A", prepended to make "AB".
        for (int i = index + 1; i > 0; i = (i - 1) / 26) {
            name.insert(0, (char) ('A' + (i - 1) % 26));
        }
        return name.toString();
    }
}
