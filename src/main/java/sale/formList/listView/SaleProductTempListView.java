/*
 * Shows the product lines of a sale basket together with a total. loadRows loads a page without
 * reload and copies each cursor row into a BasketRow, which the adapter formats per column when
 * drawing. updateTotal runs its own sum query over the basket rows of a page id, adjusts the sum
 * with an edited total, then rounds and formats it into the total view, so setTxvTotal must be
 * called first. Errors during the total update are logged and not rethrown.
 */
package sale.formList.listView;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.schema.SaleProductView;

import _core.formList.listView.FormListView;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import other.AppEnums;
import other.AppUtils;
import ui.AskTextView;

public class SaleProductTempListView extends FormListView {
    /**
     * Set through setTxvTotal; updateTotal is the only place that writes into it.
     */
    private AskTextView totalTextView;
    /**
     * Column definitions used for cursor lookups, the sum query and the per-column formatting.
     */
    private SaleProductView productColumns = new SaleProductView();

    /**
     * Runs from the constructor, so items and the adapter exist before loadRows; the host must be
     * a BaseActivity for the cast to succeed.
     */
    protected void initAdapter() {
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<ListRow>();
        final int viewRef = R.layout.act_salebasket_item;
        adapter = new BasketAdapter(super.getContext(), viewRef);
        setAdapter(adapter);
    }

    /**
     * Passes flag 0 and reload false to the base loadPage, then reads the cursor it leaves behind.
     */
    public void loadRows() {
        super.loadPage(0, false);

        if (DatabaseHelper.hasFirstRow(cursor)) {
            do {
                BasketRow row = new BasketRow();

                // lineRef comes from tempCode. The adapter formats each field with its own column.
                // productId, lineRef, saleId and lineNote are kept on the row but never displayed.
                row.id = cursor.getLong(cursor.getColumnIndexOrThrow(productColumns.tempId.getName()));
                row.barcode = cursor.getString(cursor.getColumnIndexOrThrow(productColumns.productBarcode.getName()));
                row.name = cursor.getString(cursor.getColumnIndexOrThrow(productColumns.productName.getName()));
                row.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow(productColumns.tempQuantity.getName()));
                row.price = cursor.getDouble(cursor.getColumnIndexOrThrow(productColumns.tempPrice.getName()));
                row.discRate = cursor.getDouble(cursor.getColumnIndexOrThrow(productColumns.tempDiscRate.getName()));
                row.discTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(productColumns.discountTotalIncVat.getName()));
                row.discTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(productColumns.discountTotalExcVat.getName()));
                row.totalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(productColumns.totalIncVat.getName()));
                row.totalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(productColumns.totalExcVat.getName()));
                row.vatRate = cursor.getDouble(cursor.getColumnIndexOrThrow(productColumns.tempVatRate.getName()));
                row.vatTotal = cursor.getDouble(cursor.getColumnIndexOrThrow(productColumns.vatTotal.getName()));
                row.productId = cursor.getLong(cursor.getColumnIndexOrThrow(productColumns.tempProductId.getName()));
                row.lineRef = cursor.getLong(cursor.getColumnIndexOrThrow(productColumns.tempCode.getName()));
                row.saleId = cursor.getLong(cursor.getColumnIndexOrThrow(productColumns.tempSaleId.getName()));
                row.lineNote = cursor.getString(cursor.getColumnIndexOrThrow(productColumns.tempRemark.getName()));
                addItem(row);
            } while (cursor.moveToNext());
        }

        // The cursor is closed whether or not any row was found.
        DatabaseHelper.closeCursor(cursor);
    }

    // Sums the basket line totals of the given sale and shows the adjusted result in the total view.
    public void updateTotal(long pageId, double editTotal) {
        // Declared outside the try so the finally block can close it even when the query throws.
        Cursor totalCursor = null;

        try {
            // Rows are matched on the page id. An aggregate without GROUP BY returns
            // one row even when nothing matches, with SUM giving NULL, which getDouble reads as 0.
            totalCursor = DatabaseHelper.queryRows(activity, null, new SaleProductView(), new String[]{"SUM(" + productColumns.totalIncVat + ")"}, productColumns.tempPageId + "=?", new String[]{String.valueOf(pageId)}, null, null, null, null);
            String value;
            if (DatabaseHelper.hasFirstRow(totalCursor)) {
                // Column 0 is the only column selected, the sum.
                double total = totalCursor.getDouble(0);

                // The sum is first adjusted with editTotal, then rounded and formatted with the
                // totalIncVat column.
                value = AppUtils.formatAmount(productColumns.totalIncVat, AppUtils.roundValue(productColumns.totalIncVat, AppUtils.adjustTotal(total, editTotal)));
            } else {
                // Without a first row, zero is shown, formatted the same way.
                value = AppUtils.formatAmount(productColumns.totalIncVat, 0.0);
            }

            totalTextView.setText(value);
            // The list is redrawn only after the total text has been set.
            getAskAdapter().notifyDataSetChanged();
        } catch(Exception ex) {
            // Failures in the query or the formatting are logged under E51 and not rethrown;
            // finally still closes the cursor.
            AppUtils.logError(AppEnums.ErrorCode.E51, ex);
        } finally {
            DatabaseHelper.closeCursor(totalCursor);
        }
    }

    /**
     * The adapter is ready once the view is inflated, but the total view stays unset until
     * setTxvTotal is called.
     */
    public SaleProductTempListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public void setTxvTotal(AskTextView textView) {
        this.totalTextView = textView;
    }

    /**
     * Draws basket lines from items, the list that loadRows fills.
     */
    private class BasketAdapter extends RowAdapter {

        public BasketAdapter(Context context, int layoutId) {
            super(context, layoutId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = convertView;
            BasketViewHolder holder;

            // A new view is inflated and its fields looked up once; recycled views reuse the
            // holder stored in their tag.
            if (null == result) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = inflater.inflate(rowLayout, parent, false);
                holder = new BasketViewHolder();
                holder.barcode = (AskTextView) result.findViewById(R.id.txvBarcode);
                holder.name = (AskTextView) result.findViewById(R.id.txvName);
                holder.quantity = (AskTextView) result.findViewById(R.id.txvQuan);
                holder.price = (AskTextView) result.findViewById(R.id.txvPrice);
                holder.discRate = (AskTextView) result.findViewById(R.id.txvDiscRate);
                holder.discTotalIncVat = (AskTextView) result.findViewById(R.id.txvDiscTotalIncVat);
                holder.discTotalExcVat = (AskTextView) result.findViewById(R.id.txvDiscTotalExcVat);
                holder.totalIncVat = (AskTextView) result.findViewById(R.id.txvTotalIncVat);
                holder.totalExcVat = (AskTextView) result.findViewById(R.id.txvTotalExcVat);
                holder.vatRate = (AskTextView) result.findViewById(R.id.txvVatRate);
                holder.vatTotal = (AskTextView) result.findViewById(R.id.txvVatTotal);
                result.setTag(holder);
            }
            else {
                holder = (BasketViewHolder) result.getTag();
            }

            // Barcode and name are shown as read, and the nine numeric fields go through
            // formatAmount.
            final BasketRow row = (BasketRow) items.get(position);
            holder.barcode.setText(row.barcode);
            holder.name.setText(row.name);
            holder.quantity.setText(AppUtils.formatAmount(productColumns.tempQuantity, row.quantity));
            holder.price.setText(AppUtils.formatAmount(productColumns.tempPrice, row.price));
            holder.discRate.setText(AppUtils.formatAmount(productColumns.tempDiscRate, row.discRate));
            holder.discTotalIncVat.setText(AppUtils.formatAmount(productColumns.discountTotalIncVat, row.discTotalIncVat));
            holder.discTotalExcVat.setText(AppUtils.formatAmount(productColumns.discountTotalExcVat, row.discTotalExcVat));
            holder.totalIncVat.setText(AppUtils.formatAmount(productColumns.totalIncVat, row.totalIncVat));
            holder.totalExcVat.setText(AppUtils.formatAmount(productColumns.totalExcVat, row.totalExcVat));
            holder.vatRate.setText(AppUtils.formatAmount(productColumns.tempVatRate, row.vatRate));
            holder.vatTotal.setText(AppUtils.formatAmount(productColumns.vatTotal, row.vatTotal));

            // The base adapter receives the filled view last.
            return super.getView(position, result, parent);
        }

        /**
         * Caches the eleven looked-up text views of one basket line.
         */
        private class BasketViewHolder {
            public AskTextView barcode, name, quantity, price, discRate, discTotalIncVat, discTotalExcVat;
            public AskTextView totalIncVat, totalExcVat, vatRate, vatTotal;
        }
    }

    /**
     * One basket line with raw values; id, read from tempId, is inherited from ListRow.
     */
    private class BasketRow extends ListRow {
        public String barcode, lineNote;
        public double quantity, price, discRate, totalIncVat, totalExcVat, vatRate, vatTotal;
        public double discTotalIncVat, discTotalExcVat;
        public long productId, lineRef, saleId;

        private BasketRow() {
            super();
        }
    }
}
