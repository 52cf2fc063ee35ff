package data;

import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.report.TextColumn;
import app.table.DbTable;
import other.AppUtils;

/**
 * Base of the records and list sources: the screen, the table and the record's id and name.
 */
public class ListBase {

    protected BaseActivity activity;
    protected DbTable table;
    public long id = 0;
    public String name = "";
    public boolean isNew = true;
    private boolean deleted = false;

    public ListBase(BaseActivity activity, DbTable table) {
        this.activity = activity;
        this.table = table;
    }

    public long nextId(SQLiteDatabase db) {
        return table.nextId(activity, db);
    }

    // null becomes "", and a longer text is cut to the column's length.
    public String prepareValue(TextColumn column, String value) {
        return AppUtils.fitText(AppUtils.nullToEmpty(value), 0, column.getLength());
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
