/*
 * Lists sales on screen: loadPage copies each row of the cursor into a SaleRow, and the adapter
 * turns those rows into item views. Rows keep raw values, and dates and amounts are formatted per
 * column only when a row is drawn, so the setters for date and collection name replace the stored
 * value and redraw. Both setters act only on the selected position and ignore blank values. The
 * adapter reuses inflated views through a holder kept in each view's tag.
 */
package sale.formList.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.schema.SaleView;
import app.DateUtils;

import _core.formList.listView.FormListView;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import other.AppUtils;
import ui.AskTextView;

public class SaleListView extends FormListView {
    /**
     * Column definitions used both to find cursor columns by name and to pick the format of each
     * value on screen.
     */
    private SaleView saleColumns = new SaleView();

    @Override
    public void loadPage(int flag, boolean reload) {
        super.loadPage(flag, reload);

        // With no first row nothing is added, and the cursor is still closed below.
        if (DatabaseHelper.hasFirstRow(cursor)) {
            do {
                SaleRow row = new SaleRow();

                // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks a
                // column, so every column here must be selected. vatTotal comes from vatSaleTotal;
                // the headers in ActSaleList use the same pairing. statusCode and flag are stored on
                // the row but never displayed.
                row.id = cursor.getLong(cursor.getColumnIndexOrThrow(saleColumns.saleId.getName()));
                row.dateTime = cursor.getString(cursor.getColumnIndexOrThrow(saleColumns.saleTime.getName()));
                row.statusCode = cursor.getInt(cursor.getColumnIndexOrThrow(saleColumns.saleType.getName()));
                row.transName = cursor.getString(cursor.getColumnIndexOrThrow(saleColumns.transName.getName()));
                row.flag = cursor.getInt(cursor.getColumnIndexOrThrow(saleColumns.paymentType.getName()));
                row.collectName = cursor.getString(cursor.getColumnIndexOrThrow(saleColumns.collectName.getName()));
                row.saleTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(saleColumns.saleTotalIncVat.getName()));
                row.saleTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(saleColumns.saleTotalExcVat.getName()));
                row.discTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(saleColumns.discTotalIncVat.getName()));
                row.discTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(saleColumns.discTotalExcVat.getName()));
                row.discRate = cursor.getDouble(cursor.getColumnIndexOrThrow(saleColumns.discRate.getName()));
                row.vatTotal = cursor.getDouble(cursor.getColumnIndexOrThrow(saleColumns.vatSaleTotal.getName()));
                row.accountName = cursor.getString(cursor.getColumnIndexOrThrow(saleColumns.accountName.getName()));
                row.accountNumber = cursor.getString(cursor.getColumnIndexOrThrow(saleColumns.accountNumber.getName()));
                row.saleCategory1 = cursor.getString(cursor.getColumnIndexOrThrow(saleColumns.saleCategoryName1.getName()));
                row.saleCategory2 = cursor.getString(cursor.getColumnIndexOrThrow(saleColumns.saleCategoryName2.getName()));
                row.saleCategory3 = cursor.getString(cursor.getColumnIndexOrThrow(saleColumns.saleCategoryName3.getName()));
                // The note is the only value passed through formatText before it is stored on the
                // row.
                row.note = AppUtils.formatText(cursor.getString(cursor.getColumnIndexOrThrow(saleColumns.saleNote.getName())));

                // Rows are appended in cursor order, so the list keeps the query's ordering.
                addItem(row);
            } while (cursor.moveToNext());
        }

        DatabaseHelper.closeCursor(cursor);
    }

    /**
     * Runs from the constructor, so activity, items and the adapter exist before any page is
     * loaded; the cast needs the view to be hosted by a BaseActivity, otherwise it throws
     * ClassCastException.
     */
    protected void initAdapter() {
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<ListRow>();
        final int viewRef = R.layout.act_sale_list_item;
        adapter = new SaleListAdapter(super.getContext(), viewRef);
        setAdapter(adapter);
    }

    /**
     * initAdapter runs right after the base constructor, so the adapter is set as soon as the view
     * is inflated from layout.
     */
    public SaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    /**
     * Returns the raw stored date and time of the selected row, or an empty string when no row is
     * selected (position below 0).
     */
    public String getItemDbDateTime() {
        String result = "";

        if (getSelected_pos() >= 0) {
            SaleRow row = (SaleRow) items.get(getSelected_pos());
            result = row.dateTime;
        }

        return result;
    }

    /**
     * Changes only the row held in memory and redraws; value must not be null because of trim, and
     * a value that is blank after trimming, such as "  ", is ignored.
     */
    public void setItemCollectName(String value) {
        if ((getSelected_pos() >= 0) && (!value.trim().equalsIgnoreCase(""))) {
            SaleRow row = (SaleRow) items.get(getSelected_pos());
            row.collectName = value;
            refresh();
        }
    }

    /**
     * Same rules as setItemCollectName; the value is kept raw and formatted with the saleTime
     * column when the row is drawn.
     */
    public void setItemDateTime(String value) {
        if ((getSelected_pos() >= 0) && (!value.trim().equalsIgnoreCase(""))) {
            SaleRow row = (SaleRow) items.get(getSelected_pos());
            row.dateTime = value;
            refresh();
        }
    }

    /**
     * Builds one view per position from items, the list that loadPage fills.
     */
    private class SaleListAdapter extends RowAdapter {

        public SaleListAdapter(Context context, int layoutId) {
            super(context, layoutId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = convertView;
            SaleListViewHolder holder;

            // A new view is inflated and every field looked up once, with the holder kept as the
            // view's tag; recycled views skip straight to reading the tag.
            if (null == result) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = inflater.inflate(rowLayout, parent, false);
                holder = new SaleListViewHolder();
                holder.dateTime = (AskTextView) result.findViewById(R.id.txvDateTime);
                holder.transName = (AskTextView) result.findViewById(R.id.txvTransName);
                holder.collectName = (AskTextView) result.findViewById(R.id.txvCollectName);
                holder.saleTotalIncVat = (AskTextView) result.findViewById(R.id.txvSaleTotalIncVat);
                holder.saleTotalExcVat = (AskTextView) result.findViewById(R.id.txvSaleTotalExcVat);
                holder.discTotalIncVat = (AskTextView) result.findViewById(R.id.txvDiscTotalIncVat);
                holder.discTotalExcVat = (AskTextView) result.findViewById(R.id.txvDiscTotalExcVat);
                holder.discRate = (AskTextView) result.findViewById(R.id.txvDiscRate);
                holder.vatTotal = (AskTextView) result.findViewById(R.id.txvVatTotal);
                holder.saleNo = (AskTextView) result.findViewById(R.id.txvSaleNo);
                holder.accountName = (AskTextView) result.findViewById(R.id.txvAccountName);
                holder.accountNumber = (AskTextView) result.findViewById(R.id.txvAccountNumber);
                holder.saleCategory1 = (AskTextView) result.findViewById(R.id.txvSaleCategory1);
                holder.saleCategory2 = (AskTextView) result.findViewById(R.id.txvSaleCategory2);
                holder.saleCategory3 = (AskTextView) result.findViewById(R.id.txvSaleCategory3);
                holder.note = (AskTextView) result.findViewById(R.id.txvSaleNote);
                result.setTag(holder);
            }
            else {
                holder = (SaleListViewHolder) result.getTag();
            }

            // The date goes through DateUtils with the saleTime column, and each amount through
            // formatAmount with its own column (vatTotal with vatSaleTotal); text fields are shown
            // as read.
            SaleRow row = (SaleRow) items.get(position);
            holder.dateTime.setText(DateUtils.formatValue(activity, saleColumns.saleTime, row.dateTime));
            holder.transName.setText(row.transName);
            holder.collectName.setText(row.collectName);
            holder.saleTotalIncVat.setText(AppUtils.formatAmount(saleColumns.saleTotalIncVat, row.saleTotalIncVat));
            holder.saleTotalExcVat.setText(AppUtils.formatAmount(saleColumns.saleTotalExcVat, row.saleTotalExcVat));
            holder.discTotalIncVat.setText(AppUtils.formatAmount(saleColumns.discTotalIncVat, row.discTotalIncVat));
            holder.discTotalExcVat.setText(AppUtils.formatAmount(saleColumns.discTotalExcVat, row.discTotalExcVat));
            holder.discRate.setText(AppUtils.formatAmount(saleColumns.discRate, row.discRate));
            holder.vatTotal.setText(AppUtils.formatAmount(saleColumns.vatSaleTotal, row.vatTotal));
            // The sale number shown is the row id, read from the saleId column.
            holder.saleNo.setText(String.valueOf(row.id));
            holder.accountName.setText(row.accountName);
            holder.accountNumber.setText(row.accountNumber);
            holder.saleCategory1.setText(row.saleCategory1);
            holder.saleCategory2.setText(row.saleCategory2);
            holder.saleCategory3.setText(row.saleCategory3);
            holder.note.setText(row.note);
            // The filled view is passed to the base adapter last, so the base class works on a
            // view that already holds this row's values.
            result = super.getView(position, result, parent);
            return result;
        }

        /**
         * Holds the looked-up text views so a recycled row does not search its layout again.
         */
        private class SaleListViewHolder {
            public AskTextView dateTime, transName, collectName, saleTotalIncVat, discRate, discTotalIncVat;
            public AskTextView discTotalExcVat, saleTotalExcVat, vatTotal, saleNo, accountNumber;
            public AskTextView accountName, saleCategory1, saleCategory2, saleCategory3, note;
        }
    }

    /**
     * One sale as read from the cursor, with raw numbers; id is inherited from ListRow.
     */
    private class SaleRow extends ListRow {
        public String dateTime, transName, collectName, accountName, accountNumber;
        public String saleCategory1, saleCategory2, saleCategory3, note;
        public double saleTotalIncVat, saleTotalExcVat, discRate, discTotalIncVat, discTotalExcVat, vatTotal;
        public int statusCode, flag;

        private SaleRow() {
            super();
        }
    }
}
