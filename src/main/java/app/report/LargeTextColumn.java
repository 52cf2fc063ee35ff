/*
 * A text column typed TEXT whose stored length is fixed at 10000, even when copied from another
 * column. Its definition carries neither a length nor a default.
 */
package app.report;

public class LargeTextColumn extends TextColumn {

    public LargeTextColumn(String id) {
        super(id, ColumnType.Text, 10000, "");
    }

    public LargeTextColumn(String id, LargeTextColumn column, String tableAlias) {
        super(id, column, tableAlias);
        setLengthAndText(10000, column.getDefaultText());
    }

    public LargeTextColumn(LargeTextColumn column) {
        super(column);
        setLengthAndText(10000, column.getDefaultText());
    }

    public LargeTextColumn(LargeTextColumn column, String tableAlias) {
        super(column, tableAlias);
        setLengthAndText(10000, column.getDefaultText());
    }

    @Override
    public String toColumnDef(boolean addComma) {
        // Replaces TextColumn's form, which would write TEXT(10000); here the definition is only
        // the name and TEXT.
        String s = this + " " + type.getSqlName();
        return addComma ? s + "," : s + ")";
    }
}
