/*
 * A list view for an inventory report. The constructor calls initAdapter, which creates the row
 * list and an adapter that inflates act_rpr_inventory_item rows. After the superclass's loadPage
 * runs, loadPage reads each record from the inherited cursor by the column names in an
 * InventoryView, builds one InventoryRow, adds it and then closes the cursor. Which sale price and
 * which stock sale and profit totals it reads depends on priceType. The adapter's getView formats
 * the numbers with the same column definitions and reuses row views through a holder stored as the
 * view's tag.
 */
package report.formList.listView;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.columns.InventoryView;
import app.database.DatabaseHelper;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import _core.formList.listView.FormListView;

import ui.AskTextView;

public class RprInventoryListView extends FormListView
{
    /**
     * Selects the price level loadPage reads: 1, 2 or 3. Any other value matches no case, so
     * salePrice and the four sale and profit totals keep the double default 0.0.
     */
    private int priceType = 1;

    /**
     * Displays the inherited items list; each entry is expected to be an InventoryRow.
     */
    private class InventoryListAdapter extends RowAdapter
    {
        public InventoryListAdapter(Context context, int textViewResourceId)
        {
            // The list is handed over at construction, which is why initAdapter assigns items
            // before it creates this adapter.
            super(context, textViewResourceId, items);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ProductViewHolder holder;

            // A null convertView means there is no view to recycle, so one is inflated and all of
            // its text views are looked up once.
            if (convertView == null)
            {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing false for attach still lets the parent's layout params apply, while
                // leaving it to the ListView to attach the row.
                convertView = vi.inflate(rowLayout, parent, false);
                holder = new ProductViewHolder();
                holder.productName = convertView.findViewById(R.id.txvProductName);
                holder.barcode = convertView.findViewById(R.id.txvBarcode);
                holder.stock = convertView.findViewById(R.id.txvStock);
                holder.salePrice = convertView.findViewById(R.id.txvSalePrice);
                holder.vatRate = convertView.findViewById(R.id.txvVatRate);
                holder.purchasePriceIncVat = convertView.findViewById(R.id.txvPurchasePriceIncVat);
                holder.purchasePriceExcVat = convertView.findViewById(R.id.txvPurchasePriceExcVat);
                holder.stockPurchaseTotalIncVat = convertView.findViewById(R.id.txvStockPurchaseTotalIncVat);
                holder.stockSaleTotalIncVat = convertView.findViewById(R.id.txvStockSaleTotalIncVat);
                holder.stockExpectedProfitIncVat = convertView.findViewById(R.id.txvStockExpectedProfitTotalIncVat);

                holder.stockPurchaseTotalExcVat = convertView.findViewById(R.id.txvStockPurchaseTotalExcVat);
                holder.stockSaleTotalExcVat = convertView.findViewById(R.id.txvStockSaleTotalExcVat);
                holder.stockExpectedProfitExcVat = convertView.findViewById(R.id.txvStockExpectedProfitTotalExcVat);

                holder.category1 = convertView.findViewById(R.id.txvCategory1);
                holder.category2 = convertView.findViewById(R.id.txvCategory2);
                holder.category3 = convertView.findViewById(R.id.txvCategory3);
                holder.category4 = convertView.findViewById(R.id.txvCategory4);
                holder.category5 = convertView.findViewById(R.id.txvCategory5);
                holder.category6 = convertView.findViewById(R.id.txvCategory6);
                // The holder is stored on the view, so when the view is recycled the else branch
                // takes it back instead of searching again.
                convertView.setTag(holder);
            }
            else
                holder = (ProductViewHolder) convertView.getTag();

            // Rows are added by loadPage as InventoryRow, so the cast holds for the list this view
            // fills.
            InventoryRow row = (InventoryRow) items.get(position);
            holder.productName.setText(row.productName);
            holder.barcode.setText(row.barcode);
            // formatAmount takes the column definition along with the value, so each number is
            // shown in the format defined for its column.
            holder.stock.setText(other.AppUtils.formatAmount(columns.stockQuantityColumn, row.stock));
            holder.salePrice.setText(other.AppUtils.formatAmount(columns.salePrice1Column, row.salePrice));
            holder.vatRate.setText(other.AppUtils.formatAmount(columns.vatColumn, row.vatRate));

            holder.purchasePriceExcVat.setText(other.AppUtils.formatAmount(columns.purchaseExcVatColumn, row.purchasePriceExcVat));
            holder.purchasePriceIncVat.setText(other.AppUtils.formatAmount(columns.purchaseIncVatColumn, row.purchasePriceIncVat));

            holder.stockPurchaseTotalIncVat.setText(other.AppUtils.formatAmount(columns.stockPurchaseTotalIncVatColumn, row.stockPurchaseTotalIncVat));
            holder.stockSaleTotalIncVat.setText(other.AppUtils.formatAmount(columns.stockSaleTotalIncVatOne, row.stockSaleTotalIncVat));
            holder.stockExpectedProfitIncVat.setText(other.AppUtils.formatAmount(columns.stockExpectedProfitIncVatOne, row.stockExpectedProfitIncVat));

            holder.stockPurchaseTotalExcVat.setText(other.AppUtils.formatAmount(columns.stockPurchaseTotalExcVatColumn, row.stockPurchaseTotalExcVat));
            holder.stockSaleTotalExcVat.setText(other.AppUtils.formatAmount(columns.stockSaleTotalExcVatOne, row.stockSaleTotalExcVat));
            holder.stockExpectedProfitExcVat.setText(other.AppUtils.formatAmount(columns.stockExpectedProfitExcVatOne, row.stockExpectedProfitExcVat));

            holder.category1.setText(row.category1);
            holder.category2.setText(row.category2);
            holder.category3.setText(row.category3);
            holder.category4.setText(row.category4);
            holder.category5.setText(row.category5);
            holder.category6.setText(row.category6);
            // The filled view then goes through the base adapter's getView, and its result is what
            // the list shows.
            return super.getView(position, convertView, parent);
        }

        /**
         * Caches the row's text views, so binding a recycled row needs no findViewById calls.
         */
        private class ProductViewHolder
        {
            public AskTextView productName,
                               barcode,
                               stock,
                               salePrice,
                               vatRate,
                               purchasePriceExcVat,
                               purchasePriceIncVat,
                               stockPurchaseTotalIncVat,
                               stockSaleTotalIncVat,
                               stockExpectedProfitIncVat,

                               stockPurchaseTotalExcVat,
                               stockSaleTotalExcVat,
                               stockExpectedProfitExcVat,

                               category1,
                               category2,
                               category3,
                               category4,
                               category5,
                               category6;
        }
    }

    /**
     * The id it sets comes from ListRow; the product and category strings are null where the
     * cursor holds SQL NULL.
     */
    private class InventoryRow extends ListRow
    {
        public String productName;

        public String barcode;

        public double stock;
        public double salePrice;
        public double vatRate;
        public double purchasePriceExcVat;
        public double purchasePriceIncVat;
        
        public double stockPurchaseTotalIncVat;
        public double stockSaleTotalIncVat;
        public double stockExpectedProfitIncVat;

        public double stockPurchaseTotalExcVat;
        public double stockSaleTotalExcVat;
        public double stockExpectedProfitExcVat;      
                      
        public String category1,
                      category2,
                      category3,
                      category4,
                      category5,
                      category6;
    }

    /**
     * This two-argument constructor is the one used when the view is inflated from XML.
     */
    public RprInventoryListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAdapter();
    }
    /**
     * The view's context has to be a BaseActivity, or the cast throws ClassCastException. Each
     * call replaces items with a new empty list and installs a new adapter.
     */
    protected void initAdapter() {
        activity = (BaseActivity) getContext();
        items = new ArrayList<>();
        adapter = new InventoryListAdapter(super.getContext(), R.layout.act_rpr_inventory_item);
        setAdapter(adapter);
    }

    /**
     * Used both to look up cursor columns in loadPage and to choose number formats in getView.
     */
    private InventoryView columns = new InventoryView();

    @Override
    public void loadPage(int currentPage, boolean isOnCreated)
    {
        // The cursor is read only after the superclass's loadPage has returned.
        super.loadPage(currentPage, isOnCreated);
        // The do-while reads before it moves, so the cursor has to be on a first row already. An
        // empty result skips the loop but still reaches the close.
        if (DatabaseHelper.hasFirstRow(cursor))
        {
            do {
                InventoryRow entity = new InventoryRow();
                // getColumnIndexOrThrow throws IllegalArgumentException if the query did not
                // select the named column.
                entity.id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.productIdColumn.getName()));
                entity.productName = cursor.getString(cursor.getColumnIndexOrThrow(columns.productNameColumn.getName()));

                entity.barcode = cursor.getString(cursor.getColumnIndexOrThrow(columns.productBarcodeColumn.getName()));

                entity.stock = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockQuantityColumn.getName()));
                entity.vatRate = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.vatColumn.getName()));
                entity.purchasePriceExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.purchaseExcVatColumn.getName()));
                entity.purchasePriceIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.purchaseIncVatColumn.getName()));
                entity.stockPurchaseTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockPurchaseTotalIncVatColumn.getName()));
                entity.stockPurchaseTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockPurchaseTotalExcVatColumn.getName()));

                // sale price and the totals derived from it depend on the selected price level
                switch (priceType) {
                    case 1:
                        entity.salePrice = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.salePrice1Column.getName()));
                        entity.stockSaleTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockSaleTotalIncVatOne.getName()));
                        entity.stockExpectedProfitIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockExpectedProfitIncVatOne.getName()));
                        entity.stockSaleTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockSaleTotalExcVatOne.getName()));
                        entity.stockExpectedProfitExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockExpectedProfitExcVatOne.getName()));
                        break;
                    case 2:
                        entity.salePrice = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.salePrice2Column.getName()));
                        entity.stockSaleTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockSaleTotalIncVatTwo.getName()));
                        entity.stockExpectedProfitIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockExpectedProfitIncVatTwo.getName()));
                        entity.stockSaleTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockSaleTotalExcVatTwo.getName()));
                        entity.stockExpectedProfitExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockExpectedProfitExcVatTwo.getName()));
                        break;
                    case 3:
                        entity.salePrice = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.salePrice3Column.getName()));
                        entity.stockSaleTotalIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockSaleTotalIncVatThree.getName()));
                        entity.stockExpectedProfitIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockExpectedProfitIncVatThree.getName()));
                        entity.stockSaleTotalExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockSaleTotalExcVatThree.getName()));
                        entity.stockExpectedProfitExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stockExpectedProfitExcVatThree.getName()));

                }

                // All six category names are read for every row, whatever the price level.
                entity.category1 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName1Column.getName()));
                entity.category2 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName2Column.getName()));
                entity.category3 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName3Column.getName()));
                entity.category4 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName4Column.getName()));
                entity.category5 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName5Column.getName()));
                entity.category6 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName6Column.getName()));

                // One InventoryRow is added per cursor record.
                addItem(entity);
            } while (cursor.moveToNext());
        }
        // Closed in both paths, after the last row and when there were no rows.
        DatabaseHelper.closeCursor(cursor);
    }

    /**
     * No range check is made here. The new value applies from the next loadPage, and rows already
     * in items keep the prices they were read with.
     */
    public void setPriceType(int priceType){
        this.priceType = priceType;
    }
}
