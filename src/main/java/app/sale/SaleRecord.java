/*
 * Loads a sale's header through the sale view and copies its stored lines into a page's temporary
 * lines when that page does not yet hold the sale; those temporary lines are then edited as the
 * basket. saveSale turns the page's lines into stored lines inside one transaction: it first
 * reverts the stock of any earlier version, adjusts each product's stock and then empties the
 * page. Deleting a sale and resetting sale data also revert or clear stock. The page table's
 * saleId links a page to the stored sale it is editing.
 */
package app.sale;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.product.ProductRecord;
import app.product2.ProductTable;
import app.report.SqlColumn;
import app.schema.SalePageTable;
import app.schema.SaleProductTable;
import app.schema.SaleProductTempTable;
import app.schema.SaleProductView;
import app.schema.SaleTable;
import app.schema.SaleView;
import app.ui.ListItemActivity;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;
import other.AppUtils;

import sale.form.ActSale;

import ui.AccountListItem;

/**
 * One sale: its header in the sale table, its lines in saleProduct, and while it is edited its
 * lines in the saleProductTemp rows of one sale page.
 */
public class SaleRecord extends ListItemActivity
{
    /** Stored as the ordinal; toString gives the ordinal too, since view SQL concatenates it. */
    public enum SaleType { Sale, Return;
        @Override public String toString() { return String.valueOf(ordinal()); } }

    /** Stored as the ordinal; toString gives the ordinal too, since view SQL concatenates it. */
    public enum PaymentType { Null, Cash, Credit;
        @Override public String toString() { return String.valueOf(ordinal()); } }

    private final SaleTable saleTable = new SaleTable();
    private final SaleView saleView = new SaleView();
    private final SaleProductTable lineTable = new SaleProductTable();
    private final SaleProductTempTable tempTable = new SaleProductTempTable();
    private final SalePageTable pageTable = new SalePageTable();
    /**
     * The sale page whose temporary lines this record reads and writes; 0 when the record only
     * loads or changes a stored sale.
     */
    private long pageId;
    /**
     * Set only by load from the stored row; saveSale takes the new type as a parameter and
     * refreshes this field by reloading.
     */
    private SaleType saleType = SaleType.Sale;

    // customerId is the account.
    public long customerId, saleCategoryId1, saleCategoryId2, saleCategoryId3;
    public String accountName = "", saleCategoryName1 = "", saleCategoryName2 = "", saleCategoryName3 = "";
    public String saleNote = "";
    public PaymentType paymentType = PaymentType.Null;
    public int priceType = saleTable.priceType.getDefaultValue();
    public double discRate = 0;

    /**
     * A sale id above zero loads the sale. When the page does not hold that sale yet, the page's
     * lines are replaced by copies of the sale's lines.
     */
    public SaleRecord(BaseActivity activity, long saleId, long pageId)
    {
        super(activity, new SaleTable(), new SaleView());
        setTargetClass(ActSale.class);
        this.pageId = pageId;
        if (saleId > 0)
        {
            SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
            load(db, saleId);
            // Lines are copied only for a real page and only when the sale was found, since load
            // clears isNew only then; a pageId of 0 just loads the header.
            if (pageId > 0 && !isNew)
                copyLinesToPage(db, saleId);
        }
    }

    public boolean isReturn()
    {
        return saleType == SaleType.Return;
    }

    private void load(SQLiteDatabase db, long saleId)
    {
        Cursor c = null;
        try
        {
            c = DatabaseHelper.queryRows(activity, db, saleView, new String[]{"*"}, saleView.saleId.getName() + "=?",
                    new String[]{String.valueOf(saleId)}, null, null, null, null);
            if (DatabaseHelper.hasFirstRow(c))
            {
                isNew = false;
                id = saleId;
                // Stored type and payment values index the enum constants, so they must lie in
                // 0..1 and 0..2; any other value throws, which is caught below with id and isNew
                // already set.
                saleType = SaleType.values()[c.getInt(c.getColumnIndexOrThrow(saleView.saleType.getName()))];
                paymentType = PaymentType.values()[c.getInt(c.getColumnIndexOrThrow(saleView.paymentType.getName()))];
                priceType = c.getInt(c.getColumnIndexOrThrow(saleView.priceType.getName()));
                discRate = c.getDouble(c.getColumnIndexOrThrow(saleView.discRate.getName()));
                customerId = c.getLong(c.getColumnIndexOrThrow(saleView.customerId.getName()));
                saleCategoryId1 = c.getLong(c.getColumnIndexOrThrow(saleView.saleCategoryId1.getName()));
                saleCategoryId2 = c.getLong(c.getColumnIndexOrThrow(saleView.saleCategoryId2.getName()));
                saleCategoryId3 = c.getLong(c.getColumnIndexOrThrow(saleView.saleCategoryId3.getName()));
                accountName = c.getString(c.getColumnIndexOrThrow(saleView.accountName.getName()));
                saleCategoryName1 = c.getString(c.getColumnIndexOrThrow(saleView.saleCategoryName1.getName()));
                saleCategoryName2 = c.getString(c.getColumnIndexOrThrow(saleView.saleCategoryName2.getName()));
                saleCategoryName3 = c.getString(c.getColumnIndexOrThrow(saleView.saleCategoryName3.getName()));
                saleNote = c.getString(c.getColumnIndexOrThrow(saleView.saleNote.getName()));
            }
        }
        catch (Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E69, e);
        }
        finally
        {
            DatabaseHelper.closeCursor(c);
        }
    }

    private void copyLinesToPage(SQLiteDatabase db, long saleId)
    {
        Cursor c = null;
        try
        {
            c = DatabaseHelper.queryRows(activity, db, pageTable, new String[]{pageTable.saleId.getName()},
                    pageTable.id.getName() + "=?", new String[]{String.valueOf(pageId)}, null, null, null, null);
            // The page already holds this sale: its lines may have been edited, so they stay.
            if (!DatabaseHelper.hasFirstRow(c) || c.getLong(0) == saleId)
                return;
            // The first cursor is closed before it is replaced; on the early return above, finally
            // closes it instead.
            DatabaseHelper.closeCursor(c);
            // The delete, the copies and the page update run as one transaction.
            DatabaseHelper.beginTransaction(db);
            // Drops the page's previous basket so only this sale's lines remain.
            DatabaseHelper.deleteRows(activity, db, tempTable, tempTable.pageId + "=?", new String[]{String.valueOf(pageId)}, false);
            // Lines are copied in line-id order, each getting a fresh temporary id.
            c = DatabaseHelper.queryRows(activity, db, lineTable, new String[]{"*"}, lineTable.saleId + "=?",
                    new String[]{String.valueOf(saleId)}, null, null, lineTable.id.getName(), null);
            if (DatabaseHelper.hasFirstRow(c))
            {
                do
                {
                    ContentValues values = new ContentValues();
                    // All columns of the stored line are copied, so the temporary table must carry
                    // the same column names; id, page id and the link back are then overwritten.
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    values.put(tempTable.id.getName(), tempTable.nextId(activity, db));
                    values.put(tempTable.pageId.getName(), pageId);
                    // The original line id is kept so saveSale can write the line back under the
                    // same id.
                    values.put(tempTable.savedSaleProductId.getName(), c.getLong(c.getColumnIndexOrThrow(lineTable.id.getName())));
                    DatabaseHelper.saveRecord(true, db, tempTable, values, activity, false);
                }
                while (c.moveToNext());
            }
            ContentValues page = new ContentValues();
            // Recording the sale on the page makes the next construction with this page and sale
            // skip the copy.
            page.put(pageTable.saleId.getName(), saleId);
            DatabaseHelper.updateRecord(activity, db, pageTable, page, pageTable.id.getName() + "=?", new String[]{String.valueOf(pageId)});
            DatabaseHelper.markTransactionSuccessful(db);
        }
        catch (Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E70, e);
        }
        finally
        {
            // The early return leaves before beginTransaction, so the transaction is ended only
            // when one is open.
            if (db.inTransaction())
                DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeCursor(c);
        }
    }

    /**
     * Drops the stored sales that pages hold for editing, with those pages, so that a new sale
     * starts on a page of its own.
     */
    public static void clearCachedSale(BaseActivity activity)
    {
        SalePageTable pages = new SalePageTable();
        SaleProductTempTable temp = new SaleProductTempTable();
        // Temporary lines are deleted first, because their pages are found through the page rows
        // that the second delete removes.
        DatabaseHelper.deleteRows(activity, null, temp, temp.pageId + " IN (SELECT " + pages.id.getName() + " FROM "
                + pages.getTableName() + " WHERE " + pages.saleId + ">?)", new String[]{"0"}, false);
        DatabaseHelper.deleteRows(activity, null, pages, pages.saleId + ">?", new String[]{"0"}, false);
    }

    private static double salePrice(ProductRecord product, int priceType)
    {
        // Types 2 and 3 choose the second and third sale price; any other value, including 0,
        // falls back to the first.
        switch (priceType)
        {
            case 2:
                return product.salePrice2;
            case 3:
                return product.salePrice3;
            default:
                return product.salePrice1;
        }
    }

    /**
     * Adds a basket line to the page at the product's price of the given type, with its automatic
     * discount; returns the line id.
     */
    public long addItem(ProductRecord product, double quan, String explain, int priceType)
    {
        long lineId = 0;
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
        try
        {
            lineId = tempTable.nextId(activity, db);
            double price = salePrice(product, priceType);
            ContentValues values = new ContentValues();
            values.put(tempTable.id.getName(), lineId);
            values.put(tempTable.pageId.getName(), pageId);
            // id is 0 while the sale is new, so basket lines of a new sale carry sale id 0.
            values.put(tempTable.saleId.getName(), id);
            values.put(tempTable.productId.getName(), product.id);
            values.put(tempTable.quan.getName(), quan);
            values.put(tempTable.price.getName(), price);
            values.put(tempTable.discRate.getName(), product.autoDiscRate);
            values.put(tempTable.vatRate.getName(), product.taxRate);
            // The stored unit amount is the price after the product's automatic discount, rounded
            // by the saleIncVat column's rule.
            values.put(tempTable.saleIncVat.getName(), AppUtils.roundValue(tempTable.saleIncVat, AppUtils.adjustTotal(price, product.autoDiscRate)));
            values.put(tempTable.purchaseExcVat.getName(), product.purchaseExcVat);
            values.put(tempTable.purchaseIncVat.getName(), product.purchaseIncVat);
            values.put(tempTable.explain.getName(), prepareValue(tempTable.explain, explain));
            DatabaseHelper.saveRecord(true, db, tempTable, values, activity, false);
        }
        catch (Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E71, e);
            // 0 is returned when the line could not be written.
            lineId = 0;
        }
        return lineId;
    }

    /**
     * Reprices every line of the page with the product's sale price of the given type.
     */
    public void updateLinePrices(int priceType)
    {
        // The record's price type changes before the transaction, so it stays changed even if
        // repricing fails.
        this.priceType = priceType;
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
        Cursor c = null;
        try
        {
            DatabaseHelper.beginTransaction(db);
            c = DatabaseHelper.queryRows(activity, db, tempTable, new String[]{"*"}, tempTable.pageId + "=?",
                    new String[]{String.valueOf(pageId)}, null, null, null, null);
            if (DatabaseHelper.hasFirstRow(c))
            {
                do
                {
                    ProductRecord product = new ProductRecord(activity, db, c.getLong(c.getColumnIndexOrThrow(tempTable.productId.getName())));
                    double price = salePrice(product, priceType);
                    // The line keeps its own discount rate; only the price and the discounted unit
                    // amount change.
                    double lineDisc = c.getDouble(c.getColumnIndexOrThrow(tempTable.discRate.getName()));
                    ContentValues values = new ContentValues();
                    values.put(tempTable.price.getName(), price);
                    values.put(tempTable.saleIncVat.getName(), AppUtils.roundValue(tempTable.saleIncVat, AppUtils.adjustTotal(price, lineDisc)));
                    DatabaseHelper.updateRecord(activity, db, tempTable, values, tempTable.id.getName() + "=?",
                            new String[]{c.getString(c.getColumnIndexOrThrow(tempTable.id.getName()))});
                }
                while (c.moveToNext());
            }
            DatabaseHelper.markTransactionSuccessful(db);
        }
        catch (Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E73, e);
        }
        finally
        {
            DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeCursor(c);
        }
    }

    /** Puts back the stock that the stored lines of a sale took (or a return added). */
    private void revertStock(SQLiteDatabase db, long saleId, SaleType type)
    {
        // No exceptions are caught here: the callers run this inside their transaction, and their
        // catch blocks log the failure.
        Cursor c = DatabaseHelper.queryRows(activity, db, lineTable, new String[]{"*"}, lineTable.saleId + "=?",
                new String[]{String.valueOf(saleId)}, null, null, null, null);
        try
        {
            if (DatabaseHelper.hasFirstRow(c))
            {
                do
                {
                    ProductRecord product = new ProductRecord(activity, db, c.getLong(c.getColumnIndexOrThrow(lineTable.productId.getName())));
                    double quan = c.getDouble(c.getColumnIndexOrThrow(lineTable.quan.getName()));
                    // The stored type says which way the stock moved: a sale had lowered it, so it
                    // goes back up, and a return had raised it, so it goes down.
                    if (type == SaleType.Return)
                        product.decreaseQuantity(db, quan);
                    else
                        product.increaseQuantity(db, quan);
                }
                while (c.moveToNext());
            }
        }
        finally
        {
            DatabaseHelper.closeCursor(c);
        }
        // The stored lines are deleted after their stock is returned, so saveSale can insert the
        // page's lines again under their saved ids.
        DatabaseHelper.deleteRows(activity, db, lineTable, lineTable.saleId + "=?", new String[]{String.valueOf(saleId)}, false);
    }

    /**
     * Writes the sale and one saleProduct row per basket line of the page, with the totals the
     * screen shows; a sale lowers each product's stock by its quantity and a return raises it.
     * The page's lines are cleared afterwards.
     */
    public boolean saveSale(boolean isReturn, PaymentType paymentType, int priceType, double discRate, long accountId,
                            long categoryId1, long categoryId2, long categoryId3, String note, boolean showMessage)
    {
        // The view gives per-line totals of the basket; its tempPageId column selects this page.
        SaleProductView lines = new SaleProductView();
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
        Cursor c = null;
        boolean result = false;
        try
        {
            DatabaseHelper.beginTransaction(db);
            // An existing sale first undoes its earlier stock moves, using the type it was stored
            // with, before the new lines apply theirs; a new sale takes the next sale id instead.
            if (!isNew)
                revertStock(db, id, saleType);
            else
                id = saleTable.nextId(activity, db);
            SaleType type = isReturn ? SaleType.Return : SaleType.Sale;

            // Sums of the line totals of the basket view, as the screen's total is built.
            c = DatabaseHelper.queryRows(activity, db, lines, new String[]{"SUM(" + lines.totalIncVat + ")", "SUM(" + lines.totalExcVat + ")",
                    "SUM(" + lines.discountTotalIncVat + ")", "SUM(" + lines.discountTotalExcVat + ")"},
                    lines.tempPageId + "=?", new String[]{String.valueOf(pageId)}, null, null, null, null);
            double sumIncVat = 0, sumExcVat = 0, lineDiscIncVat = 0, lineDiscExcVat = 0;
            // Totals stay 0 when the query gives no row.
            if (DatabaseHelper.hasFirstRow(c))
            {
                sumIncVat = c.getDouble(0);
                sumExcVat = c.getDouble(1);
                lineDiscIncVat = c.getDouble(2);
                lineDiscExcVat = c.getDouble(3);
            }
            DatabaseHelper.closeCursor(c);
            // The sale-level discount is applied to the summed totals rather than line by line,
            // and each total is rounded once.
            double totalIncVat = AppUtils.roundValue(saleTable.saleTotalIncVat, AppUtils.adjustTotal(sumIncVat, discRate));
            double totalExcVat = AppUtils.roundValue(saleTable.saleTotalIncVat, AppUtils.adjustTotal(sumExcVat, discRate));

            double purchaseIncVat = 0, purchaseVat = 0;
            c = DatabaseHelper.queryRows(activity, db, tempTable, new String[]{"*"}, tempTable.pageId + "=?",
                    new String[]{String.valueOf(pageId)}, null, null, tempTable.id.getName(), null);
            if (DatabaseHelper.hasFirstRow(c))
            {
                // Each temporary row is copied column for column into a stored line, as in
                // copyLinesToPage but in the other direction.
                do
                {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    long savedId = c.getLong(c.getColumnIndexOrThrow(tempTable.savedSaleProductId.getName()));
                    double quan = c.getDouble(c.getColumnIndexOrThrow(tempTable.quan.getName()));
                    double price = c.getDouble(c.getColumnIndexOrThrow(tempTable.price.getName()));
                    double lineDisc = c.getDouble(c.getColumnIndexOrThrow(tempTable.discRate.getName()));
                    double purchase = c.getDouble(c.getColumnIndexOrThrow(tempTable.purchaseIncVat.getName()));
                    // Purchase totals are summed per line: a purchase price of 11 with VAT and 10
                    // without, times quantity 3, adds 33 to purchaseIncVat and 3 to purchaseVat.
                    purchaseIncVat += purchase * quan;
                    purchaseVat += (purchase - c.getDouble(c.getColumnIndexOrThrow(tempTable.purchaseExcVat.getName()))) * quan;
                    // The unit sale price carries both the line's and the sale's discount.
                    values.put(lineTable.saleIncVat.getName(), AppUtils.roundValue(lineTable.saleIncVat,
                            AppUtils.adjustTotal(AppUtils.adjustTotal(price, lineDisc), discRate)));
                    // A line copied from this stored sale keeps its old id, whose stored row
                    // revertStock has just deleted; a line added on the page gets a new id.
                    values.put(lineTable.id.getName(), savedId > 0 ? savedId : lineTable.nextId(activity, db));
                    values.put(lineTable.saleId.getName(), id);
                    values.put(lineTable.pageId.getName(), 0);
                    values.put(lineTable.savedSaleProductId.getName(), 0);
                    DatabaseHelper.saveRecord(true, db, lineTable, values, activity, false);
                    ProductRecord product = new ProductRecord(activity, db, c.getLong(c.getColumnIndexOrThrow(tempTable.productId.getName())));
                    // A return adds its quantity to stock and a sale removes it, the reverse of
                    // revertStock.
                    if (isReturn)
                        product.increaseQuantity(db, quan);
                    else
                        product.decreaseQuantity(db, quan);
                }
                while (c.moveToNext());
            }

            ContentValues values = new ContentValues();
            values.put(saleTable.id.getName(), id);
            // The header stores the new type and payment as ordinals, matching the enum indexes
            // that load uses to read them back.
            values.put(saleTable.transType.getName(), type.ordinal());
            values.put(saleTable.collectType.getName(), paymentType.ordinal());
            values.put(saleTable.saleTotalIncVat.getName(), totalIncVat);
            values.put(saleTable.discRate.getName(), discRate);
            // The discount total is the lines' own discounts plus what the sale-level rate took
            // off: with line discounts of 20, a line sum of 200 and a total of 180, it is 20 + 200
            // - 180 = 40.
            values.put(saleTable.discTotalIncVat.getName(), AppUtils.roundValue(saleTable.discTotalIncVat, lineDiscIncVat + sumIncVat - totalIncVat));
            values.put(saleTable.discTotalExcVat.getName(), AppUtils.roundValue(saleTable.discTotalExcVat, lineDiscExcVat + sumExcVat - totalExcVat));
            values.put(saleTable.purchaseTotalIncVat.getName(), AppUtils.roundValue(saleTable.purchaseTotalIncVat, purchaseIncVat));
            // Sale VAT is the gap between the totals with and without VAT, for example 180 -
            // 163.64 = 16.36.
            values.put(saleTable.vatSaleTotal.getName(), AppUtils.roundValue(saleTable.vatSaleTotal, totalIncVat - totalExcVat));
            values.put(saleTable.vatPurchaseTotal.getName(), AppUtils.roundValue(saleTable.vatPurchaseTotal, purchaseVat));
            values.put(saleTable.priceType.getName(), priceType);
            values.put(saleTable.accountId.getName(), accountId);
            values.put(saleTable.categoryId1.getName(), categoryId1);
            values.put(saleTable.categoryId2.getName(), categoryId2);
            values.put(saleTable.categoryId3.getName(), categoryId3);
            values.put(saleTable.note.getName(), note == null ? "" : note);
            // isNew still holds its value from before this save; it changes only when load runs
            // after success.
            DatabaseHelper.saveRecord(isNew, db, saleTable, values, activity, showMessage);
            // The page's basket is emptied inside the same transaction as the stored lines.
            DatabaseHelper.deleteRows(activity, db, tempTable, tempTable.pageId + "=?", new String[]{String.valueOf(pageId)}, false);
            DatabaseHelper.markTransactionSuccessful(db);
            result = true;
        }
        catch (Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E74, e);
        }
        finally
        {
            // The transaction is ended on every path, and whichever cursor is current is closed.
            DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeCursor(c);
        }
        // After success the header is reloaded, refreshing saleType, the payment and account
        // fields and clearing isNew; after a failed new sale the id taken from nextId is dropped,
        // so the record stays new.
        if (result)
            load(db, id);
        else if (isNew)
            id = 0;
        return result;
    }

    /**
     * Deletes the sale with its lines and puts their stock back.
     */
    @Override
    public boolean deleteRecord(long saleId, boolean notify)
    {
        // Ids of 0 or less go to the superclass unchanged.
        if (saleId <= 0)
            return super.deleteRecord(saleId, notify);
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
        boolean result = false;
        try
        {
            DatabaseHelper.beginTransaction(db);
            // This record is reused when it already holds the sale, so its saleType is known;
            // otherwise the sale is loaded with page 0, so no lines are copied.
            SaleRecord sale = saleId == id ? this : new SaleRecord(activity, saleId, 0);
            // Stock is put back and the lines removed before the header is deleted, all in one
            // transaction.
            revertStock(db, saleId, sale.saleType);
            DatabaseHelper.deleteRows(activity, db, saleTable, saleTable.id.getName() + "=?", new String[]{String.valueOf(saleId)}, notify);
            DatabaseHelper.markTransactionSuccessful(db);
            result = true;
        }
        catch (Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E75, e);
        }
        finally
        {
            DatabaseHelper.endTransaction(db);
        }
        return result;
    }

    /**
     * Switches the payment of a sale between cash and credit card; returns the new payment's name.
     */
    public String settlePayment(long saleId)
    {
        SaleRecord sale = new SaleRecord(activity, saleId, 0);
        // A sale that could not be loaded is left unchanged, and an empty name is returned.
        if (sale.isNew)
            return "";
        // Cash becomes Credit; Credit and Null both become Cash.
        PaymentType next = sale.paymentType == PaymentType.Cash ? PaymentType.Credit : PaymentType.Cash;
        ContentValues values = new ContentValues();
        values.put(saleTable.collectType.getName(), next.ordinal());
        DatabaseHelper.updateRecord(activity, null, saleTable, values, saleTable.id.getName() + "=?", new String[]{String.valueOf(saleId)});
        // The returned label comes from string resources, cash or credit card by the new payment
        // type.
        return activity.getString(next == PaymentType.Cash ? R.string.cash : R.string.credit_card);
    }

    /**
     * Writes the sale's date and time.
     */
    public void updateDateTime(long saleId, String dateTime)
    {
        ContentValues values = new ContentValues();
        // The text is written as given; its format is not checked here.
        values.put(saleTable.dateTime.getName(), dateTime);
        DatabaseHelper.updateRecord(activity, null, saleTable, values, saleTable.id.getName() + "=?", new String[]{String.valueOf(saleId)});
    }

    /**
     * Deletes every sale with its lines, and/or sets every product's stock to zero.
     */
    public boolean resetSaleData(boolean deleteSales, boolean stockToZero)
    {
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
        boolean result = false;
        try
        {
            DatabaseHelper.beginTransaction(db);
            if (deleteSales)
            {
                // Lines are deleted before headers, and only the header delete notifies.
                DatabaseHelper.deleteRows(activity, db, lineTable, null, null, false);
                DatabaseHelper.deleteRows(activity, db, saleTable, null, null, true);
            }
            if (stockToZero)
            {
                ProductTable products = new ProductTable();
                ContentValues values = new ContentValues();
                values.put(products.stock.getName(), 0);
                // No where clause, so every product's stock becomes 0.
                DatabaseHelper.updateRecord(activity, db, products, values, null, null);
            }
            DatabaseHelper.markTransactionSuccessful(db);
            result = true;
        }
        catch (Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E76, e);
        }
        finally
        {
            DatabaseHelper.endTransaction(db);
        }
        // Pages that held the now-deleted sales are dropped only after the reset has been marked
        // successful.
        if (result && deleteSales)
            clearCachedSale(activity);
        return result;
    }

    @Override
    public boolean hasRows()
    {
        return true;
    }

    /**
     * Sales are listed by sale time, and the filter column is the sale id.
     */
    @Override
    public SqlColumn getSortField()
    {
        return saleView.saleTime;
    }

    @Override
    public AccountListItem getFilterField()
    {
        return new AccountListItem(saleView.saleId, false);
    }
}
