/*
 * Shows a list of ColumnWidthItem rows. setList swaps in a new list and hands one shared adapter
 * to every item. The adapter then binds each row's title, width text and hidden box to that item's
 * values and listeners.
 */
package listSetting.formList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import ui.AskCheckBox;
import ui.AskTextView;
import ui.ColumnWidthItem;

/**
 * Column list of the list settings screen: one row per column with its title, its width and a
 * check box that hides it (width 0). A row tap opens the width editor of that column.
 */
public class ColumnSettingListView extends ListView {
    private ArrayList<ColumnWidthItem> items = new ArrayList<>();

    public ColumnSettingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<ColumnWidthItem> getItems() {
        return items;
    }

    /**
     * Every item gets the same new adapter before it is attached to the view. Calling again
     * replaces both the list and the adapter.
     */
    public void setList(ArrayList<ColumnWidthItem> list) {
        items = list;
        ColumnAdapter adapter = new ColumnAdapter();
        for (ColumnWidthItem item : items) {
            item.setAdapter(adapter);
        }
        setAdapter(adapter);
    }

    private class ColumnAdapter extends ArrayAdapter<ColumnWidthItem> {
        ColumnAdapter() {
            super(ColumnSettingListView.this.getContext(), R.layout.act_setting_list_activity_column_item, items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Row views are recycled: a passed-in view is reused and is inflated only when null.
            // So every text, check state and listener below is set again on each call, overwriting
            // what the previous item left.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.act_setting_list_activity_column_item, parent, false);
            }
            ColumnWidthItem item = getItem(position);
            ((AskTextView) view.findViewById(R.id.txvColumnName)).setText(item.getTitle());
            ((AskTextView) view.findViewById(R.id.txvColumnWidth)).setText(String.valueOf(item.getWidth()));
            AskCheckBox hidden = (AskCheckBox) view.findViewById(R.id.chkHidden);
            // A width of 0 shows the box as checked, while a width of 12, for example, leaves it
            // clear.
            hidden.setChecked(item.getWidth() == 0);
            hidden.setOnClickListener(item.toggleListener);
            view.setOnClickListener(item.clickListener);
            return view;
        }
    }
}
