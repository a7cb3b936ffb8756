package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.table.ArrayTableData;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads an .xlsx workbook (Office Open XML: a zip of XML parts) and shows a sheet in a {@link SmartTable}: one
 * column per sheet column, titled A, B, C... Reading runs off the main thread; results come back on it.
 * Old binary .xls files are not read.
 */
public class ExcelTableLoader implements TableLoader<CellData> {
    private static final String TAG = "ExcelTableLoader";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private SmartTable<CellData> table;
    private SheetNamesCallback callback;
    private volatile String path;
    private volatile List<String> sheetNames = new ArrayList<>();
    private volatile List<String> sheetParts = new ArrayList<>();
    private volatile List<String> sharedStrings = new ArrayList<>();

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
            try (ZipFile zip = new ZipFile(new File(path))) {
                Map<String, String> targets = readRelationships(zip);
                List<String> names = new ArrayList<>();
                List<String> parts = new ArrayList<>();
                readWorkbook(zip, targets, names, parts);
                List<String> strings = readSharedStrings(zip);
                if (debug) {
                    Log.d(TAG, "sheets " + names + " parts " + parts + " strings " + strings.size());
                }
                handler.post(() -> {
                    if (!path.equals(ExcelTableLoader.this.path)) {
                        return;
                    }
                    sheetNames = names;
                    sheetParts = parts;
                    sharedStrings = strings;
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
        final List<String> parts = sheetParts;
        final List<String> strings = sharedStrings;
        if (path == null || index < 0 || index >= parts.size()) {
            return;
        }
        final String name = sheetNames.get(index);
        BackgroundExecutor.getInstance().execute(() -> {
            try (ZipFile zip = new ZipFile(new File(path))) {
                List<Map<Integer, String>> rows = readSheet(zip, parts.get(index), strings);
                int columnCount = 0;
                for (Map<Integer, String> row : rows) {
                    for (Integer column : row.keySet()) {
                        columnCount = Math.max(columnCount, column + 1);
                    }
                }
                CellData[][] columns = new CellData[columnCount][rows.size()];
                String[] titles = new String[columnCount];
                for (int c = 0; c < columnCount; c++) {
                    titles[c] = columnName(c);
                    for (int r = 0; r < rows.size(); r++) {
                        String text = rows.get(r).get(c);
                        columns[c][r] = new CellData(text == null ? "" : text);
                    }
                }
                ArrayTableData<CellData> data = ArrayTableData.create(name, titles, columns, CellData::getText);
                handler.post(() -> {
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
        sheetParts = new ArrayList<>();
        sharedStrings = new ArrayList<>();
        handler.removeCallbacksAndMessages(null);
    }

    // ---- xlsx parts ----

    private static XmlPullParser open(ZipFile zip, String part) throws Exception {
        ZipEntry entry = zip.getEntry(part);
        if (entry == null) {
            return null;
        }
        InputStream in = zip.getInputStream(entry);
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, "UTF-8");
        return parser;
    }

    /**
     * Relationship id to part path, from xl/_rels/workbook.xml.rels.
     */
    private static Map<String, String> readRelationships(ZipFile zip) throws Exception {
        Map<String, String> targets = new HashMap<>();
        XmlPullParser parser = open(zip, "xl/_rels/workbook.xml.rels");
        if (parser == null) {
            return targets;
        }
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "Relationship".equals(parser.getName())) {
                String target = parser.getAttributeValue(null, "Target");
                if (target != null) {
                    target = target.startsWith("/") ? target.substring(1) : "xl/" + target;
                    targets.put(parser.getAttributeValue(null, "Id"), target);
                }
            }
        }
        return targets;
    }

    private static void readWorkbook(ZipFile zip, Map<String, String> targets, List<String> names,
                                     List<String> parts) throws Exception {
        XmlPullParser parser = open(zip, "xl/workbook.xml");
        if (parser == null) {
            throw new IllegalArgumentException("not an xlsx workbook");
        }
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "sheet".equals(parser.getName())) {
                String id = parser.getAttributeValue(null, "r:id");
                String part = targets.get(id);
                if (part == null) {
                    part = "xl/worksheets/sheet" + (parts.size() + 1) + ".xml";
                }
                names.add(parser.getAttributeValue(null, "name"));
                parts.add(part);
            }
        }
    }

    private static List<String> readSharedStrings(ZipFile zip) throws Exception {
        List<String> strings = new ArrayList<>();
        XmlPullParser parser = open(zip, "xl/sharedStrings.xml");
        if (parser == null) {
            return strings;
        }
        StringBuilder current = null;
        boolean inText = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if ("si".equals(parser.getName())) {
                    current = new StringBuilder();
                } else if ("t".equals(parser.getName())) {
                    inText = true;
                } else if ("rPh".equals(parser.getName())) {
                    // phonetic hints are not shown
                    skip(parser);
                }
            } else if (event == XmlPullParser.TEXT && inText && current != null) {
                current.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                if ("t".equals(parser.getName())) {
                    inText = false;
                } else if ("si".equals(parser.getName()) && current != null) {
                    strings.add(current.toString());
                    current = null;
                }
            }
        }
        return strings;
    }

    /**
     * The sheet's rows in order, each a map of column index to cell text.
     */
    private static List<Map<Integer, String>> readSheet(ZipFile zip, String part, List<String> strings)
            throws Exception {
        List<Map<Integer, String>> rows = new ArrayList<>();
        XmlPullParser parser = open(zip, part);
        if (parser == null) {
            return rows;
        }
        Map<Integer, String> row = null;
        int rowIndex = -1;
        int column = -1;
        String type = null;
        StringBuilder value = null;
        boolean inValue = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("row".equals(tag)) {
                    String r = parser.getAttributeValue(null, "r");
                    int index = r == null ? rowIndex + 1 : Integer.parseInt(r) - 1;
                    while (rows.size() < index) {
                        rows.add(new HashMap<>());
                    }
                    row = new HashMap<>();
                    rows.add(row);
                    rowIndex = index;
                    column = -1;
                } else if ("c".equals(tag)) {
                    String ref = parser.getAttributeValue(null, "r");
                    column = ref == null ? column + 1 : columnIndex(ref);
                    type = parser.getAttributeValue(null, "t");
                    value = new StringBuilder();
                } else if ("v".equals(tag) || "t".equals(tag)) {
                    inValue = true;
                }
            } else if (event == XmlPullParser.TEXT && inValue && value != null) {
                value.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if ("v".equals(tag) || "t".equals(tag)) {
                    inValue = false;
                } else if ("c".equals(tag) && row != null && value != null) {
                    row.put(column, cellText(type, value.toString(), strings));
                    value = null;
                }
            }
        }
        return rows;
    }

    private static String cellText(String type, String raw, List<String> strings) {
        if ("s".equals(type)) {
            try {
                int index = Integer.parseInt(raw.trim());
                return index >= 0 && index < strings.size() ? strings.get(index) : "";
            } catch (NumberFormatException e) {
                return "";
            }
        }
        if ("b".equals(type)) {
            return "1".equals(raw.trim()) ? "TRUE" : "FALSE";
        }
        if (type == null || "n".equals(type)) {
            // whole numbers without the trailing ".0"
            try {
                double number = Double.parseDouble(raw);
                if (number == Math.rint(number) && Math.abs(number) < 1e15) {
                    return Long.toString((long) number);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return raw;
    }

    private static void skip(XmlPullParser parser) throws Exception {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }

    /**
     * "C7" -> 2
     */
    private static int columnIndex(String ref) {
        int index = 0;
        for (int i = 0; i < ref.length(); i++) {
            char ch = ref.charAt(i);
            if (ch < 'A' || ch > 'Z') {
                break;
            }
            index = index * 26 + (ch - 'A' + 1);
        }
        return index - 1;
    }

    /**
     * 2 -> "C", 27 -> "AB"
     */
    private static String columnName(int index) {
        StringBuilder name = new StringBuilder();
        for (int i = index + 1; i > 0; i = (i - 1) / 26) {
            name.insert(0, (char) ('A' + (i - 1) % 26));
        }
        return name.toString();
    }
}
