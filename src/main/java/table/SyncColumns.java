package table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.report.LongColumn;
import app.table.DbTable;

/**
 * The id counter of one table: row 1 holds the last id handed out.
 */
public class SyncColumns extends DbTable {

    public final LongColumn counterColumn = new LongColumn("counter");

    public SyncColumns(String tableName) {
        super(tableName + "Counter");
    }

    @Override
    public String createTableSql() {
        return id.getPrimaryKey(getTableName()) + counterColumn.toColumnDef(false);
    }

    // Creates the table with its row 1 at 0, so the first id handed out is 1.
    @Override
    public void createTable(BaseActivity activity, SQLiteDatabase db) {
        super.createTable(activity, db);
        ContentValues contentValues = new ContentValues();
        contentValues.put(id.getName(), 1);
        contentValues.put(counterColumn.getName(), 0);
        DatabaseHelper.saveRecord(true, db, this, contentValues, activity, false);
    }

    @Override
    public SyncColumns getCounterTable() {
        return null;
    }
}
