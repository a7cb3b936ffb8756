/*
 * Holds one spreadsheet worksheet as a package part: an XML worksheet bean plus a sorted map of
 * row models keyed by row number, kept in step with the rows in the bean's sheet data. Content
 * comes either from createWorkbook, which builds a default sheet, or from loadContent and
 * readWorkbook, which parse the part's stream, rebuild the row map, collect table and linked parts
 * from the relations and load drawings. registerDrawingAnchor records the shared and array
 * formulas of a given cell into the image map and the array-formula list that later lookups
 * search. writeSheet syncs columns, drawings and the dimension back into the bean before
 * serialising it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.namespace.QName;

public class WorksheetModel extends RelationshipPart implements CellCollection {
    public static final LogWriter LOGGER = LogWriterFactory.getLogWriter(WorksheetModel.class);

    public WorksheetXml workbook;
    public SheetEntry sheet;
    public ColumnLookup columns;
    public List<SheetDrawing> drawings;
    /**
     * Copies of shared formulas keyed by their shared index, filled by registerDrawingAnchor and
     * reset by initFromWorkbook.
     */
    public Map<Integer, FormulaXml> imageById;
    /**
     * Table parts keyed by relationship id; because the map is sorted, getTables lists them in id
     * order.
     */
    public SortedMap<String, TablePart> tables;

    /**
     * Ranges of array formulas on this sheet, searched linearly by the array-formula lookups.
     */
    public List<RangeAddress> arrayFormulas;
    /**
     * Sorted by row number, so iteration, first and last index, and insertion positions all follow
     * ascending row order.
     */
    private final SortedMap<Integer, RowModel> rows = new TreeMap<>();

    /**
     * 创建一个新的工作表
     */
    public WorksheetModel() {
        // Starts from the default bean, so a new sheet is usable without reading any stream.
        createWorkbook();
    }



    /**
     * Creates a worksheet bean with default format, view, dimension and page margins,
     * without rows.
     */
    public static WorksheetXml createDefaultWorkbook() {
        // Default bean: row height 15, one sheet view bound to workbook view 0, dimension A1,
        // empty sheet data, and page margins of 0.75 top and bottom, 0.7 left and right, and 0.3
        // for header and footer.
        WorksheetXml wb = WorksheetXml.Factory.newInstance();

        wb.addNewSheetFormat().setDefaultRowHeight(15.0);
        wb.addNewSheetViews().addNewSheetView().setWorkbookViewId(0L);

        wb.addNewDimension().setRef("A1");


        wb.addNewSheetData();
        PageMargins sfp = wb.addNewPageMargins();


        sfp.setTop(0.75);


        sfp.setHeader(0.3);

        sfp.setFooter(0.3);

        sfp.setLeft(0.7);

        sfp.setRight(0.7);

        sfp.setBottom(0.75);
        return wb;
    }

    @Override
    public void loadContent() {
        try (InputStream is = getPackagePart().getInputStream()) {
            // An IOException from reading the stream is wrapped and surfaces as PartException.
            readWorkbook(is);
        } catch (IOException ioex) {
            throw new PartException(ioex);
        }
    }


    /**
     * 创建指定行；如果该行已存在，则清空其单元格并替换
     *
     * @param rownum 行索引
     * @return 工作表中的行
     */
    public RowModel getOrCreateRow(int rownum) {
        Integer r = new Integer(rownum);
        RowModel row = rows.get(r);
        RowXml xrow;
        if (row != null) {
            // Cells are removed one at a time from the lowest column until getFirstCellNum reports
            // -1, meaning the row is empty; only then is its XML reset to a fresh row bean.
            while(row.getFirstCellNum()!=-1)
            {
                row.removeCell(row.getCell(row.getFirstCellNum()));
            }
            xrow = row.getXmlRow();
            // The existing XML element is overwritten in place, so the row keeps its position
            // within sheet data.
            xrow.set(RowXml.Factory.newInstance());
        }
        else {
            // A new row number below the current last key is inserted at the XML index equal to
            // the count of smaller row numbers, keeping sheet data ascending. For example, with
            // rows 0 and 5, row 3 goes in at index 1; otherwise the row is appended.
            if (!rows.isEmpty() && rownum <= rows.lastKey()) {
                int idx = rows.headMap(r).size();
                xrow = workbook.getSheetData().insertNewRow(idx);
            } else {
                xrow = workbook.getSheetData().addNewRow();
            }
        }
        // In both cases a fresh RowModel wraps the XML row and replaces any old model in the map.
        row = new RowModel(xrow, this);

        row.setRowNum(rownum);
        rows.put(r, row);
        return row;


    }

    public DrawingRef getDrawingRef() {
        return workbook.getDrawingRef();
    }

    /**
     * Walks the range row by row, creating missing rows and cells so every position yields a cell;
     * e.g. B2:C3 gives four cells in the order B2, C2, B3, C3.
     */
    public final CellRange<CellModel> getArrayFormulaCells(RangeAddress formula) {
        int firstRow = formula.getFirstRow(), firstColumn = formula.getFirstColumn();
        int lastRow = formula.getLastRow(), lastColumn = formula.getLastColumn();
        int rowCount = lastRow - firstRow + 1, columnCount = lastColumn - firstColumn + 1;

        List<CellModel> cells = new ArrayList<CellModel>(rowCount * columnCount);
        for(int r = firstRow; r <= lastRow; r++) {
            for(int c = firstColumn; c <= lastColumn; c++) {
                RowModel row = getRow(r);
                if( row == null )
                {
                    row = getOrCreateRow(r);
                }
                CellModel cell = row.getCell(c);
                if( cell == null )
                {
                    cell = row.createCell(c);
                }
                cells.add(cell);
            }
        }
        return CellRangeFactory.create(firstRow, firstColumn, rowCount, columnCount, cells, CellModel.class);
    }
    public int getColumnWidth(int column)
    {
        // Width is stored in characters and returned in 1/256 of a character, so a column of 8.5
        // returns 2176; a column with no explicit width uses the sheet default, where 8 gives
        // 2048.
        ColumnXml col_model = columns.getColumn(column, false);
        double width_chars;
        if (col_model != null && col_model.isSetWidth())
        {
            width_chars = col_model.getWidth();
        }
        else
        {
            width_chars = getDefaultColumnWidth();
        }
        return (int)(width_chars*256d);
    }

    @Override
    public String getName() {
        return sheet.getName();
    }

    public int getDefaultColumnWidth() {

        SheetFormat format = workbook.getSheetFormat();
        // Falls back to 8 when there is no sheet format; a fractional base width is truncated by
        // the int cast.
        return (format == null) ? 8 : (int) format.getBaseColumnWidth();

    }

    /**
     * Default row height, measured in point size.
     *
     * <p>This value applies to rows for which no row-specific height value is
     * given.  This value will not be returned for rows that specify a specific
     * height.  If no default row height is explicitly given, a default
     * value of 0.0 will be returned</p>
     *
     * @return the default row height in points
     */
    public float getDefaultRowHeight() {
        SheetFormat format = workbook.getSheetFormat();
        // Returns 0 only when the bean has no sheet format; a sheet built by createDefaultWorkbook
        // reports 15.
        return (float) ((format == null) ? 0 : format.getDefaultRowHeight());
    }

    public DrawingPart getDrawing() {
        DrawingRef dr = getDrawingRef();
        if( dr == null ) return null;

        // Only the first relation pointing to a DrawingPart is compared with the reference id: a
        // match is returned, otherwise the loop stops and the miss is logged.
        for (RelationshipPart.RelationPart rel : getRelationParts()) {
            RelationshipPart r = rel.getDocumentPart();
            if (!(r instanceof DrawingPart)) continue;
            DrawingPart dp = (DrawingPart) r;

            if(rel.getRelationship().getId().equals(dr.getId())) {
                return dp;
            }
            break;
        }

        LOGGER.log(7, "Can't find drawing with id=" + dr.getId() + " in the list of the sheet's relationships");
        return null;
    }

    /**
     * Returns the top-left cell of the first array-formula range that contains the cell, or null
     * when no range does.
     */
    public CellModel getArrayFormulaMaster(CellModel cell) {
        for (RangeAddress range : arrayFormulas ){
            if (range.isInRange(cell.getRowIndex(), cell.getColumnIndex())) {
                return getRow(range.getFirstRow()).getCell(range.getFirstColumn());
            }
        }
        return null;
    }

    /**
     * Both index getters return 0 for an empty sheet, the same as a sheet whose only row is row 0;
     * getRowCount tells these apart.
     */
    public int getFirstRowIndex() {
        return rows.isEmpty() ? 0 : rows.firstKey();
    }

    public int getLastRowIndex() {
        return rows.isEmpty() ? 0 : rows.lastKey();
    }

    public int getRowCount() {
        return rows.size();
    }

    public RowModel getRow(int i) {
        Integer rn = new Integer(i);
        return rows.get(rn);
    }

    public FormulaXml getImage(int nameid) {
        return imageById.get(nameid);
    }

    /**
     * Returns an iterator over the rows of this sheet in ascending row number
     * order.
     */
    @Override
    public Iterator<SheetRow> iterator() {
        return rowIterator();
    }

    public List<TablePart> getTables() {
        // Returns a new list, so callers can change it without touching the map.
        return new ArrayList<TablePart>(tables.values());
    }

    public WorkbookModel getWorksheetPart() {
        return (WorkbookModel) getParent();
    }

    /*
     * 获取作表中可用的所有合并区域的列表
     *
     * @return 合并区域的列表
     */
    @Override
    public List<RangeAddress> getMergedRegions() {
        // Builds a new list from the bean's merge-cell refs on each call; it is empty when the
        // sheet has none.
        List<RangeAddress> merged = new ArrayList<>();
        MergeCellList ctMergeCells = workbook.getMergeCells();
        if (ctMergeCells == null) {
            return merged;
        }
        for (MergeCell ctMergeCell : ctMergeCells.getMergeCellArray()) {
            RangeAddress range = RangeAddress.valueOf(ctMergeCell.getRef());
            merged.add(range);
        }
        return merged;
    }


    public final void loadDrawings() {
        // Always reset first, so a sheet without a drawing list ends up with an empty list rather
        // than null.
        drawings = new ArrayList<>();
        if (!workbook.isSetDrawingList())
            return;
        try {
            RelationshipCollection dr = getPackagePart().getRelationshipsByType(
                    PartRelation.SHEET_DRAWINGS.getRelationType());

            // Each entry is paired with its relationship, looked up by id among the sheet's
            // drawing relations; an entry with no id gets a null relationship.
            for (DrawingEntry shape : workbook.getDrawingList().getDrawingArray()) {
                Relationship r = null;
                if (shape.getId() != null)
                    r = dr.getRelationshipById(shape.getId());
                drawings.add(new SheetDrawing(shape, r));
            }
        } catch (PackageException e) {
            throw new PartException(e);
        }
    }

    public final void initFromWorkbook(WorksheetXml workbook1)
    {

        // Clears rows and replaces tables, images and array formulas, so a repeated call discards
        // all state from the previous bean; the callers set columns and drawings separately.
        rows.clear();

        tables = new TreeMap<String, TablePart>();
        imageById = new HashMap<Integer, FormulaXml>();
        arrayFormulas = new ArrayList<>();

        // Rows are keyed by the row number their own XML reports, not by their position in sheet
        // data.
        for (RowXml r : workbook1.getSheetData().getRowArray()) {
            RowModel row = new RowModel(r, this);
            Integer rownum = new Integer(row.getRowNum());
            rows.put(rownum, row);
        }

    }

    public boolean isInArrayFormula(CellModel cell) {
        for (RangeAddress range : arrayFormulas ) {
            if (range.isInRange(cell.getRowIndex(), cell.getColumnIndex())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order matters: the bean must exist before initFromWorkbook and ColumnLookup read it.
     */
    public void createWorkbook() {
        workbook = createDefaultWorkbook();
        initFromWorkbook(workbook);
        columns = new ColumnLookup(workbook);


        drawings = new ArrayList<SheetDrawing>();
    }

    /**
     * Registers the formula of the given cell with this sheet.
     *
     * @param cell
     */
    public void registerDrawingAnchor(CellModel cell) {
        FormulaXml img = cell.getXmlCell().getFormula();
        // Only a shared formula with a ref and text is stored, and its copy gets a range clipped
        // to start no earlier than this cell. For example, ref A1:D10 registered from B3 becomes
        // rows 2 to 9 and columns 1 to 3, i.e. B3:D10, stored under the shared index.
        if (img != null && img.getType() == FormulaKind.SHARED && img.isSetRef() && img.getStringValue() != null) {
            // Working on a copy leaves the ref of the cell's own formula unchanged.
            FormulaXml xim = (FormulaXml) img.copy();
            RangeAddress region = RangeAddress.valueOf(xim.getRef());
            CellPosition anchor = new CellPosition(cell);
            if (anchor.getColumn() > region.getFirstColumn() || anchor.getRow() > region.getFirstRow()) {
                int max_row = Math.max(anchor.getRow(), region.getFirstRow());
                int max_column = Math.max(anchor.getColumn(), region.getFirstColumn());
                RangeAddress new_range = new RangeAddress(max_row, region.getLastRow(), max_column, region.getLastColumn());

                xim.setRef(new_range.formatAsString());
            }
            imageById.put((int) img.getIndex(), xim);
        }
        // An array formula needs only its ref; the range is appended to the list that
        // isInArrayFormula and removeArrayFormula search.
        if (img != null && img.getType() == FormulaKind.ARRAY && img.getRef() != null) {
            arrayFormulas.add( RangeAddress.valueOf(img.getRef()));
        }
    }

    /**
     * <p>Read this worksheet from an XML stream.</p>
     *
     * @param is       the stream to be parsed
     * @throws IOException if the stream cannot be read
     */
    public void readWorkbook(InputStream is) throws IOException {
        try {
            workbook = WorksheetDocument.Factory.parse(is, XmlDefaults.OPTIONS).getWorksheet();
        } catch (XmlParseException e) {
            throw new PartException(e);
        }

        // Rows and columns are rebuilt from the freshly parsed bean before the relations are
        // scanned, and initFromWorkbook also creates the empty table map that the loop below
        // fills.
        initFromWorkbook(workbook);
        columns = new ColumnLookup(workbook);

        for (RelationshipPart.RelationPart rel : getRelationParts()) {
            RelationshipPart p = rel.getDocumentPart();

            if (p instanceof AttachedPart)
                ;
            // Tables are keyed by relationship id; linked parts are handed to the parent workbook
            // part's list.
            if (p instanceof TablePart)
                tables.put(rel.getRelationship().getId(), (TablePart) p);
            if (p instanceof LinkedPart)
                getWorksheetPart().getLinkedParts().add((LinkedPart) p);

        }

        // Drawings load last, once the bean they read is in place.
        loadDrawings();
    }

    /**
     * 从工作表中删除数组公式
     *
     * @param cell 数组公式中的任何单元格
     * @return 属于所删除的数组公式的空单元格列表
     * @throws IllegalArgumentException 如果指定的单元格不是数组公式的一部分，则抛出异常
     */
    public CellRange<CellModel> removeArrayFormula(SheetCell cell) {
        // A cell from another sheet is rejected up front.
        if(cell.getSheet() != this) throw new IllegalArgumentException("Specified cell does not belong to this sheet.");
        for(RangeAddress range : arrayFormulas ){
            if(range.containsCell(cell)){
                // Removing from the list inside the loop works because the method returns right
                // after; the range's cells, created if missing, are set blank and returned.
                arrayFormulas.remove(range);
                CellRange<CellModel> cells = getArrayFormulaCells(range);
                for(CellModel c : cells) {
                    c.setCellType(CellKind.BLANK);
                }
                return cells;
            }
        }
        // Reached only when no range contains the cell; the message uses the cell's XML reference,
        // read through a CellModel cast.
        String ref = ((CellModel) cell).getXmlCell().getReference();
        throw new IllegalArgumentException("Cell " + ref + " is not part of an array formula.");
    }

    /**
     * 返回当前工作表中的行的迭代器
     * <p>
     * 工作表中的行将按行号的升序进行遍历。
     * </p>
     *
     * @return 一行迭代器
     */
    public Iterator<SheetRow> rowIterator() {
        // Iteration follows ascending row number, taken from the sorted map.
        return (Iterator) rows.values().iterator();
    }

    /**
     * Columns without a width get the sheet default and are marked as not custom; columns that
     * already have a width are left as they are.
     */
    public final void applyDefaultColumnWidth(ColumnsXml cs) {
        for (ColumnXml col : cs.getColArray()) {
            if (!col.isSetWidth()) {
                col.setWidth(getDefaultColumnWidth());
                col.setCustomWidth(false);
            }
        }
    }


    public void writeSheet(OutputStream out) throws IOException {


       // Applies only when there is exactly one column group. An empty group is removed before
       // saving and a new empty one is added back afterwards, so the saved XML has no empty
       // element while the bean keeps a column group.
       boolean fixEmptyColumnWidth = false;
        if (workbook.sizeOfColsArray() == 1) {
            ColumnsXml cs = workbook.getColsArray(0);
            int cols_count = cs.sizeOfColArray();
            if (cols_count == 0) {
                // an empty column list is dropped for saving and added back afterwards
                workbook.setColsArray(null);
                fixEmptyColumnWidth  = true;
            }
            else {
                applyDefaultColumnWidth(cs);
            }
        }

        // Writes the in-memory drawing list back: each drawing prepares itself against the package
        // part and the bean's entries are replaced. With no drawings, any existing list is emptied
        // from the end and then unset.
        if (drawings.size() > 0) {
            if (workbook.getDrawingList() == null) {
                workbook.addNewDrawingList();
            }
            int size = drawings.size();
            DrawingEntry[] entries = new DrawingEntry[size];
            for (int i = 0; i < size; i++) {
                SheetDrawing drawing = drawings.get(i);
                drawing.prepareForSave(getPackagePart());
                entries[i] = drawing.getEntry();
            }
            workbook.getDrawingList().setDrawingArray(entries);
        } else if (workbook.getDrawingList() != null) {
            for (int i = workbook.getDrawingList().sizeOfDrawingArray() - 1; i >= 0; i--) {
                workbook.getDrawingList().removeDrawing(i);
            }
            workbook.unsetDrawingList();
        }

        // The dimension spans the first to last row index and the smallest first-cell to largest
        // last-cell column over all rows; it is left unchanged when no row has cells. Each row is
        // also prepared for writing in this same pass.
        int maxColumn = Integer.MIN_VALUE;
        int minColumn = Integer.MAX_VALUE;
        for (RowModel row : rows.values()) {
            row.prepareForWrite();
            if (row.getFirstCellNum() != -1) {
                minColumn = Math.min(minColumn, row.getFirstCellNum());
            }
            if (row.getLastCellNum() != -1) {
                maxColumn = Math.max(maxColumn, row.getLastCellNum());
            }
        }
        if (minColumn != Integer.MAX_VALUE) {
            String ref = new RangeAddress(getFirstRowIndex(), getLastRowIndex(), minColumn, maxColumn).formatAsString();
            if (workbook.isSetDimension()) {
                workbook.getDimension().setRef(ref);
            } else {
                workbook.addNewDimension().setRef(ref);
            }
        }

        XmlSaveOptions options = new XmlSaveOptions(XmlDefaults.OPTIONS);
        // Saves with an element named worksheet, in the namespace of the bean's type, as the root.
        options.setDocumentElement(new QName(WorksheetXml.type.getName().getNamespaceURI(), "worksheet"));
        workbook.save(out, options);

        if (fixEmptyColumnWidth) {
            workbook.addNewCols();
        }

    }

}
