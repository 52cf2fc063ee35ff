/*
 * Keeps one sale-screen page's saved input both in public fields and in its salePage row. A page
 * is loaded by id, created after the last one, or stepped to its neighbour by id; its input is
 * written back by saveState or reset by clearState. Pages are ordered by id, and a page's number
 * and the page count come from COUNT queries over those ids. load fills the fields from the row
 * and saveState writes both, so the two match after either call.
 */
package app.sale;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.schema.SalePageTable;
import data.ListBase;
import other.AppEnums;
import other.AppUtils;

/**
 * The sale screen's pages: each salePage row keeps one basket's input (barcode, quantity, discount,
 * return, focus, selection, scroll, price type) and the stored sale it edits, if any.
 */
public class SaleHelper extends ListBase
{
    /**
     * An instance used for column names and defaults; the table passed to the superclass is a
     * separate instance.
     */
    private final SalePageTable pages = new SalePageTable();

    public long saleId, selectedRowId;
    public String barcode = "";
    public double quantity = pages.edtQuan.getDefaultValue();
    public double discRate;
    public boolean salesReturn;
    public int focusedViewId, scrollX;
    public int priceType = pages.priceType.getDefaultValue();

    /**
     * Loads the page; an id of zero or one that no longer exists leaves id at zero.
     */
    public SaleHelper(BaseActivity activity, long pageId)
    {
        super(activity, new SalePageTable());
        // Field initializers have run by now, so a found row overwrites the column defaults given
        // to quantity and priceType.
        if (pageId > 0)
            load(pageId);
    }

    private boolean load(long pageId)
    {
        Cursor c = null;
        try
        {
            c = DatabaseHelper.queryRows(activity, DatabaseHelper.getDatabase(activity), pages, new String[]{"*"},
                    pages.id.getName() + "=?", new String[]{String.valueOf(pageId)}, null, null, null, null);
            if (DatabaseHelper.hasFirstRow(c))
            {
                id = pageId;
                isNew = false;
                saleId = c.getLong(c.getColumnIndexOrThrow(pages.saleId.getName()));
                barcode = c.getString(c.getColumnIndexOrThrow(pages.edtBarcode.getName()));
                quantity = c.getDouble(c.getColumnIndexOrThrow(pages.edtQuan.getName()));
                discRate = c.getDouble(c.getColumnIndexOrThrow(pages.edtDiscRate.getName()));
                // The flag is stored as a number; any value above zero counts as a return.
                salesReturn = c.getInt(c.getColumnIndexOrThrow(pages.chkSalesReturn.getName())) > 0;
                focusedViewId = c.getInt(c.getColumnIndexOrThrow(pages.activeViewId.getName()));
                selectedRowId = c.getLong(c.getColumnIndexOrThrow(pages.selectedRowId.getName()));
                scrollX = c.getInt(c.getColumnIndexOrThrow(pages.scrollByX.getName()));
                priceType = c.getInt(c.getColumnIndexOrThrow(pages.priceType.getName()));
                return true;
            }
        }
        catch (Exception e)
        {
            // Errors are logged, and load reports false, just as when no row matches.
            AppUtils.logError(AppEnums.ErrorCode.E78, e);
        }
        finally
        {
            DatabaseHelper.closeCursor(c);
        }
        return false;
    }

    /** Adds a page after the last one and makes it this page, with empty input. */
    public void createPage()
    {
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
        long pageId = nextId(db);
        ContentValues values = new ContentValues();
        // Only the id is written, so the new row's other columns take whatever the table gives a
        // fresh row; load then reads them into the fields.
        values.put(pages.id.getName(), pageId);
        DatabaseHelper.saveRecord(true, db, pages, values, activity, false);
        load(pageId);
    }

    private long queryLong(String column, String where, String[] args)
    {
        Cursor c = null;
        try
        {
            c = DatabaseHelper.queryRows(activity, DatabaseHelper.getDatabase(activity), pages, new String[]{column},
                    where, args, null, null, null, null);
            // Returns the first column of the first row, or 0 when the query gives no row;
            // exceptions are not caught here, and only the cursor is closed.
            return DatabaseHelper.hasFirstRow(c) ? c.getLong(0) : 0;
        }
        finally
        {
            DatabaseHelper.closeCursor(c);
        }
    }

    /** The page's position among the pages, from 1. */
    public int getPageNumber()
    {
        // Counts the ids up to this one: with pages 3, 7 and 9, page 7 gives 2.
        return (int) queryLong("COUNT(*)", pages.id.getName() + "<=?", new String[]{String.valueOf(id)});
    }

    public int getPageCount()
    {
        return (int) queryLong("COUNT(*)", null, null);
    }

    /**
     * Goes to the next or previous page; going past the last page creates one. Returns true when
     * the page reached already existed, so its saved input is to be restored.
     */
    public boolean movePage(boolean next)
    {
        // Next picks the smallest id above this one and previous the largest below it: from page 7
        // among 3, 7 and 9, next reaches 9 and previous reaches 3.
        String column = next ? "MIN(" + pages.id.getName() + ")" : "MAX(" + pages.id.getName() + ")";
        long pageId = queryLong(column, pages.id.getName() + (next ? ">?" : "<?"), new String[]{String.valueOf(id)});
        // A result of 0 means no page lies that way. Going back from the first page stays put and
        // returns false; going on from the last creates a page whose input is new, so false is
        // returned too.
        if (pageId > 0)
            return load(pageId);
        if (next)
            createPage();
        return false;
    }

    public void saveState(long saleId, String barcode, double quan, double discRate, boolean salesReturn, int focusId,
                          long selectedRowId, int scrollX, int priceType)
    {
        this.saleId = saleId;
        this.barcode = barcode;
        this.quantity = quan;
        this.discRate = discRate;
        this.salesReturn = salesReturn;
        this.focusedViewId = focusId;
        this.selectedRowId = selectedRowId;
        this.scrollX = scrollX;
        this.priceType = priceType;
        // The fields are set before the write, so they change even if the update fails; the row is
        // matched by the current id.
        ContentValues values = new ContentValues();
        values.put(pages.saleId.getName(), saleId);
        values.put(pages.edtBarcode.getName(), barcode);
        values.put(pages.edtQuan.getName(), quan);
        values.put(pages.edtDiscRate.getName(), discRate);
        // Written as a Boolean, which load reads back as an int above zero.
        values.put(pages.chkSalesReturn.getName(), salesReturn);
        values.put(pages.activeViewId.getName(), focusId);
        values.put(pages.selectedRowId.getName(), selectedRowId);
        values.put(pages.scrollByX.getName(), scrollX);
        values.put(pages.priceType.getName(), priceType);
        DatabaseHelper.updateRecord(activity, DatabaseHelper.getDatabase(activity), pages, values, pages.id.getName() + "=?",
                new String[]{String.valueOf(id)});
    }

    /** Puts the page's saved input back to the column defaults. */
    public void clearState()
    {
        // A sale id of 0 detaches the page from any stored sale, so SaleRecord's page check sees a
        // different sale next time and copies that sale's lines again.
        saveState(0, "", pages.edtQuan.getDefaultValue(), pages.edtDiscRate.getDefaultValue(), pages.chkSalesReturn.getDefaultValue(),
                pages.activeViewId.getDefaultValue(), 0, 0, pages.priceType.getDefaultValue());
    }
}
