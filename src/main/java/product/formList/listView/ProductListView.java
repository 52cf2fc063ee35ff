/*
 * Fills a paged product list from a database cursor and draws each row. loadPage lets the base
 * class run the page query, copies every cursor row into a ProductRow through addItem, then closes
 * the cursor. The adapter later reads only those ProductRow fields and writes them into cached
 * text views. Numeric fields are formatted per column through AppUtils.formatAmount, and the date
 * through DateUtils. The ProductView field supplies both the cursor column names and the
 * formatting rules, so the two always refer to the same column definitions.
 */
package product.formList.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import app.DateUtils;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.product2.ProductView;
import _core.formList.listView.FormListView;
import other.AppUtils;
import ui.AskTextView;

/**
 * Shows product records as a paged list, one row per vProduct row, with the columns in the order
 * of the headers of the product list screen.
 */
public class ProductListView extends FormListView {

    /**
     * Used for column names and per-column formatting; each name must exist in the page query's
     * result, or getColumnIndexOrThrow throws IllegalArgumentException.
     */
    private ProductView columns = new ProductView();

    @Override
    public void loadPage(int page, boolean addToBottom) {
        // The base loadPage leaves the page's result in cursor, which the loop below reads.
        super.loadPage(page, addToBottom);
        // The do-while reads the current row before moving, so hasFirstRow must hold first. An
        // empty page adds no rows.
        if (DatabaseHelper.hasFirstRow(cursor))
            do {
                ProductRow row = new ProductRow();
                // Columns are looked up by name on every row. id and name are set here without
                // being declared in ProductRow, so they belong to ListRow.
                row.id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.id.getName()));
                row.barcode = cursor.getString(cursor.getColumnIndexOrThrow(columns.barcode.getName()));
                row.name = cursor.getString(cursor.getColumnIndexOrThrow(columns.name.getName()));
                row.salePrice1 = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.salePrice1.getName()));
                row.stock = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.stock.getName()));
                row.vat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.vat.getName()));
                row.purchaseIncVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.purchaseIncVat.getName()));
                row.purchaseExcVat = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.purchaseExcVat.getName()));
                row.salePrice2 = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.salePrice2.getName()));
                row.salePrice3 = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.salePrice3.getName()));
                // Category texts come from the categoryName columns as names, ready to show.
                row.category1 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName1.getName()));
                row.category2 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName2.getName()));
                row.category3 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName3.getName()));
                row.category4 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName4.getName()));
                row.category5 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName5.getName()));
                row.category6 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName6.getName()));
                row.dateTime = cursor.getString(cursor.getColumnIndexOrThrow(columns.dateTime.getName()));
                row.autoDiscRate = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.autoDiscRate.getName()));
                addItem(row);
            } while (cursor.moveToNext());
        // Closed once the page is copied into rows; nothing reads the cursor after this point.
        DatabaseHelper.closeCursor(cursor);
    }

    /**
     * Called from the constructor after super. It sets activity, items and adapter, and the
     * adapter is handed items, so the list that addItem fills is the one the adapter draws from.
     */
    protected void setupAdapter() {
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new ProductListAdapter(super.getContext(), R.layout.act_product_list_item);
        super.setAdapter(adapter);
    }

    public ProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdapter();
    }

    private class ProductListAdapter extends RowAdapter {

        public ProductListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row layout is inflated once and its text views are cached in a ViewHolder tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
                holder = new ViewHolder();
                holder.barcodeView = convertView.findViewById(R.id.txvBarcode);
                holder.nameView = convertView.findViewById(R.id.txvName);
                holder.salePrice1View = convertView.findViewById(R.id.txvSalePrice1);
                holder.stockView = convertView.findViewById(R.id.txvStock);
                holder.vatView = convertView.findViewById(R.id.txvVat);
                holder.purchaseIncVatView = convertView.findViewById(R.id.txvPurchasePriceIncVat);
                holder.purchaseExcVatView = convertView.findViewById(R.id.txvPurchasePriceExcVat);
                holder.salePrice2View = convertView.findViewById(R.id.txvSalePrice2);
                holder.salePrice3View = convertView.findViewById(R.id.txvSalePrice3);
                holder.category1View = convertView.findViewById(R.id.txvCategory1);
                holder.category2View = convertView.findViewById(R.id.txvCategory2);
                holder.category3View = convertView.findViewById(R.id.txvCategory3);
                holder.category4View = convertView.findViewById(R.id.txvCategory4);
                holder.category5View = convertView.findViewById(R.id.txvCategory5);
                holder.category6View = convertView.findViewById(R.id.txvCategory6);
                holder.dateTimeView = convertView.findViewById(R.id.txvDateTime);
                holder.autoDiscRateView = convertView.findViewById(R.id.txvAutoDiscRate);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Every view is rewritten on each call, so a recycled row keeps nothing from the
            // product it showed before.
            ProductRow row = (ProductRow) items.get(position);
            holder.barcodeView.setText(row.barcode);
            holder.nameView.setText(row.name);
            // Each price and rate is formatted by its own column, so salePrice1 and stock can show
            // different fraction digits.
            holder.salePrice1View.setText(AppUtils.formatAmount(columns.salePrice1, row.salePrice1));
            holder.stockView.setText(AppUtils.formatAmount(columns.stock, row.stock));
            holder.vatView.setText(AppUtils.formatAmount(columns.vat, row.vat));
            holder.purchaseIncVatView.setText(AppUtils.formatAmount(columns.purchaseIncVat, row.purchaseIncVat));
            holder.purchaseExcVatView.setText(AppUtils.formatAmount(columns.purchaseExcVat, row.purchaseExcVat));
            holder.salePrice2View.setText(AppUtils.formatAmount(columns.salePrice2, row.salePrice2));
            holder.salePrice3View.setText(AppUtils.formatAmount(columns.salePrice3, row.salePrice3));
            holder.category1View.setText(row.category1);
            holder.category2View.setText(row.category2);
            holder.category3View.setText(row.category3);
            holder.category4View.setText(row.category4);
            holder.category5View.setText(row.category5);
            holder.category6View.setText(row.category6);
            // The date text is formatted with the activity and the dateTime column, not with the
            // numeric formatter.
            holder.dateTimeView.setText(DateUtils.formatValue(activity, columns.dateTime, row.dateTime));
            holder.autoDiscRateView.setText(AppUtils.formatAmount(columns.autoDiscRate, row.autoDiscRate));
            // The filled view is returned through the base adapter's getView rather than directly.
            return super.getView(position, convertView, parent);
        }

        private class ViewHolder {
            public AskTextView barcodeView, nameView, salePrice1View, stockView, vatView;
            public AskTextView purchaseIncVatView, purchaseExcVatView, salePrice2View, salePrice3View;
            public AskTextView category1View, category2View, category3View, category4View, category5View, category6View;
            public AskTextView dateTimeView, autoDiscRateView;
        }
    }

    /**
     * Holds the shown values copied out of the cursor; id and name come from ListRow.
     */
    private class ProductRow extends ListRow {
        public String barcode, category1, category2, category3, category4, category5, category6, dateTime;
        public double salePrice1, stock, vat, purchaseIncVat, purchaseExcVat, salePrice2, salePrice3, autoDiscRate;
    }
}
