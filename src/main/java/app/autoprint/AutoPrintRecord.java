/*
 * Stores auto-print rules. Each rule is a row with a name, a printer id and a receipt id, plus
 * child rows in a second table whose item ids hold payment-type ordinals. loadRecord fills the
 * fields from both tables, and save rewrites the header and replaces the child rows inside one
 * transaction. deleteByCard removes child rows before the rule rows they belong to. Given a sale
 * record, applyToRecords prints each matching rule's receipt on its printer, and hasMultipleActive
 * counts matching rules whose printer is live and has an address.
 */
package app.autoprint;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.DialogHelper;
import app.printing2.BluetoothPrinter;
import app.report.LongColumn;
import app.report.SqlColumn;
import app.sale.SaleRecord;
import app.ui.ListItemActivity;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;
import other.AppUtils;
import other.GlobalVars;

import schema.FieldSource;
import schema.ItemSchema;

import receipt.autoPrint.form.ActAutoPrint;

import printer.PrinterRecord;

import ui.AccountListItem;

import java.util.ArrayList;

public class AutoPrintRecord extends ListItemActivity {

    public enum CardType {ReceiptCard, PrinterCard, AutoPrintCard}

    /**
     * recordSchema describes the rule table and itemSchema the child table linking a rule id to an
     * item id; every query and write below builds its column names from these two.
     */
    private FieldSource recordSchema = new FieldSource();
    private ItemSchema itemSchema = new ItemSchema();

    public long printerId        = recordSchema.printerId.getDefaultValue();
    public long receiptId        = recordSchema.receiptId.getDefaultValue();
    /**
     * Raw list of Long values; hasItemType and save cast each element to Long, and callers compare
     * them with payment-type ordinals.
     */
    public ArrayList itemIds     = new ArrayList();

    //############################
    //region FUNCTIONS (CONST)
    //############################

    public AutoPrintRecord(BaseActivity newContext, long id) {
        super(newContext, new FieldSource(), new FieldSource());
        setTargetClass(ActAutoPrint.class);
        // A positive id loads the stored row; otherwise the defaults set on the fields above
        // remain.
        if (id > 0) loadRecord(id);
    }

    private void loadRecord(long id) {
        Cursor cursor = null;
        try {
            // The rule row is read first; only when it exists is isNew cleared and the child table
            // queried, so an id with no row leaves isNew untouched and calls setCopyEnabled(true).
            cursor = DatabaseHelper.queryRows(activity, null, getTable(), new String[]{ "*" },
                    getTable().id.getName() + "=?", new String[]{ String.valueOf(id) }, null, null, null, null);
            if (DatabaseHelper.hasFirstRow(cursor)) {
                isNew           = false;
                this.id         = cursor.getLong(cursor.getColumnIndexOrThrow(recordSchema.id.getName()));
                name            = cursor.getString(cursor.getColumnIndexOrThrow(recordSchema.name.getName()));
                printerId       = cursor.getLong(cursor.getColumnIndexOrThrow(recordSchema.printerId.getName()));
                receiptId       = cursor.getLong(cursor.getColumnIndexOrThrow(recordSchema.receiptId.getName()));
                // The first cursor is closed before the variable is reused, because the finally
                // block closes only the cursor the variable holds at that point.
                DatabaseHelper.closeCursor(cursor);
                cursor = DatabaseHelper.queryRows(activity, null, itemSchema, new String[]{ "*" },
                        itemSchema.autoPrintId.getName() + "=?", new String[]{ String.valueOf(id) }, null, null, null, null);
                if (DatabaseHelper.hasFirstRow(cursor)) {
                    // Each child row adds its item id, so rows with item ids 0 and 2 give [0, 2];
                    // duplicate rows stay as duplicates.
                    do itemIds.add(cursor.getLong(cursor.getColumnIndexOrThrow(itemSchema.itemId.getName())));
                    while (cursor.moveToNext());
                }
            } else setCopyEnabled(true);
        } catch (Exception e) {
            // Errors are only logged; fields read before the failure keep the values already
            // assigned.
            AppUtils.logError(AppEnums.ErrorCode.E86, e);
        } finally {
            DatabaseHelper.closeCursor(cursor);
        }
    }

    /**
     * Deletes rules matching a receipt, a printer or a single rule id, with cardType choosing the
     * column compared against cardId. Child rows of every matching rule are removed first, then
     * the rule rows, all through the given db so the caller's transaction covers both. Any
     * exception returns false without logging, which lets the caller skip marking its transaction
     * successful.
     */
    public boolean deleteByCard(SQLiteDatabase db, CardType cardType, long cardId, boolean confirmDelete) {
        Cursor c = null;
        try {
            LongColumn fieldSrc = null;
            // For example, PrinterCard with cardId 4 removes every rule whose printer id is 4,
            // together with the child rows of each.
            switch (cardType) {
                case ReceiptCard:   fieldSrc = recordSchema.receiptId;  break;
                case PrinterCard:   fieldSrc = recordSchema.printerId;  break;
                case AutoPrintCard: fieldSrc = recordSchema.id;         break;
            }
            // Delete the items of the matching autoPrint rows
            c = DatabaseHelper.queryRows(activity, db, recordSchema, new String[]{ "*" },
                    fieldSrc + "=?", new String[]{ String.valueOf(cardId) }, null, null, null, null);
            if (DatabaseHelper.hasFirstRow(c)) {
                do DatabaseHelper.deleteRows(activity, db, itemSchema, itemSchema.autoPrintId + "=?",
                        new String[]{ String.valueOf(c.getInt(c.getColumnIndexOrThrow(recordSchema.id.getName()))) }, false);
                while (c.moveToNext());
            }
            // Delete autoPrint rows
            DatabaseHelper.deleteRows(activity, db, recordSchema, fieldSrc + "=?",
                    new String[]{ String.valueOf(cardId) }, false);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            DatabaseHelper.closeCursor(c);
        }
    }

    public String getDefaultName() {
        return getFormattedResourceText(R.string.auto_print_record_default_name_x);
    }

    /**
     * True when any stored item id equals the payment type's ordinal. For example, itemIds [1, 3]
     * matches a type with ordinal 3, and an empty list never matches.
     */
    public boolean hasItemType(SaleRecord.PaymentType paymentType) {
        boolean isMatch = false;
        for (int idx = 0; idx < itemIds.size(); idx++)
            if ((Long)itemIds.get(idx) == paymentType.ordinal()) { isMatch = true; break; }
        return isMatch;
    }

    /**
     * Looks for another rule with the same name, ignoring letter case, and leaves out the row with
     * the given id so a record can keep its own name. With "Kitchen" stored as id 5, "kitchen" is
     * unique for id 5 but not for id 7. A failing query logs and returns false, so the name then
     * counts as taken.
     */
    public boolean isNameUnique(long id, String recordName) {
        Cursor cursor = null;
        boolean isMatch = false;
        try {
            cursor = DatabaseHelper.queryRows(activity, null, table, new String[]{ table.id.getName() },
                recordSchema.name + "=? COLLATE NOCASE AND " + table.id.getName() + "!=?", new String[]{ recordName, String.valueOf(id) }, null, null, null, null);
            if (cursor.getCount() == 0) isMatch = true;
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E87, e);
        } finally {
            DatabaseHelper.closeCursor(cursor);
        }
        return isMatch;
    }

    /**
     * For each child row with the sale's payment type, loads that rule and its printer and counts
     * printers that are not deleted and have an address. Returns true at the second such printer
     * without reading further rows; every other path, including an error, returns false.
     */
    public boolean hasMultipleActive(SaleRecord record) {
        BluetoothPrinter dataHelper = GlobalVars.getInstance().getDataHelper();
        if (dataHelper.checkBluetoothAvailable(activity, false)) {
            if (!dataHelper.bluetoothAdapter.isEnabled()) {
                Cursor cursor = null;
                try {
                    cursor = DatabaseHelper.queryRows(activity, null, itemSchema,
                            new String[]{ itemSchema.autoPrintId.getName() },
                            itemSchema.itemId.getName() + "=?",
                            new String[]{ String.valueOf(record.paymentType.ordinal()) }, null, null, null, null);
                    if (DatabaseHelper.hasFirstRow(cursor)) {
                        int addressedCount = 0;
                        do {
                            AutoPrintRecord _this = new AutoPrintRecord(activity, cursor.getLong(cursor.getColumnIndexOrThrow(itemSchema.autoPrintId.getName())));
                            PrinterRecord record2 = new PrinterRecord(activity, _this.printerId);
                            if (!record2.isDeleted() && record2.hasAddress()) addressedCount++;
                            if (addressedCount > 1) return true;
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    AppUtils.logError(AppEnums.ErrorCode.E90, e);
                } finally {
                    DatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return false;
    }

    /**
     * For each child row listing the sale's payment type, loads the rule and its printer and
     * prints the rule's receipt for the sale's id. Deleted rules or deleted printers are skipped.
     * An exception is logged and ends the loop, so later rules are not printed.
     */
    public void applyToRecords(SaleRecord record) {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.queryRows(activity, null, itemSchema,
                    new String[]{ itemSchema.autoPrintId.getName() },
                    itemSchema.itemId.getName() + "=?",
                    new String[]{ String.valueOf(record.paymentType.ordinal()) }, null, null,
                    itemSchema.autoPrintId.getName(), null);
            if (DatabaseHelper.hasFirstRow(cursor)) {
                do {
                    AutoPrintRecord autoPrintRecord = new AutoPrintRecord(activity, cursor.getLong(cursor.getColumnIndexOrThrow(itemSchema.autoPrintId.getName())));
                    if (!autoPrintRecord.isDeleted()) {
                        PrinterRecord printerRecord = new PrinterRecord(activity, autoPrintRecord.printerId);
                        if (!printerRecord.isDeleted()) printerRecord.print(activity, autoPrintRecord.receiptId, record.id);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E90, e);
        } finally {
            DatabaseHelper.closeCursor(cursor);
        }
    }

    //############################
    //region FUNCTIONS (ACTION)
    //############################

    public void save(String name, long printerId, long receiptId, ArrayList itemIds, boolean showMessage) {
        // A new record gets its id from nextId before anything is written, and the rule row is
        // saved as an insert or update according to isNew. isNew turns false only after the
        // transaction is marked successful; on an error the fields assigned below still hold the
        // new values.
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(activity);
            DatabaseHelper.beginTransaction(db);
            if (isNew) id = nextId(db);
            this.name           = prepareValue(recordSchema.name, name);
            this.printerId      = printerId;
            this.receiptId      = receiptId;
            // The caller's list is kept by reference rather than copied, so later changes the
            // caller makes to it show up here.
            this.itemIds        = itemIds;
            ContentValues values = new ContentValues();
            values.put(recordSchema.id.getName(),           id);
            values.put(recordSchema.name.getName(),         this.name);
            values.put(recordSchema.printerId.getName(),    this.printerId);
            values.put(recordSchema.receiptId.getName(),    this.receiptId);
            DatabaseHelper.saveRecord(isNew, db, table, values, activity, showMessage);
            // Clearing the old child rows before inserting makes the stored set match itemIds
            // exactly, e.g. going from [0, 1] to [2] leaves a single child row with item id 2.
            DatabaseHelper.deleteRows(activity, db, itemSchema, itemSchema.autoPrintId + "=?", new String[]{ String.valueOf(id) }, false);
            for (int idx = 0; idx < this.itemIds.size(); idx++) {
                ContentValues values2 = new ContentValues();
                values2.put(itemSchema.id.getName(),            itemSchema.nextId(activity, db));
                values2.put(itemSchema.autoPrintId.getName(),   id);
                // Each element must be a Long; any other type throws ClassCastException here,
                // which the catch logs.
                values2.put(itemSchema.itemId.getName(),        (Long)this.itemIds.get(idx));
                DatabaseHelper.saveRecord(true, db, itemSchema, values2, activity, false);
            }
            DatabaseHelper.markTransactionSuccessful(db); isNew = false;
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E82, e);
        } finally {
            DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeDatabase(db);
        }
    }

    //############################
    //region FUNCTIONS (OVERRIDES)
    //############################

    @Override public boolean hasRows() { return true; }

    /**
     * Lists of rules are sorted by name and filtered on the name column.
     */
    @Override public SqlColumn getSortField() { return recordSchema.name; }

    @Override public AccountListItem getFilterField() { return new AccountListItem(recordSchema.name, true); }

    /**
     * Removes one rule and its child rows through deleteByCard inside its own transaction; an id
     * of zero or less shows the pick-an-item message instead. A false from deleteByCard returns
     * before markTransactionSuccessful, while the finally block still ends the transaction and
     * closes the database. The toast appears only when confirm is true.
     */
    @Override public boolean deleteRecord(long id, boolean confirm) {
        if (id <= 0) {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.pick_an_item));
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(activity);
            DatabaseHelper.beginTransaction(db);
            if (!deleteByCard(db, CardType.AutoPrintCard, id, confirm)) return false;
            DatabaseHelper.markTransactionSuccessful(db);
            if (confirm) AppUtils.showToast(activity, R.string.deleted);
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E96, e);
            return false;
        } finally {
            DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeDatabase(db);
        }
        return true;
    }

}
