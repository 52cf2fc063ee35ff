package app.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.report.SqlColumn;
import table.SyncColumns;
import table.TableDef;

/**
 * A table that records are written to; its ids come from its own counter table.
 */
public abstract class DbTable extends TableDef {

    public DbTable(String tableName) {
        super(tableName);
    }

    // The CREATE TABLE statement, begun by id.getPrimaryKey(getTableName()).
    public abstract String createTableSql();

    /**
     * Creates the table and then its counter table, so that ids can be handed out at once.
     */
    public void createTable(BaseActivity activity, SQLiteDatabase db) {
        DatabaseHelper.execSql(activity, db, createTableSql());
        SyncColumns counterTable = getCounterTable();
        if (counterTable != null) {
            counterTable.createTable(activity, db);
        }
    }

    // Adds a column to an existing table and gives the rows already there the given value.
    public void addColumn(BaseActivity activity, SQLiteDatabase db, SqlColumn column, String value) {
        String columnDef = column.toColumnDef(true);
        DatabaseHelper.execSql(activity, db, "ALTER TABLE " + getTableName() + " ADD COLUMN " + columnDef.substring(0, columnDef.length() - 1));
        ContentValues contentValues = new ContentValues();
        contentValues.put(column.getName(), value);
        DatabaseHelper.updateRecord(activity, db, this, contentValues, null, null);
    }

    public SyncColumns getCounterTable() {
        return new SyncColumns(getTableName());
    }

    public long nextId(BaseActivity activity, SQLiteDatabase db) {
        return DatabaseHelper.nextId(activity, db, getCounterTable());
    }
}
