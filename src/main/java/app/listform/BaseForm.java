package app.listform;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.moasoftware.barcodeposfree.R;

import java.util.List;

import app.screen.Shortcut;
import other.AppEnums;
import ui.AccountListItem;
import ui.AskEditText;

/**
 * List screen with a search bar: a spinner of the columns to search in, the text to search for
 * and a search button. The search-column shortcut opens the column spinner.
 */
public abstract class BaseForm extends BaseListActivity
{
	protected View searchBar;
	protected Spinner searchFieldSpinner;
	protected AskEditText searchText;
	protected List<AccountListItem> searchFields;
	private Shortcut searchColumnShortcut = null;

	/** Reloads the list with the current conditions and search. */
	protected View.OnClickListener searchListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			loadList(true);
		}
	};

	/** Searches the chosen column for the typed text, then reloads the list. */
	public class OkClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// A list without search columns searches its source's default filter column.
			listView.getListItem().setFilter(searchFieldSpinner != null ? (AccountListItem) searchFieldSpinner.getSelectedItem() : null, searchText.getText().toString());
			searchListener.onClick(v);
		}
	}

	protected View.OnClickListener searchButtonListener = new OkClickListener();

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		searchBar = findViewById(R.id.laySearch);
		searchFieldSpinner = findViewById(R.id.spnSearchField);
		searchText = findViewById(R.id.edtSearchText);
		if (findViewById(R.id.btnSearch) != null)
		{
			// Read at click time, so a subclass may replace searchButtonListener after this.
			findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					searchButtonListener.onClick(v);
				}
			});
		}
	}

	/** Shows the search bar with an empty search text. */
	protected void showSearchBar()
	{
		if (searchBar != null)
			searchBar.setVisibility(View.VISIBLE);
		if (searchText != null)
			searchText.setText("");
	}

	/** Clears the list and loads its first page again. */
	protected void loadList(boolean resetSelection)
	{
		listView.reset(resetSelection);
		listView.loadPage(1, false);
	}

	/**
	 * Puts searchFields into the column spinner, keeping the chosen position, and runs the search
	 * again.
	 */
	protected void refreshList()
	{
		if (searchFieldSpinner != null && searchFields != null)
		{
			int position = searchFieldSpinner.getSelectedItemPosition();
			ArrayAdapter<AccountListItem> adapter = new ArrayAdapter<AccountListItem>(activity, android.R.layout.simple_spinner_item, searchFields);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			searchFieldSpinner.setAdapter(adapter);
			if (position > 0 && position < searchFields.size())
				searchFieldSpinner.setSelection(position);
		}
		if (searchText != null)
			searchButtonListener.onClick(null);
		else
			loadList(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (searchColumnShortcut == null)
			searchColumnShortcut = new Shortcut(activity, AppEnums.ShortcutKey.GlobalSelectSearchColumn);
		if (searchFieldSpinner != null && searchColumnShortcut.matchesKeyEvent(event))
		{
			showSearchBar();
			searchFieldSpinner.performClick();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void resetHelpers()
	{
		super.resetHelpers();
		searchColumnShortcut = null;
	}
}
