/*
 * Stand-in for com.bin.david.form.data.format.IFormat (huangyanbin SmartTable, JitPack only, not served by the
 * registry here): turns a cell value into the text drawn.
 */
package com.bin.david.form.data.format;

public interface IFormat<T> {
    String format(T t);
}
