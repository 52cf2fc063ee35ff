/*
 * Shows a paged sale profit report with one list entry per sale. Each loadPage call lets the
 * superclass run first, then copies every row of the cursor it leaves into a SaleProfitRow, adds
 * that row to the shared items list and closes the cursor. The adapter is built once in the
 * constructor over that same list. It inflates the item layout and writes each row's fields into
 * text views, formatting dates and amounts by the matching column definitions. The one columns
 * instance serves both reading and display, so the name used to find a cursor value and the format
 * used to show it come from one definition.
 */
package report.formList.listView;

import app.DateUtils;
import app.base.BaseActivity;
import app.columns.SaleProfitView;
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

public class RprSaleProfitListView extends FormListView {

    /**
     * Column definitions for the sale profit view. getName() gives the cursor column name that
     * loadPage looks up, and the same column objects are passed to the formatters in getView, so
     * changing a column here changes both lookup and display.
     */
    private SaleProfitView columns = new SaleProfitView();

    @Override
    public void loadPage(int pageLimit, boolean nextPage){

        super.loadPage(pageLimit, nextPage);

        // The do-while reads the current row before moving on, so it is entered only when a first
        // row exists. An empty result adds nothing; a result of three rows adds three entries and
        // stops when moveToNext returns false.
        if (DatabaseHelper.hasFirstRow(cursor))
        {
            SaleProfitRow row;
            do{
                row = new SaleProfitRow();
                // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks a
                // column, so every column named below must be in the cursor. The sale id becomes
                // the row id and is later shown as the sale number.
                row.id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.saleIdColumn.getName()));
                row.date = cursor.getString(cursor.getColumnIndexOrThrow(columns.dateTimeColumn.getName()));
                row.transName = cursor.getString(cursor.getColumnIndexOrThrow(columns.transNameColumn.getName()));
                row.collectName = cursor.getString(cursor.getColumnIndexOrThrow(columns.collectNameColumn.getName()));

                // Money values and the discount rate are taken as the query returns them; no
                // totals, discounts or profit are computed here.
                row.saleIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.saleTotalIncVatColumn.getName()));
                row.saleExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.saleTotalExcVatColumn.getName()));
                row.discIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.discTotalIncVatColumn.getName()));
                row.discExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.discTotalExcVatColumn.getName()));
                row.discRate = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.discRateColumn.getName()));
                row.vatTotal = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.vatSaleTotalColumn.getName()));
                row.purchaseIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.purchaseTotalIncVatColumn.getName()));
                row.purchaseExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.purchaseTotalExcVatColumn.getName()));
                row.profitIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.profitTotalIncVatColumn.getName()));
                row.profitExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.profitTotalExcVatColumn.getName()));

                row.accountName = cursor.getString(cursor.getColumnIndexOrThrow(columns.accountNameColumn.getName()));
                row.accountNumber = cursor.getString(cursor.getColumnIndexOrThrow(columns.accountNumberColumn.getName()));
                row.saleCategory1 = cursor.getString(cursor.getColumnIndexOrThrow(columns.saleCategoryName1Column.getName()));
                row.saleCategory2 = cursor.getString(cursor.getColumnIndexOrThrow(columns.saleCategoryName2Column.getName()));
                row.saleCategory3 = cursor.getString(cursor.getColumnIndexOrThrow(columns.saleCategoryName3Column.getName()));
                // The note goes through AppUtils.formatText once, at load time, so getView shows
                // it without further processing.
                row.saleNote = AppUtils.formatText(cursor.getString(cursor.getColumnIndexOrThrow(columns.saleNoteColumn.getName())));

                addItem(row);
            }while(cursor.moveToNext());
        }
        DatabaseHelper.closeCursor(cursor);
    }

    /**
     * Gives the view its list and adapter. items must be assigned before the adapter is created
     * because the adapter constructor receives items, so both share the one list that loadPage
     * fills. The context is cast to BaseActivity, which throws ClassCastException for any other
     * kind of context; activity is later used for date formatting.
     */
    protected void setUpAdapter() {

        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new SaleProfitAdapter(super.getContext(), R.layout.act_rpr_sale_profit_item);
        setAdapter(adapter);
    }

    /**
     * Inflation constructor. setUpAdapter runs after the superclass constructor so the list and
     * adapter exist before any page is loaded.
     */
    public RprSaleProfitListView(Context context, AttributeSet attrs){
        super(context, attrs);
        setUpAdapter();
    }

    /**
     * One sale's values as read from the cursor. The id field it inherits carries the sale id.
     */
    private class SaleProfitRow extends ListRow
    {
        public String date;
        public String transName;
        public String collectName;
        public double saleIncVat;
        public double saleExcVat;
        public double discRate;
        public double vatTotal;
        public double discIncVat;
        public double discExcVat;
        public double purchaseIncVat;
        public double purchaseExcVat;
        public double profitIncVat;
        public double profitExcVat;
        public String accountName;
        public String accountNumber;
        public String saleCategory1;
        public String saleCategory2;
        public String saleCategory3;
        public String saleNote;
    }

    /**
     * Binds SaleProfitRow entries to act_rpr_sale_profit_item views.
     */
    private class SaleProfitAdapter extends RowAdapter {

        /**
         * Caches the text views found in one inflated row, so a recycled row skips the
         * findViewById lookups.
         */
        private class SaleProfitViewHolder
        {
            public AskTextView dateTime;
            public AskTextView transName;
            public AskTextView collectName;
            public AskTextView saleIncVat;
            public AskTextView discRate;
            public AskTextView discIncVat;
            public AskTextView discExcVat;
            public AskTextView saleExcVat;
            public AskTextView vatTotal;
            public AskTextView saleNo;
            public AskTextView purchaseIncVat;
            public AskTextView purchaseExcVat;
            public AskTextView profitIncVat;
            public AskTextView profitExcVat;

            public AskTextView accountNumber;
            public AskTextView accountName;
            public AskTextView saleCategory1;
            public AskTextView saleCategory2;
            public AskTextView saleCategory3;
            public AskTextView saleNote;
        }

        public SaleProfitAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SaleProfitViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing parent with attachToRoot false gives the row its layout parameters
                // without adding it to the parent, since the list adds it itself.
                convertView = inflater.inflate(rowLayout, parent, false);

                holder = new SaleProfitViewHolder();
                holder.dateTime = (AskTextView) convertView.findViewById(R.id.txvDateTime);
                holder.transName = (AskTextView) convertView.findViewById(R.id.txvTransName);
                holder.collectName = (AskTextView) convertView.findViewById(R.id.txvCollectName);
                holder.saleIncVat = (AskTextView) convertView.findViewById(R.id.txvSaleTotalIncVat);
                holder.saleExcVat = (AskTextView) convertView.findViewById(R.id.txvSaleTotalExcVat);
                holder.discIncVat = (AskTextView) convertView.findViewById(R.id.txvDiscTotalIncVat);
                holder.discExcVat = (AskTextView) convertView.findViewById(R.id.txvDiscTotalExcVat);
                holder.discRate = (AskTextView) convertView.findViewById(R.id.txvDiscRate);
                holder.vatTotal = (AskTextView) convertView.findViewById(R.id.txvVatTotal);
                holder.saleNo = (AskTextView) convertView.findViewById(R.id.txvSaleNo);
                holder.purchaseIncVat = (AskTextView) convertView.findViewById(R.id.txvPurchaseTotalIncVat);
                holder.purchaseExcVat = (AskTextView) convertView.findViewById(R.id.txvPurchaseTotalExcVat);
                holder.profitIncVat = (AskTextView) convertView.findViewById(R.id.txvProfitTotalIncVat);
                holder.profitExcVat = (AskTextView) convertView.findViewById(R.id.txvProfitTotalExcVat);

                holder.accountName = (AskTextView) convertView.findViewById(R.id.txvAccountName);
                holder.accountNumber = (AskTextView) convertView.findViewById(R.id.txvAccountNumber);
                holder.saleCategory1 = (AskTextView) convertView.findViewById(R.id.txvSaleCategory1);
                holder.saleCategory2 = (AskTextView) convertView.findViewById(R.id.txvSaleCategory2);
                holder.saleCategory3 = (AskTextView) convertView.findViewById(R.id.txvSaleCategory3);
                holder.saleNote = (AskTextView) convertView.findViewById(R.id.txvSaleNote);
                convertView.setTag(holder);
            }else {
                holder = (SaleProfitViewHolder) convertView.getTag();
            }

            // The position indexes the shared items list. The cast holds because loadPage here
            // adds only SaleProfitRow entries.
            SaleProfitRow row = (SaleProfitRow) items.get(position);

            // The stored date string is converted for display by DateUtils, using the activity and
            // the date column's definition.
            holder.dateTime.setText(DateUtils.formatValue(activity, columns.dateTimeColumn, row.date));
            holder.transName.setText(row.transName);
            holder.collectName.setText(row.collectName);
            holder.saleIncVat.setText(AppUtils.formatAmount(columns.saleTotalIncVatColumn, row.saleIncVat));
            holder.saleExcVat.setText(AppUtils.formatAmount(columns.saleTotalExcVatColumn, row.saleExcVat));
            holder.discIncVat.setText(AppUtils.formatAmount(columns.discTotalIncVatColumn, row.discIncVat));
            holder.discExcVat.setText(AppUtils.formatAmount(columns.discTotalExcVatColumn, row.discExcVat));
            holder.discRate.setText(AppUtils.formatAmount(columns.discRateColumn, row.discRate));
            holder.vatTotal.setText(AppUtils.formatAmount(columns.vatSaleTotalColumn, row.vatTotal));
            // The sale number is the raw id as text, so an id of 1205 shows as "1205".
            holder.saleNo.setText(String.valueOf(row.id));
            holder.purchaseIncVat.setText(AppUtils.formatAmount(columns.purchaseTotalIncVatColumn, row.purchaseIncVat));
            holder.purchaseExcVat.setText(AppUtils.formatAmount(columns.purchaseTotalExcVatColumn, row.purchaseExcVat));
            holder.profitIncVat.setText(AppUtils.formatAmount(columns.profitTotalIncVatColumn, row.profitIncVat));
            holder.profitExcVat.setText(AppUtils.formatAmount(columns.profitTotalExcVatColumn, row.profitExcVat));

            holder.accountName.setText(row.accountName);
            holder.accountNumber.setText(row.accountNumber);
            holder.saleCategory1.setText(row.saleCategory1);
            holder.saleCategory2.setText(row.saleCategory2);
            holder.saleCategory3.setText(row.saleCategory3);
            holder.saleNote.setText(row.saleNote);

            // The filled view is passed to the base adapter's getView, and its result is what the
            // list shows.
            return super.getView(position, convertView, parent);
        }

    }

}
