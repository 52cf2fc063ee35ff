package schema;

import app.report.LongColumn;
import app.table.DbTable;

/**
 * The items of an auto-print rule: the payment types (PaymentType ordinal) it prints for.
 */
public class ItemSchema extends DbTable {

    public final LongColumn autoPrintId = new LongColumn("autoPrintId");
    public final LongColumn itemId = new LongColumn("itemId");

    public ItemSchema() {
        super("autoPrintItem");
    }

    @Override
    public String createTableSql() {
        return id.getPrimaryKey(getTableName()) + autoPrintId.toColumnDef(true) + itemId.toColumnDef(false);
    }
}
