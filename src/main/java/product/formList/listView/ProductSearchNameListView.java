/*
 * Lists products found by name as one button per row. loadPage lets the base class run the page
 * query, copies each row's id and name into a ProductRow, and closes the cursor. The adapter then
 * gives each row's button that name and id, so a pressed button can hand back the id.
 */
package product.formList.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.product2.ProductView;
import _core.formList.listView.FormListView;
import ui.AskProductButton;

/**
 * Products found by name, one button a row; pressing a button returns that product's id.
 */
public class ProductSearchNameListView extends FormListView {

    private ProductView columns = new ProductView();

    @Override
    public void loadPage(int page, boolean addToBottom) {
        super.loadPage(page, addToBottom);
        // Only id and name are read, which is all a button needs. An empty page adds nothing.
        if (DatabaseHelper.hasFirstRow(cursor))
            do {
                ProductRow row = new ProductRow();
                row.id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.id.getName()));
                row.name = cursor.getString(cursor.getColumnIndexOrThrow(columns.name.getName()));
                addItem(row);
            } while (cursor.moveToNext());
        DatabaseHelper.closeCursor(cursor);
    }

    public ProductSearchNameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike ProductListView, the adapter is set up directly in the constructor. items must
        // exist before the adapter is built, because the adapter is handed that list.
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new ProductButtonAdapter(super.getContext(), R.layout.act_product_search_name_item);
        super.setAdapter(adapter);
    }

    private class ProductButtonAdapter extends RowAdapter {

        public ProductButtonAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
            }
            // setProductText receives both the name and the id, so the button carries the id it
            // hands back when pressed.
            ProductRow row = (ProductRow) items.get(position);
            ((AskProductButton) convertView.findViewById(R.id.btnProduct)).setProductText(row.name, row.id);
            return super.getView(position, convertView, parent);
        }
    }

    /**
     * Needs no fields of its own: id and name, the only values set, are on ListRow.
     */
    private class ProductRow extends ListRow {
    }
}
