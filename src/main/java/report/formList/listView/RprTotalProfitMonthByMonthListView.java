/*
 * Shows a paged report of profit totals per month. loadPage lets the superclass run, then turns
 * each cursor row into a MonthByMonthRow holding a month label, the summed quantity and summed
 * sale, discount, purchase, profit and VAT amounts with and without VAT. It appends these rows to
 * the shared items list and closes the cursor. The adapter created in the constructor reads that
 * same list and fills one act_rpr_monthly_profit_item view per row. The month label is formatted
 * through DateUtils and every sum through AppUtils.formatAmount, each with its own column
 * definition from columns.
 */
package report.formList.listView;

import app.DateUtils;
import app.base.BaseActivity;
import app.columns.TotalProfitMonthByMonthView;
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

public class RprTotalProfitMonthByMonthListView extends FormListView {

    /**
     * Column definitions for the monthly totals. Each column both names the cursor value read in
     * loadPage and selects how getView formats it.
     */
    private TotalProfitMonthByMonthView columns = new TotalProfitMonthByMonthView();

    @Override
    public void loadPage(int pageLimit, boolean nextPage){

        super.loadPage(pageLimit, nextPage);

        // The loop body runs before moveToNext, so the loop is entered only when a first row
        // exists. An empty page leaves items unchanged; twelve result rows add twelve entries.
        if (DatabaseHelper.hasFirstRow(cursor))
        {
            MonthByMonthRow row;
            do{
                row = new MonthByMonthRow();
                // getColumnIndexOrThrow throws IllegalArgumentException for any column the query
                // does not return. The amounts are sums as the query produced them; none are
                // recomputed here.
                row.id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.id.getName()));
                // The month label is kept as the raw string from the query and is formatted only
                // when shown.
                row.monthNameYear = cursor.getString(cursor.getColumnIndexOrThrow(columns.monthYearColumn.getName()));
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
        DatabaseHelper.closeCursor(cursor);
    }

    /**
     * The order matters: items is created before the adapter because the adapter constructor is
     * handed items, so the adapter shows what loadPage adds. The cast to BaseActivity throws
     * ClassCastException for any other context; activity is needed later for month formatting.
     */
    protected void setUpAdapter() {

        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new MonthByMonthAdapter(super.getContext(), R.layout.act_rpr_monthly_profit_item);
        setAdapter(adapter);
    }

    /**
     * The adapter is set up right after the superclass constructor, before any page is loaded.
     */
    public RprTotalProfitMonthByMonthListView(Context context, AttributeSet attrs){
        super(context, attrs);
        setUpAdapter();
    }

    /**
     * One month's totals, with quantity stored as a double like the amounts.
     */
    private class MonthByMonthRow extends ListRow
    {
        public String monthNameYear;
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

    private class MonthByMonthAdapter extends RowAdapter {

        /**
         * Caches one inflated row's text views, which are found once and reused through the view's
         * tag.
         */
        private class MonthByMonthViewHolder
        {
            public AskTextView monthNameYear;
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

        public MonthByMonthAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MonthByMonthViewHolder holder;
            if (convertView == null) { // if it's not recycled, initialize some attributes
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(rowLayout, parent, false);

                holder = new MonthByMonthViewHolder();
                holder.monthNameYear = (AskTextView) convertView.findViewById(R.id.txvMonthNameYear);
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
                holder = (MonthByMonthViewHolder) convertView.getTag();
            }

            // The cast holds because loadPage here adds only MonthByMonthRow entries to items.
            MonthByMonthRow row = (MonthByMonthRow) items.get(position);

            // The label is formatted with the month-year column, so the format follows that
            // column's definition rather than the day date format.
            holder.monthNameYear.setText(DateUtils.formatValue(activity, columns.monthYearColumn, row.monthNameYear));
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

            // The bound view is handed to the base adapter's getView, and whatever that returns is
            // what the list displays.
            return super.getView(position, convertView, parent);
        }

    }

}
