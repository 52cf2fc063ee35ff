/*
 * Shows a paged report of profit totals per day. After the superclass call in loadPage, each
 * cursor row becomes a DayByDayRow holding the date, the summed quantity and the summed sale,
 * discount, purchase, profit and VAT amounts, both with and without VAT. Rows go into the shared
 * items list and the cursor is then closed. The adapter created in the constructor over that list
 * turns each row into an act_rpr_daily_profit_item view, formatting the date and every sum through
 * the column definitions in columns.
 */
package report.formList.listView;

import app.DateUtils;
import app.base.BaseActivity;
import app.columns.TotalProfitDayByDayView;
import app.database.DatabaseHelper;
import other.AppUtils;
import _core.formList.listView.FormListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import ui.AskTextView;

public class RprTotalProfitDayByDayListView extends FormListView {

    /**
     * Column definitions for the daily totals. The same objects name the cursor columns when
     * loading and choose the date and number formats when displaying.
     */
    TotalProfitDayByDayView columns = new TotalProfitDayByDayView();

    @Override
    public void loadPage(int pageLimit, boolean nextPage){

        super.loadPage(pageLimit, nextPage);

        // The do-while reads the current row before advancing, so it is entered only when a first
        // row exists. An empty page adds nothing; a page of five days adds five rows.
        if (DatabaseHelper.hasFirstRow(cursor))
        {
            DayByDayRow row;
            do{
                row = new DayByDayRow();
                // A column missing from the query makes getColumnIndexOrThrow throw
                // IllegalArgumentException. Every sum is taken as the query computed it; nothing
                // is added up here.
                row.id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.id.getName()));
                row.date = cursor.getString(cursor.getColumnIndexOrThrow(columns.dateColumn.getName()));
                row.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumQuantityColumn.getName()));
                row.discIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumDiscountTotalIncVatColumn.getName()));
                row.purchaseIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumPurchaseTotalIncVatColumn.getName()));
                row.saleIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumSaleTotalIncVatColumn.getName()));
                row.profitIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumProfitTotalIncVatColumn.getName()));
                row.discExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumDiscountTotalExcVatColumn.getName()));
                row.purchaseExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumPurchaseTotalExcVatColumn.getName()));
                row.saleExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumSaleTotalExcVatColumn.getName()));
                row.profitExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumProfitTotalExcVatColumn.getName()));
                row.vatTotal = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumSaleVatTotalColumn.getName()));

                addItem(row);
            }while(cursor.moveToNext());
        }
        // Closing happens on both paths, so an empty page releases its cursor too.
        DatabaseHelper.closeCursor(cursor);
    }

    /**
     * items is assigned before the adapter is built because the adapter constructor is passed
     * items; this makes the rows loadPage adds visible to the adapter. Casting the context throws
     * ClassCastException unless it is a BaseActivity, which getView later needs for date
     * formatting.
     */
    protected void setUpAdapter() {

        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new DayByDayAdapter(super.getContext(), R.layout.act_rpr_daily_profit_item);
        setAdapter(adapter);
    }

    /**
     * setUpAdapter follows the superclass constructor so the list and adapter exist before the
     * first page loads.
     */
    public RprTotalProfitDayByDayListView(Context context, AttributeSet attrs){
        super(context, attrs);
        setUpAdapter();
    }

    /**
     * One day's totals. The quantity is kept as a double, like the amounts.
     */
    private class DayByDayRow extends ListRow
    {
        public String date;
        public double quantity;
        public double discIncVat;
        public double purchaseIncVat;
        public double saleIncVat;
        public double profitIncVat;
        public double discExcVat;
        public double purchaseExcVat;
        public double saleExcVat;
        public double profitExcVat;
        public double vatTotal;
    }

    private class DayByDayAdapter extends RowAdapter {

        /**
         * Caches one row's text views so a recycled row needs no new lookups.
         */
        private class DayByDayViewHolder
        {
            public AskTextView date;
            public AskTextView quantity;
            public AskTextView discIncVat;
            public AskTextView purchaseIncVat;
            public AskTextView saleIncVat;
            public AskTextView profitIncVat;
            public AskTextView discExcVat;
            public AskTextView purchaseExcVat;
            public AskTextView saleExcVat;
            public AskTextView profitExcVat;
            public AskTextView vatTotal;
        }

        public DayByDayAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DayByDayViewHolder holder;
            if (convertView == null) { // if it's not recycled, initialize some attributes
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(rowLayout, parent, false);

                holder = new DayByDayViewHolder();
                holder.date = (AskTextView) convertView.findViewById(R.id.txvDate);
                holder.quantity = (AskTextView) convertView.findViewById(R.id.txvSumQuan);
                holder.discIncVat = (AskTextView) convertView.findViewById(R.id.txvSumDiscTotalIncVat);
                holder.purchaseIncVat = (AskTextView) convertView.findViewById(R.id.txvSumPurchaseTotalIncVat);
                holder.saleIncVat = (AskTextView) convertView.findViewById(R.id.txvSumSaleTotalIncVat);
                holder.profitIncVat = (AskTextView) convertView.findViewById(R.id.txvSumProfitTotalIncVat);
                holder.discExcVat = (AskTextView) convertView.findViewById(R.id.txvSumDiscTotalExcVat);
                holder.purchaseExcVat = (AskTextView) convertView.findViewById(R.id.txvSumPurchaseTotalExcVat);
                holder.saleExcVat = (AskTextView) convertView.findViewById(R.id.txvSumSaleTotalExcVat);
                holder.profitExcVat = (AskTextView) convertView.findViewById(R.id.txvSumProfitTotalExcVat);
                holder.vatTotal = (AskTextView) convertView.findViewById(R.id.txvSumVatTotal);
                convertView.setTag(holder);
            }else{
                holder = (DayByDayViewHolder) convertView.getTag();
            }

            // The cast holds because loadPage here adds only DayByDayRow entries.
            DayByDayRow row = (DayByDayRow) items.get(position);

            holder.date.setText(DateUtils.formatValue(activity, columns.dateColumn, row.date));
            // Quantity goes through formatAmount with its own column, so its display format is
            // chosen by that column just like the money sums.
            holder.quantity.setText(AppUtils.formatAmount(columns.sumQuantityColumn, row.quantity));
            holder.discIncVat.setText(AppUtils.formatAmount(columns.sumDiscountTotalIncVatColumn, row.discIncVat));
            holder.purchaseIncVat.setText(AppUtils.formatAmount(columns.sumPurchaseTotalIncVatColumn, row.purchaseIncVat));
            holder.saleIncVat.setText(AppUtils.formatAmount(columns.sumSaleTotalIncVatColumn, row.saleIncVat));
            holder.profitIncVat.setText(AppUtils.formatAmount(columns.sumProfitTotalIncVatColumn, row.profitIncVat));
            holder.discExcVat.setText(AppUtils.formatAmount(columns.sumDiscountTotalExcVatColumn, row.discExcVat));
            holder.purchaseExcVat.setText(AppUtils.formatAmount(columns.sumPurchaseTotalExcVatColumn, row.purchaseExcVat));
            holder.saleExcVat.setText(AppUtils.formatAmount(columns.sumSaleTotalExcVatColumn, row.saleExcVat));
            holder.profitExcVat.setText(AppUtils.formatAmount(columns.sumProfitTotalExcVatColumn, row.profitExcVat));
            holder.vatTotal.setText(AppUtils.formatAmount(columns.sumSaleVatTotalColumn, row.vatTotal));

            // The base adapter's getView receives the filled view, and its result is returned to
            // the list.
            return super.getView(position, convertView, parent);
        }

    }

}
