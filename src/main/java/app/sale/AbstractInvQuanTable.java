/*
 * Loads one product line by id into public fields, writes edited values back to the line table,
 * and deletes lines by id, while subclasses bind the row view and handle a chosen row. Reads go
 * through getTable(), which must expose the product's barcode and name next to the line columns.
 * Writes and deletes go to table, which is treated as a SaleProductTable. List clicks are
 * forwarded to onRowSelected, and lines sort by the line id.
 */
package app.sale;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import _core.formList.listView.ListDataSource;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.product2.ProductTable;
import app.report.SqlColumn;
import app.schema.SaleProductTable;
import app.table.DbTable;
import other.AppEnums;
import other.AppUtils;
import table.TableDef;
import ui.AccountListItem;

/**
 * Editor of one product line (a row of a saleProduct-shaped table) listed through a view that
 * adds the product's barcode and name.
 */
public abstract class AbstractInvQuanTable extends ListDataSource
{
    /**
     * Used only for the column names of the product's barcode and name, which the listed view
     * carries next to the line columns.
     */
    private final ProductTable productColumns = new ProductTable();

    public long productId;
    public String barcode = "", productName = "", memo = "";
    // price is the unit sale price, amount the unit price after the line's discount, discAmount
    // and taxAmount the unit discount and VAT within it.
    public double quantity, price, purchasePrice, discRate, taxRate, discAmount, taxAmount, amount;

    protected AbstractInvQuanTable(BaseActivity activity, DbTable dbTable, TableDef view)
    {
        super(activity, dbTable, view);
    }

    public abstract void bindView(View view);

    public abstract void onRowSelected(long id);

    /**
     * Casts the table given to the constructor, so that table must be a SaleProductTable; any
     * other type fails here with a ClassCastException on first use.
     */
    private SaleProductTable lines()
    {
        return (SaleProductTable) table;
    }

    public void loadById(SQLiteDatabase db, long lineId)
    {
        Cursor c = null;
        try
        {
            c = DatabaseHelper.queryRows(activity, db, getTable(), new String[]{"*"}, lines().id.getName() + "=?",
                    new String[]{String.valueOf(lineId)}, null, null, null, null);
            // When no row has this id, every field, id and isNew keep their previous values.
            if (DatabaseHelper.hasFirstRow(c))
            {
                id = lineId;
                isNew = false;
                productId = c.getLong(c.getColumnIndexOrThrow(lines().productId.getName()));
                barcode = c.getString(c.getColumnIndexOrThrow(productColumns.barcode.getName()));
                productName = c.getString(c.getColumnIndexOrThrow(productColumns.name.getName()));
                quantity = c.getDouble(c.getColumnIndexOrThrow(lines().quan.getName()));
                price = c.getDouble(c.getColumnIndexOrThrow(lines().price.getName()));
                purchasePrice = c.getDouble(c.getColumnIndexOrThrow(lines().purchaseIncVat.getName()));
                discRate = c.getDouble(c.getColumnIndexOrThrow(lines().discRate.getName()));
                taxRate = c.getDouble(c.getColumnIndexOrThrow(lines().vatRate.getName()));
                amount = c.getDouble(c.getColumnIndexOrThrow(lines().saleIncVat.getName()));
                memo = c.getString(c.getColumnIndexOrThrow(lines().explain.getName()));
                // The two unit amounts are derived rather than read: with price 110, amount 99 and
                // taxRate 10, discAmount is 11 and taxAmount is 99 * 10 / 110 = 9, the VAT inside
                // a VAT-inclusive amount.
                discAmount = price - amount;
                taxAmount = amount * taxRate / (100 + taxRate);
            }
        }
        catch (Exception e)
        {
            // A missing column or read failure is only logged; fields read before the failure keep
            // their new values, and id and isNew are already set.
            AppUtils.logError(AppEnums.ErrorCode.E29, e);
        }
        finally
        {
            DatabaseHelper.closeCursor(c);
        }
    }

    /**
     * Writes the loaded line back with the given values; discAmount and taxAmount follow from
     * price, amount and taxRate and are not stored.
     */
    public void saveRow(SQLiteDatabase db, long productId, String barcode, String productName, double quantity, double price,
                        double purchasePrice, double discRate, double taxRate, double discAmount, double taxAmount,
                        double amount, String memo, boolean notify)
    {
        ContentValues values = new ContentValues();
        // Writes id and isNew as loadById left them, so a loaded line is saved with isNew false
        // under its own id.
        values.put(lines().id.getName(), id);
        values.put(lines().productId.getName(), productId);
        values.put(lines().quan.getName(), quantity);
        values.put(lines().price.getName(), price);
        values.put(lines().purchaseIncVat.getName(), purchasePrice);
        values.put(lines().discRate.getName(), discRate);
        values.put(lines().vatRate.getName(), taxRate);
        values.put(lines().saleIncVat.getName(), amount);
        values.put(lines().explain.getName(), prepareValue(lines().explain, memo));
        DatabaseHelper.saveRecord(isNew, db, table, values, activity, notify);
    }

    public void deleteRow(long lineId, boolean notify)
    {
        // Deletes by line id from table, not from the listed view.
        DatabaseHelper.deleteRows(activity, null, table, lines().id.getName() + "=?", new String[]{String.valueOf(lineId)}, notify);
    }

    /**
     * A click hands the row id to the subclass; a long click does nothing.
     */
    @Override
    public void onItemClick(long selectedId)
    {
        onRowSelected(selectedId);
    }

    @Override
    public void onItemLongClick(long selectedId)
    {
    }

    @Override
    public AccountListItem getFilterField()
    {
        return null;
    }

    @Override
    public SqlColumn getSortField()
    {
        return lines().id;
    }

    @Override
    public boolean hasRows()
    {
        return true;
    }
}
