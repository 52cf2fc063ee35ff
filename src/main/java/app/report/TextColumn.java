/*
 * Describes a sized NVARCHAR column with a stored default text. Copies carry over both length and
 * text, and the protected constructor lets subclasses choose another type.
 */
package app.report;

public class TextColumn extends SqlColumn {

    protected String defaultText;
    /**
     * Zero until set; every constructor sets it through setLengthAndText.
     */
    protected int length = 0;

    public TextColumn(String id, TextColumn column, String tableAlias) {
        super(id, column, tableAlias);
        setLengthAndText(column.getLength(), column.getDefaultText());
    }

    public TextColumn(String id, int length) {
        super(id, ColumnType.Nvarchar);
        setLengthAndText(length, "");
    }

    public TextColumn(TextColumn column) {
        super(column);
        setLengthAndText(column.getLength(), column.getDefaultText());
    }

    public TextColumn(TextColumn column, String tableAlias) {
        super(column, tableAlias);
        setLengthAndText(column.getLength(), column.getDefaultText());
    }

    protected TextColumn(String id, ColumnType type, int length, String defaultText) {
        super(id, type);
        setLengthAndText(length, defaultText);
    }

    public String getDefaultText() {
        return defaultText;
    }

    public int getLength() {
        return length;
    }

    protected void setLengthAndText(int length, String defaultText) {
        this.length = length;
        this.defaultText = defaultText;
    }

    public String toColumnDef(boolean addComma) {
        // TextColumn("memo", 200) gives memo NVARCHAR(200), followed by a comma or the closing
        // parenthesis. defaultText is not written into the definition.
        String s = this + " " + type.getSqlName() + "(" + length + ")";
        return addComma ? s + "," : s + ")";
    }
}
