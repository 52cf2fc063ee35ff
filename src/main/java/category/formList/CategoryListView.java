/*
 * Fills the category list from the cursor that the inherited loadPage leaves in place, one row per
 * record with its id and name, then closes that cursor. The adapter shares the items list with the
 * view, and each row shows only the name through a cached holder.
 */
package category.formList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;
import app.database.DatabaseHelper;

import _core.formList.listView.FormListView;

import java.util.ArrayList;

import query.CategoryQuery;

import ui.AskTextView;

public class CategoryListView extends FormListView {
    private CategoryQuery columns = new CategoryQuery();

    @Override
    public void loadPage(int offset, boolean showAll) {
        super.loadPage(offset, showAll);
        // Rows are read only when the cursor has a first row; the cursor is closed in either case.
        // getColumnIndexOrThrow throws if the query lacks the id or name column.
        if (DatabaseHelper.hasFirstRow(cursor)) {
            do {
                CategoryItem row = new CategoryItem();
                row.id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.id.getName()));
                row.name = cursor.getString(cursor.getColumnIndexOrThrow(columns.name.getName()));
                addItem(row);
            } while (cursor.moveToNext());
        }

        DatabaseHelper.closeCursor(cursor);
    }

    protected void initAdapter() {
        // The cast requires the view to be inflated inside a BaseActivity.
        activity = (BaseActivity) super.getContext();
        // The same list is passed to the adapter, so rows added by loadPage show without handing
        // over a new list.
        items = new ArrayList<ListRow>();
        adapter = new CategoryAdapter(super.getContext(), R.layout.act_category_list_item);
        setAdapter(adapter);
    }

    public CategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    private class CategoryAdapter extends RowAdapter {
        public CategoryAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId, items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when none is recycled; a recycled view brings its
            // holder back through its tag, which skips the id lookup.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(rowLayout, parent, false);
                holder = new ViewHolder();
                holder.categoryText = (AskTextView) view.findViewById(R.id.txvCategory);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CategoryItem row = (CategoryItem) items.get(position);
            holder.categoryText.setText(row.name);
            // The prepared view is passed on to the shared row adapter, which returns the view
            // actually used.
            return super.getView(position, view, parent);
        }

        private class ViewHolder {
            public AskTextView categoryText;
        }
    }

    /**
     * Adds nothing to ListRow; the id and name fields set in loadPage come from the parent type.
     */
    private class CategoryItem extends ListRow {
    }
}
