/*
 * Lists sale transaction lines: date, names, product, prices, discount rates, per-unit and total
 * discount, purchase, sale and profit with and without VAT, VAT figures, sale number, categories,
 * account and sale note. loadPage copies each row of the page's cursor into a TransactionRow,
 * passes it to addItem and closes the cursor. getView binds the copies to an inflated item layout.
 * The sale note is formatted when read, while the date and figures are formatted only when shown,
 * the date with the activity that setUpList stores. The columns instance names every cursor column
 * and is passed to every amount and date format call.
 */
package report.formList.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import app.DateUtils;
import app.base.BaseActivity;
import app.columns.ProductTransactionView;
import app.database.DatabaseHelper;
import ui.AskTextView;
import other.AppUtils;
import _core.formList.listView.FormListView;

/**
 * Extends FormListView. Its loadPage runs before this class reads the cursor, and its RowAdapter
 * and ListRow types are what the nested adapter and row classes build on.
 */
public class RprProductTransactionListView extends FormListView {

    /**
     * Shared by loadPage, which reads column names from it, and getView, which passes the same
     * column objects to the formatters. Both sides follow any change to a column here.
     */
    private ProductTransactionView columns = new ProductTransactionView();

    /**
     * The constructor Android's layout inflater calls for XML-declared views. setUpList must
     * finish here because getView relies on the activity, items and adapter it sets.
     */
    public RprProductTransactionListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setUpList();
    }

    @Override
    public void loadPage(int pageIndex, boolean isBack) {
        // super.loadPage runs first, and only then is the inherited cursor read. This method
        // closes the cursor at the end, so it must not be used after this call returns.
        super.loadPage(pageIndex, isBack);

        // Turn every row of the loaded page into a list item
        if (DatabaseHelper.hasFirstRow(cursor)) {
            // Each pass reads the row the cursor is on before moveToNext, so every row is added
            // once. The loop stops when moveToNext returns false after the last row.
            do {
                TransactionRow item = new TransactionRow();

                // The row id comes from id of the view, not from the product.
                // getColumnIndexOrThrow throws IllegalArgumentException when the query lacks a
                // column, so every column read below must stay in the view's select list.
                item.id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.id.getName()));
                // The date is kept as the raw text from the cursor, so the item holds the
                // unformatted value. getView turns it into display text with
                // DateUtils.formatValue.
                item.dateTime = cursor.getString(cursor.getColumnIndexOrThrow(columns.transactionDateColumn.getName()));
                item.transName = cursor.getString(cursor.getColumnIndexOrThrow(columns.transNameColumn.getName()));
                item.collectName = cursor.getString(cursor.getColumnIndexOrThrow(columns.collectNameColumn.getName()));
                item.productName = cursor.getString(cursor.getColumnIndexOrThrow(columns.productNameColumn.getName()));
                item.barcode = cursor.getString(cursor.getColumnIndexOrThrow(columns.productBarcodeColumn.getName()));
                // Unit figures and totals are read as doubles, and none is computed here. Each is
                // copied straight from its own column.
                item.salePrice = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.salePriceColumn.getName()));
                // Both discount rates are doubles, later formatted by formatAmount like money
                // values, each with its own column passed in.
                item.productDiscRate = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.productDiscRateColumn.getName()));
                item.saleDiscRate = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.saleDiscRateColumn.getName()));
                item.quan = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.quanColumn.getName()));
                item.unitDiscount = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.unitDiscountColumn.getName()));
                item.purchasePrice = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.purchasePriceColumn.getName()));
                item.discountedSalePrice = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.discountedSalePriceColumn.getName()));
                item.unitProfit = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.unitProfitColumn.getName()));
                item.discTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.discTotalIncVatColumn.getName()));
                item.purchaseTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.purchaseTotalIncVatColumn.getName()));
                item.saleTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.saleTotalIncVatColumn.getName()));
                item.profitTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.profitTotalIncVatColumn.getName()));
                // The ExcVat columns form a second set of the same unit and total figures without
                // VAT. Each is read from its own column rather than derived from the IncVat set.
                item.unitDiscountExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.unitDiscountExcVatColumn.getName()));
                item.purchasePriceExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.purchasePriceExcVatColumn.getName()));
                item.discountedSalePriceExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.discountedSalePriceExcVatColumn.getName()));
                item.unitProfitExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.unitProfitExcVatColumn.getName()));
                item.discTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.discTotalExcVatColumn.getName()));
                item.purchaseTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.purchaseTotalExcVatColumn.getName()));
                item.saleTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.saleTotalExcVatColumn.getName()));
                item.profitTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.profitTotalExcVatColumn.getName()));
                // VAT rate, VAT per unit and VAT total are three separate columns, and none is
                // recomputed from the others here.
                item.vatRate = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.vatRateColumn.getName()));
                item.unitVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.unitVatColumn.getName()));
                item.vatTotal = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.vatTotalColumn.getName()));
                // saleNo is read as a long and later shown with String.valueOf rather than
                // formatAmount. A sale number of 1042 is therefore displayed as plain "1042", with
                // no grouping or decimals.
                item.saleNo = cursor.getLong(cursor.getColumnIndexOrThrow(columns.saleNoColumn.getName()));
                // category1 to category6 are read as text.
                item.category1 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName1Column.getName()));
                item.category2 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName2Column.getName()));
                item.category3 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName3Column.getName()));
                item.category4 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName4Column.getName()));
                item.category5 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName5Column.getName()));
                item.category6 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName6Column.getName()));
                // The account name and number are copied as text and later set on their views
                // unchanged.
                item.accountName = cursor.getString(cursor.getColumnIndexOrThrow(columns.accountNameColumn.getName()));
                item.accountNumber = cursor.getString(cursor.getColumnIndexOrThrow(columns.accountNumberColumn.getName()));
                // These three sale categories are separate from the six product category fields
                // above and have their own text views.
                item.saleCategory1 = cursor.getString(cursor.getColumnIndexOrThrow(columns.saleCategory1Column.getName()));
                item.saleCategory2 = cursor.getString(cursor.getColumnIndexOrThrow(columns.saleCategory2Column.getName()));
                item.saleCategory3 = cursor.getString(cursor.getColumnIndexOrThrow(columns.saleCategory3Column.getName()));
                // formatText is the only conversion done at load time. Every other field stays in
                // the form the cursor returned until getView.
                item.saleNote = AppUtils.formatText(cursor.getString(cursor.getColumnIndexOrThrow(columns.saleNoteColumn.getName())));

                // One addItem call per cursor row, in cursor order.
                addItem(item);

            }
            while (cursor.moveToNext());

        }

        // Closed also when the page had no rows. By now every value the adapter needs has been
        // copied into the items.
        DatabaseHelper.closeCursor(cursor);
    }

    /**
     * Called once, from the constructor. The cast throws ClassCastException if the view's context
     * is not a BaseActivity.
     */
    protected void setUpList() {
        // activity must be set before any row is drawn, because getView passes it to
        // DateUtils.formatValue for every date.
        activity = (BaseActivity) super.getContext();

        // Created before the adapter, whose constructor receives this list reference. Building the
        // adapter first would hand it whatever items held before, not this list.
        items = new ArrayList<ListRow>();

        // The row layout must contain every text view id that getView looks up. Otherwise
        // findViewById returns null and setting its text fails.
        adapter = new TransactionAdapter(super.getContext(), R.layout.act_rpr_product_transaction_item);

        this.setAdapter(adapter);
    }

    /**
     * Binds TransactionRow items to the row layout and keeps each row's view lookups in a holder
     * stored as the view's tag.
     */
    private class TransactionAdapter extends FormListView.RowAdapter {

        public TransactionAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            TransactionViewHolder holder;

            // With no recycled view, the layout is inflated and its 41 text views are found once.
            // A recycled row reuses the holder from its tag instead.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // false keeps the inflater from attaching the row to parent, since the list adds
                // returned views itself. parent is used only for layout parameters.
                row = inflater.inflate(rowLayout, parent, false);

                holder = new TransactionViewHolder();
                holder.txvDateTime = (AskTextView) row.findViewById(R.id.txvDateTime);
                holder.txvTransName = (AskTextView) row.findViewById(R.id.txvTransName);
                holder.txvCollectName = (AskTextView) row.findViewById(R.id.txvCollectName);
                holder.txvProductName = (AskTextView) row.findViewById(R.id.txvProductName);
                holder.txvBarcode = (AskTextView) row.findViewById(R.id.txvBarcode);
                holder.txvSalePrice = (AskTextView) row.findViewById(R.id.txvSalePrice);
                holder.txvProductDiscRate = (AskTextView) row.findViewById(R.id.txvProductDiscRate);
                holder.txvSaleDiscRate = (AskTextView) row.findViewById(R.id.txvSaleDiscRate);
                holder.txvQuan = (AskTextView) row.findViewById(R.id.txvQuan);
                holder.txvUnitDiscount = (AskTextView) row.findViewById(R.id.txvUnitDiscount);
                holder.txvPurchasePrice = (AskTextView) row.findViewById(R.id.txvPurchasePrice);
                holder.txvDiscountedSalePrice = (AskTextView) row.findViewById(R.id.txvDiscountedSalePrice);
                holder.txvUnitProfit = (AskTextView) row.findViewById(R.id.txvUnitProfit);
                holder.txvDiscTotalIncVat = (AskTextView) row.findViewById(R.id.txvDiscTotalIncVat);
                holder.txvPurchaseTotalIncVat = (AskTextView) row.findViewById(R.id.txvPurchaseTotalIncVat);
                holder.txvSaleTotalIncVat = (AskTextView) row.findViewById(R.id.txvSaleTotalIncVat);
                holder.txvProfitTotalIncVat = (AskTextView) row.findViewById(R.id.txvProfitTotalIncVat);
                holder.txvUnitDiscountExcVat = (AskTextView) row.findViewById(R.id.txvUnitDiscountExcVat);
                holder.txvPurchasePriceExcVat = (AskTextView) row.findViewById(R.id.txvPurchasePriceExcVat);
                holder.txvDiscountedSalePriceExcVat = (AskTextView) row.findViewById(R.id.txvDiscountedSalePriceExcVat);
                holder.txvUnitProfitExcVat = (AskTextView) row.findViewById(R.id.txvUnitProfitExcVat);
                holder.txvDiscTotalExcVat = (AskTextView) row.findViewById(R.id.txvDiscTotalExcVat);
                holder.txvPurchaseTotalExcVat = (AskTextView) row.findViewById(R.id.txvPurchaseTotalExcVat);
                holder.txvSaleTotalExcVat = (AskTextView) row.findViewById(R.id.txvSaleTotalExcVat);
                holder.txvProfitTotalExcVat = (AskTextView) row.findViewById(R.id.txvProfitTotalExcVat);
                holder.txvVatRate = (AskTextView) row.findViewById(R.id.txvVatRate);
                holder.txvUnitVat = (AskTextView) row.findViewById(R.id.txvUnitVat);
                holder.txvVatTotal = (AskTextView) row.findViewById(R.id.txvVatTotal);
                holder.txvSaleNo = (AskTextView) row.findViewById(R.id.txvSaleNo);
                holder.txvCategory1 = (AskTextView) row.findViewById(R.id.txvCategory1);
                holder.txvCategory2 = (AskTextView) row.findViewById(R.id.txvCategory2);
                holder.txvCategory3 = (AskTextView) row.findViewById(R.id.txvCategory3);
                holder.txvCategory4 = (AskTextView) row.findViewById(R.id.txvCategory4);
                holder.txvCategory5 = (AskTextView) row.findViewById(R.id.txvCategory5);
                holder.txvCategory6 = (AskTextView) row.findViewById(R.id.txvCategory6);
                holder.txvAccountName = (AskTextView) row.findViewById(R.id.txvAccountName);
                holder.txvAccountNumber = (AskTextView) row.findViewById(R.id.txvAccountNumber);
                holder.txvSaleCategory1 = (AskTextView) row.findViewById(R.id.txvSaleCategory1);
                holder.txvSaleCategory2 = (AskTextView) row.findViewById(R.id.txvSaleCategory2);
                holder.txvSaleCategory3 = (AskTextView) row.findViewById(R.id.txvSaleCategory3);
                holder.txvSaleNote = (AskTextView) row.findViewById(R.id.txvSaleNote);

                // Stored so that a later call receiving this view as a recycled row can skip all
                // 41 lookups.
                row.setTag(holder);
            }
            else
                holder = (TransactionViewHolder) row.getTag();

            // position indexes the same items list the adapter was constructed with.
            TransactionRow item = (TransactionRow) items.get(position);
            // Every view below is set on each call, so a recycled row shows no value left from its
            // previous item. A new field needs both a lookup above and a set here.
            holder.txvDateTime.setText(DateUtils.formatValue(activity, columns.transactionDateColumn, item.dateTime));
            holder.txvTransName.setText(item.transName);
            holder.txvCollectName.setText(item.collectName);
            holder.txvProductName.setText(item.productName);
            holder.txvBarcode.setText(item.barcode);
            // Amounts, rates and quantities all go through formatAmount, each paired with the
            // column it was read from in loadPage.
            holder.txvSalePrice.setText(AppUtils.formatAmount(columns.salePriceColumn, item.salePrice));
            holder.txvProductDiscRate.setText(AppUtils.formatAmount(columns.productDiscRateColumn, item.productDiscRate));
            holder.txvSaleDiscRate.setText(AppUtils.formatAmount(columns.saleDiscRateColumn, item.saleDiscRate));
            holder.txvQuan.setText(AppUtils.formatAmount(columns.quanColumn, item.quan));
            holder.txvUnitDiscount.setText(AppUtils.formatAmount(columns.unitDiscountColumn, item.unitDiscount));
            holder.txvPurchasePrice.setText(AppUtils.formatAmount(columns.purchasePriceColumn, item.purchasePrice));
            holder.txvDiscountedSalePrice.setText(AppUtils.formatAmount(columns.discountedSalePriceColumn, item.discountedSalePrice));
            holder.txvUnitProfit.setText(AppUtils.formatAmount(columns.unitProfitColumn, item.unitProfit));
            holder.txvDiscTotalIncVat.setText(AppUtils.formatAmount(columns.discTotalIncVatColumn, item.discTotalIncVat));
            holder.txvPurchaseTotalIncVat.setText(AppUtils.formatAmount(columns.purchaseTotalIncVatColumn, item.purchaseTotalIncVat));
            holder.txvSaleTotalIncVat.setText(AppUtils.formatAmount(columns.saleTotalIncVatColumn, item.saleTotalIncVat));
            holder.txvProfitTotalIncVat.setText(AppUtils.formatAmount(columns.profitTotalIncVatColumn, item.profitTotalIncVat));
            holder.txvUnitDiscountExcVat.setText(AppUtils.formatAmount(columns.unitDiscountExcVatColumn, item.unitDiscountExcVat));
            holder.txvPurchasePriceExcVat.setText(AppUtils.formatAmount(columns.purchasePriceExcVatColumn, item.purchasePriceExcVat));
            holder.txvDiscountedSalePriceExcVat.setText(AppUtils.formatAmount(columns.discountedSalePriceExcVatColumn, item.discountedSalePriceExcVat));
            holder.txvUnitProfitExcVat.setText(AppUtils.formatAmount(columns.unitProfitExcVatColumn, item.unitProfitExcVat));
            holder.txvDiscTotalExcVat.setText(AppUtils.formatAmount(columns.discTotalExcVatColumn, item.discTotalExcVat));
            holder.txvPurchaseTotalExcVat.setText(AppUtils.formatAmount(columns.purchaseTotalExcVatColumn, item.purchaseTotalExcVat));
            holder.txvSaleTotalExcVat.setText(AppUtils.formatAmount(columns.saleTotalExcVatColumn, item.saleTotalExcVat));
            holder.txvProfitTotalExcVat.setText(AppUtils.formatAmount(columns.profitTotalExcVatColumn, item.profitTotalExcVat));
            holder.txvVatRate.setText(AppUtils.formatAmount(columns.vatRateColumn, item.vatRate));
            holder.txvUnitVat.setText(AppUtils.formatAmount(columns.unitVatColumn, item.unitVat));
            holder.txvVatTotal.setText(AppUtils.formatAmount(columns.vatTotalColumn, item.vatTotal));
            holder.txvSaleNo.setText(String.valueOf(item.saleNo));
            holder.txvCategory1.setText(item.category1);
            holder.txvCategory2.setText(item.category2);
            holder.txvCategory3.setText(item.category3);
            holder.txvCategory4.setText(item.category4);
            holder.txvCategory5.setText(item.category5);
            holder.txvCategory6.setText(item.category6);
            holder.txvAccountName.setText(item.accountName);
            holder.txvAccountNumber.setText(item.accountNumber);
            holder.txvSaleCategory1.setText(item.saleCategory1);
            holder.txvSaleCategory2.setText(item.saleCategory2);
            holder.txvSaleCategory3.setText(item.saleCategory3);
            holder.txvSaleNote.setText(item.saleNote);

            // The filled row is handed to the base adapter last, and its return value is what the
            // list displays.
            return super.getView(position, row, parent);
        }

        /**
         * Holds the 41 text views of one inflated transaction row. The order of these fields has
         * no effect; only the ids used in getView matter.
         */
        private class TransactionViewHolder {

            public AskTextView txvDateTime;
            public AskTextView txvTransName;
            public AskTextView txvCollectName;
            public AskTextView txvProductName;
            public AskTextView txvBarcode;
            public AskTextView txvSalePrice;
            public AskTextView txvProductDiscRate;
            public AskTextView txvSaleDiscRate;
            public AskTextView txvQuan;
            public AskTextView txvUnitDiscount;
            public AskTextView txvPurchasePrice;
            public AskTextView txvDiscountedSalePrice;
            public AskTextView txvUnitProfit;
            public AskTextView txvDiscTotalIncVat;
            public AskTextView txvPurchaseTotalIncVat;
            public AskTextView txvSaleTotalIncVat;
            public AskTextView txvProfitTotalIncVat;
            public AskTextView txvUnitDiscountExcVat;
            public AskTextView txvPurchasePriceExcVat;
            public AskTextView txvDiscountedSalePriceExcVat;
            public AskTextView txvUnitProfitExcVat;
            public AskTextView txvDiscTotalExcVat;
            public AskTextView txvPurchaseTotalExcVat;
            public AskTextView txvSaleTotalExcVat;
            public AskTextView txvProfitTotalExcVat;
            public AskTextView txvVatRate;
            public AskTextView txvUnitVat;
            public AskTextView txvVatTotal;
            public AskTextView txvSaleNo;
            public AskTextView txvCategory1;
            public AskTextView txvCategory2;
            public AskTextView txvCategory3;
            public AskTextView txvCategory4;
            public AskTextView txvCategory5;
            public AskTextView txvCategory6;
            public AskTextView txvAccountNumber;
            public AskTextView txvAccountName;
            public AskTextView txvSaleCategory1;
            public AskTextView txvSaleCategory2;
            public AskTextView txvSaleCategory3;
            public AskTextView txvSaleNote;
        }
    }

    /**
     * One transaction line as read from the page. The inherited id holds the value of id,
     * and saleNote is stored already passed through formatText.
     */
    private class TransactionRow extends ListRow {
        public String dateTime;
        public String transName;
        public String collectName;
        public String productName;
        public String barcode;
        public double salePrice;
        public double productDiscRate;
        public double saleDiscRate;
        public double quan;
        public double unitDiscount;
        public double purchasePrice;
        public double discountedSalePrice;
        public double unitProfit;
        public double discTotalIncVat;
        public double purchaseTotalIncVat;
        public double saleTotalIncVat;
        public double profitTotalIncVat;
        public double unitDiscountExcVat;
        public double purchasePriceExcVat;
        public double discountedSalePriceExcVat;
        public double unitProfitExcVat;
        public double discTotalExcVat;
        public double purchaseTotalExcVat;
        public double saleTotalExcVat;
        public double profitTotalExcVat;
        public double vatRate;
        public double unitVat;
        public double vatTotal;
        public long saleNo;
        public String category1;
        public String category2;
        public String category3;
        public String category4;
        public String category5;
        public String category6;
        public String accountName;
        public String accountNumber;
        public String saleCategory1;
        public String saleCategory2;
        public String saleCategory3;
        public String saleNote;
    }
}
