package unnamed;

import java.util.List;

/**
 * Told the sheet names once a workbook is read.
 */
public interface SheetNamesCallback {
    void showSheetNames(List<String> sheetNames);
}
