/*
 * Shared behaviour for list screens built on a paged FormListView. A subclass binds the list and
 * its data source through bindListView. This class then sends Up/Down arrow keys to the list,
 * saves and restores the selected row and loaded page count across recreation, and loads the next
 * page when scrolling stops at the end of the loaded rows. Results from the list-settings and
 * export screens are applied to the same list, with the chosen extension picking an XLS or
 * CSV/text exporter. The inner OptionsDialog and OptionsClickListener build an options popup and
 * route its buttons.
 */
package app.listform;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;

import com.moasoftware.barcodeposfree.R;

import listSetting.formList.ActSettingListActivity;

import otherForm.ActFileName;

import ui.AskTextViewLvHeader;

import app.CsvExporter;
import app.DialogHelper;
import app.ExcelExporter;
import app.base.BaseActivity;
import other.AppEnums;
import _core.formList.listView.FormListView;
import _core.formList.listView.ListDataSource;

public abstract class BaseListActivity extends BaseActivity implements AbsListView.OnScrollListener
{
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState.
	 */
	protected final String activePositionKey = "ACTIVE_SELECTED_POSITION";
	protected final String loadedPageCountKey = "LOADED_PAGE_COUNT";
	/**
	 * Row index reselected in onResume; starts at 0 and is refreshed from the list's selection
	 * each time state is saved.
	 */
	protected int activePosition = 0;
	protected FormListView listView;
	private ExcelExporter excelExporter = null;
	private CsvExporter textExporter = null;

	protected View.OnClickListener sortHintListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			DialogHelper.showMessageDialog(activity, getString(R.string.Tap_on_a_column_header_to_sort));
		}
	};
	protected View.OnClickListener fileNameListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ActFileName.start(activity);
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only key-down Up/Down arrows are handed to the list, whose return value decides whether
		// they are consumed; key-up events and all other keys get the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				return listView.dispatchKeyEvent(event);
			}
			else
			{
				return super.dispatchKeyEvent(event);
			}
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == RESULT_OK)
		{
			// requestCode is read as an ordinal of AppEnums.RequestCode, the same encoding
			// Shortcut.startEditor uses when it passes caller.ordinal(); codes not handled here go
			// to the base class.
			switch (AppEnums.RequestCode.values()[requestCode])
			{
				case ListViewSetting:
				{
					ActSettingListActivity.applySettings(activity, data, listView);
					break;
				}
				case ExportList:
				{
					// The export result carries the file name, a FileExtension ordinal (Xls when
					// absent) and open/share flags that both default to true.
					String fileName = data.getStringExtra("EXTRA_FILE_NAME");
					AppEnums.FileExtension extension = AppEnums.FileExtension.values()[data.getIntExtra("EXTRA_FILE_EXTENSION", AppEnums.FileExtension.Xls.ordinal())];
					boolean showFile = data.getBooleanExtra("EXTRA_OPEN", true);
					boolean shareFile = data.getBooleanExtra("EXTRA_SHARE", true);

					switch (extension)
					{
						case Xls:
							excelExporter = new ExcelExporter(activity, fileName, showFile, shareFile);
							excelExporter.exportList(listView);
							break;
						case Txt:
							// Txt and Csv both use CsvExporter and differ only in the extension
							// passed to it.
							textExporter = new CsvExporter(activity, fileName, AppEnums.FileExtension.Txt, showFile, shareFile, false, true);
							textExporter.export(listView);
							break;
						case Csv:
							textExporter = new CsvExporter(activity, fileName, AppEnums.FileExtension.Csv, showFile, shareFile, false, true);
							textExporter.export(listView);
							break;
						default:
							ActSettingListActivity.applySettings(activity, data, listView);
					}
					break;
				}
				default:
					super.onActivityResult(requestCode, resultCode, data);
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Row 0 and one loaded page are the defaults when the bundle lacks the keys; listView must
		// already be bound by the subclass's onCreate, which runs before this callback.
		activePosition = savedInstanceState.getInt(activePositionKey, 0);
		listView.setLoadedPageCount(savedInstanceState.getInt(loadedPageCountKey, 1));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reapplies the header sort state from the data source's sort field, then reselects the
		// saved row.
		AskTextViewLvHeader.restoreOrder(listView, listView.getListItem().getSortField(), listView.getListItem().hasRows(), helper, listView.getLoadedPageCount());
		listView.selectRow(activePosition);
		listView.styleRow(null, -1, -1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		activePosition = listView.getSelected_pos();
		outState.putInt(activePositionKey, activePosition);
		outState.putInt(loadedPageCountKey, listView.getLoadedPageCount());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// A page is added only once scrolling settles, when the last visible row reaches the
		// loaded row count and the source holds more rows. Example: first visible 42 plus 8 child
		// views gives 50 >= 50 loaded rows, so with 120 rows in the source page loadedPageCount +
		// 1 is loaded.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			if (view.getFirstVisiblePosition() + view.getChildCount() >= listView.getRowCount()
					&& listView.getListItem().countRows() > listView.getRowCount())
			{
				listView.loadPage(listView.getLoadedPageCount() + 1, true);
			}
		}
	}

	protected void bindListView(FormListView _listView, ListDataSource listItem)
	{
		listView = _listView;

		listView.setOnScrollListener(this);
		listView.setListItem(listItem);
		// Header, footer and background views are optional; each is passed to the list only if the
		// current layout contains it.
		if(findViewById(R.id.layHeader) != null)
			listView.setLayHeader(findViewById(R.id.layHeader));
		if(findViewById(R.id.layFooter) != null)
			listView.setLayFooter(findViewById(R.id.layFooter));
		if(findViewById(R.id.vigListViewBackground) != null)
			listView.setVigBackground(findViewById(R.id.vigListViewBackground));
		AskTextViewLvHeader.attachToHeaders(activity, listView);
	}

	/**
	 * Each click inflates layoutId into a new popup and routes its option buttons to one
	 * OptionsClickListener; any dialog already showing is dismissed before the new one is shown
	 * and registered as current.
	 */
	public abstract class OptionsDialog implements View.OnClickListener
	{
		protected AlertDialog.Builder dialog = null;
		protected int layoutId;
		protected OptionsClickListener listener;

		public OptionsDialog(int layoutId, OptionsClickListener _listener)
		{
			this.layoutId = layoutId;
			listener = _listener;
		}

		/**
		 * Each of the four option ids is wired only if the inflated layout contains it, so a
		 * layout may carry any subset of them.
		 */
		public void bindOptionButtons(View dialogView)
		{
			if (dialogView.findViewById(R.id.optBack) != null)
				dialogView.findViewById(R.id.optBack).setOnClickListener(listener);
			if (dialogView.findViewById(R.id.optExportToExcel) != null)
				dialogView.findViewById(R.id.optExportToExcel).setOnClickListener(listener);
			if (dialogView.findViewById(R.id.optListViewSetting) != null)
				dialogView.findViewById(R.id.optListViewSetting).setOnClickListener(listener);
			if (dialogView.findViewById(R.id.optOrder) != null)
				dialogView.findViewById(R.id.optOrder).setOnClickListener(listener);
		}

		@Override
        public void onClick(View v)
		{
			View dialogView = getLayoutInflater().inflate(layoutId, null);
			dialog = new AlertDialog.Builder(activity);
			dialog.setView(dialogView);
			bindOptionButtons(dialogView);
			dialog.setInverseBackgroundForced(true);
			dismissDialog();
			setCurrentDialog(dialog.show());
		}
	}

	public abstract class OptionsClickListener implements View.OnClickListener
	{
		protected OptionsClickListener()
		{
		}

		/**
		 * Every button first closes the popup; Order shows the sort hint, Export opens the
		 * file-name screen, ListViewSetting launches the settings screen for this list, and any
		 * other id, such as optBack, only closes it.
		 */
		@Override
        public void onClick(View v)
		{
			dismissDialog();
			View.OnClickListener helpDialog;
			switch (v.getId())
			{
				case R.id.optOrder:
					helpDialog = sortHintListener;
					break;
				case R.id.optExportToExcel:
					helpDialog = fileNameListener;
					break;
				case R.id.optListViewSetting:
					ActSettingListActivity.launch(activity, listView);
					return;
				default:
					return;
			}
			helpDialog.onClick(v);
		}
	}
}
