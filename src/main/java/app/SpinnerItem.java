package app;

import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.moasoftware.barcodeposfree.R;

import app.ui.ListItemActivity;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.report.TextColumn;
import table.TableDef;
import ui.AskSpinner;

import other.AppEnums;
import other.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Create SpinnerItem object to bind with AskSpinner
 */
public class SpinnerItem {
	//region Members
	private long itemId;

	/**
	 * Shown in the spinner through toString.
	 */
	private String label;

	/**
	 * Sorts by name ignoring case, so apple comes before Banana.
	 */
	private static Comparator byName = new Comparator() {
		private int compareNames(SpinnerItem o1, SpinnerItem o2) {
			return o1.getName().compareToIgnoreCase(o2.getName());
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareNames((SpinnerItem)o1, (SpinnerItem)o2);
		}
	};
	//endregion

	public SpinnerItem(Long key, String name) {
		itemId = key;
		label = name;
	}

	//region Spinner ArrayAdapter

	/**
	 * Create an adapter of SpinnerItem objects to bind with AskSpinner
	 *
	 * @param context          The context
	 * @param activity         The ListActivity object
	 * @param primaryKeyColumn The column holding the item names
	 * @return ArrayAdapter
	 */
	private static ArrayAdapter createAdapter(BaseActivity context, ListItemActivity activity, TextColumn primaryKeyColumn) {
		//Query to find all values
		ArrayList<SpinnerItem> array = loadItems(context, activity.getTable(), primaryKeyColumn);
		//Create ArrayAdapter from SpinnerItem list
		Collections.sort(array, byName);
		// ArrayAdapter shows each item through toString, which returns the name.
		return new ArrayAdapter<SpinnerItem>(context, R.layout.view_spinner_text, array);
	}
	//endregion

	//region Methods

	/**
	 * Load all rows of the table as SpinnerItem objects
	 *
	 * @param context          The context
	 * @param table            The table to query
	 * @param primaryKeyColumn The column holding the item names
	 */
	private static ArrayList loadItems(BaseActivity context, TableDef table, TextColumn primaryKeyColumn) {
		// On error the failure is logged, not thrown, and the rows read so far are returned,
		// possibly none.
		Cursor c = null;
		ArrayList<SpinnerItem> array = new ArrayList();
		try {
			//Query to find all values
			c =  DatabaseHelper.queryRows(context, null, table, new String[]{table.id.getName(), primaryKeyColumn.getName()}, null, null, null, null, null, null);
			if (DatabaseHelper.hasFirstRow(c)) {
				do {
					//Add to SpinerItem list
					long value = c.getLong(c.getColumnIndexOrThrow(table.id.getName()));
					String name = c.getString(c.getColumnIndexOrThrow(primaryKeyColumn.getName()));
					array.add(new SpinnerItem(value, name));
				} while(c.moveToNext());
			}
			DatabaseHelper.closeCursor(c);
		} catch(Exception e) {
			AppUtils.logError(AppEnums.ErrorCode.E98, e);
		} finally {
			DatabaseHelper.closeCursor(c);
		}
		return array;
	}

	/**
	 * Positions follow the sorted adapter order. Example: ids 7, 3, 9 with default 3 give position
	 * 1. When no item has the id, the first position is used.
	 */
	private static int findPosition(ArrayAdapter adapter, Long defaultVal) {
		for(int i = 0; i < adapter.getCount(); i++) {
			if (((SpinnerItem)adapter.getItem(i)).getId() == defaultVal) {
				return i;
			}
		}
		return 0;
	}
	//endregion

	//region Allow AskSpinner get value from SpinnerItem
	public long getId() {
		return itemId;
	}

	public String getName() {
		return label;
	}

	/**
	 * ArrayAdapter displays this value.
	 */
	public String toString() {
		return label;
	}
	//endregion

	public static void bindSpinner(BaseActivity context, AskSpinner p, ListItemActivity activity, TextColumn primaryKeyColumn) {
		//Load data into Spinner object when needed
		ArrayAdapter adapter = SpinnerItem.createAdapter(context, activity, primaryKeyColumn);
		// Items are sorted before the position lookup, so the selection refers to the sorted
		// order.
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		p.setAdapter(adapter);
		//Set default value
		p.setSelection(findPosition(adapter, activity.id));
	}
}
