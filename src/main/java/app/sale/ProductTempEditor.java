/*
 * Edits rows of the sale product temp table through the row fields and the load and save methods
 * of AbstractInvQuanTable. It can empty that table, delete rows matching an id, and change the
 * quantity of the row picked in a list view, saving it straight back.
 */
package app.sale;

import android.view.View;

import app.DialogHelper;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.schema.SaleProductTempTable;
import table.TableDef;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;
import other.AppUtils;

import sale.formList.listView.SaleProductTempListView;

public class ProductTempEditor extends AbstractInvQuanTable
{
    private SaleProductTempTable tempTable = new SaleProductTempTable();

    public ProductTempEditor(BaseActivity activity, long id, TableDef parentRef)
    {
        // The superclass gets its own table instance; the tempTable field supplies the table and
        // column name only in deleteById.
        super(activity, new SaleProductTempTable(), parentRef);
        if (id > 0)
            loadById(null, id);
    }

    public static void clearTemp(BaseActivity activity)
    {
        try
        {
            // A null selection and null arguments delete every row. A failure is logged under E31
            // and not rethrown.
            DatabaseHelper.deleteRows(activity, null, new SaleProductTempTable(), null, null, false);
        }
        catch (Exception ex)
        {
            AppUtils.logError(AppEnums.ErrorCode.E31, ex);
        }
    }

    @Override
    public void bindView(View view)
    {
    }

    @Override
    public void onRowSelected(long id)
    {
    }

    public void pickProduct(SaleProductTempListView productTempListView, double addQuan)
    {
        // An empty list or a missing selection only shows a message and leaves the row untouched.
        if (productTempListView.getRowCount() <= 0)
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.there_is_no_product));
        else if (productTempListView.getSelected_pos() < 0)
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.pick_a_product));
        else
        {
            loadById(null, productTempListView.getSelected_id());
            quantity += addQuan;
            // Undo the change when the quantity would drop to zero or below
            if (quantity <= 0)
                quantity += -1 * addQuan;
            // With quantity 1 and addQuan -1, the sum 0 is undone back to 1, and the row is still
            // saved.
            saveRow(null, productId, barcode, productName, quantity, price, purchasePrice, discRate, taxRate, discAmount, taxAmount, amount, memo, false);
        }
    }

    public void deleteById(long id)
    {
        try
        {
            DatabaseHelper.deleteRows(activity, null, tempTable, tempTable.pageId + "=?", new String[]{String.valueOf(id)}, false);
        }
        catch (Exception ex)
        {
            AppUtils.logError(AppEnums.ErrorCode.E38, ex);
        }
    }
}
