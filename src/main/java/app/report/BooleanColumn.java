/*
 * Describes a BOOLEAN report column whose only extra state is a default flag, false unless a
 * constructor is given one. Its table definition is NOT NULL and writes that default as the quoted
 * value returned by AppUtils.toDbFlag.
 */
package app.report;

import other.AppUtils;

public class BooleanColumn extends SqlColumn {

    private boolean defaultValue;

    public BooleanColumn(String id) {
        super(id, ColumnType.Boolean);
        defaultValue = false;
    }

    public BooleanColumn(String id, boolean defaultValue) {
        super(id, ColumnType.Boolean);
        this.defaultValue = defaultValue;
    }

    public BooleanColumn(BooleanColumn column, String tableAlias) {
        super(column, tableAlias);
        this.defaultValue = column.getDefaultValue();
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    public String toColumnDef(boolean addComma) {
        String isNull = " NOT NULL";
        // The name comes from SqlColumn.toString, so the text reads the column name, BOOLEAN,
        // DEFAULT with the quoted flag, then NOT NULL.
        String s = this + " " + type.getSqlName() + " DEFAULT '" + AppUtils.toDbFlag(defaultValue) + "'" + isNull;
        return addComma ? s + "," : s + ")";
    }
}
