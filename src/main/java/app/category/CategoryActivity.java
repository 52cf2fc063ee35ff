/*
 * Manages categories of twelve kinds: six product kinds and three each for account and sale. Each
 * category is stored as a row with an id, a type ordinal and a name. Static helpers map a kind to
 * a target activity id, a localized title and the column that refers to it in the product, account
 * or sale table, and combine these into a ZalteNorSettingRecord for opening, captioning and
 * seeding a default name. An instance loads a row by id in its constructor, and save,
 * isNameAvailable and deleteRecord then work on that state, with save and delete each running in
 * one transaction. Opening an item passes the kind to ActCategory as an ordinal extra.
 */
package app.category;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import account.AccountTable;

import app.base.BaseActivity;

import category.form.ActCategory;

import query.CategoryQuery;

import app.report.LongColumn;
import app.report.SqlColumn;

import com.moasoftware.barcodeposfree.R;

import app.database.DatabaseHelper;

import app.DialogHelper;

import app.ui.ListItemActivity;

import other.AppEnums;
import other.AppUtils;

import app.product2.ProductTable;

import app.schema.SaleTable;

import app.table.DbTable;

import records.ZalteNorSettingRecord;


import ui.AccountListItem;

public class CategoryActivity extends ListItemActivity {
    /**
     * Each constant's ordinal is what goes into the type column and the CATEGORY_TYPE extra, so
     * reordering or inserting constants changes the meaning of stored rows; deleteRecord also
     * depends on the PRODUCT, ACCOUNT, SALE order.
     */
    public enum CategoryKind {PRODUCT_T1, PRODUCT_T2, PRODUCT_T3, PRODUCT_T4, PRODUCT_T5, PRODUCT_T6, ACCOUNT_T1, ACCOUNT_T2, ACCOUNT_T3, SALE_T1, SALE_T2, SALE_T3}

    /**
     * Supplies the column names for reads and writes; it is a separate object from the two
     * CategoryQuery instances handed to the superclass.
     */
    private CategoryQuery schema = new CategoryQuery();
    /**
     * Starts at the kind whose ordinal equals the type column's default value; the constructor
     * then overwrites it with the given kind.
     */
    public CategoryKind categoryType = CategoryKind.values()[this.schema.type.getDefaultValue()];

    /**
     * A positive id loads that row, which can replace categoryKind with the stored type; with id 0
     * or less no row is read.
     */
    public CategoryActivity(BaseActivity baseActivity, long id, CategoryKind categoryKind) {
        super(baseActivity, new CategoryQuery(), new CategoryQuery());
        setTargetClass(ActCategory.class);
        this.categoryType = categoryKind;
        if (id > 0) {
            loadById(id);
        }
    }

    /**
     * Opens the activity through the ZalteNorSettingRecord built for this kind.
     */
    public static void open(BaseActivity baseActivity, CategoryKind categoryKind) {
        createPicker(baseActivity, categoryKind).openActivity();
    }

    /**
     * Every constant is listed in a case, so the null default is not reached for a non-null kind.
     */
    public static AppEnums.ActivityId getTargetKind(CategoryKind categoryKind) {
        switch (categoryKind) {
            case ACCOUNT_T1:
            case ACCOUNT_T2:
            case ACCOUNT_T3:
                return AppEnums.ActivityId.ActAccount;
            case SALE_T1:
            case SALE_T2:
            case SALE_T3:
                return AppEnums.ActivityId.ActCollectionSelect;
            case PRODUCT_T1:
            case PRODUCT_T2:
            case PRODUCT_T3:
            case PRODUCT_T4:
            case PRODUCT_T5:
            case PRODUCT_T6:
                return AppEnums.ActivityId.ActProduct;
            default:
                return null;
        }
    }

    /**
     * Built from the kind's target activity id, its column name and its default title; getColumn
     * covers every constant, so getName is always called on a column.
     */
    private static ZalteNorSettingRecord createPicker(BaseActivity baseActivity, CategoryKind categoryKind) {
        return new ZalteNorSettingRecord(baseActivity, getTargetKind(categoryKind), getColumn(categoryKind).getName(), getCategoryTitle(baseActivity, categoryKind));
    }

    /**
     * Levels 1 to 3 share one title across product, account and sale kinds; only product kinds
     * reach levels 4 to 6. The generic category string comes only from the default branch, which
     * no constant reaches.
     */
    public static String getCategoryTitle(BaseActivity baseActivity, CategoryKind categoryKind) {
        String string = baseActivity.getResources().getString(R.string.category);
        switch (categoryKind) {
            case ACCOUNT_T1:
            case SALE_T1:
            case PRODUCT_T1:
                return baseActivity.getResources().getString(R.string.category_1);
            case ACCOUNT_T2:
            case SALE_T2:
            case PRODUCT_T2:
                return baseActivity.getResources().getString(R.string.category_2);
            case ACCOUNT_T3:
            case SALE_T3:
            case PRODUCT_T3:
                return baseActivity.getResources().getString(R.string.category_3);
            case PRODUCT_T4:
                return baseActivity.getResources().getString(R.string.category_4);
            case PRODUCT_T5:
                return baseActivity.getResources().getString(R.string.category_5);
            case PRODUCT_T6:
                return baseActivity.getResources().getString(R.string.category_6);
            default:
                return string;
        }
    }

    /**
     * Each call creates a fresh table object only to read one column from it; for example, SALE_T2
     * gives SaleTable's categoryId2. The null start value survives only for a kind that has no
     * case, and every constant has one.
     */
    public static LongColumn getColumn(CategoryKind categoryKind) {
        LongColumn longColumn = null;
        switch (categoryKind) {
            case ACCOUNT_T1:
                longColumn = new AccountTable().categoryId1;
                break;
            case ACCOUNT_T2:
                longColumn = new AccountTable().categoryId2;
                break;
            case ACCOUNT_T3:
                longColumn = new AccountTable().categoryId3;
                break;
            case SALE_T1:
                longColumn = new SaleTable().categoryId1;
                break;
            case SALE_T2:
                longColumn = new SaleTable().categoryId2;
                break;
            case SALE_T3:
                longColumn = new SaleTable().categoryId3;
                break;
            case PRODUCT_T1:
                longColumn = new ProductTable().categoryId1;
                break;
            case PRODUCT_T2:
                longColumn = new ProductTable().categoryId2;
                break;
            case PRODUCT_T3:
                longColumn = new ProductTable().categoryId3;
                break;
            case PRODUCT_T4:
                longColumn = new ProductTable().categoryId4;
                break;
            case PRODUCT_T5:
                longColumn = new ProductTable().categoryId5;
                break;
            case PRODUCT_T6:
                longColumn = new ProductTable().categoryId6;
                break;
        }
        return longColumn;
    }

    /**
     * Looks up the row by primary key; if no row matches, isNew, id, categoryType and name keep
     * their current values. Exceptions are logged as E10, and the cursor is closed in every case.
     */
    private void loadById(long id) {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.queryRows(this.activity, null, getTable(), new String[]{"*"}, getTable().id.getName() + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (DatabaseHelper.hasFirstRow(cursor)) {
                this.isNew = false;
                this.id = cursor.getLong(cursor.getColumnIndexOrThrow(this.schema.id.getName()));
                // The stored type is an enum ordinal. A value outside the enum throws, which is
                // caught and logged as E10, while isNew and id have already been set.
                this.categoryType = CategoryKind.values()[cursor.getInt(cursor.getColumnIndexOrThrow(this.schema.type.getName()))];
                this.name = cursor.getString(cursor.getColumnIndexOrThrow(this.schema.name.getName()));
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E10, e);
        } finally {
            DatabaseHelper.closeCursor(cursor);
        }
    }

    /**
     * Replaces the text only when the record's caption differs, ignoring case, from the default
     * title, so a customized caption is shown while otherwise the view keeps whatever text it
     * already has.
     */
    public static void bindTitle(BaseActivity baseActivity, TextView textView, CategoryKind categoryKind) {
        ZalteNorSettingRecord zalteNorSettingRecord = new ZalteNorSettingRecord(baseActivity, getTargetKind(categoryKind), getColumn(categoryKind).getName(), getCategoryTitle(baseActivity, categoryKind));
        if (!zalteNorSettingRecord.getCaption(false).equalsIgnoreCase(getCategoryTitle(baseActivity, categoryKind))) {
            textView.setText(zalteNorSettingRecord.getCaption(false));
        }
    }

    /**
     * Saves the default name only when the record has no id yet (id 0 or less), so a name stored
     * earlier is never overwritten.
     */
    public static void setDefaultName(BaseActivity baseActivity, CategoryKind categoryKind, int nameResId) {
        ZalteNorSettingRecord createPicker = createPicker(baseActivity, categoryKind);
        if (createPicker.id <= 0) {
            createPicker.saveRecord(baseActivity.getString(nameResId), false);
        }
    }

    @Override // app.ui.ListItemActivity
    public void openTargetActivity(View view) {
        // Carries only the kind and no ID extra, so the target opens without an existing row.
        Intent intent = new Intent(this.activity, getTargetClass());
        intent.putExtra("CATEGORY_TYPE", this.categoryType.ordinal());
        this.activity.startActivity(intent);
    }

    @Override // app.ui.ListItemActivity
    public void openItemById(long id) {
        // An id of 0 or less shows the pick-an-item message instead of opening anything.
        if (id <= 0) {
            DialogHelper.showMessageDialog(this.activity, this.activity.getString(R.string.pick_an_item));
            return;
        }
        Intent intent = new Intent(this.activity, getTargetClass());
        intent.putExtra("ID", id);
        intent.putExtra("CATEGORY_TYPE", this.categoryType.ordinal());
        this.activity.startActivity(intent);
    }

    @Override // app.ui.ListItemActivity
    public boolean hasRows() {
        return true;
    }

    @Override // app.ui.ListItemActivity
    public SqlColumn getSortField() {
        return this.schema.name;
    }

    /**
     * Returns true only when no row of the same kind has this name, ignoring case; the row with
     * the given id is excluded so an edited category can keep its own name. For example, checking
     * id 5 with "Food" while row 7 of the same kind holds "food" finds one row and returns false.
     * If the query throws, the error is logged as E11 and false is returned.
     */
    public boolean isNameAvailable(long id, String name, CategoryKind categoryKind) {
        Cursor cursor = null;
        boolean available = false;
        try {
            cursor = DatabaseHelper.queryRows(this.activity, null, this.table, new String[]{this.table.id.getName()}, this.schema.name + "=? COLLATE NOCASE AND " + this.schema.type + "=? AND " + this.table.id.getName() + "!=?", new String[]{name, String.valueOf(categoryKind.ordinal()), String.valueOf(id)}, null, null, null, null);
            if (cursor.getCount() == 0) {
                available = true;
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E11, e);
        } finally {
            DatabaseHelper.closeCursor(cursor);
        }
        return available;
    }

    /**
     * Within one transaction, a new record first gets its id from nextId on the same database;
     * then the kind and the prepared name are stored on the instance and written, with isNew
     * telling saveRecord whether to insert or update. Failures are logged as E9.
     */
    public void save(CategoryKind categoryKind, String name, boolean showMessage) {
        SQLiteDatabase database = null;
        try {
            database = DatabaseHelper.getDatabase(this.activity);
            DatabaseHelper.beginTransaction(database);
            if (this.isNew) {
                this.id = nextId(database);
            }
            this.categoryType = categoryKind;
            this.name = prepareValue(this.schema.name, name);
            ContentValues contentValues = new ContentValues();
            contentValues.put(this.schema.id.getName(), Long.valueOf(this.id));
            contentValues.put(this.schema.type.getName(), Integer.valueOf(this.categoryType.ordinal()));
            contentValues.put(this.schema.name.getName(), this.name);
            DatabaseHelper.saveRecord(this.isNew, database, this.table, contentValues, this.activity, showMessage);
            // Marked successful only if saveRecord did not throw. On an exception, endTransaction
            // runs without the mark and isNew is left as it was. id keeps any newly
            // generated value.
            DatabaseHelper.markTransactionSuccessful(database);
            this.isNew = false;
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E9, e);
        } finally {
            DatabaseHelper.endTransaction(database);
            // The transaction is ended before the database it runs on is closed.
            DatabaseHelper.closeDatabase(database);
        }
    }

    @Override // app.ui.ListItemActivity
    public AccountListItem getFilterField() {
        return new AccountListItem(this.schema.name, true);
    }

    /**
     * Deletes the category row and resets the referring column to 0 in the owning table, inside
     * one transaction that is marked successful only after both calls return. Returns false when
     * the id is 0 or less or when any step throws (logged as E52).
     */
    @Override // app.ui.ListItemActivity
    public boolean deleteRecord(long id, boolean showMessage) {
        if (id <= 0) {
            DialogHelper.showMessageDialog(this.activity, this.activity.getString(R.string.pick_an_item));
            return false;
        }
        boolean deleted = false;
        SQLiteDatabase database = null;
        try {
            database = DatabaseHelper.getDatabase(this.activity);
            DatabaseHelper.beginTransaction(database);
            DatabaseHelper.deleteRows(this.activity, database, this.table, this.table.id.getName() + "=?", new String[]{String.valueOf(id)}, false);
            // Clear the deleted category from the product, account or sale rows (by kind) that point to it
            SqlColumn column = getColumn(this.categoryType);
            ContentValues contentValues = new ContentValues();
            contentValues.put(column.getName(), Integer.valueOf(0));
            // The owner table is chosen by ordinal range: kinds before ACCOUNT_T1 are product
            // kinds, kinds before SALE_T1 are account kinds, and the rest are sale kinds. For
            // example, ACCOUNT_T2 is not before ACCOUNT_T1 but is before SALE_T1, so it gives
            // AccountTable. This uses the instance's categoryType, not a type read for the given
            // id.
            DbTable owner = this.categoryType.compareTo(CategoryKind.ACCOUNT_T1) < 0 ? new ProductTable() : this.categoryType.compareTo(CategoryKind.SALE_T1) < 0 ? new AccountTable() : new SaleTable();
            DatabaseHelper.updateRecord(this.activity, database, owner, contentValues, column + "=?", new String[]{String.valueOf(id)});
            DatabaseHelper.markTransactionSuccessful(database);
            deleted = true;
            if (showMessage) {
                AppUtils.showToast(this.activity, R.string.deleted);
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E52, e);
        } finally {
            DatabaseHelper.endTransaction(database);
            DatabaseHelper.closeDatabase(database);
        }
        return deleted;
    }
}
