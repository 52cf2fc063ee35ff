/*
 * Describes a DATETIME report column and builds SQLite STRFTIME expressions that reduce its value
 * to a month or a day for selecting and grouping. Its column definition always defaults to the
 * current local time through datetime('now','localtime') and allows NULL. Only the four-argument
 * constructor sets the date kind; every other instance keeps DateTime.
 */
package app.report;

import app.DateUtils;

public class DateTimeColumn extends SqlColumn {

    private String defaultValue = "";
    private DateUtils.DateKind dateFormat = DateUtils.DateKind.DateTime;

    public DateTimeColumn(String id) {
        super(id, ColumnType.DateTime);
    }

    public DateTimeColumn(DateTimeColumn column) {
        super(column);
        this.defaultValue = column.getDefaultValue();
    }

    public DateTimeColumn(String id, DateTimeColumn column, DateUtils.DateKind dateFormat, String tableAlias) {
        super(id, column, tableAlias);
        this.defaultValue = column.getDefaultValue();
        this.dateFormat = dateFormat;
    }

    public DateTimeColumn(DateTimeColumn column, String tableAlias) {
        super(column, tableAlias);
        this.defaultValue = column.getDefaultValue();
    }

    public DateUtils.DateKind getFormat() {
        return dateFormat;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String toColumnDef(boolean addComma) {
        // SQLite evaluates this default at insert time, and the localtime modifier gives local
        // time instead of the UTC value that datetime('now') alone returns.
        String dateTimeVal = "datetime('now','localtime')";
        String isNull = "";
        String s = this + " " + type.getSqlName() + " DEFAULT (" + dateTimeVal + ")" + isNull;
        return addComma ? s + "," : s + ")";
    }

    public String monthExpr() {
        // For alias s and column created this is STRFTIME('%Y-%m',s.created), which yields year
        // and month text; the leading space lets it follow a keyword directly.
        return " STRFTIME('%Y-%m'," + qualifiedName() + ")";
    }

    public String monthExprAs() {
        StringBuilder sb = new StringBuilder();

        // The trailing comma assumes another select item follows this one.
        sb.append(monthExpr()).append(" AS ").append(getName()).append(",");

        return sb.toString();
    }

    public String dateExpr() {
        return " STRFTIME('%Y-%m-%d'," + qualifiedName() + ")";
    }

    public String dateExprAs() {
        StringBuilder sb = new StringBuilder();

        sb.append(dateExpr()).append(" AS ").append(getName()).append(",");

        return sb.toString();
    }
}
