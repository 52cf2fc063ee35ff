/*
 * Shows list rows as one text value each, loaded page by page from a database cursor. setSearch
 * names the id and display columns. loadPage reads both from each cursor row into a ListItem and
 * adds it to the items list that ItemAdapter renders.
 */
package spinner.formList.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;

import app.database.DatabaseHelper;

import app.report.LongColumn;

import app.report.SqlColumn;

import _core.formList.listView.FormListView;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import ui.AskTextView;

// Provide a customised view for the rows of a list
public class SpinnerListView extends FormListView {
	private SqlColumn header;
	private LongColumn searchKey;

	/**
	 * Returns only the display column; the id column set by setSearch is not exposed.
	 */
	public SqlColumn getHeaderAndSearchKey() {
		return header;
	}

	private class ItemViewHolder {
		public AskTextView valueText;
	}

	private class ListItem extends ListRow {
	}

	// Adapter that shows the value of each row
	private class ItemAdapter extends RowAdapter {
		public ItemAdapter(Context mContext, int textViewResourceId) {
			super(mContext, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ItemViewHolder holder;

			// A row view is inflated only when there is none to recycle. Its holder is stored as
			// the view's tag, so recycled views skip the findViewById lookup.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(rowLayout, parent, false);
				holder = new ItemViewHolder();
				holder.valueText = (AskTextView) v.findViewById(R.id.txvValue);
				v.setTag(holder);
			} else {
				holder = (ItemViewHolder) v.getTag();
			}

			ListItem i = (ListItem) items.get(position);
			holder.valueText.setText(i.name);
			return super.getView(position, v, parent);
		}
	} // ItemAdapter

	public SpinnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	@Override
	public void loadPage(int pageNo, boolean sameViews) {
		super.loadPage(pageNo, sameViews);
		// setSearch must have run before this, because both columns are looked up by name and
		// getColumnIndexOrThrow throws if either is missing. The cursor is closed after the rows
		// are copied, even when it has none.
		if (DatabaseHelper.hasFirstRow(cursor)) {
			do {
				ListItem item = new ListItem();
				item.id = cursor.getLong(cursor.getColumnIndexOrThrow(searchKey.getName()));
				item.name = cursor.getString(cursor.getColumnIndexOrThrow(header.getName()));
				addItem(item);
			} while (cursor.moveToNext());
		}
		DatabaseHelper.closeCursor(cursor);
	}

	protected void initialize() {
		// The context is cast to BaseActivity, so this view can only be inflated inside one. The
		// adapter is built over the items list created here.
		activity = (BaseActivity) super.getContext();
		items = new ArrayList<ListRow>();
		adapter = new ItemAdapter(super.getContext(), R.layout.act_spinner_item);
		setAdapter(adapter);
	}

	public void setSearch(LongColumn search, SqlColumn header) {
		this.header = header;
		this.searchKey = search;
	}
}
