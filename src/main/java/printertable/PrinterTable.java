/*
 * Declares the printer table's columns as fields and builds its CREATE TABLE text by joining each
 * column's own definition, with the id column's primary-key part first. The order of concatenation
 * is the column order of the created table.
 */
package printertable;

import app.report.BooleanColumn;
import app.report.IntegerColumn;
import app.report.TextColumn;
import app.table.DbTable;

/**
 * The printer table: one row for each receipt printer and how it is reached.
 */
public class PrinterTable extends DbTable {

    public final TextColumn nameColumn = new TextColumn("name", 50);
    public final IntegerColumn targetColumn = new IntegerColumn("target", 0);
    public final IntegerColumn connectionColumn = new IntegerColumn("connection", 0);
    public final TextColumn charsetColumn = new TextColumn("charset", 50);
    public final TextColumn hostColumn = new TextColumn("host", 50);
    public final TextColumn addressColumn = new TextColumn("address", 50);
    public final TextColumn macAddressColumn = new TextColumn("macAddress", 100);
    public final IntegerColumn portColumn = new IntegerColumn("port", 0);
    public final IntegerColumn paperWidthColumn = new IntegerColumn("paperWidth", 0);
    public final TextColumn deviceIdColumn = new TextColumn("deviceId", 100);
    public final BooleanColumn autoCutColumn = new BooleanColumn("autoCut", false);
    public final IntegerColumn copiesColumn = new IntegerColumn("copies", 0);
    public final IntegerColumn styleColumn = new IntegerColumn("style", 0);
    public final IntegerColumn fontSizeColumn = new IntegerColumn("fontSize", 0);

    public PrinterTable() {
        super("printer");
    }

    @Override
    public String createTableSql() {
        // Only fontSizeColumn, the last, is passed false. A column appended after it needs
        // fontSizeColumn switched to true and the new column given false, keeping that pattern.
        return id.getPrimaryKey(getTableName()) + nameColumn.toColumnDef(true) + targetColumn.toColumnDef(true)
                + connectionColumn.toColumnDef(true) + charsetColumn.toColumnDef(true) + hostColumn.toColumnDef(true)
                + addressColumn.toColumnDef(true) + macAddressColumn.toColumnDef(true) + portColumn.toColumnDef(true)
                + paperWidthColumn.toColumnDef(true) + deviceIdColumn.toColumnDef(true) + autoCutColumn.toColumnDef(true)
                + copiesColumn.toColumnDef(true) + styleColumn.toColumnDef(true) + fontSizeColumn.toColumnDef(false);
    }
}
