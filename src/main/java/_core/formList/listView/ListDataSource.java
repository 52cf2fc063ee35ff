/*
 * Builds and runs SQLite queries for a list screen over one TableDef. The WHERE clause combines an
 * id check, free-form conditions and one user filter; the ORDER BY comes from a sort column, and
 * pages are limited to 300 rows. buildWhere and buildWhereArgs walk the same state in the same
 * order, so placeholders and arguments line up as long as each condition string has as many "?" as
 * its argument array. countRows, queryPage and queryColumns all share that pair. A positive
 * selectedId narrows every query to that one id and ignores the conditions and the filter.
 */
package _core.formList.listView;

import android.database.Cursor;

import app.base.BaseActivity;
import app.table.DbTable;
import data.ListBase;
import table.TableDef;
import app.database.DatabaseHelper;

import other.AppEnums;
import other.AppUtils;
import other.GlobalVars;

import java.util.ArrayList;

import app.report.SqlColumn;

import ui.AccountListItem;

import app.DateUtils;

public abstract class ListDataSource extends ListBase {

	public abstract void onItemClick(long selectedID);
	public abstract void onItemLongClick(long selectedID);
	public abstract AccountListItem getFilterField();
	public abstract SqlColumn getSortField();
	public abstract boolean hasRows();

	protected ListDataSource(BaseActivity activity, DbTable dbTable, TableDef table) {
		super(activity, dbTable);
		this.queryTable = table;
		conditions = new ArrayList();
		conditionArgs = new ArrayList();
	}

	private final char escapeChar = '!'; // SQL texte göre arama yaparken Escape character için
	private int conditionCount = 0;//Condition sayısnı herzaman takip edicez ekledikçe bir artacak

	/**
	 * Null resets to ascending and Reverse flips the current direction.
	 */
	public static enum SortOrder{ Null, Asc, Desc, Reverse}
	private AccountListItem filter = null;
	protected String filterText = "";
	protected SqlColumn sortField = null;
	protected boolean ascending = true;
	private TableDef queryTable;
	private String tableAlias = null;
	/**
	 * When positive, buildWhere and buildWhereArgs switch to a single-row lookup by this id.
	 */
	public long selectedId = 0;

	/**
	 * Parallel to conditionArgs: index i of conditionArgs holds the String[] for condition i, and
	 * it must not be null for a non-blank condition because buildWhereArgs iterates it.
	 */
	@SuppressWarnings("rawtypes")
	protected ArrayList conditions;
	@SuppressWarnings("rawtypes")
	protected ArrayList conditionArgs;

	public AccountListItem getFilter() { return filter;}
	public TableDef getTable() {return queryTable;	}

	public void setAscending(boolean ascending) {this.ascending = ascending;	}
	public boolean isAscending() { return ascending;}
	public void setFilterText(String filterText) {setFilter(this.filter, filterText);}

	/**
	 * Uses the same WHERE as the list but no paging. After an error it logs and returns 0, so the
	 * title shows loaded/0 and the down key stops requesting pages.
	 */
	public long countRows() {
		long count = 0;
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.queryRows(this.activity, null, this.queryTable,new String[]{ "COUNT(*)" },this.buildWhere(),this.buildWhereArgs(),null,null,null,null);
			if (DatabaseHelper.hasFirstRow(cursor)) {
				count = cursor.getLong(0);
			}
		} catch (Exception ex) {
			AppUtils.logError(AppEnums.ErrorCode.E2, ex);
		} finally {
			DatabaseHelper.closeCursor(cursor);
		}
		return count;
	}
	/**
	 * A null or blank condition is ignored and its arguments are dropped.
	 */
	public void addCondition(String where, String[] whereArgs) {
		if ((where != null && !where.trim().equalsIgnoreCase(""))) {
			this.conditions.add(conditionCount, where);
			this.conditionArgs.add(conditionCount, whereArgs);
			++conditionCount;
		}
	}
	/**
	 * Any index past the end appends: with 2 conditions, conditionNo 5 is stored at index 2. An
	 * existing index is replaced, and a blank replacement keeps its slot but is skipped when
	 * building the query.
	 */
	public void setCondition(int conditionNo, String where, String[] whereArgs) {
		try {
			if (conditionNo - this.conditions.size() >= 1) {
				conditionNo = this.conditions.size();
			}
			if (conditionNo >= this.conditions.size()) {
				this.conditions.add(conditionNo, where);
				this.conditionArgs.add(conditionNo, whereArgs);
				++conditionCount;
			}else{
				this.conditions.set(conditionNo, where);
				this.conditionArgs.set(conditionNo, whereArgs);
			}
		} catch (Exception ex) {AppUtils.logError(AppEnums.ErrorCode.E32, ex);}
	}
	public void setTableAlias(String alias) { this.tableAlias = alias;}
	public void setSortOrder(SqlColumn sortField, SortOrder sortOrder) {
		this.sortField = sortField;
		switch (sortOrder) {
		case Asc:
			this.ascending = true;break;
		case Desc:
			this.ascending = false;break;
		case Null:
			this.ascending = true;break;
		case Reverse:
			this.ascending = !this.ascending;break;
		}
	}
	/**
	 * A null filter falls back to the subclass's filter field. Double text is normalized, and if
	 * text other than "0" normalizes to "0", the value becomes "-1" instead. DateTime text is
	 * normalized as a date.
	 */
	public void setFilter(AccountListItem filter, String text) {
		if (filter == null) {
			filter = getFilterField();
		}
		this.filter = filter;
		text = (text == null ? "" : text);
		if (filter != null && !text.trim().equalsIgnoreCase("")) {
			switch (filter.getColumn().getType()) {
			case Double:
				this.filterText = GlobalVars.getInstance().getFractionDigitsFormatter().normalize(text);
				if(!text.equalsIgnoreCase("0") & this.filterText.equalsIgnoreCase("0")){
					this.filterText = "-1";
					return;
				}
				break;
			case DateTime:
				this.filterText = DateUtils.normalizeDateString(activity, text, false);
				break;
			default:
				this.filterText = text;
			}
		} else {
			this.filterText = text;
		}
	}
	/**
	 * The limit uses SQLite's "offset,count" form: page 3 with beforeCursor gives "600,300", and
	 * without it gives "0,900". A pageNo of 0 or less adds no limit. After an error it logs and
	 * returns null.
	 */
	public Cursor queryPage(int pageNo, final boolean beforeCursor) {
		String strLimit = "";
		if (pageNo > 0) {
			// her sayfa 300 satır
			int rowCount = 300;
			int offset;
			int limit = rowCount;
			if (beforeCursor) {//limitbaşlangıc,sayi
				offset = (pageNo - 1) * rowCount;
			} else {
				offset = 0;
				limit = pageNo * rowCount;
			}
			strLimit = String.valueOf(offset) + "," + String.valueOf(limit);
		}
		Cursor cursor = null;
		try{
			cursor = DatabaseHelper.queryRows(this.activity, null, this.queryTable,new String[]{ "*" }, buildWhere(),buildWhereArgs(),null,null,buildOrderBy(),strLimit);
			DatabaseHelper.hasFirstRow(cursor);
		}catch(Exception ex){
			AppUtils.logError(AppEnums.ErrorCode.E3, ex);
		}
		return cursor;
	}
	/**
	 * Same WHERE with no order or limit; the footer uses it for its own columns.
	 */
	public Cursor queryColumns(String[] columns) {
		Cursor cursor = null;
		try{
			cursor = DatabaseHelper.queryRows(this.activity, null, this.queryTable,columns, buildWhere(),buildWhereArgs(),null,null,null,null);
			DatabaseHelper.hasFirstRow(cursor);
		}catch(Exception ex){
			AppUtils.logError(AppEnums.ErrorCode.E48, ex);
		}
		return cursor;
	}

	/**
	 * The id check always comes first ("id >?" with argument "0"), so every later clause can start
	 * with AND. A Double filter rounds the column to its precision digits and compares it with the
	 * argument cast to FLOAT.
	 */
	public String buildWhere() {

		String where;

		if (this.selectedId > 0) {
            where = aliasPrefix() + this.queryTable.id + " =? ";
		} else {
            where = aliasPrefix() + this.queryTable.id + " >? ";

			for (int index = 0; index < this.conditions.size(); ++index) {
				if (this.conditions.get(index) != null	&& !((String) this.conditions.get(index)).trim().equalsIgnoreCase("")) {
					where = where + " AND " + (String) this.conditions.get(index) + " ";
				}
			}
			if (this.filter != null && (this.filterText != null && !this.filterText.trim().equalsIgnoreCase(""))) {
				if (this.filter.isTextSearch()) {
					// küçük "i" ve büyük "İ" yazımları için iki LIKE kalıbı
					where = where + " AND (" + this.filter.getColumn() + " LIKE?ESCAPE '" + this.escapeChar + "'";
					where = where + " OR " + this.filter.getColumn() + " LIKE?ESCAPE '" + this.escapeChar + "')";
				} else {
					switch (this.filter.getColumn().getType()) {
					case Double:
						where = where + " AND ROUND(" + filter.getColumn() + "," + filter.getColumn().precisionDigits() + ") = CAST(? AS FLOAT)";
						break;
					default:
						where = where + " AND " + filter.getColumn() + "=?";
					}

				}
			}
		}
		return where;
	}
	/**
	 * Each argument is put in double quotes in place of the first remaining "?": "id >? AND x=?"
	 * with ["0","5"] → id >"0" AND x="5".
	 */
	public String buildWhereLiteral() {
		String whereLiteral = buildWhere();
		String[] whereArgs = buildWhereArgs();
		for (int i = 0; i < whereArgs.length; i++) {
			// replaceFirst regex olduğu için slash gerekli.
			whereLiteral = whereLiteral.replaceFirst("\\?", "\"" + whereArgs[i] + "\"");
		}
		return whereLiteral;
	}
	/**
	 * A first pass sizes the array: 1 for the id check, each condition's arguments, and 1 or 2 for
	 * the filter. A second pass fills it. Example: one condition with two arguments and a text
	 * filter "milk" → 5 slots: "0", a1, a2, "%!milk%", "%!mİlk%".
	 */
	public String[] buildWhereArgs() {
		String[] whereArgs = null;
		if (this.selectedId > 0) {
			whereArgs = new String[1];
			whereArgs[0] = String.valueOf(this.selectedId);
		} else {
			int valCount = 1;
			for (int index = 0; index < this.conditions.size(); ++index) {
				if (this.conditions.get(index) != null && !((String) this.conditions.get(index)).trim().equalsIgnoreCase("")) {
					for (final String arg : (String[]) this.conditionArgs.get(index)) {
						++valCount;
					}
				}
			}
			if (this.filter != null && (this.filterText != null	&& !this.filterText.trim().equalsIgnoreCase(""))) {
				if (this.filter.isTextSearch()) {
					valCount = valCount + 2;
				} else {
					++valCount;
				}
			}
			whereArgs = new String[valCount];
			//0 değerini yani >0 kontrolünü where arg içine dahil ediyoruz.
			whereArgs[0] = "0";
			int argIndex = 1;
			for (int index = 0; index < this.conditions.size(); ++index) {
				if (this.conditions.get(index) != null && !((String) this.conditions.get(index)).trim().equalsIgnoreCase("")) {
					final Object[] conditionArg = (String[]) this.conditionArgs.get(index);
					for (final Object obj : conditionArg) {
						whereArgs[argIndex] = (String) obj;
						++argIndex;
					}
				}
			}
			if (this.filter != null &&(this.filterText != null && !this.filterText.trim().equalsIgnoreCase(""))) {
				if (this.filter.isTextSearch()) {
					// A "*" becomes the SQL wildcard and the pattern is used as typed; otherwise
					// the text is wrapped in "%" to match anywhere. filterText keeps the "*", so
					// every call builds the same pattern.
					if (this.filterText.contains("*")) {
						String pattern = this.filterText.replace("*", "%");
						whereArgs[valCount - 2] = (this.escapeChar + pattern);
						whereArgs[valCount - 1] = (this.escapeChar + pattern.replace("i","\u0130"));
					} else {
						whereArgs[valCount - 2] = ("%" + this.escapeChar + this.filterText + "%");
						whereArgs[valCount - 1] = ("%" + this.escapeChar + this.filterText.replace("i","\u0130") + "%");
					}
				} else {
					whereArgs[valCount - 1] = this.filterText;
				}
			}
		}
		return whereArgs;
	}
	/**
	 * getSortField must return a non-null column when none is set; the column's string form is
	 * used in the clause, compared case-insensitively through COLLATE NOCASE.
	 */
	private String buildOrderBy() {
		String sort = "";
		// A missing sort field is replaced by the subclass's sort field, and that choice is kept
		// for later calls.
		if (this.sortField == null) {
			this.sortField = getSortField();
		}
		this.sortField.getName();
		if (this.ascending) {
			sort = this.sortField + " COLLATE NOCASE ASC ";
		} else {
			sort = this.sortField + " COLLATE NOCASE DESC ";
		}
		return sort;
	}

	/**
	 * With alias "p" the id column becomes "p." + id; conditions and the filter column are not
	 * prefixed.
	 */
	private String aliasPrefix() { return (this.tableAlias != null ? this.tableAlias + "." : ""); }
}
