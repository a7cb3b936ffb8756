/*
 * Stand-in for com.bin.david.form.data.style.FontStyle (huangyanbin SmartTable, JitPack only, not served by the
 * registry here): the default text size the table draws with.
 */
package com.bin.david.form.data.style;

public class FontStyle {
    private static int defaultFontSize = 36;

    public static void setDefaultTextSize(int defaultTextSize) {
        defaultFontSize = defaultTextSize;
    }

    public static int getDefaultFontSize() {
        return defaultFontSize;
    }
}
