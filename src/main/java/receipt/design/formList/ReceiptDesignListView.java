/*
 * Shows design records as a list of names. After the base class's loadPage runs, this class reads
 * each row of the inherited cursor into a DesignItem holding the id and name, adds it, and closes
 * the cursor. The nested adapter fills each row's name field before passing the row to the base
 * adapter.
 */
package receipt.design.formList;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.database.DatabaseHelper;

import _core.formList.listView.FormListView;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import columns.DesignColumns;

import ui.AskTextView;

public class ReceiptDesignListView extends FormListView {

    /**
     * Supplies the column names that loadPage looks up through getColumnIndexOrThrow, so a missing
     * column throws instead of reading the wrong field.
     */
    private DesignColumns columns = new DesignColumns();

    /**
     * Binds the name of each DesignItem in the inherited items list into its row view.
     */
    private class DesignListAdapter extends RowAdapter {

        public DesignListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, items);
        }

        private class ItemViewHolder {
            public AskTextView nameView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            // A new row finds its name view once and keeps it in a holder stored as the view tag;
            // recycled rows read the holder back and skip the lookup.
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(rowLayout, parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.nameView = (AskTextView) convertView.findViewById(R.id.txvName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            // The cast holds because loadPage adds only DesignItem objects to items.
            DesignItem item = (DesignItem) items.get(position);
            viewHolder.nameView.setText(item.name);
            // The populated row is handed to the base adapter, and whatever it returns is what the
            // list shows.
            return super.getView(position, convertView, parent);
        }
    }

    private class DesignItem extends ListRow {
        private DesignItem() {
            super();
        }
    }

    /**
     * Runs from the constructor, so items and the adapter exist before any page is loaded into
     * them.
     */
    protected void init() {
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new DesignListAdapter(super.getContext(), R.layout.act_receipt_design_list_item);
        setAdapter(adapter);
    }

    public ReceiptDesignListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void loadPage(int pageNumber, boolean reset) {
        super.loadPage(pageNumber, reset);
        // Rows are read only when the cursor has a first row, which keeps the do-while from
        // reading an empty cursor. The cursor is closed in both cases.
        if (DatabaseHelper.hasFirstRow(cursor)) {
            do {
                DesignItem item = new DesignItem();
                item.id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.id.getName()));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow(columns.name.getName()));
                addItem(item);
            } while (cursor.moveToNext());
        }
        DatabaseHelper.closeCursor(cursor);
    }
}
