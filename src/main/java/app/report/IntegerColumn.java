/*
 * Describes an INTEGER report column with an int default, zero unless one is given. Its table
 * definition writes that default quoted, together with NOT NULL.
 */
package app.report;

public class IntegerColumn extends SqlColumn {

    private int defaultValue;

    public IntegerColumn(String id, int defaultValue) {
        super(id, ColumnType.Integer);
        this.defaultValue = defaultValue;
    }

    public IntegerColumn(String id) {
        super(id, ColumnType.Integer);
        this.defaultValue = 0;
    }

    public IntegerColumn(IntegerColumn column) {
        super(column);
        this.defaultValue = column.getDefaultValue();
    }

    public IntegerColumn(IntegerColumn column, String tableAlias) {
        super(column, tableAlias);
        this.defaultValue = column.getDefaultValue();
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public String toColumnDef(boolean addComma) {
        // A column qty with default 1 becomes qty INTEGER DEFAULT '1' NOT NULL. It ends with a
        // comma, or with the parenthesis that closes the CREATE TABLE.
        String defaultVal = " DEFAULT '" + defaultValue + "'";
        String isNull = " NOT NULL";
        String s = this + " " + type.getSqlName() + defaultVal + isNull;
        return addComma ? s + "," : s + ")";
    }
}
