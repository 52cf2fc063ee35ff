package tables;

import app.report.IntegerColumn;
import app.report.LongColumn;
import app.report.TextColumn;
import app.table.DbTable;

/**
 * The rows (cards) of a receipt template. saleId holds the template id; quantity the FieldType
 * ordinal, price the RowType ordinal, tax the row index in the whole layout, discount the row
 * number within its type, total the column index, count the width and flag the Align ordinal.
 */
public class ReceiptCardColumns extends DbTable {

    public final LongColumn saleId = new LongColumn("saleId");
    public final IntegerColumn quantity = new IntegerColumn("quantity", 0);
    public final IntegerColumn price = new IntegerColumn("price", 0);
    public final IntegerColumn tax = new IntegerColumn("tax", 0);
    public final IntegerColumn discount = new IntegerColumn("discount", 0);
    public final IntegerColumn total = new IntegerColumn("total", 0);
    public final IntegerColumn count = new IntegerColumn("count", 0);
    public final IntegerColumn flag = new IntegerColumn("flag", 0);
    public final TextColumn note = new TextColumn("note", 250);

    public ReceiptCardColumns() {
        super("designDetail");
    }

    @Override
    public String createTableSql() {
        return id.getPrimaryKey(getTableName()) + saleId.toColumnDef(true) + quantity.toColumnDef(true) + price.toColumnDef(true)
                + tax.toColumnDef(true) + discount.toColumnDef(true) + total.toColumnDef(true) + count.toColumnDef(true)
                + flag.toColumnDef(true) + note.toColumnDef(false);
    }
}
