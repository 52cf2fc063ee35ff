package table;

import app.report.LongColumn;

/**
 * Base of every table and view: its name in the database and its id column.
 */
public class TableDef {

    // Named "id" for views too, since list queries compare it.
    public final LongColumn id = new LongColumn("id");

    private final String tableName;

    public TableDef(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
