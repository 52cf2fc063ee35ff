/*
 * Holds one printer's settings as a list-item record backed by a printers table. The constructor
 * fills the fields from column defaults and, for a positive id, overwrites them from the stored
 * row. save writes the fields inside a transaction, inserting with a fresh id when the record is
 * new. deleteRecord removes the row together with its auto-print entries in one transaction. print
 * routes a template and sale to a helper chosen by the connection type. Enum fields are stored by
 * ordinal, so the order of the constants in PrintStyle, ConnectionType and PrinterTarget is part
 * of the stored format.
 */
package printer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import app.autoprint.AutoPrintRecord;
import app.base.BaseActivity;
import app.report.SqlColumn;
import app.database.DatabaseHelper;
import app.DialogHelper;
import printertable.PrinterTable;
import app.ui.ListItemActivity;

import com.moasoftware.barcodeposfree.R;

import java.nio.charset.Charset;
import java.util.ArrayList;

import other.AppEnums;
import other.AppUtils;
import other.GlobalVars;

import receipt.printer.form.ActPrinter;

import ui.AccountListItem;

public class PrinterRecord extends ListItemActivity {
    public enum PrintStyle {
        Simple, Technical
    }

    public enum ConnectionType {
        Usb, Bluetooth, Wifi
    }

    /**
     * Declared before the fields below because Java runs field initializers in textual order, and
     * those initializers read their defaults from these columns; moving it lower would leave
     * columns null when they run.
     */
    public PrinterTable columns = new PrinterTable();

    public enum PrinterTarget {
        Adisyon, Mutfak, Bar
    }

    /**
     * Stored as its ordinal by save and read back by index in loadFromDatabase; for example, Bar
     * is saved as 2.
     */
    public PrinterTarget target = PrinterTarget.Adisyon;

    public ConnectionType connection = ConnectionType.Wifi;
    public String charset = defaultCharsetName();
    public String host = columns.hostColumn.getDefaultText();
    public String address = columns.addressColumn.getDefaultText();
    public String macAddress = columns.macAddressColumn.getDefaultText();

    public int port = columns.portColumn.getDefaultValue();


    public int paperWidth = columns.paperWidthColumn.getDefaultValue();
    public String deviceId = columns.deviceIdColumn.getDefaultText();
    public boolean autoCut = columns.autoCutColumn.getDefaultValue();
    public int copies = columns.copiesColumn.getDefaultValue();
    public PrintStyle style = PrintStyle.Technical;
    public int fontSize = columns.fontSizeColumn.getDefaultValue();
    public String note = "";


    /**
     * Field initializers run after the super call and before this body, so a loaded row overwrites
     * the defaults; with an id of zero or below nothing is read and the defaults stay.
     */
    public PrinterRecord(BaseActivity activity, long id) {
        super(activity, new PrinterTable(), new PrinterTable());
        setTargetClass(ActPrinter.class);
        if (id > 0) {
            loadFromDatabase(id);
        }
    }

    /**
     * Uses the display name of the platform default charset, and "UTF-8" if obtaining it throws.
     */
    private String defaultCharsetName() {
        try {
            return Charset.defaultCharset().displayName();
        } catch (Exception ignore) {
            return "UTF-8";
        }
    }

    private void loadFromDatabase(long printerId) {
        Cursor c = null;
        try {
            // Selects every column of the row whose id equals printerId; only the first row is
            // used.
            c = DatabaseHelper.queryRows(activity, null, getTable(), new String[]{"*"}, getTable().id.getName() + "=?", new String[]{String.valueOf(printerId)}, null, null, null, null);
            if (DatabaseHelper.hasFirstRow(c)) {
                // A found row marks the record as existing, so a later save takes the update path.
                isNew = false;
                id = c.getLong(c.getColumnIndexOrThrow(columns.id.getName()));
                name = c.getString(c.getColumnIndexOrThrow(columns.nameColumn.getName()));
                // Ordinals are mapped back through values(); a stored index outside the enum
                // throws, and the catch below logs it, leaving the fields assigned before it in
                // place.
                target = PrinterTarget.values()[c.getInt(c.getColumnIndexOrThrow(columns.targetColumn.getName()))];
                connection = ConnectionType.values()[c.getInt(c.getColumnIndexOrThrow(columns.connectionColumn.getName()))];
                charset = c.getString(c.getColumnIndexOrThrow(columns.charsetColumn.getName()));
                host = c.getString(c.getColumnIndexOrThrow(columns.hostColumn.getName()));
                address = c.getString(c.getColumnIndexOrThrow(columns.addressColumn.getName()));
                macAddress = c.getString(c.getColumnIndexOrThrow(columns.macAddressColumn.getName()));
                port = c.getInt(c.getColumnIndexOrThrow(columns.portColumn.getName()));
                paperWidth = c.getInt(c.getColumnIndexOrThrow(columns.paperWidthColumn.getName()));
                deviceId = c.getString(c.getColumnIndexOrThrow(columns.deviceIdColumn.getName()));
                // Stored as an integer; any positive value reads as true.
                autoCut = c.getInt(c.getColumnIndexOrThrow(columns.autoCutColumn.getName())) > 0;
                copies = c.getInt(c.getColumnIndexOrThrow(columns.copiesColumn.getName()));
                style = PrintStyle.values()[c.getInt(c.getColumnIndexOrThrow(columns.styleColumn.getName()))];
                fontSize = c.getInt(c.getColumnIndexOrThrow(columns.fontSizeColumn.getName()));
                setDeleted(false);
            } else {
                // With no matching row the record is flagged deleted and keeps its default field
                // values.
                setDeleted(true);
            }
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E83, e);
        } finally {
            DatabaseHelper.closeCursor(c);
        }
    }

    public String getDefaultName() {
        return getFormattedResourceText(R.string.printer_record_default_name_x);
    }

    /**
     * Uses only the id of each row and builds each record through the constructor, which runs its
     * own query, so n printers cost n + 1 queries. Errors are logged and the records gathered so
     * far are returned.
     */
    public ArrayList listAll() {
        ArrayList<PrinterRecord> list = new ArrayList<>();
        Cursor c = null;

        try {
            c = DatabaseHelper.queryRows(activity, null, getTable(), new String[]{"*"}, null, null, null, null, null, null);

            if (DatabaseHelper.hasFirstRow(c)) {
                do {
                    PrinterRecord card = new PrinterRecord(activity, c.getLong(c.getColumnIndexOrThrow(columns.id.getName())));
                    list.add(card);
                } while (c.moveToNext());
            }

            DatabaseHelper.closeCursor(c);

        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E85, e);
        } finally {
            DatabaseHelper.closeCursor(c);
        }

        return list;
    }

    /**
     * False for a null or empty address; a string of spaces still counts as an address.
     */
    public boolean hasAddress() {
        return address != null && !address.isEmpty();
    }

    @Override
    public boolean hasRows() {
        return true;
    }

    @Override
    public SqlColumn getSortField() {
        return columns.nameColumn;
    }

    @Override
    public AccountListItem getFilterField() {
        return new AccountListItem(columns.nameColumn, true);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean deleteRecord(long itemId, boolean bSilent) {

        boolean b;

        // An id of zero or below means nothing is selected: the user is told to pick an item and
        // nothing is deleted.
        if (itemId <= 0) {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.pick_an_item));
            return false;
        }

        b = deleteRow(itemId);

        return b;
    }

    /**
     * Deletes the printer row and its auto-print entries in one transaction. If the auto-print
     * delete reports failure, the method returns before the transaction is marked successful, so
     * endTransaction in finally ends it without success. The toast is shown only after success is
     * marked.
     */
    private boolean deleteRow(long printerId) {
        SQLiteDatabase db = null;

        try {
            db = DatabaseHelper.getDatabase(activity);
            DatabaseHelper.beginTransaction(db);

            DatabaseHelper.deleteRows(activity, db, columns, columns.id + "=?", new String[]{String.valueOf(printerId)}, false);

            // Delete associated auto print cards
            AutoPrintRecord autoPrintCard = new AutoPrintRecord(activity, -1);
            if (!autoPrintCard.deleteByCard(db, AutoPrintRecord.CardType.PrinterCard, printerId, false)) {
                return false;
            }

            DatabaseHelper.markTransactionSuccessful(db);

            AppUtils.showToast(activity, R.string.deleted);

            return true;

        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E78, e);
            return false;
        } finally {
            DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeDatabase(db);
        }
    }

    /**
     * Looks for rows whose name matches recordName ignoring case, excluding the row with itemId.
     * For example, with "Kitchen" stored as id 3, checking "kitchen" for id 3 finds nothing and
     * returns true, but checking it for id 5 finds one row and returns false. A query error leaves
     * the initial false.
     */
    public boolean isNameUnique(long itemId, String recordName) {
        boolean isUnique = false;
        Cursor c = null;

        try {
            c = DatabaseHelper.queryRows(activity, null, table, new String[]{table.id.getName()}, columns.nameColumn + "=? COLLATE NOCASE AND " + table.id.getName() + "!=?", new String[]{recordName, String.valueOf(itemId)}, null, null, null, null);

            if (c.getCount() == 0) {
                isUnique = true;
            } else {
                isUnique = false;
            }

        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E84, e);
        } finally {
            DatabaseHelper.closeCursor(c);
        }

        return isUnique;
    }

    /**
     * Dispatches on connection: Wifi goes to getFileHelper, Bluetooth to getDataHelper and Usb to
     * getAppHelper, and each helper receives this record.
     */
    public void print(BaseActivity activity, long templateId, long saleId) {

        switch (connection) {

            case Wifi:
                GlobalVars.getInstance().getFileHelper().print(activity, this, templateId, saleId);
                break;

            case Bluetooth:
                GlobalVars.getInstance().getDataHelper().print(activity, this, templateId, saleId);
                break;

            case Usb:
                GlobalVars.getInstance().getAppHelper().print(activity, this, templateId, saleId);
                break;
        }

    }

    /**
     * Runs in one transaction. A new record first takes nextId, then the fields are copied in,
     * with text values passed through prepareValue for their column, and everything is written as
     * one ContentValues row. isNew is cleared only after success is marked, so after an exception
     * the next save still takes the insert path.
     */
    public void save(String name, PrinterTarget target, ConnectionType connection, String charset, String host, String address, String macAddress, int port, int paperWidth, boolean autoCut, int copies, PrintStyle style, int fontSize, boolean checkDuplicate) {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(activity);
            DatabaseHelper.beginTransaction(db);

            if (isNew) {
                id = nextId(db);
            }

            this.name = prepareValue(columns.nameColumn, name);
            this.target = target;
            this.connection = connection;
            this.charset = prepareValue(columns.charsetColumn, charset);
            this.host = prepareValue(columns.hostColumn, host);
            this.address = prepareValue(columns.addressColumn, address);
            this.macAddress = prepareValue(columns.macAddressColumn, macAddress);
            this.port = port;
            this.paperWidth = paperWidth;
            // deviceId is not a parameter; it is taken from this device's Settings.Secure
            // ANDROID_ID each time the record is saved.
            this.deviceId = prepareValue(columns.deviceIdColumn, Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            this.autoCut = autoCut;
            this.copies = copies;
            this.style = style;
            this.fontSize = fontSize;

            ContentValues cv = new ContentValues();
            cv.put(columns.id.getName(), id);
            cv.put(columns.nameColumn.getName(), this.name);
            // Enums are written as ordinals to match the index lookup in loadFromDatabase.
            cv.put(columns.targetColumn.getName(), this.target.ordinal());
            cv.put(columns.connectionColumn.getName(), this.connection.ordinal());
            cv.put(columns.charsetColumn.getName(), this.charset);
            cv.put(columns.hostColumn.getName(), this.host);
            cv.put(columns.addressColumn.getName(), this.address);
            cv.put(columns.macAddressColumn.getName(), this.macAddress);
            cv.put(columns.portColumn.getName(), this.port);
            cv.put(columns.paperWidthColumn.getName(), this.paperWidth);
            cv.put(columns.deviceIdColumn.getName(), this.deviceId);
            cv.put(columns.autoCutColumn.getName(), this.autoCut);
            cv.put(columns.copiesColumn.getName(), this.copies);
            cv.put(columns.styleColumn.getName(), this.style.ordinal());
            cv.put(columns.fontSizeColumn.getName(), this.fontSize);

            DatabaseHelper.saveRecord(isNew, db, table, cv, activity, checkDuplicate);

            DatabaseHelper.markTransactionSuccessful(db);
            isNew = false;

        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E82, e);
        } finally {
            DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeDatabase(db);
        }
    }
}
