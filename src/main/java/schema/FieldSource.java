/*
 * Defines the autoPrint table, whose rows each carry a rule name and link one printer id to one
 * receipt template id.
 */
package schema;

import app.report.LongColumn;
import app.report.TextColumn;
import app.table.DbTable;

/**
 * The auto-print rules: which receipt template is printed on which printer.
 */
public class FieldSource extends DbTable {

    public final TextColumn name = new TextColumn("name", 50);
    public final LongColumn printerId = new LongColumn("printerId");
    public final LongColumn receiptId = new LongColumn("receiptId");

    public FieldSource() {
        super("autoPrint");
    }

    @Override
    public String createTableSql() {
        // Every column but the last is passed true, the same pattern as the other tables'
        // definitions.
        return id.getPrimaryKey(getTableName()) + name.toColumnDef(true) + printerId.toColumnDef(true) + receiptId.toColumnDef(false);
    }
}
