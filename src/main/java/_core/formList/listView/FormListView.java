/*
 * A ListView that shows database rows page by page through a ListDataSource, keeps one selected
 * row by id, position and name, and styles rows, header and footer from PrefStore preferences.
 * loadPage asks the data source for a cursor, adds its count to the loaded-row total, and then
 * refreshes the activity title and the footer totals. Subclasses supply a RowAdapter and fill
 * items through addItem. Row clicks, D-pad keys, selectRow and selectById all change the selection
 * and notify the adapter, and its getView then restyles each visible row so that the selected one
 * takes the selected colors. The activity, items, adapter, data source and header layout are used
 * without null checks, so they must be set before any of these calls.
 */
package _core.formList.listView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;
import app.database.DatabaseHelper;

import java.util.ArrayList;

import ui.AskProductButton;
import ui.AskTextView;
import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

import app.DialogHelper;
import app.PrefStore;

public abstract class FormListView extends ListView {
	
	/**
	 * getView and selectRow index this list by adapter position, so it is expected to hold the
	 * same rows in the same order as the adapter.
	 */
	protected ArrayList items;
	protected BaseActivity activity;
	protected Cursor cursor;
	protected RowAdapter adapter;
	
	// ilk sayfa yüklemleri içn 1
	private int loadedPages = 1;
	/**
	 * -1 means no row has been selected yet; a failed selectRow sets it to 0 instead. Neither
	 * value matches a listed row, because buildWhere only returns ids above 0.
	 */
	private long selectedId = -1;
	/**
	 * Adapter position of the selected row, or -1. styleRowBackground also rewrites it whenever it
	 * draws the row whose id equals selectedId.
	 */
	private int selectedPos = -1;
	private int titleId = -1;
	/**
	 * Numerator of the title count: loadPage adds each cursor's row count and removeSelectedItem
	 * subtracts one.
	 */
	private int rowsLoaded = 0;
	private ListDataSource listItem;
	private String selectName = "";
	private ViewGroup vigBackground = null;
	private ViewGroup layHeader = null;
	private ViewGroup layFooter = null;

	/**
	 * getView here only styles convertView and attaches listeners to it, so a subclass override
	 * must inflate or fill convertView before delegating; a null view would fail at
	 * setBackgroundColor.
	 */
	public abstract class RowAdapter extends ArrayAdapter {
		public final Context context;
		public int rowLayout;
		public RowAdapter(final Context context, final int rowLayout, final ArrayList rows) {
			super(context, rowLayout, rows);
			this.context = context;
			this.rowLayout = rowLayout;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Listeners are attached on every call, so a recycled view always carries the
			// listeners of the row it now shows.
			final ListRow listRow = (ListRow) items.get(position);
			styleRow(convertView, position, listRow.getId());
			styleRowBackground(position, convertView, context, listRow.getId());
			convertView.setOnClickListener(listRow.clickListener);
			convertView.setOnLongClickListener(listRow.longClickListener);
			return convertView;
		}
	}
	/**
	 * A stored value of 0, which is also the default, means no fixed height, and styleRow then
	 * keeps WRAP_CONTENT or MATCH_PARENT.
	 */
	public int getRowHeight() {
		PrefStore helper = activity.getHelper();
		return (helper.getInt("PREFS_LIST_VIEW_ROW_HEIGHT", 0));
	}
	/**
	 * Each color getter treats 0 as unset and falls back to a resource color, so a stored value of
	 * 0 also yields the resource color.
	 */
	public int getColorBgOdd() {
		PrefStore helper = activity.getHelper();
		int color = (helper.getInt("PREFS_LIST_VIEW_COLOR_BG_ODD_ROW", 0));
		if (color == 0) {
			final int id = R.color.list_background_color_odd;
			color = getResources().getColor(id);
		}
		return color;
	}
	public int getColorBgEven() {
		PrefStore helper = activity.getHelper();
		int color = (helper.getInt("PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW", 0));
		if (color == 0) {
			final int id = R.color.list_background_color_even;
			color = getResources().getColor(id);
		}
		return color;
	}
	public int getColorBgSelected() {
		PrefStore helper = activity.getHelper();
		int color = (helper.getInt("PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW", 0));
		if (color == 0) {
			final int id = R.color.list_background_color_selected;
			color = getResources().getColor(id);
		}
		return color;
	}
	public int getColorTextEven() {
		PrefStore helper = activity.getHelper();
		int color = (helper.getInt("PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW", 0));
		if (color == 0) {
			final int id = R.color.list_text_color;
			color = getResources().getColor(id);
		}
		return color;
	}
	public int getColorTextOdd() {
		PrefStore helper = activity.getHelper();
		int color = (helper.getInt("PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW", 0));
		if (color == 0) {
			final int id = R.color.list_text_color;
			color = getResources().getColor(id);
		}
		return color;
	}
	public int getColorTextSelected() {
		PrefStore helper = activity.getHelper();
		int color = (helper.getInt("PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW", 0));
		if (color == 0) {
			final int id = R.color.list_text_color;
			color = getResources().getColor(id);
		}
		return color;
	}

	public int getColorBgHeader() {
		PrefStore helper = activity.getHelper();
		int color = (helper.getInt("PREFS_LIST_VIEW_COLOR_BG_HEADER", 0));
		if (color == 0) {
			final int id = R.color.header_background;
			color = getResources().getColor(id);
		}
		return color;
	}
	public int getColorTextHeader() {
		PrefStore helper = activity.getHelper();
		int color = (helper.getInt("PREFS_LIST_VIEW_COLOR_TEXT_HEADER", 0));
		if (color == 0) {
			final int id = R.color.header_text_color;
			color = getResources().getColor(id);
		}
		return color;
	}
	/**
	 * The selected row takes precedence over striping. Even positions (0, 2, …) get the "odd"
	 * color, so the first row uses PREFS_LIST_VIEW_COLOR_BG_ODD_ROW. Recording the position here
	 * lets key navigation start from the row as it is drawn.
	 */
	protected void styleRowBackground(final int position, final View convertView, final Context context, long id) {
		int color;
		if (FormListView.this.selectedId == id) {
			color = getColorBgSelected();
			FormListView.this.selectedPos = position;
		} else {
			if (position % 2 == 0) {
				color = getColorBgOdd();
			} else {
				color = getColorBgEven();
			}
		}
		convertView.setBackgroundColor(color);
	}
	@SuppressWarnings("unused")
	public void styleRow(final View convertView, final int position,final long id) {
		final float textSize = getTextSize();
		if (getVigBackground() != null) {
			getVigBackground().setBackgroundColor(getColorBgOdd());
		}
		ViewGroup layData = null;
		if (convertView != null) {
			layData = (LinearLayout) convertView.findViewById(R.id.layDataRow);
		}
		for (int i = 0; i < getLayHeader().getChildCount(); i++) {
			final View view = getLayHeader().getChildAt(i);
			if (view instanceof AskTextViewLvHeader) {
				PrefStore helper = activity.getHelper();
				AskTextViewLvHeader txtHeader = (AskTextViewLvHeader) view;
				// Each header view has its own width preference key, and that stored width is
				// copied to the data and footer cells of the same column.
				final int width = helper.getInt(txtHeader.getPrefsCodeWidth(), -1);
				if (width > -1) {
					txtHeader.getLayoutParams().width = width;
				}
				if (textSize > -1) {
					txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				}
				txtHeader.setTextColor(getColorTextHeader());
				txtHeader.setBackgroundColor(getColorBgHeader());
				if (layData != null) {
					final View view2 = layData.getChildAt(i);
					if (view2 instanceof AskTextView) {
						if (width > -1) {
							((AskTextView) view2).getLayoutParams().width = width;
						}
						// A positive row height preference overrides WRAP_CONTENT.
						int height = ViewGroup.LayoutParams.WRAP_CONTENT;
						if (getRowHeight() > 0) {
							height = getRowHeight();
						}
						((AskTextView) view2).getLayoutParams().height = height;
						((AskTextView) view2).setTextColor(FormListView.this.selectedId == id ? this.getColorTextSelected() : (position % 2 == 0 ? getColorTextOdd() : getColorTextEven()));
						if (textSize > -1) {
							((AskTextView) view2).setTextSize(TypedValue.COMPLEX_UNIT_DIP,	textSize);
						}
					} else if (view2 instanceof AskProductButton) {
						// When the cell in column i is a button, every child of the row is cast to
						// a button and resized, not only column i. This runs again for each header
						// column whose cell is a button.
						for (int j = 0; j < layData.getChildCount(); j++) {
							final View view3 = layData.getChildAt(j);
							if (textSize > -1) {
								((AskProductButton) view3).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
							}
							// MATCH_PARENT unless a row height preference is set.
							int height = ViewGroup.LayoutParams.MATCH_PARENT;
							if (getRowHeight() > 0) {
								height = getRowHeight();
							}
							((AskProductButton) view3).getLayoutParams().height = height;
						}
					}
				}
				// Footer cells take the column width and the header colors so that the totals line
				// up under their columns.
				if (getLayFooter() != null) {
					final View viewFooter = getLayFooter().getChildAt(i);
					if (viewFooter instanceof AskTextViewLvFooter) {
						if (width > -1) {
							((AskTextViewLvFooter) viewFooter).getLayoutParams().width = width;
						}
						((AskTextViewLvFooter) viewFooter).setBackgroundColor(getColorBgHeader());
						((AskTextViewLvFooter) viewFooter).setTextColor(getColorTextHeader());
						if (textSize > -1) {
							((AskTextViewLvFooter) viewFooter).setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
	}}}}}}
	public String getSelectName() { return selectName;}
	public ListDataSource getListItem() { return listItem;	}
	public ViewGroup getLayFooter() {return layFooter;}
	public ViewGroup getVigBackground() {return vigBackground;}
	public ViewGroup getLayHeader() {return layHeader;}
	/**
	 * Text size in dip; the default of -1 makes styleRow leave each view's size as it is.
	 */
	public float getTextSize() {
		PrefStore helper = activity.getHelper();
		return (float) helper.getDouble("PREFS_LIST_VIEW_TEXT_SIZE", -1);
	}
	public void setVigBackground(ViewGroup vigBackground) {this.vigBackground = vigBackground;}
	public void setLayFooter(ViewGroup layFooter) {this.layFooter = layFooter;}
	public void setLayHeader(ViewGroup layHeader) {this.layHeader = layHeader;}
	public BaseActivity getActivity() {	return activity;}
	public ArrayList<ListRow> getItems() {	return items;	}
	public int getRowCount() {
		return this.adapter.getCount();
	}
	public long getSelected_id() {
		return selectedId;
	}
	public int getLoadedPageCount() {
		return loadedPages;
	}
	public int getSelected_pos() {
		return selectedPos;
	}
	protected RowAdapter getAskAdapter() {
		return adapter;
	}
	private int getTitleID() {
		return titleId;
	}
	public void setListItem(ListDataSource list) {this.listItem = list;	}
	public void setTitleID(int titleID) {this.titleId = titleID;	}
	public void setLoadedPageCount(int loadedPageCount) {
		this.loadedPages = loadedPageCount;
	}
	public void refresh() {
		getAskAdapter().notifyDataSetChanged();
	}

	/**
	 * Holds a row's id and display name together with the listeners that getView attaches. Both
	 * clicks store the row as selected and redraw it so its colors change, then pass the id to the
	 * data source's handler.
	 */
	public abstract class ListRow {
		
		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public long id = 0;
		public String name = "";
		protected OnClickListener clickListener = new OnClickListener() {
			public void onClick(final View view) {
				getFormList().selectedId = id;
				getFormList().selectName = name;
				adapter.notifyDataSetChanged();
				listItem.onItemClick(selectedId);
			}
		};
		protected OnLongClickListener longClickListener = new OnLongClickListener() {
			public boolean onLongClick(final View view) {
				getFormList().selectedId = id;
				getFormList().selectName = name;
				adapter.notifyDataSetChanged();
				listItem.onItemLongClick(selectedId);
				// Return true to consume the event/ false to pass it to anything else
				return true;
			}
		};

		final FormListView getFormList() {
			return FormListView.this;
		}
		protected ListRow() {}
	}
	protected FormListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * D-pad up and down are consumed on key down even at the edges, so the ListView's own focus
	 * movement never sees them. On the last loaded row, down requests the next page when the data
	 * source counts more rows than the adapter holds. Example: 300 rows loaded, countRows 450,
	 * selectedPos 299 → loadPage(2, true), which queries rows 300–599; the selection stays where
	 * it is.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyevent) {
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if (this.selectedPos > 0) {
					--this.selectedPos;
					selectRow(this.selectedPos);
				}
				// up
				return true;
			} else if (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// down
				if (this.selectedPos < getRowCount() - 1) {
					++this.selectedPos;
					selectRow(this.selectedPos);
				} else if (this.selectedPos == getRowCount() - 1 && this.listItem.countRows() > getRowCount()) {
					loadPage(this.loadedPages+1, true);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(keyevent);
	}

	/**
	 * The row is clamped into range: with 5 rows, 9 becomes 4, and any negative value becomes 0
	 * whenever rows exist. Only an empty list, or an exception while selecting, clears the
	 * selection to id 0, name "" and position -1.
	 */
	public void selectRow(int row) {
		// selectedId GÜNCELLEMEK İÇİN SEÇİLEN ROW DAN YOLA ÇIKIYORUZ.
		if (row >= getRowCount()) {
			row = getRowCount() - 1;
		}
		if (row <= -1 && getRowCount() > 0) {
			row = 0;
		}
		this.selectedPos = row;
		if (row >= 0) {
			try {
				setSelection(this.selectedPos);
				smoothScrollToPosition(this.selectedPos);
				final ListRow listRow = ((ListRow) this.items.get(this.selectedPos));
				this.selectedId = ((ListRow) this.items.get(this.selectedPos)).getId();
				this.selectName = ((ListRow) this.items.get(this.selectedPos)).getName();
				this.adapter.notifyDataSetChanged();
				return;
			} catch (Exception ex) {}
		}
		this.selectedId = 0;
		this.selectName = "";
		this.selectedPos = -1;
	}

	/**
	 * Linear scan by id. For id ≤ 0 or an id that is not found it returns -1, yet selectRow(-1)
	 * still selects row 0 when rows exist.
	 */
	public int selectById(long id) {
		if (id > 0) {
			for (int i = 0; i < this.items.size(); i++) {
				if (((ListRow) this.items.get(i)).getId() == id) {
					selectRow(i);
					return i;
				}
			}
		}
		selectRow(-1);
		return -1;
	}

	/**
	 * The title reads name (loaded/total), for example 300 loaded of 450 → " (300/450)" after the
	 * name. With no title id, the id is set to R.string.list for later calls and this call uses an
	 * empty name. countRows runs a COUNT query on each call.
	 */
	protected void updateTitle() {
		String title = "";
		if (getTitleID() <= 0) {
			setTitleID(R.string.list);
		} else {
			title = activity.getString(getTitleID());
		}
		String msg = "";
		if (this.rowsLoaded <= 0) {
			msg = title + " (0/0)";
		} else {
			msg = title + " (" + this.rowsLoaded + "/" + this.getListItem().countRows() + ")";
		}
		this.activity.setTitle(msg);
	}

	/**
	 * The adapter is notified after each single add.
	 */
	protected void addItem(ListRow listRow) {
		this.items.add(listRow);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Setting the data source's selectedId to 0 drops its single-id WHERE clause, so the next
	 * query returns every matching row again.
	 */
	public void reset(boolean resetSelection) {
		if (resetSelection) {
			this.listItem.selectedId = 0;
		}
		this.adapter.clear();
		this.rowsLoaded = 0;
		this.loadedPages = 1;
		updateTitle();
	}

	/**
	 * Removes the row at selectedPos, which must be a valid index. The selection moves to the
	 * previous row; if the first row was removed, the new first row is selected, or the next page
	 * is loaded when the list is empty but the source still counts rows. The title is refreshed
	 * only for deletions, and footer totals are queried again whenever a footer exists.
	 */
	public void removeSelectedItem(final int rowsAffected, boolean isDeleteAction) {
		getItems().remove(this.selectedPos);
		getAskAdapter().notifyDataSetChanged();
		this.rowsLoaded = this.rowsLoaded-1;
		if (getSelected_pos() == 0) {
			if (getRowCount() > 0) {
				selectRow(0);
			} else {
				if (this.getListItem().countRows() > 0) {
					loadPage(this.loadedPages + 1, true);
					selectRow(0);
				} else {
					selectRow(-1);
				}
			}
		} else if (this.selectedPos > 0) {
			selectRow(this.selectedPos-1);
		}
		if(isDeleteAction){//deleteAction ise
			updateTitle();
		}
		if(this.layFooter != null ){
			this.footerClickListener.onClick(null);
		}
	}

	public void scrollToHeader() {
		this.setSelectionAfterHeaderView();
	}
	/**
	 * The argument only decides which dialog, if any, is shown; the result extra carries the
	 * stored selectedId, and the activity then finishes with RESULT_OK.
	 */
	public void returnSelection(final long selectedId) {
		if (getRowCount() <= 0) {
			DialogHelper.showMessageDialog(this.activity,this.activity.getString(R.string.there_is_no_record));
		} else if (selectedId <= 0) {
			DialogHelper.showMessageDialog(this.activity,this.activity.getString(R.string.pick_an_item));
		} else {// seçilen kaydın id'si sonuç olarak döndürülüyor.
			final Intent resultIntent = new Intent();
			resultIntent.putExtra("EXTRA_OUTPUT_ITEM_ID", getSelected_id());
			this.activity.setResult(Activity.RESULT_OK, resultIntent);
			this.activity.finish();
		}
	}
	/**
	 * Queries the footer's columns with the same WHERE as the list and binds the result to the
	 * footer. The cursor is closed in finally even if binding throws. This is called directly with
	 * a null view after loads and removals.
	 */
	private View.OnClickListener footerClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Cursor cursorFooter = null;
			try {
				cursorFooter = listItem.queryColumns(AskTextViewLvFooter.getHeaderFieldNames(layFooter));
				AskTextViewLvFooter.bindCursor(layFooter, cursorFooter);
			} finally {
				DatabaseHelper.closeCursor(cursorFooter);
			}
			
		}
	};
	/**
	 * With beforeCursor true and pageNo > 1, only that page is fetched (offset (pageNo-1)*300) and
	 * added to the existing rows. Otherwise the list is cleared and pages 1..pageNo are fetched in
	 * one query: pageNo 3 → offset 0, limit 900. The cursor stays in this.cursor for subclasses to
	 * read rows from.
	 */
	public void loadPage(final int pageNo, final boolean beforeCursor) {
		this.loadedPages = pageNo;// pageNo değeri 2 olursa queryPage ilk iki sayfayı yükleyecek
		if(!beforeCursor || pageNo<= 1){//ilk yükleme ise liste temizlenir
			this.rowsLoaded = 0;
			this.adapter.clear();
		}
		this.cursor = this.getListItem().queryPage(pageNo, beforeCursor);
		if (DatabaseHelper.hasFirstRow(this.cursor)) {
			this.rowsLoaded = this.rowsLoaded+this.cursor.getCount();
		}
		updateTitle();
		if(this.layFooter != null ){
			this.footerClickListener.onClick(null);
		}
	}}
