package ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.report.SqlColumn;

/**
 * A search field of a list: the column searched, its caption and whether the text is matched
 * with LIKE (text search) or compared whole.
 */
public class AccountListItem {

    private final SqlColumn column;
    private final String caption;
    private final boolean textSearch;

    public AccountListItem(SqlColumn column, String caption, boolean textSearch) {
        this.column = column;
        this.caption = caption;
        this.textSearch = textSearch;
    }

    public AccountListItem(SqlColumn column, boolean textSearch) {
        this(column, column.getName(), textSearch);
    }

    /**
     * Text columns are searched with LIKE, the others compared whole.
     */
    public AccountListItem(SqlColumn column, String caption) {
        this(column, caption, column.getType() == SqlColumn.ColumnType.Nvarchar || column.getType() == SqlColumn.ColumnType.Text);
    }

    public SqlColumn getColumn() {
        return column;
    }

    public boolean isTextSearch() {
        return textSearch;
    }

    @Override
    public String toString() {
        return caption;
    }

    /**
     * The search fields of a list: the first item, then one for each other column header of the
     * header row, captioned like the header.
     */
    public static ArrayList<AccountListItem> createList(BaseActivity activity, ViewGroup layHeader, AccountListItem first) {
        ArrayList<AccountListItem> items = new ArrayList<>();
        items.add(first);
        for (int i = 0; i < layHeader.getChildCount(); i++) {
            View v = layHeader.getChildAt(i);
            if (v instanceof AskTextViewLvHeader) {
                SqlColumn headerColumn = ((AskTextViewLvHeader) v).getAskField();
                if (headerColumn != null && !headerColumn.getName().equals(first.getColumn().getName())) {
                    items.add(new AccountListItem(headerColumn, ((AskTextViewLvHeader) v).getText().toString()));
                }
            }
        }
        return items;
    }
}
