/*
 * Supplies list rows for a SpinnerListView, limited to rows whose back-link column holds a given
 * id and sorted and filtered by the view's header and search key. Only a long click acts, opening
 * the item through the listener.
 */
package formlist;

import _core.formList.listView.ListDataSource;
import app.base.BaseActivity;
import app.report.SqlColumn;
import app.table.DbTable;
import table.TableDef;
import app.ui.ListItemActivity;
import spinner.formList.listView.SpinnerListView;
import ui.AccountListItem;

public class SpinnerFormList extends ListDataSource 
{
    protected ListItemActivity listener = null;
    private SpinnerListView spinnerListView;

    public SpinnerFormList(BaseActivity context, SpinnerListView spinnerListView, TableDef table, String backLinkColumn,long backLinkValue, ListItemActivity listener) 
    {
         // The same table object is passed both as DbTable and as TableDef, so it must be a
         // DbTable or the cast fails.
         super(context,(DbTable) table, table);
        this.setCondition(0,backLinkColumn,new String[] {Long.toString(backLinkValue)});
        this.spinnerListView = spinnerListView;
        this.listener = listener;
    }
    
    @Override
    public SqlColumn getSortField()
    {
        return spinnerListView.getHeaderAndSearchKey();
    }

    @Override
    public AccountListItem getFilterField()
    {
        return new AccountListItem(spinnerListView.getHeaderAndSearchKey(),true);
    }

    @Override
    public boolean hasRows() {
        return true;
    }

    @Override
    public void onItemClick(long itemId) {
        // Nothing to do
    }

    @Override
    public void onItemLongClick(long itemId) 
    {
        // With no listener, a long click does nothing.
        if (listener != null) listener.openItemById(itemId);
    }

}
