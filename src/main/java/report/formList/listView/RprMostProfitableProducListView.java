/*
 * Lists per-product sales figures: quantity, discount, purchase, sale and profit totals with and
 * without VAT, a VAT total, stock and six category names. loadPage copies each row of the page's
 * cursor into a MostProfitableRow, passes it to addItem and then closes the cursor. getView later
 * binds those copies to an inflated item layout and never reads the cursor. The constructor calls
 * setUpList, which creates items before the adapter that is given that list. The columns instance
 * serves both steps: it names the cursor columns when reading and is handed to the formatter when
 * displaying.
 */
package report.formList.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.columns.MostProfitableProductView;
import app.database.DatabaseHelper;
import ui.AskTextView;
import other.AppUtils;
import _core.formList.listView.FormListView;

public class RprMostProfitableProducListView extends FormListView {

    /**
     * One column set per list view. loadPage reads column names from it and getView passes the
     * same objects to formatAmount, so a change to a column here affects reading and display
     * together.
     */
    private MostProfitableProductView columns = new MostProfitableProductView();

    /**
     * This two-argument constructor is the one Android's layout inflater calls for a view declared
     * in XML. setUpList runs right after super so the adapter is attached as soon as the view
     * exists.
     */
    public RprMostProfitableProducListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setUpList();
    }

    @Override
    public void loadPage(int pageIndex, boolean isBack) {
        // The inherited cursor is read only after super.loadPage returns. This method closes it
        // when done, so it must not be used after this call.
        super.loadPage(pageIndex, isBack);

        // Turn every row of the loaded page into a list item
        if (DatabaseHelper.hasFirstRow(cursor)) {
            // The do/while reads the row the cursor stands on before calling moveToNext, so each
            // row is added once. moveToNext returns false past the last row and ends the loop.
            do {
                MostProfitableRow item = new MostProfitableRow();

                // The list row's inherited id is set to the product id, not to a position in the
                // report.
                item.id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.productIdColumn.getName()));
                item.productName = cursor.getString(cursor.getColumnIndexOrThrow(columns.productNameColumn.getName()));
                item.barcode = cursor.getString(cursor.getColumnIndexOrThrow(columns.productBarcodeColumn.getName()));
                item.sumQuan = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumQuantityTotalColumn.getName()));
                // Discount, purchase, sale and profit totals come in two sets, including VAT
                // (IncVat columns) and excluding it (ExcVat columns). Each value is read straight
                // from its own column, and nothing here derives one set from the other.
                item.sumDiscTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumDiscountIncVatTotalSptColumn.getName()));
                item.sumPurchaseTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumPurchaseIncVatTotalSptColumn.getName()));
                item.sumSaleTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumSaleIncVatTotalSptColumn.getName()));
                item.sumProfitTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumProfitIncVatTotalSptColumn.getName()));
                item.sumDiscTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumDiscountExcVatTotalSptColumn.getName()));
                item.sumPurchaseTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumPurchaseExcVatTotalSptColumn.getName()));
                item.sumSaleTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumSaleExcVatTotalSptColumn.getName()));
                item.sumProfitTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumProfitExcVatTotalSptColumn.getName()));
                // sumVatTotal comes from the sale VAT column, and getView formats it with that
                // same column.
                item.sumVatTotal = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.sumSaleVatTotalSptColumn.getName()));
                // Stock is read from stockColumn, and getView formats it with that same column.
                item.stock = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockColumn.getName()));
                // category1 to category6 are read as text.
                item.category1 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName1Column.getName()));
                item.category2 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName2Column.getName()));
                item.category3 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName3Column.getName()));
                item.category4 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName4Column.getName()));
                item.category5 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName5Column.getName()));
                item.category6 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName6Column.getName()));

                addItem(item);

            }
            while (cursor.moveToNext());

        }

        // The cursor is closed whether or not it had rows. By then every value needed for display
        // has been copied into the items.
        DatabaseHelper.closeCursor(cursor);
    }

    /**
     * Called once, from the constructor. The cast throws ClassCastException if the view is built
     * with a context that is not a BaseActivity.
     */
    protected void setUpList() {
        activity = (BaseActivity) super.getContext();

        // This must come before the adapter is built, because the adapter constructor receives the
        // items reference. Building the adapter first would hand it whatever items held before,
        // not this list.
        items = new ArrayList<ListRow>();

        // getView looks up every text view by id in the row layout. If an id is missing,
        // findViewById returns null and setText on it fails.
        adapter = new MostProfitableAdapter(super.getContext(), R.layout.act_rpr_most_profitable_product_item);

        this.setAdapter(adapter);
    }

    /**
     * Binds MostProfitableRow items to the row layout and keeps each row's view lookups in a
     * holder stored as the view's tag.
     */
    private class MostProfitableAdapter extends FormListView.RowAdapter {

        public MostProfitableAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {

            MostProfitableViewHolder holder;

            // A null row means no recycled view is offered, so one is inflated and its 19 text
            // views are looked up once. Recycled rows skip this.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // parent supplies layout parameters only. Passing false keeps the inflater from
                // attaching the row, since the list adds returned views itself.
                row = inflater.inflate(rowLayout, parent, false);

                holder = new MostProfitableViewHolder();
                holder.txvProductName = (AskTextView) row.findViewById(R.id.txvProductName);
                holder.txvBarcode = (AskTextView) row.findViewById(R.id.txvBarcode);
                holder.txvSumQuan = (AskTextView) row.findViewById(R.id.txvSumQuan);
                holder.txvSumDiscTotalIncVat = (AskTextView) row.findViewById(R.id.txvSumDiscTotalIncVat);
                holder.txvSumPurchaseTotalIncVat = (AskTextView) row.findViewById(R.id.txvSumPurchaseTotalIncVat);
                holder.txvSumSaleTotalIncVat = (AskTextView) row.findViewById(R.id.txvSumSaleTotalIncVat);
                holder.txvSumProfitTotalIncVat = (AskTextView) row.findViewById(R.id.txvSumProfitTotalIncVat);
                holder.txvSumDiscTotalExcVat = (AskTextView) row.findViewById(R.id.txvSumDiscTotalExcVat);
                holder.txvSumPurchaseTotalExcVat = (AskTextView) row.findViewById(R.id.txvSumPurchaseTotalExcVat);
                holder.txvSumSaleTotalExcVat = (AskTextView) row.findViewById(R.id.txvSumSaleTotalExcVat);
                holder.txvSumProfitTotalExcVat = (AskTextView) row.findViewById(R.id.txvSumProfitTotalExcVat);
                holder.txvSumVatTotal = (AskTextView) row.findViewById(R.id.txvSumVatTotal);
                holder.txvStock = (AskTextView) row.findViewById(R.id.txvStock);
                holder.txvCategory1 = (AskTextView) row.findViewById(R.id.txvCategory1);
                holder.txvCategory2 = (AskTextView) row.findViewById(R.id.txvCategory2);
                holder.txvCategory3 = (AskTextView) row.findViewById(R.id.txvCategory3);
                holder.txvCategory4 = (AskTextView) row.findViewById(R.id.txvCategory4);
                holder.txvCategory5 = (AskTextView) row.findViewById(R.id.txvCategory5);
                holder.txvCategory6 = (AskTextView) row.findViewById(R.id.txvCategory6);

                // Storing the holder as the tag lets a later call that receives this recycled row
                // cast it back instead of calling findViewById again.
                row.setTag(holder);
            }
            else
                holder = (MostProfitableViewHolder) row.getTag();

            // position indexes the same items list the adapter was constructed with.
            MostProfitableRow item = (MostProfitableRow) items.get(position);
            // Every text view is set on every call, so a recycled row never keeps a value from the
            // product it showed before. Any view added to the layout must be set here too.
            holder.txvProductName.setText(item.productName);
            holder.txvBarcode.setText(item.barcode);
            holder.txvSumQuan.setText(AppUtils.formatAmount(columns.sumQuantityTotalColumn, item.sumQuan));
            holder.txvSumDiscTotalIncVat.setText(AppUtils.formatAmount(columns.sumDiscountIncVatTotalSptColumn, item.sumDiscTotalIncVat));
            holder.txvSumPurchaseTotalIncVat.setText(AppUtils.formatAmount(columns.sumPurchaseIncVatTotalSptColumn, item.sumPurchaseTotalIncVat));
            holder.txvSumSaleTotalIncVat.setText(AppUtils.formatAmount(columns.sumSaleIncVatTotalSptColumn, item.sumSaleTotalIncVat));
            holder.txvSumProfitTotalIncVat.setText(AppUtils.formatAmount(columns.sumProfitIncVatTotalSptColumn, item.sumProfitTotalIncVat));
            holder.txvSumDiscTotalExcVat.setText(AppUtils.formatAmount(columns.sumDiscountExcVatTotalSptColumn, item.sumDiscTotalExcVat));
            holder.txvSumPurchaseTotalExcVat.setText(AppUtils.formatAmount(columns.sumPurchaseExcVatTotalSptColumn, item.sumPurchaseTotalExcVat));
            holder.txvSumSaleTotalExcVat.setText(AppUtils.formatAmount(columns.sumSaleExcVatTotalSptColumn, item.sumSaleTotalExcVat));
            holder.txvSumProfitTotalExcVat.setText(AppUtils.formatAmount(columns.sumProfitExcVatTotalSptColumn, item.sumProfitTotalExcVat));
            holder.txvSumVatTotal.setText(AppUtils.formatAmount(columns.sumSaleVatTotalSptColumn, item.sumVatTotal));
            holder.txvStock.setText(AppUtils.formatAmount(columns.stockColumn, item.stock));
            holder.txvCategory1.setText(item.category1);
            holder.txvCategory2.setText(item.category2);
            holder.txvCategory3.setText(item.category3);
            holder.txvCategory4.setText(item.category4);
            holder.txvCategory5.setText(item.category5);
            holder.txvCategory6.setText(item.category6);

            // The filled row is handed to the base adapter last, and its return value is what the
            // list displays.
            return super.getView(position, row, parent);
        }

        private class MostProfitableViewHolder {
            public AskTextView txvProductName;
            public AskTextView txvBarcode;
            public AskTextView txvSumQuan;
            public AskTextView txvSumDiscTotalIncVat;
            public AskTextView txvSumPurchaseTotalIncVat;
            public AskTextView txvSumSaleTotalIncVat;
            public AskTextView txvSumProfitTotalIncVat;
            public AskTextView txvSumDiscTotalExcVat;
            public AskTextView txvSumPurchaseTotalExcVat;
            public AskTextView txvSumSaleTotalExcVat;
            public AskTextView txvSumProfitTotalExcVat;
            public AskTextView txvSumVatTotal;
            public AskTextView txvStock;
            public AskTextView txvCategory1;
            public AskTextView txvCategory2;
            public AskTextView txvCategory3;
            public AskTextView txvCategory4;
            public AskTextView txvCategory5;
            public AskTextView txvCategory6;
        }
    }

    /**
     * One report line copied from the cursor. The inherited id holds the product id, the sums and
     * stock are doubles, and names and categories are text.
     */
    private class MostProfitableRow extends ListRow {
        public double sumQuan;
        public String productName;
        public String barcode;
        public double sumDiscTotalIncVat;
        public double sumPurchaseTotalIncVat;
        public double sumSaleTotalIncVat;
        public double sumProfitTotalIncVat;
        public double sumDiscTotalExcVat;
        public double sumPurchaseTotalExcVat;
        public double sumSaleTotalExcVat;
        public double sumProfitTotalExcVat;
        public double sumVatTotal;
        public double stock;
        public String category1;
        public String category2;
        public String category3;
        public String category4;
        public String category5;
        public String category6;
    }
}
