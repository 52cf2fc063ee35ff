/*
 * Stores a caption override for one pair of activity type and key name in the ObjAttConfig table.
 * The constructor finds the row matching that pair case-insensitively and loads it when one
 * exists; otherwise the fields keep the column defaults. getCaption falls back to the supplied
 * default when the stored caption is blank. saveRecord writes the row inside a transaction, and
 * openActivity launches ActZalteNor with the pair and default caption. Database errors are logged
 * with an error code and not rethrown, so callers see no exception.
 */
package records;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;

import data.ListBase;

import tables.ObjAttConfig;

import zalteNor.form.ActZalteNor;

import other.AppEnums;
import other.AppUtils;

public class ZalteNorSettingRecord extends ListBase {
    
    private ObjAttConfig table;
    private String keyName;
    private String caption;
    private AppEnums.ActivityId activityType;
    private String defaultCaption;
    private Class activityClass;
    
    public ZalteNorSettingRecord(BaseActivity activity, AppEnums.ActivityId menuId, String keyName, String defaultCaption) {
        super(activity, new ObjAttConfig());
        table = new ObjAttConfig();
        this.keyName = table.keyNameColumn.getDefaultText();
        // The caption starts as the column's default text and keeps it unless a stored row is
        // loaded.
        caption = table.captionColumn.getDefaultText();
        
        activityType = menuId;
        this.keyName = keyName;
        this.defaultCaption = defaultCaption;
        activityClass = ActZalteNor.class;

        // An id of 0 means no row matched or the key was unusable, so nothing is loaded.
        long id = findIdByKey(menuId, keyName);
        if (id > 0) {
            loadRecord(id);
        }
    }

    public static boolean purgeRecords(BaseActivity activity) {
        ObjAttConfig table = new ObjAttConfig();
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(activity);
            DatabaseHelper.beginTransaction(db);
            // Deletes every row whose id is above zero; true is returned only after the
            // transaction is marked successful, and any failure is logged as E74 and yields false.
            DatabaseHelper.deleteRows(activity, db, table, table.id + ">?", new String[]{"0"}, false);
            DatabaseHelper.markTransactionSuccessful(db);
            return true;
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E74, e);
        } finally {
            // Ending the transaction in finally rolls back any work not marked successful before
            // the database is closed.
            DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeDatabase(db);
        }
        return false;
    }

    private long findIdByKey(AppEnums.ActivityId menuId, String keyName) {
        long id = 0;

        // Skips the query for a null menu id or a blank key; a null keyName throws
        // NullPointerException here, before the try block.
        if (menuId == null || keyName.trim().equalsIgnoreCase("")) {
            return id;
        }

        Cursor cur = null;

        try {
            cur = DatabaseHelper.queryRows(activity,
                    null,
                    table,
                    new String[]{table.id.getName()},
                    table.activityTypeColumn + "=? COLLATE NOCASE AND " + table.keyNameColumn + "=? COLLATE NOCASE",
                    new String[]{String.valueOf(menuId.ordinal()), keyName},
                    null,
                    null,
                    null,
                    null);
            if (DatabaseHelper.hasFirstRow(cur)) {
                // Only the first matching row's id is used if several rows match.
                id = cur.getLong(cur.getColumnIndexOrThrow(table.id.getName()));
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E14, e);
        } finally {
            DatabaseHelper.closeCursor(cur);
        }

        return id;
    }

    private void loadRecord(long id) {
        Cursor cur = null;
        try {
            cur = DatabaseHelper.queryRows(activity,
                    null,
                    table,
                    new String[]{"*"},
                    table.id.getName() + "=?",
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    null,
                    null);
            // When no row matches, e.g. for id 0, every field keeps its current value.
            if (DatabaseHelper.hasFirstRow(cur)) {
                isNew = false;
                this.id = cur.getLong(cur.getColumnIndexOrThrow(table.id.getName()));
                // The stored ordinal indexes values(); a number outside the enum's range throws
                // inside the try and is logged as E13.
                activityType = AppEnums.ActivityId.values()[cur.getInt(cur.getColumnIndexOrThrow(table.activityTypeColumn.getName()))];
                keyName = cur.getString(cur.getColumnIndexOrThrow(table.keyNameColumn.getName()));
                caption = cur.getString(cur.getColumnIndexOrThrow(table.captionColumn.getName()));
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E13, e);
        } finally {
            DatabaseHelper.closeCursor(cur);
        }
    }

    public String getCaption(boolean reloadData) {
        if (reloadData) {
            // If the row has gone, the lookup gives 0, nothing loads, and the caption held before
            // is kept.
            loadRecord(findIdByKey(activityType, keyName));
        }
        String result = defaultCaption;
        // A blank or whitespace-only caption, e.g. "  ", yields defaultCaption instead.
        if (!caption.trim().equalsIgnoreCase("")) {
            result = caption;
        }
        return result;
    }

    public void saveRecord(String caption, boolean addProgress) {
        SQLiteDatabase db = null;

        try {
            db = DatabaseHelper.getDatabase(activity);
            DatabaseHelper.beginTransaction(db);

            if (isNew) {
                // A fresh id is taken only for a record not yet saved; an existing record keeps
                // the id it was loaded with.
                id = nextId(db);
            }
            // The stored caption may differ from the argument once cut to the column length.
            this.caption = prepareValue(table.captionColumn, caption);

            ContentValues cv = new ContentValues();
            cv.put(table.id.getName(), id);
            cv.put(table.activityTypeColumn.getName(), activityType.ordinal());
            cv.put(table.keyNameColumn.getName(), keyName);
            cv.put(table.captionColumn.getName(), this.caption);

            DatabaseHelper.saveRecord(isNew, db, table, cv, activity, addProgress);

            DatabaseHelper.markTransactionSuccessful(db);
            // isNew is cleared only after the save succeeds, so after a failure it stays true and
            // the next save takes another new id.
            isNew = false;
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E12, e);
        } finally {
            DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeDatabase(db);
        }
    }

    public void openActivity() {
        Intent intent = new Intent(activity, activityClass);
        // The activity type travels as its ordinal int, so the receiver has to map it back through
        // the same enum order.
        intent.putExtra("OBJ_ACTIVITY_NO", activityType.ordinal());
        intent.putExtra("OBJ_KEY_NAME", keyName);
        intent.putExtra("OBJ_DEFAULT_CAPTION", defaultCaption);
        activity.startActivity(intent);
    }


}
