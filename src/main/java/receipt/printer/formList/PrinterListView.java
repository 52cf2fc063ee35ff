/*
 * List view that fills itself with printer rows read from a database cursor. The constructor calls
 * initAdapter, which creates the shared items list and a PrinterAdapter over it. loadPage turns
 * each cursor row into a PrinterEntry holding the id and name, then closes the cursor. The
 * adapter's getView then renders each entry's name into a recycled row view.
 */
package receipt.printer.formList;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import _core.formList.listView.FormListView;
import app.base.BaseActivity;
import printertable.PrinterTable;
import app.database.DatabaseHelper;
import ui.AskTextView;

public class PrinterListView extends FormListView {
    /**
     * Used only to look up column names in the cursor.
     */
    private PrinterTable columnNames = new PrinterTable();

    private class PrinterAdapter extends FormListView.RowAdapter {
        public PrinterAdapter(Context context, int rowLayout) {
            super(context, rowLayout, PrinterListView.this.items);
        }

        @Override
        public View getView(int rowPosition, View view, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, caching its name view in the tag
            // so reused rows skip findViewById.
            if (view == null) {
                view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(this.rowLayout, parent, false);
                holder = new ViewHolder();
                holder.nameView = (AskTextView) view.findViewById(R.id.txvName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            PrinterEntry entry = (PrinterEntry) PrinterListView.this.items.get(rowPosition);
            holder.nameView.setText(entry.name);
            // The base adapter finishes the row and returns the view that is shown.
            return super.getView(rowPosition, view, parent);
        }
    }

    private class PrinterEntry extends FormListView.ListRow {
        private PrinterEntry() {
            super();
        }
    }

    private class ViewHolder {
        public AskTextView nameView;

        private ViewHolder() {
        }
    }

    // Reads the id and name of every printer row from the cursor into the list.
    @Override
    public void loadPage(int pageSize, boolean bookMark) {
        super.loadPage(pageSize, bookMark);
        // When the cursor has no first row, no entries are added, but the cursor is still closed
        // below.
        if (DatabaseHelper.hasFirstRow(this.cursor)) {
            do {
                PrinterEntry entry = new PrinterEntry();
                // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks the
                // column.
                entry.id = this.cursor.getLong(this.cursor.getColumnIndexOrThrow(this.columnNames.id.getName()));
                entry.name = this.cursor.getString(this.cursor.getColumnIndexOrThrow(this.columnNames.nameColumn.getName()));
                addItem(entry);
            } while (this.cursor.moveToNext());
        }
        // Runs whether or not rows were read, so this cursor can't be read again afterwards.
        DatabaseHelper.closeCursor(this.cursor);
    }

    protected void initAdapter() {
        this.activity = (BaseActivity) super.getContext();
        // The list must exist before the adapter is built, because PrinterAdapter passes this same
        // list to its base and getView reads rows from it.
        this.items = new ArrayList<>();
        this.adapter = new PrinterAdapter(super.getContext(), R.layout.act_printer_list_item);
        setAdapter(this.adapter);
    }

    public PrinterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }
}
