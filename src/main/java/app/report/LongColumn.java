/*
 * Describes a long-valued column, stored as SQL INTEGER, with a quoted NOT NULL default. It can
 * also open a CREATE TABLE statement with itself as the integer primary key.
 */
package app.report;

public class LongColumn extends SqlColumn {

    private long defaultValue;

    public LongColumn(String id) {
        super(id, ColumnType.Long);
        this.defaultValue = 0;
    }

    public LongColumn(String id, long defaultValue) {
        super(id, ColumnType.Long);
        this.defaultValue = defaultValue;
    }

    public LongColumn(LongColumn column) {
        super(column);
        this.defaultValue = column.getDefaultValue();
    }

    public LongColumn(String id, LongColumn column, String tableAlias) {
        super(id, column, tableAlias);
        this.defaultValue = column.getDefaultValue();
    }

    public LongColumn(LongColumn column, String tableAlias) {
        super(column, tableAlias);
        this.defaultValue = column.getDefaultValue();
    }

    public long getDefaultValue() {
        return defaultValue;
    }

    public String toColumnDef(boolean addComma) {
        String defaultVal = " DEFAULT '" + defaultValue + "'";
        String isNull = " NOT NULL";
        String s = this + " " + type.getSqlName() + defaultVal + isNull;
        return addComma ? s + "," : s + ")";
    }

    public String getPrimaryKey(String tableName) {
        // For column id and table sales this gives CREATE TABLE sales(id INTEGER NOT NULL PRIMARY
        // KEY , followed by a comma. The other columns' toColumnDef calls must come next, the last
        // one with addComma false so that it supplies the closing parenthesis.
        String primaryKey = this + " INTEGER NOT NULL PRIMARY KEY ";

        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE ").append(tableName)
                .append("(")
                .append(primaryKey)
                .append(",");

        return sb.toString();
    }
}
