package query;

import app.report.IntegerColumn;
import app.report.TextColumn;
import app.table.DbTable;

/**
 * The category table: one name list for each kind of category (product, account and sale slots).
 */
public class CategoryQuery extends DbTable {

    public final TextColumn name = new TextColumn("name", 100);
    // The CategoryKind ordinal.
    public final IntegerColumn type = new IntegerColumn("type", 0);

    public CategoryQuery() {
        super("category");
    }

    @Override
    public String createTableSql() {
        return id.getPrimaryKey(getTableName()) + name.toColumnDef(true) + type.toColumnDef(false);
    }
}
