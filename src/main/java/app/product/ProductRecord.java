/*
 * Represents one product as public fields that a product screen edits. The fields are filled from
 * the database by id, code or name and written back inside a transaction. Each constructor
 * resolves an id and calls initialize, which sets ActProduct as the target class and runs
 * loadRecord only for a positive id; otherwise the fields keep their column defaults. Reads take
 * column names from productView, and writes use productTable through saveRecord, which stock
 * changes also reach through persist. deleteRecord removes the row, or only sets its deleted
 * column when sale lines still refer to the product.
 */
package app.product;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.base.BaseActivity;
import app.report.SqlColumn;
import com.moasoftware.barcodeposfree.R;
import app.ui.ListItemActivity;
import app.database.DatabaseHelper;
import app.DialogHelper;
import other.AppEnums;
import other.AppUtils;
import product.form.ActProduct;
import app.schema.SaleProductTable;
import app.product2.ProductTable;
import app.product2.ProductView;
import ui.AccountListItem;

/**
 * Overrides the ListItemActivity hooks for sorting, filtering, opening and deleting, so the shared
 * list code handles products by name.
 */
public class ProductRecord extends ListItemActivity {

    /**
     * productTable supplies column names, defaults and lengths for writes and truncation, and
     * productView supplies the column names used for lookups and for reading a loaded row.
     */
    private ProductTable productTable = new ProductTable();
    private ProductView productView = new ProductView();

    // Product code
    public String code = productTable.barcode.getDefaultText();

    // Sale price 1
    public double salePrice1 = productTable.salePrice1.getDefaultValue();

    // Sale price 2
    public double salePrice2 = productTable.salePrice2.getDefaultValue();

    public double salePrice3 = productTable.salePrice3.getDefaultValue();

    /**
     * Stored in the vat column, so the field name and the column name differ.
     */
    public double taxRate = productTable.vat.getDefaultValue();

    public double purchaseExcVat = productTable.purchaseExcVat.getDefaultValue();

    public double purchaseIncVat = productTable.purchaseIncVat.getDefaultValue();

    public double autoDiscRate = productTable.autoDiscRate.getDefaultValue();

    /**
     * Six category slots. Each id has a matching name field below, which only loadRecord fills
     * from the view; saveRecord writes the ids but never the names.
     */
    public long category1Id = productTable.categoryId1.getDefaultValue();

    public long category2Id = productTable.categoryId2.getDefaultValue();

    public long category3Id = productTable.categoryId3.getDefaultValue();

    public long category4Id = productTable.categoryId4.getDefaultValue();

    public long category5Id = productTable.categoryId5.getDefaultValue();

    public long category6Id = productTable.categoryId6.getDefaultValue();

    public String category1Name = productView.categoryName1.getDefaultText();

    public String category2Name = productView.categoryName2.getDefaultText();

    public String category3Name = productView.categoryName3.getDefaultText();

    public String category4Name = productView.categoryName4.getDefaultText();

    public String category5Name = productView.categoryName5.getDefaultText();

    public String category6Name = productView.categoryName6.getDefaultText();

    // Image
    public String imagePath = productTable.imagePath.getDefaultText();

    /**
     * Read from the row on load and cleared by duplicate; no write in this class sets it.
     */
    public String dateTime = productTable.dateTime.getDefaultValue();

    // Deleted flag
    public boolean deleted = productTable.deleted.getDefaultValue();

    // Stock quantity
    public double stock = productTable.stock.getDefaultValue();

    public ProductRecord(BaseActivity activity, long productId) {
        // The base class receives its own ProductTable and ProductView instances, separate from
        // the productTable and productView fields that this class reads column names from.
        super(activity, new ProductTable(), new ProductView());
        // No database handle is passed here; the three-argument constructor is for callers that
        // already hold an open one.
        initialize(null, productId);
    }

    public ProductRecord(BaseActivity activity, String code, String name) {
        super(activity, new ProductTable(), new ProductView());

        // Look up by name when one is given, otherwise by code
        long productId;
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the code lookup, and
        // a non-empty name ignores code completely.
        if (TextUtils.isEmpty(name)) {
            productId = findIdByCode(code);
        } else {
            productId = findIdByName(name);
        }

        // initialize loads only when the resolved id is positive, so a lookup giving 0 or less
        // leaves a blank record with default values.
        initialize(null, productId);
    }

    private long findIdByCode(String code) {
        // Compares the code with plain equality, without the COLLATE NOCASE that isCodeUnique adds
        // to the same kind of comparison.
        return DatabaseHelper.queryLong(activity, null, productView,
                productView.barcode + "=?", new String[]{code}) ;
    }

    private long findIdByName(String name) {
        return DatabaseHelper.queryLong(activity, null, productView,
                productView.name + "=?", new String[]{name});
    }

    /**
     * Lets a caller that already has an open database, for example inside its own transaction,
     * load the product on that connection.
     */
    public ProductRecord(BaseActivity activity, SQLiteDatabase database, long productId) {
        super(activity, new ProductTable(), new ProductView());
        initialize(database, productId);
    }

    /**
     * The target class is set before any load, so it is in place even when no row is read.
     */
    private void initialize(SQLiteDatabase database, long productId) {
        // Set the target class
        setTargetClass(ActProduct.class);

        // Load the record from the database if an id is found
        if (productId > 0) {
            // Ids of 0 or below stand for no stored product, and no query is run for them.
            loadRecord(database, productId);
        }
    }

    private void loadRecord(SQLiteDatabase database, long productId) {
        Cursor cursor = null;

        try {
            // The row is selected from getTable() by id, but every column name below comes from
            // productView.
            cursor = DatabaseHelper.queryRows(activity, database, getTable(), new String[]{"*"},
                    getTable().id.getName() + "=?",
                    new String[]{String.valueOf(productId)}, null, null, null, null);

            // With no matching row, every field keeps its default and isNew is left as the base
            // class set it.
            if (DatabaseHelper.hasFirstRow(cursor)) {
                // Set the flag isNew
                isNew = false;

                // The id column name comes from getTable(), but the other columns are looked up by
                // productView names, so that result set must carry them.
                id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(getTable().id.getName()));

                // getColumnIndexOrThrow throws when a column is missing. The catch below then only
                // logs, so fields read before the throw keep their loaded values and later ones
                // keep defaults, while isNew is already false.
                code = cursor.getString(
                        cursor.getColumnIndexOrThrow(productView.barcode.getName()));

                name = cursor.getString(
                        cursor.getColumnIndexOrThrow(productView.name.getName()));

                salePrice1 = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(productView.salePrice1.getName()));

                salePrice2 = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(productView.salePrice2.getName()));

                salePrice3 = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(productView.salePrice3.getName()));

                taxRate = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(productView.vat.getName()));

                purchaseExcVat = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(productView.purchaseExcVat.getName()));

                purchaseIncVat = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(productView.purchaseIncVat.getName()));

                stock = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(productView.stock.getName()));

                autoDiscRate = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(productView.autoDiscRate.getName()));

                category1Id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(productView.categoryId1.getName()));

                category2Id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(productView.categoryId2.getName()));

                category3Id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(productView.categoryId3.getName()));

                category4Id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(productView.categoryId4.getName()));

                category5Id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(productView.categoryId5.getName()));

                category6Id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(productView.categoryId6.getName()));

                category1Name = cursor.getString(
                        cursor.getColumnIndexOrThrow(productView.categoryName1.getName()));

                category2Name = cursor.getString(
                        cursor.getColumnIndexOrThrow(productView.categoryName2.getName()));

                category3Name = cursor.getString(
                        cursor.getColumnIndexOrThrow(productView.categoryName3.getName()));

                category4Name = cursor.getString(
                        cursor.getColumnIndexOrThrow(productView.categoryName4.getName()));

                category5Name = cursor.getString(
                        cursor.getColumnIndexOrThrow(productView.categoryName5.getName()));

                category6Name = cursor.getString(
                        cursor.getColumnIndexOrThrow(productView.categoryName6.getName()));

                imagePath = cursor.getString(
                        cursor.getColumnIndexOrThrow(productView.imagePath.getName()));

                dateTime = cursor.getString(
                        cursor.getColumnIndexOrThrow(productView.dateTime.getName()));

                // deleted is true when the deleted column holds a positive value.
                deleted = cursor.getInt(
                        cursor.getColumnIndexOrThrow(productView.deleted.getName())) > 0;
            }

        } catch (Exception e) {
            // Errors are logged and not rethrown, so the constructors always return normally, even
            // when the load fails.
            AppUtils.logError(AppEnums.ErrorCode.E16, e);
        } finally {
            // The cursor is closed on both the success and error paths; it is still null if
            // queryRows itself threw.
            DatabaseHelper.closeCursor(cursor);
        }
    }

    /**
     * Only the fields passed here are written. category1Name, category2Name, category3Name, category4Name, category5Name, category6Name, dateTime
     * and deleted are never saved by this path.
     */
    private void persist(SQLiteDatabase database, boolean markDeleteNotPurge) {
        // Rewrites every writable column from the current in-memory fields, and the flag is passed
        // as saveRecord's final markModify argument. The boolean result of saveRecord is not
        // returned from here.
        saveRecord(database, this.code, this.name, this.salePrice1, this.salePrice2, this.salePrice3,
                this.taxRate, this.purchaseExcVat, this.purchaseIncVat, this.stock, this.autoDiscRate,
                this.category1Id, this.category2Id, this.category3Id, this.category4Id,
                this.category5Id, this.category6Id, this.imagePath, markDeleteNotPurge);
    }

    /**
     * This changes and returns this same instance rather than a copy. With id set to 0 and
     * isNew set to true, the next save inserts a new row under a fresh id.
     */
    public ProductRecord duplicate() {
        // id 0 makes getFormattedId show the next free id, and isNew true sends the next save down
        // the insert path.
        id = 0;
        isNew = true;
        // The code is cleared so the copy starts without the original's code.
        code = "";
        dateTime = "";
        // The copy starts with no stock; all prices, categories and the image path are carried
        // over unchanged.
        stock = 0;
        // The old name is placed into the copy_of_x string resource to form the new name.
        String copiedName = activity.getString(R.string.copy_of_x, name);

        // Cuts the formatted name to the column length, for example to its first 50 characters
        // when the limit is 50 and the text has 58. Math.min keeps shorter names whole.
        name = copiedName.substring(0, Math.min(copiedName.length(), productTable.name.getLength()));

        return this;
    }

    public void decreaseQuantity(SQLiteDatabase database, double quantity) {
        // Adjusts stock in memory and then saves the whole record. For example, stock 5 and
        // quantity 2 leave 3.
        stock -= quantity;
        persist(database, false);
    }

    public String getFormattedId() {
        // An unsaved record (id 0) shows the id that nextMaxId reports for the table; this method
        // only formats that value and stores nothing.
        long id = this.id != 0 ? this.id : DatabaseHelper.nextMaxId(activity,
                table);

        // Pads to at least five digits: 42 becomes "00042", while 123456 stays "123456".
        return String.format("%05d", id);
    }

    public void increaseQuantity(SQLiteDatabase database, double quantity) {
        stock += quantity;
        persist(database, false);
    }

    /**
     * Excludes the product's own id so that keeping an unchanged code while editing still counts
     * as unique; a new product passing 0 excludes no stored row.
     */
    public boolean isCodeUnique(long productId, String code) {
        Cursor cursor = null;

        boolean isUnique = false;

        try {
            // COLLATE NOCASE makes codes that differ only in letter case, such as "ab12" and
            // "AB12", count as the same.
            cursor = DatabaseHelper.queryRows(activity, null,
                    productView, new String[] {productView.id.getName()},
                    productView.barcode + "=? COLLATE NOCASE AND " + productView.id.getName() + "!=?",
                    new String[]{code, String.valueOf(productId)}, null, null, null, null);

            // A null cursor or a query error leaves isUnique false, so any failure reports the
            // code as taken.
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    isUnique = true;
                }
            }
        } catch (Exception e) {

            AppUtils.logError(AppEnums.ErrorCode.E17, e);
        } finally {
            DatabaseHelper.closeCursor(cursor);
        }

        return isUnique;
    }

    /**
     * Works the same way as isCodeUnique but compares the name column, and logs errors under its
     * own error code.
     */
    public boolean isNameUnique(long productId, String name) {
        Cursor cursor = null;

        boolean isUnique = false;

        try {
            cursor = DatabaseHelper.queryRows(activity, null,
                    productView, new String[] {productView.id.getName()},
                    productView.name + "=? COLLATE NOCASE AND " + productView.id.getName() + "!=?",
                    new String[]{name, String.valueOf(productId)}, null, null, null, null);

            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    isUnique = true;
                }
            }
        } catch (Exception e) {

            AppUtils.logError(AppEnums.ErrorCode.E18, e);
        } finally {
            DatabaseHelper.closeCursor(cursor);
        }

        return isUnique;
    }


    /**
     * Stores the given values in this item and writes them to the database.
     * @return false when the ad check blocks saving or the write fails, true otherwise.
     */
    public boolean saveRecord(SQLiteDatabase database, String code, String name, double salePrice1,
                              double salePrice2, double salePrice3, double taxRate, double purchaseExcVat,
                              double purchaseIncVat, double stock, double autoDiscRate, long category1Id,
                              long category2Id, long category3Id, long category4Id, long category5Id,
                              long category6Id, String imagePath, boolean markModify) {

        boolean isSuccess = true;

        // Only the Ads flavor puts a gate on saving; every other flavor falls straight through to
        // the write.
        switch (AppEnums.flavor) {
            case Ads:
                // When no ad is loaded, one reload is tried. If that fails, a message is shown and
                // the save stops before any database work.
                if (!activity.adLoaded) {
                    if (!activity.reloadAds()) {
                        AppUtils.showAdsNotLoaded(activity);
                        isSuccess = false;
                    }
                }
                break;
        }

        if (!isSuccess) {
            return false;
        }

        SQLiteDatabase db = null;
        boolean needClose = false;

        try {
            // A null argument makes this method open its own database and close it in finally,
            // while a passed-in database is left open for its caller.
            if (database == null) {
                db = DatabaseHelper.getDatabase(activity);
                needClose = true;
            } else {
                db = database;
            }

            // Id allocation and the write share one transaction, so a failed write rolls back
            // together with everything else done in it.
            DatabaseHelper.beginTransaction(db);

            if (isNew) {
                // Only new records get a fresh id from nextId; existing records keep the id they
                // were loaded with.
                this.id = nextId(db);
            }

            // The in-memory fields are overwritten before the write. If the write then throws,
            // they keep the new values, and isNew stays true even though id may already hold a
            // fresh id.
            this.code = prepareValue(productTable.barcode, code);
            // code, name and imagePath are passed through prepareValue with their productTable
            // column, while the numeric values are stored exactly as given.
            this.name = prepareValue(productTable.name, name);
            this.salePrice1 = salePrice1;
            this.salePrice2 = salePrice2;
            this.salePrice3 = salePrice3;
            this.taxRate = taxRate;
            this.purchaseExcVat = purchaseExcVat;
            this.purchaseIncVat = purchaseIncVat;
            this.stock = stock;
            this.autoDiscRate = autoDiscRate;
            this.category5Id = category5Id;
            this.category6Id = category6Id;
            this.category1Id = category1Id;
            this.category2Id = category2Id;
            this.category4Id = category4Id;
            this.category3Id = category3Id;
            this.imagePath = prepareValue(productTable.imagePath, imagePath);

            // Create the content values
            ContentValues values = new ContentValues();
            // The id is put into the values on both paths; DatabaseHelper.saveRecord chooses
            // between insert and update from isNew.
            values.put(productTable.id.getName(), id);
            values.put(productTable.barcode.getName(), this.code);
            values.put(productTable.name.getName(), this.name);
            values.put(productTable.salePrice1.getName(), this.salePrice1);
            values.put(productTable.salePrice2.getName(), this.salePrice2);
            values.put(productTable.salePrice3.getName(), this.salePrice3);
            values.put(productTable.vat.getName(), this.taxRate);
            values.put(productTable.purchaseExcVat.getName(), this.purchaseExcVat);
            values.put(productTable.purchaseIncVat.getName(), this.purchaseIncVat);
            values.put(productTable.stock.getName(), this.stock);
            values.put(productTable.autoDiscRate.getName(), this.autoDiscRate);
            values.put(productTable.categoryId1.getName(), this.category1Id);
            values.put(productTable.categoryId2.getName(), this.category2Id);
            values.put(productTable.categoryId3.getName(), this.category3Id);
            values.put(productTable.categoryId4.getName(), this.category4Id);
            values.put(productTable.categoryId5.getName(), this.category5Id);
            values.put(productTable.categoryId6.getName(), this.category6Id);
            values.put(productTable.imagePath.getName(), this.imagePath);

            DatabaseHelper.saveRecord(isNew, db, table, values, activity, markModify);
            DatabaseHelper.markTransactionSuccessful(db);

            // isNew is cleared only after the transaction is marked successful, so later saves of
            // this instance update the same row.
            this.isNew = false;
        } catch (Exception e) {
            // A database error is logged, and the caller sees a failed save.
            AppUtils.logError(AppEnums.ErrorCode.E15, e);
            isSuccess = false;
        } finally {
            // The transaction is ended on every path. If it was never marked successful, its
            // changes are rolled back.
            DatabaseHelper.endTransaction(db);

            // Only a database opened by this method is closed, since a caller's connection may
            // still be in use.
            if (needClose) {
                DatabaseHelper.closeDatabase(db);
            }
        }
        return isSuccess;
    }

    @Override
    public boolean hasRows() {
        // Always reports rows, whatever the table holds.
        return true;
    }

    @Override
    public SqlColumn getSortField() {
        // The list is sorted by product name.
        return productTable.name;
    }

    @Override
    public AccountListItem getFilterField() {
        // The list is filtered on the product name column.
        return new AccountListItem(productTable.name, true);
    }

    @Override
    public void openItemById(long id) {
        Cursor cursor = null;

        try {
            // Counts rows with this id before opening, so a product deleted elsewhere gets a
            // message instead of an empty form.
            cursor = DatabaseHelper.queryRows(activity, null, productView, new String[]{"COUNT(*)"},
                    productView.id.getName() + "=?", new String[] {String.valueOf(id)},
                    null, null, null, null);

            // When no first row can be read, the count is treated as 0 and the deleted-record
            // message is shown.
            long count = DatabaseHelper.hasFirstRow(cursor) ? cursor.getInt(0) : 0;

            if (count > 0) {
                super.openItemById(id);
            } else {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.other_user_has_just_deleted_this_record));
            }
        } catch (Exception e) {
            // On a query error the failure is only logged; nothing is opened and no dialog
            // appears.
            AppUtils.logError(AppEnums.ErrorCode.E40, e);
        } finally {
            DatabaseHelper.closeCursor(cursor);
        }
    }

    @Override
    public boolean deleteRecord(long id, boolean realDelete) {
        // Ids of 0 or below mean no product is selected, so the user is prompted and false is
        // returned before any database is opened.
        if (id <= 0) {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.pick_a_product));
            return false;
        }

        SQLiteDatabase database = null;
        Cursor cursor = null;
        boolean result = true;

        try {
            database = DatabaseHelper.getDatabase(activity);
            // The usage check and the delete or flag update run in one transaction, so both land
            // or neither does.
            DatabaseHelper.beginTransaction(database);

            // Check whether the product id is used in any sale

            SaleProductTable saleProductTable = new SaleProductTable();

            // Counts the sale lines that refer to this product id.
            cursor = DatabaseHelper.queryRows(activity, database, saleProductTable,
                    new String[]{"COUNT(*)"},
                    saleProductTable.productId + "=?", new String[] {String.valueOf(id)},
                    null, null, null, null);

            long count = DatabaseHelper.hasFirstRow(cursor) ? cursor.getInt(0) : 0;

            // With no sale lines, the realDelete flag is passed unchanged to deleteRows, which
            // decides how the row is removed.
            if (count <= 0) {
                // The product id is not used in any sales, we can safely purge it
                DatabaseHelper.deleteRows(activity, database, table, table.id.getName() + "=?",
                        new String[]{String.valueOf(id)}, realDelete);
            } else {
                // This product id is used in some sales, so we only mark the record as deleted
                ContentValues values = new ContentValues();
                values.put(productTable.id.getName(), id);
                values.put(productTable.deleted.getName(), 1);

                // false selects the update path. Since only the id and deleted values are given,
                // the other columns of the row are left as they are.
                DatabaseHelper.saveRecord(false, database, table, values, activity, false);
            }
            DatabaseHelper.markTransactionSuccessful(database);
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E19, e);
            result = false;
        } finally {
            DatabaseHelper.endTransaction(database);
            // Both the cursor and the database are closed here, because this method opened the
            // database itself.
            DatabaseHelper.closeCursorAndDatabase(cursor, database);
        }

        return result;
    }
}
