/*
 * Stand-in for com.bin.david.form.data.table.ArrayTableData (huangyanbin SmartTable, JitPack only, not served by the
 * registry here): a table given as column arrays (data[column][row]) with a title per column.
 */
package com.bin.david.form.data.table;

import com.bin.david.form.data.format.IFormat;

public class ArrayTableData<T> {
    private final String tableName;
    private final String[] titleNames;
    private final T[][] data;
    private final IFormat<T> format;

    private ArrayTableData(String tableName, String[] titleNames, T[][] data, IFormat<T> format) {
        this.tableName = tableName;
        this.titleNames = titleNames;
        this.data = data;
        this.format = format;
    }

    /**
     * @param data the cells by column: data[column][row]
     */
    public static <T> ArrayTableData<T> create(String tableName, String[] titleNames, T[][] data, IFormat<T> format) {
        return new ArrayTableData<>(tableName, titleNames, data, format);
    }

    public String[] getTitleNames() {
        return titleNames;
    }

    public T[][] getData() {
        return data;
    }

    public IFormat<T> getFormat() {
        return format;
    }
}
