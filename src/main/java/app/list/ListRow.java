/*
 * Adapts one SqlColumn and a selection flag to the ListDataSource contract: the column is given as
 * the sort field, the flag as whether rows exist, and clicks do nothing.
 */
package app.list;

import _core.formList.listView.ListDataSource;

import app.base.BaseActivity;
import app.report.SqlColumn;
import table.TableDef;
import ui.AccountListItem;

public class ListRow extends ListDataSource {
	private SqlColumn item;
	private boolean selected;
	public ListRow(BaseActivity activity, TableDef tableDef, SqlColumn item, boolean selected ) {
		super(activity,null,tableDef);
		this.item = item;
		this.selected = selected;
	}

	@Override
	public void onItemClick(long id) {
		
	}

	@Override
	public boolean hasRows() {
		// Reports no rows whenever the row was built unselected.
		return selected;
	}
	@Override
	public SqlColumn getSortField() {
		return item;
	}

	@Override
	public AccountListItem getFilterField() {
		return null;
	}
	@Override
	public void onItemLongClick(long id) {
		
	}
}
