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

/**
 * Single shared helper. Static methods open the database when passed null and close only what they
 * opened.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private BaseActivity context;

    public DatabaseHelper(BaseActivity baseActivity) {
        // Version 5; onUpgrade has one step for each older version.
        super(baseActivity, new AppStorage(baseActivity).getDatabasePath("DataEcoTechPosLite.db"), null, 5);
        this.context = baseActivity;
    }

    // Opens the database when none is given and closes it again afterwards.
    public static void deleteRows(BaseActivity baseActivity, SQLiteDatabase sQLiteDatabase, DbTable table, String whereClause, String[] whereArgs, boolean notify) {
        boolean opened = false;
        try {
            if (sQLiteDatabase == null) {
                sQLiteDatabase = getDatabase(baseActivity);
                opened = true;
            }
            sQLiteDatabase.delete(table.getTableName(), whereClause, whereArgs);
            if (notify) {
                AppUtils.showToast(baseActivity, R.string.deleted);
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E34, e);
        } finally {
            if (opened) {
                closeDatabase(sQLiteDatabase);
            }
        }
    }

    public void applyMigrations(SQLiteDatabase sQLiteDatabase) {
        new ProductView().drop(this.context, sQLiteDatabase);
        new SaleView().drop(this.context, sQLiteDatabase);
        new SaleProductView().drop(this.context, sQLiteDatabase);
        new SaleProfitView().drop(this.context, sQLiteDatabase);
        new SaleProductPosNegView().drop(this.context, sQLiteDatabase);
        new SaleProductProfitView().drop(this.context, sQLiteDatabase);
        new ProductTransactionView().drop(this.context, sQLiteDatabase);
        new MostProfitableProductView().drop(this.context, sQLiteDatabase);
        new TotalProfitDayByDayView().drop(this.context, sQLiteDatabase);
        new TotalProfitMonthByMonthView().drop(this.context, sQLiteDatabase);
        new InventoryView().drop(this.context, sQLiteDatabase);
        new AccountView().drop(this.context, sQLiteDatabase);
    }

    /**
     * Null-safe, unlike beginTransaction and markTransactionSuccessful, which need a non-null
     * database.
     */
    public static void endTransaction(SQLiteDatabase sQLiteDatabase) {
        if (sQLiteDatabase != null) {
            sQLiteDatabase.endTransaction();
        }
    }

    public static void execSql(BaseActivity baseActivity, SQLiteDatabase sQLiteDatabase, String sql) {
        boolean opened = false;
        try {
            if (sQLiteDatabase == null) {
                sQLiteDatabase = getDatabase(baseActivity);
                opened = true;
            }
            sQLiteDatabase.execSQL(sql);
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E37, e);
        } finally {
            if (opened) {
                closeDatabase(sQLiteDatabase);
            }
        }
    }

    /**
     * Returns the id column of the first matching row; 0 both when nothing matches and on error.
     */
    public static long queryLong(BaseActivity baseActivity, SQLiteDatabase sQLiteDatabase, TableDef tableDef, String selection, String[] selectionArgs) {
        long value = 0;
        Cursor cursor = null;
        try {
            cursor = queryRows(baseActivity, sQLiteDatabase, tableDef, new String[]{tableDef.id.getName()}, selection, selectionArgs, null, null, null, null);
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

    public static String createIndexSql(String tableName, SqlColumn column) {
        // e.g. ("sale", date) gives "CREATE INDEX ix_sale_date on sale(date)". There is no IF NOT
        // EXISTS, so running it twice fails.
        return "CREATE INDEX " + indexName(tableName, column.getName()) + " on " + tableName + "(" + column.getName() + ")";
    }

    public static SQLiteDatabase getDatabase(BaseActivity baseActivity) {
        try {
            // The first caller's activity stays as the context for the life of the singleton.
            if (instance == null) {
                instance = new DatabaseHelper(baseActivity);
            }
            // Returns null when opening fails; callers that then use it end up in their own catch.
            return instance.getWritableDatabase();
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E6, e);
            return null;
        }
    }

    public static String indexName(String tableName, String columnName) {
        return "ix_" + tableName + "_" + columnName;
    }

    // Increments the counter stored in the row with id 1 and returns the new value, or -1.
    public static long nextId(BaseActivity baseActivity, SQLiteDatabase sQLiteDatabase, SyncColumns counterTable) {
        boolean opened = false;
        long result = -1;
        Cursor cursor = null;
        try {
            if (sQLiteDatabase == null) {
                sQLiteDatabase = getDatabase(baseActivity);
                opened = true;
            }
            // The read and the write of the counter run in one transaction so the increment is a
            // single unit; a stored 41 is written back as 42 and 42 is returned.
            beginTransaction(sQLiteDatabase);
            cursor = queryRows(baseActivity, sQLiteDatabase, counterTable, new String[]{counterTable.counterColumn.getName()}, counterTable.id.getName() + "=?", new String[]{"1"}, null, null, null, null);
            long next;
            if (hasFirstRow(cursor)) {
                next = cursor.getLong(cursor.getColumnIndexOrThrow(counterTable.counterColumn.getName())) + 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put(counterTable.counterColumn.getName(), Long.valueOf(next));
                updateRecord(baseActivity, sQLiteDatabase, counterTable, contentValues, counterTable.id.getName() + "=?", new String[]{"1"});
            } else {
                // A missing row 1 gives -1, and the transaction is still marked successful with
                // nothing written. An exception also leaves the result at -1.
                next = -1;
            }
            markTransactionSuccessful(sQLiteDatabase);
            result = next;
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E7, e);
        } finally {
            // The transaction is ended before closing, while the connection it belongs to is still
            // open.
            endTransaction(sQLiteDatabase);
            closeCursor(cursor);
            if (opened) {
                closeDatabase(sQLiteDatabase);
            }
        }
        return result;
    }

    // Returns one more than the largest counter value, or 1 when there is none.
    public static long nextMaxId(BaseActivity baseActivity, DbTable table) {
        Cursor cursor = null;
        long next = 1;
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = getDatabase(baseActivity);
            // MAX reads the counter table, not this table; a largest value of 9 gives 10.
            cursor = queryRows(baseActivity, sQLiteDatabase, table.getCounterTable(), new String[]{"MAX(" + table.getCounterTable().counterColumn.getName() + ")"}, null, null, null, null, null, null);
            if (hasFirstRow(cursor)) {
                next = cursor.getLong(0) + 1;
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E91, e);
        } finally {
            // This method always opens its own database, so it always closes it.
            closeCursorAndDatabase(cursor, sQLiteDatabase);
        }
        return next;
    }

    public static void saveRecord(boolean isNew, SQLiteDatabase sQLiteDatabase, DbTable table, ContentValues contentValues, BaseActivity baseActivity, boolean notify) {
        long id;
        try {
            // getAsLong gives null for a missing key, and longValue then throws, so a missing id
            // becomes 0. The id is used only for updates.
            id = contentValues.getAsLong(table.id.getName()).longValue();
        } catch (Exception e) {
            id = 0;
        }
        boolean opened = false;
        try {
            if (sQLiteDatabase == null) {
                sQLiteDatabase = getDatabase(baseActivity);
                opened = true;
            }
            if (isNew) {
                // insertOrThrow lets constraint failures reach the catch and be reported as E39.
                sQLiteDatabase.insertOrThrow(table.getTableName(), null, contentValues);
            } else {
                updateRecord(baseActivity, sQLiteDatabase, table, contentValues, table.id.getName() + "=?", new String[]{String.valueOf(id)});
            }
            if (notify) {
                AppUtils.showToast(baseActivity, R.string.save_completed);
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E39, e);
        } finally {
            if (opened) {
                closeDatabase(sQLiteDatabase);
            }
        }
    }

    public static boolean hasFirstRow(Cursor cursor) {
        // Also moves the cursor to its first row.
        return cursor != null && cursor.moveToFirst();
    }

    /**
     * Returns null when the database cannot be opened or the query throws. A database opened here
     * stays open while the returned cursor is in use.
     */
    public static Cursor queryRows(BaseActivity baseActivity, SQLiteDatabase sQLiteDatabase, TableDef tableDef, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        boolean opened = false;
        Cursor cursor = null;
        try {
            if (sQLiteDatabase == null) {
                sQLiteDatabase = getDatabase(baseActivity);
                opened = true;
            }
            if (sQLiteDatabase != null) {
                cursor = sQLiteDatabase.query(tableDef.getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E33, e);
        } finally {
            if (opened && cursor == null) {
                closeDatabase(sQLiteDatabase);
            }
        }
        return cursor;
    }

    public static void markTransactionSuccessful(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.setTransactionSuccessful();
    }

    public static void updateRecord(BaseActivity baseActivity, SQLiteDatabase sQLiteDatabase, DbTable table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        boolean opened = false;
        try {
            if (sQLiteDatabase == null) {
                sQLiteDatabase = getDatabase(baseActivity);
                opened = true;
            }
            sQLiteDatabase.update(table.getTableName(), contentValues, whereClause, whereArgs);
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E36, e);
        } finally {
            if (opened) {
                closeDatabase(sQLiteDatabase);
            }
        }
    }

    public static void beginTransaction(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.beginTransaction();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeCursorAndDatabase(Cursor cursor, SQLiteDatabase sQLiteDatabase) {
        closeCursor(cursor);
        closeDatabase(sQLiteDatabase);
    }

    public static void closeDatabase(SQLiteDatabase sQLiteDatabase) {
        if (sQLiteDatabase != null && sQLiteDatabase.isOpen()) {
            sQLiteDatabase.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        new CategoryQuery().createTable(this.context, sQLiteDatabase);
        new ObjAttConfig().createTable(this.context, sQLiteDatabase);
        new ProductTable().createTable(this.context, sQLiteDatabase);
        new SaleTable().createTable(this.context, sQLiteDatabase);
        new SaleProductTable().createTable(this.context, sQLiteDatabase);
        new SaleProductTempTable().createTable(this.context, sQLiteDatabase);
        new SalePageTable().createTable(this.context, sQLiteDatabase);
        new ShortCut().createTable(this.context, sQLiteDatabase);
        new DesignColumns().createTable(this.context, sQLiteDatabase);
        new ReceiptCardColumns().createTable(this.context, sQLiteDatabase);
        new PrinterTable().createTable(this.context, sQLiteDatabase);
        new FieldSource().createTable(this.context, sQLiteDatabase);
        new ItemSchema().createTable(this.context, sQLiteDatabase);
        new AccountTable().createTable(this.context, sQLiteDatabase);
        IdFilter idFilter = new IdFilter();
        idFilter.createTable(this.context, sQLiteDatabase);
        // The triggers are added only after the IdFilter table is created.
        execSql(this.context, sQLiteDatabase, idFilter.triggerSql(IdFilter.TriggerType.AfterDelete));
        execSql(this.context, sQLiteDatabase, idFilter.triggerSql(IdFilter.TriggerType.AftetUpdate));
        execSql(this.context, sQLiteDatabase, idFilter.triggerSql(IdFilter.TriggerType.AfterInsert));
        // Creates the views last, after every table exists.
        createIndexes(sQLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            new DesignColumns().createTable(this.context, sQLiteDatabase);
            new ReceiptCardColumns().createTable(this.context, sQLiteDatabase);
            new PrinterTable().createTable(this.context, sQLiteDatabase);
            new FieldSource().createTable(this.context, sQLiteDatabase);
            new ItemSchema().createTable(this.context, sQLiteDatabase);
        }
        if (oldVersion < 4) {
            ProductTable productTable = new ProductTable();
            // Passes "0" for the new stock column.
            productTable.addColumn(this.context, sQLiteDatabase, productTable.stock, "0");
        }
        if (oldVersion < 5) {
            new AccountTable().createTable(this.context, sQLiteDatabase);
            SaleTable saleTable = new SaleTable();
            saleTable.addColumn(this.context, sQLiteDatabase, saleTable.accountId, "0");
            saleTable.addColumn(this.context, sQLiteDatabase, saleTable.categoryId1, "0");
            saleTable.addColumn(this.context, sQLiteDatabase, saleTable.categoryId2, "0");
            saleTable.addColumn(this.context, sQLiteDatabase, saleTable.categoryId3, "0");
            // note gets "" where the id columns get "0".
            saleTable.addColumn(this.context, sQLiteDatabase, saleTable.note, "");
            IdFilter idFilter = new IdFilter();
            idFilter.createTable(this.context, sQLiteDatabase);
            // Same three triggers as in onCreate; keep both lists the same.
            execSql(this.context, sQLiteDatabase, idFilter.triggerSql(IdFilter.TriggerType.AfterDelete));
            execSql(this.context, sQLiteDatabase, idFilter.triggerSql(IdFilter.TriggerType.AftetUpdate));
            execSql(this.context, sQLiteDatabase, idFilter.triggerSql(IdFilter.TriggerType.AfterInsert));
        }
    }

    public void createIndexes(SQLiteDatabase sQLiteDatabase) {
        new ProductView().createView(this.context, sQLiteDatabase);
        new SaleView().createView(this.context, sQLiteDatabase);
        new SaleProductView().createView(this.context, sQLiteDatabase);
        new SaleProfitView().createView(this.context, sQLiteDatabase);
        new SaleProductPosNegView().createView(this.context, sQLiteDatabase);
        new SaleProductProfitView().createView(this.context, sQLiteDatabase);
        new ProductTransactionView().createView(this.context, sQLiteDatabase);
        // These three views are built through createView with a null condition.
        new MostProfitableProductView().createView(this.context, sQLiteDatabase, null);
        new TotalProfitDayByDayView().createView(this.context, sQLiteDatabase, null);
        new TotalProfitMonthByMonthView().createView(this.context, sQLiteDatabase, null);
        new InventoryView().createView(this.context, sQLiteDatabase);
        new AccountView().createView(this.context, sQLiteDatabase);
    }
}
