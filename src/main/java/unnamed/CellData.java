package unnamed;

/**
 * One cell of a spreadsheet shown in the table: its text as displayed.
 */
public class CellData {
    private final String text;

    public CellData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
