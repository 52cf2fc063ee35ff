/*
 * Wraps the app's SQLite database: the helper subclass builds the schema when the file is new and
 * upgrades it step by step to version 5, while the static methods run queries, inserts, updates,
 * deletes, raw SQL and counter increments. Each static method that touches data takes an optional
 * SQLiteDatabase; when it is null the method opens the shared writable database through
 * getDatabase and closes it again, so callers that pass their own handle keep control of its
 * lifetime and of any transaction. Failures are logged with an error code and not rethrown,
 * leaving callers with a default result such as 0, -1, 1 or null.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import account.AccountTable;
import account.AccountView;
import app.base.BaseActivity;
import query.CategoryQuery;
import app.report.SqlColumn;
import tables.ObjAttConfig;
import columns.DesignColumns;
import tables.ReceiptCardColumns;
import printertable.PrinterTable;
import filter.IdFilter;
import app.AppStorage;
import other.AppEnums;
import other.AppUtils;
import app.product2.ProductTable;
import app.product2.ProductView;
import app.columns.InventoryView;
import app.columns.MostProfitableProductView;
import app.columns.ProductTransactionView;
import app.columns.SaleProductPosNegView;
import app.columns.SaleProductProfitView;
import app.columns.SaleProfitView;
import app.columns.TotalProfitDayByDayView;
import app.columns.TotalProfitMonthByMonthView;
import app.schema.SalePageTable;
import app.schema.SaleProductTable;
import app.schema.SaleProductTempTable;
import app.schema.SaleProductView;
import app.schema.SaleTable;
import app.schema.SaleView;
import schema.FieldSource;
import schema.ItemSchema;
import shortcut.ShortCut;
import app.table.DbTable;
import table.SyncColumns;
import table.TableDef;

import com.moasoftware.barcodeposfree.R;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared helper created by the first getDatabase call with whichever activity is passed then;
     * later calls reuse it and that first context.
     */
    private static DatabaseHelper instance;
    /**
     * Handed to the table and view objects when they create, alter or drop schema objects on this
     * database.
     */
    private BaseActivity context;

    public DatabaseHelper(BaseActivity baseActivity) {
        // Version 5 is the schema level that onUpgrade's cumulative steps lead up to; the file
        // lives at the path AppStorage gives for this name.
        super(baseActivity, new AppStorage(baseActivity).getDatabasePath("DataEcoTechPosLite.db"), null, 5);
        this.context = baseActivity;
    }

    // Opens the database when none is given and closes it again afterwards.
    public static void deleteRows(BaseActivity baseActivity, SQLiteDatabase db, DbTable table, String whereClause, String[] whereArgs, boolean notify) {
        // Records whether this call opened the database, so that finally closes only a handle
        // opened here and never one the caller owns.
        boolean opened = false;
        try {
            if (db == null) {
                db = getDatabase(baseActivity);
                opened = true;
            }
            // A null whereClause makes SQLiteDatabase.delete remove every row of the table.
            db.delete(table.getTableName(), whereClause, whereArgs);
            if (notify) {
                AppUtils.showToast(baseActivity, R.string.deleted);
            }
        } catch (Exception e) {
            // A failed open also lands here, as a NullPointerException on db, so the caller sees
            // no error and no toast is shown.
            AppUtils.logError(AppEnums.ErrorCode.E34, e);
        } finally {
            if (opened) {
                closeDatabase(db);
            }
        }
    }

    /**
     * Drops the same twelve views that createIndexes builds, in the same order, so running this
     * and then createIndexes rebuilds them all against the current tables.
     */
    public void applyMigrations(SQLiteDatabase db) {
        new ProductView().drop(this.context, db);
        new SaleView().drop(this.context, db);
        new SaleProductView().drop(this.context, db);
        new SaleProfitView().drop(this.context, db);
        new SaleProductPosNegView().drop(this.context, db);
        new SaleProductProfitView().drop(this.context, db);
        new ProductTransactionView().drop(this.context, db);
        new MostProfitableProductView().drop(this.context, db);
        new TotalProfitDayByDayView().drop(this.context, db);
        new TotalProfitMonthByMonthView().drop(this.context, db);
        new InventoryView().drop(this.context, db);
        new AccountView().drop(this.context, db);
    }

    /**
     * The null check lets nextId's finally block call this even when no database could be opened.
     */
    public static void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            db.endTransaction();
        }
    }

    public static void execSql(BaseActivity baseActivity, SQLiteDatabase db, String sql) {
        boolean opened = false;
        try {
            if (db == null) {
                db = getDatabase(baseActivity);
                opened = true;
            }
            // onCreate and onUpgrade pass their own handle here to add the IdFilter triggers, so
            // this call then neither opens nor closes anything.
            db.execSQL(sql);
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E37, e);
        } finally {
            if (opened) {
                closeDatabase(db);
            }
        }
    }

    /**
     * Returns the id of the first row matching selection, or 0 when no row matches or the query
     * fails; only the id column is fetched.
     */
    public static long queryLong(BaseActivity baseActivity, SQLiteDatabase db, TableDef tableDef, String selection, String[] selectionArgs) {
        long value = 0;
        Cursor cursor = null;
        try {
            // With a null db, queryRows opens the database itself and leaves it open behind the
            // cursor; the finally below closes only the cursor.
            cursor = queryRows(baseActivity, db, tableDef, new String[]{tableDef.id.getName()}, selection, selectionArgs, null, null, null, null);
            if (hasFirstRow(cursor)) {
                value = cursor.getLong(cursor.getColumnIndexOrThrow(tableDef.id.getName()));
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E8, e);
        } finally {
            closeCursor(cursor);
        }
        return value;
    }

    /**
     * Example: table "sale" and column "date" give "CREATE INDEX ix_sale_date on sale(date)";
     * SQLite rejects it if an index of that name already exists.
     */
    public static String createIndexSql(String tableName, SqlColumn column) {
        return "CREATE INDEX " + indexName(tableName, column.getName()) + " on " + tableName + "(" + column.getName() + ")";
    }

    public static SQLiteDatabase getDatabase(BaseActivity baseActivity) {
        try {
            // getWritableDatabase runs onCreate or onUpgrade when the file is new or at a lower
            // version.
            if (instance == null) {
                instance = new DatabaseHelper(baseActivity);
            }
            return instance.getWritableDatabase();
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E6, e);
            // Callers must cope with null: queryRows checks for it, while the other helpers hit a
            // NullPointerException that their own catch logs.
            return null;
        }
    }

    public static String indexName(String tableName, String columnName) {
        return "ix_" + tableName + "_" + columnName;
    }

    // Increments the counter stored in the row with id 1 and returns the new value, or -1.
    public static long nextId(BaseActivity baseActivity, SQLiteDatabase db, SyncColumns counterTable) {
        boolean opened = false;
        long result = -1;
        Cursor cursor = null;
        try {
            if (db == null) {
                db = getDatabase(baseActivity);
                opened = true;
            }
            // If getDatabase returned null this throws, the catch logs E7, -1 is returned and
            // endTransaction does nothing.
            beginTransaction(db);
            cursor = queryRows(baseActivity, db, counterTable, new String[]{counterTable.counterColumn.getName()}, counterTable.id.getName() + "=?", new String[]{"1"}, null, null, null, null);
            long next;
            if (hasFirstRow(cursor)) {
                next = cursor.getLong(cursor.getColumnIndexOrThrow(counterTable.counterColumn.getName())) + 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put(counterTable.counterColumn.getName(), Long.valueOf(next));
                // updateRecord receives this same db, so the write joins the open transaction
                // instead of opening a second handle.
                updateRecord(baseActivity, db, counterTable, contentValues, counterTable.id.getName() + "=?", new String[]{"1"});
            } else {
                // No row with id 1 means there is no counter, so nothing is written and the caller
                // gets -1.
                next = -1;
            }
            // Skipped when anything above throws, so endTransaction then rolls back and result
            // keeps -1.
            markTransactionSuccessful(db);
            result = next;
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E7, e);
        } finally {
            // The transaction is ended, committing or rolling back, before the cursor and any
            // handle opened here are closed.
            endTransaction(db);
            closeCursor(cursor);
            if (opened) {
                closeDatabase(db);
            }
        }
        return result;
    }

    // Returns one more than the largest counter value, or 1 when there is none.
    public static long nextMaxId(BaseActivity baseActivity, DbTable table) {
        Cursor cursor = null;
        long next = 1;
        SQLiteDatabase db = null;
        try {
            db = getDatabase(baseActivity);
            // The only column is the aggregate, so it is read back by position 0 rather than by
            // name.
            cursor = queryRows(baseActivity, db, table.getCounterTable(), new String[]{"MAX(" + table.getCounterTable().counterColumn.getName() + ")"}, null, null, null, null, null, null);
            if (hasFirstRow(cursor)) {
                next = cursor.getLong(0) + 1;
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E91, e);
        } finally {
            closeCursorAndDatabase(cursor, db);
        }
        return next;
    }

    public static void saveRecord(boolean isNew, SQLiteDatabase db, DbTable table, ContentValues contentValues, BaseActivity baseActivity, boolean notify) {
        long id;
        try {
            // A missing or non-numeric id makes getAsLong return null, unboxing throws, and id
            // falls back to 0, so an update then targets the row with id 0.
            id = contentValues.getAsLong(table.id.getName()).longValue();
        } catch (Exception e) {
            id = 0;
        }
        boolean opened = false;
        try {
            if (db == null) {
                db = getDatabase(baseActivity);
                opened = true;
            }
            if (isNew) {
                // insertOrThrow raises on a constraint failure, which reaches the catch below and
                // skips the toast.
                db.insertOrThrow(table.getTableName(), null, contentValues);
            } else {
                // updateRecord handles its own errors, so only insert failures reach this method's
                // catch.
                updateRecord(baseActivity, db, table, contentValues, table.id.getName() + "=?", new String[]{String.valueOf(id)});
            }
            if (notify) {
                AppUtils.showToast(baseActivity, R.string.save_completed);
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E39, e);
        } finally {
            if (opened) {
                closeDatabase(db);
            }
        }
    }

    public static boolean hasFirstRow(Cursor cursor) {
        // moveToFirst returns false for an empty cursor and also rewinds a cursor that was already
        // advanced.
        return cursor != null && cursor.moveToFirst();
    }

    /**
     * Returns null when the database cannot be opened or the query throws. A database opened here
     * stays open while the returned cursor is in use.
     */
    public static Cursor queryRows(BaseActivity baseActivity, SQLiteDatabase db, TableDef tableDef, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        boolean opened = false;
        Cursor cursor = null;
        try {
            if (db == null) {
                db = getDatabase(baseActivity);
                opened = true;
            }
            // When opening failed, no query is made and null is returned.
            if (db != null) {
                cursor = db.query(tableDef.getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                if (cursor != null) {
                    // Callers still call hasFirstRow, which moves to the first row again and
                    // reports whether one exists.
                    cursor.moveToFirst();
                }
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E33, e);
        } finally {
            // A caller that got a cursor from a handle opened here can release both with
            // closeCursorAndDatabase.
            if (opened && cursor == null) {
                closeDatabase(db);
            }
        }
        return cursor;
    }

    /**
     * Must be called between beginTransaction and endTransaction on the same handle; unlike
     * endTransaction it throws on null.
     */
    public static void markTransactionSuccessful(SQLiteDatabase db) {
        db.setTransactionSuccessful();
    }

    /**
     * Errors are logged with E36 and not rethrown, so the caller cannot tell whether any row
     * changed.
     */
    public static void updateRecord(BaseActivity baseActivity, SQLiteDatabase db, DbTable table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        boolean opened = false;
        try {
            if (db == null) {
                db = getDatabase(baseActivity);
                opened = true;
            }
            db.update(table.getTableName(), contentValues, whereClause, whereArgs);
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E36, e);
        } finally {
            if (opened) {
                closeDatabase(db);
            }
        }
    }

    /**
     * Starts a transaction that must be finished with endTransaction; throws on a null handle.
     */
    public static void beginTransaction(SQLiteDatabase db) {
        db.beginTransaction();
    }

    public static void closeCursor(Cursor cursor) {
        // The isClosed check makes a repeated close harmless.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeCursorAndDatabase(Cursor cursor, SQLiteDatabase db) {
        closeCursor(cursor);
        // The cursor is closed first, while its database is still open.
        closeDatabase(db);
    }

    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Builds the full version-5 schema in one pass on a new file, so onUpgrade's steps are not
     * needed for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        new CategoryQuery().createTable(this.context, db);
        new ObjAttConfig().createTable(this.context, db);
        new ProductTable().createTable(this.context, db);
        new SaleTable().createTable(this.context, db);
        new SaleProductTable().createTable(this.context, db);
        new SaleProductTempTable().createTable(this.context, db);
        new SalePageTable().createTable(this.context, db);
        new ShortCut().createTable(this.context, db);
        new DesignColumns().createTable(this.context, db);
        new ReceiptCardColumns().createTable(this.context, db);
        new PrinterTable().createTable(this.context, db);
        new FieldSource().createTable(this.context, db);
        new ItemSchema().createTable(this.context, db);
        new AccountTable().createTable(this.context, db);
        // The IdFilter table is created before the three trigger statements taken from it are run,
        // the same sequence onUpgrade uses for version 5.
        IdFilter idFilter = new IdFilter();
        idFilter.createTable(this.context, db);
        execSql(this.context, db, idFilter.triggerSql(IdFilter.TriggerType.AfterDelete));
        execSql(this.context, db, idFilter.triggerSql(IdFilter.TriggerType.AftetUpdate));
        execSql(this.context, db, idFilter.triggerSql(IdFilter.TriggerType.AfterInsert));
        // Runs last, after every table exists, and builds the twelve views.
        createIndexes(db);
    }

    /**
     * Each block tests oldVersion alone, so an older file passes through every later step in
     * order. Example: from version 3 the blocks for 4 and 5 run, adding the product stock column,
     * then the account table, five sale columns and the IdFilter table and triggers.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            new DesignColumns().createTable(this.context, db);
            new ReceiptCardColumns().createTable(this.context, db);
            new PrinterTable().createTable(this.context, db);
            new FieldSource().createTable(this.context, db);
            new ItemSchema().createTable(this.context, db);
        }
        if (oldVersion < 4) {
            ProductTable productTable = new ProductTable();
            productTable.addColumn(this.context, db, productTable.stock, "0");
        }
        if (oldVersion < 5) {
            new AccountTable().createTable(this.context, db);
            SaleTable saleTable = new SaleTable();
            saleTable.addColumn(this.context, db, saleTable.accountId, "0");
            saleTable.addColumn(this.context, db, saleTable.categoryId1, "0");
            saleTable.addColumn(this.context, db, saleTable.categoryId2, "0");
            saleTable.addColumn(this.context, db, saleTable.categoryId3, "0");
            saleTable.addColumn(this.context, db, saleTable.note, "");
            IdFilter idFilter = new IdFilter();
            idFilter.createTable(this.context, db);
            execSql(this.context, db, idFilter.triggerSql(IdFilter.TriggerType.AfterDelete));
            execSql(this.context, db, idFilter.triggerSql(IdFilter.TriggerType.AftetUpdate));
            execSql(this.context, db, idFilter.triggerSql(IdFilter.TriggerType.AfterInsert));
        }
    }

    public void createIndexes(SQLiteDatabase db) {
        new ProductView().createView(this.context, db);
        new SaleView().createView(this.context, db);
        new SaleProductView().createView(this.context, db);
        new SaleProfitView().createView(this.context, db);
        new SaleProductPosNegView().createView(this.context, db);
        new SaleProductProfitView().createView(this.context, db);
        new ProductTransactionView().createView(this.context, db);
        // These three views are built through createView with a null condition.
        new MostProfitableProductView().createView(this.context, db, null);
        new TotalProfitDayByDayView().createView(this.context, db, null);
        new TotalProfitMonthByMonthView().createView(this.context, db, null);
        new InventoryView().createView(this.context, db);
        new AccountView().createView(this.context, db);
    }
}
