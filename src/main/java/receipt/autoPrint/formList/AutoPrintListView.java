/*
 * Shows auto-print rows by name in a paged list. The constructor builds an adapter over the view's
 * own items list. loadPage lets the base class load the page, then reads id and name from each row
 * of the resulting cursor into items and closes the cursor. The adapter inflates the row layout
 * only for new views and keeps the name view in a holder stored as the view's tag.
 */
package receipt.autoPrint.formList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.database.DatabaseHelper;

import _core.formList.listView.FormListView;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import schema.FieldSource;

import ui.AskTextView;

public class AutoPrintListView extends FormListView {
    private FieldSource fieldSource = new FieldSource();

    public AutoPrintListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    protected void initAdapter() {
        // The context is cast to BaseActivity, so this view must be inflated inside such an
        // activity or the cast throws ClassCastException.
        this.activity = (BaseActivity) super.getContext();
        // items must exist before the adapter is built, because the adapter constructor receives
        // this same list.
        items = new ArrayList<ListRow>();
        adapter = new AutoPrintListAdapter(super.getContext(), R.layout.act_auto_print_list_item);
        setAdapter(adapter);
    }

    @Override
    public void loadPage(int pageNo, boolean append) {
        super.loadPage(pageNo, append);

        // hasFirstRow guards the do/while, which otherwise would read a row from an empty cursor
        // before checking moveToNext.
        if (DatabaseHelper.hasFirstRow(this.cursor)) {
            do {
                AutoPrintListItem listRow = new AutoPrintListItem();

                // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks the id
                // or name column.
                listRow.id = cursor.getLong(cursor.getColumnIndexOrThrow(fieldSource.id.getName()));
                listRow.name = cursor.getString(cursor.getColumnIndexOrThrow(fieldSource.name.getName()));
                this.addItem(listRow);
            } while (cursor.moveToNext());
        }
        // The cursor is closed after reading, also when it had no rows.
        DatabaseHelper.closeCursor(cursor);
    }

    private class AutoPrintListItem extends ListRow {
    }

    private class AutoPrintListAdapter extends FormListView.RowAdapter {
        public AutoPrintListAdapter(Context itemContext, int resourceId) {
            super(itemContext, resourceId, AutoPrintListView.this.items);
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            AutoPrintItemHolder holder = null;

            // A null view is inflated and given a new holder; a recycled view reuses the holder
            // stored in its tag, which avoids findViewById on each bind.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(rowLayout, parent, false);
                holder = new AutoPrintItemHolder();

                holder.nameView = (AskTextView) view.findViewById(R.id.txvName);
                view.setTag(holder);
            } else
                holder = (AutoPrintItemHolder) view.getTag();

            AutoPrintListItem item = (AutoPrintListItem) items.get(pos);
            holder.nameView.setText(item.name);

            // The filled view is passed to the base getView, and its result is what the list
            // shows.
            return super.getView(pos, view, parent);
        }

        private class AutoPrintItemHolder {
            public AskTextView nameView;
        }
    }
}
