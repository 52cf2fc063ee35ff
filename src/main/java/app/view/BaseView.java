package app.view;

import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import table.TableDef;

/**
 * A view of the database; subclasses create it, this drops it.
 */
public class BaseView extends TableDef {

    public BaseView(String viewName) {
        super(viewName);
    }

    public void drop(BaseActivity activity, SQLiteDatabase db) {
        DatabaseHelper.execSql(activity, db, "DROP VIEW IF EXISTS " + getTableName());
    }
}
