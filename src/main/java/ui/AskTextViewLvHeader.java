/*
 * Clickable column headers for a FormListView that sort the list and format cell values for their
 * column. attachToHeaders must run first: it gives every header in the header layout the activity,
 * layout, list view and data source, which applyOrder and resetOrderTypes need. A click reverses
 * the data source's sort on this header's field, reloads from page 1, clears the sort mark on all
 * headers, marks this one and stores the field name and direction with the activity helper.
 * restoreOrder reads those two values back. The mark is a prefix added in setText and stripped in
 * getText, so the caption survives repeated sorting.
 */
package ui;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import _core.formList.listView.FormListView;
import _core.formList.listView.ListDataSource;
import app.CsvExporter;
import app.DateUtils;
import app.ExcelExporter;
import app.PrefStore;
import app.base.BaseActivity;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.SqlColumn;
import other.AppUtils;

import com.moasoftware.barcodeposfree.R;

public class AskTextViewLvHeader extends AskTextView implements View.OnClickListener {

    /**
     * Column shown by this header; formatCursorValue, getPrefsCodeWidth and sorting all read it
     * and need it set.
     */
    private SqlColumn askField = null;

    public SqlColumn getAskField() {
        return askField;
    }

    public void setAskField(SqlColumn askField) {
        this.askField = askField;
    }

    private BaseActivity activity;
    private ViewGroup layHeader;
    private FormListView listView;
    private ListDataSource listItem;
    /**
     * Sort mark shown on this header; null is treated as Null by getOrderType.
     */
    private ListDataSource.SortOrder orderType;

    private void initListener() {
        setOnClickListener(this);
    }

    public AskTextViewLvHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public boolean isAscending() {
        return ascending;
    }

    private boolean ascending = true;

    /**
     * Turns null into Null on first use, so setText also works when TextView's own constructor
     * sets the initial text before this class has set anything.
     */
    private ListDataSource.SortOrder getOrderType() {
        if (orderType == null)
            orderType = ListDataSource.SortOrder.Null;
        return  orderType;
    }

    public ExcelExporter.CellKind getCellFormat() {
        return cellFormat;
    }

    public CsvExporter.CellType getValueType() {
        return valueType;
    }

    /**
     * Set as a side effect of formatCursorValue, so they describe the last formatted value and are
     * null before the first call.
     */
    private ExcelExporter.CellKind cellFormat;
    private CsvExporter.CellType valueType;

    /**
     * Reads the current row's column by the field's name and formats it by the field type, also
     * recording the export cell kinds. For Boolean, 0 gives the _false string and any other
     * integer gives _true. The DateTime and Boolean cases use the activity, which is set only by
     * attachToHeaders.
     */
    public String formatCursorValue(Cursor cursor) {

        String result = "";

        switch (this.askField.getType()) {

            case Integer:
                cellFormat = ExcelExporter.CellKind.Number;
                valueType = CsvExporter.CellType.Number;
                result = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(askField.getName())));
                break;
            case Long:
                cellFormat = ExcelExporter.CellKind.Number;
                valueType = CsvExporter.CellType.Number;
                result = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(askField.getName())));
                break;
            case Double:
                cellFormat = ExcelExporter.CellKind.Number;
                valueType = CsvExporter.CellType.Number;
                result = AppUtils.formatAmount((DoubleColumn) this.askField, cursor.getDouble(cursor.getColumnIndexOrThrow(askField.getName())));
                break;
            case DateTime:
                cellFormat = ExcelExporter.CellKind.Text;
                valueType = CsvExporter.CellType.Text;
                result = DateUtils.formatValue(this.activity, (DateTimeColumn) this.getAskField(), cursor.getString(cursor.getColumnIndexOrThrow(this.getAskField().getName())));
                break;
            case Boolean:
                cellFormat = ExcelExporter.CellKind.Text;
                valueType = CsvExporter.CellType.Text;
                result = cursor.getInt(cursor.getColumnIndexOrThrow(this.askField.getName())) == 0 ? activity.getString(R.string._false) : activity.getString(R.string._true);
                break;
            case Nvarchar:
                cellFormat = ExcelExporter.CellKind.Text;
                valueType = CsvExporter.CellType.Text;
                result = cursor.getString(cursor.getColumnIndexOrThrow(this.askField.getName()));
                break;
            case Text:
                cellFormat = ExcelExporter.CellKind.Text;
                valueType = CsvExporter.CellType.Text;
                result = cursor.getString(cursor.getColumnIndexOrThrow(this.askField.getName()));
                break;
            // Unlisted types are read as plain strings, the same as Nvarchar and Text.
            default:
                cellFormat = ExcelExporter.CellKind.Text;
                valueType = CsvExporter.CellType.Text;
                result = cursor.getString(cursor.getColumnIndexOrThrow(this.askField.getName()));
                break;
        }
        return result;
    }

    /**
     * Builds the key for this column's stored width; for a field named Price it is
     * "#PrefsCode#_ListColumnWidth_Price".
     */
    public String getPrefsCodeWidth() {
        return "#PrefsCode#_ListColumnWidth_" + this.getAskField().getName();
    }

    @Override
    public CharSequence getText() {

        CharSequence value = super.getText();

        if (this.activity != null) {
            value = value.toString().replace(this.activity.getResources().getString(R.string.order_sign_asc), "");
            value = value.toString().replace(this.activity.getResources().getString(R.string.order_sign_desc), "");
        }

        return value;

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        switch (getOrderType()) {

            case Null:
                break;
            case Asc:
                text =  getResources().getString(R.string.order_sign_asc) + text;
                break;
            case Desc:
                text =  getResources().getString(R.string.order_sign_desc) + text;
                break;
        }
        super.setText(text, type);

    }

    @Override
    public void onClick(View v) {
        // A click always reverses the order and jumps to page 1.
        applyOrder(ListDataSource.SortOrder.Reverse, 1);
    }

    /**
     * Re-applies the header's current mark, for example after the list data changes.
     */
    public void refreshOrder() {
        applyOrder(getOrderType(), 1);
    }

    /**
     * Order matters here: resetOrderTypes sets every header in the layout to Null, this one
     * included, so this header's own mark has to be read from the list afterwards. Reading
     * isAscending also turns Reverse into a concrete Asc or Desc.
     */
    private void applyOrder(ListDataSource.SortOrder orderType1, int gotoPageNumber) {
        listItem.setSortOrder(this.askField, orderType1);

        listView.reset(false);
        listView.loadPage(gotoPageNumber, false);

        resetOrderTypes();

        orderType = listView.getListItem().isAscending() ? ListDataSource.SortOrder.Asc : ListDataSource.SortOrder.Desc;

        // Rebuilds the caption: getText strips the old sign, and setText adds the new one.
        this.setText(this.getText());

        activity.getHelper().putString("ACTIVE_ORDER_HEADER_FIELD_NAME", askField.getName());
        activity.getHelper().putBoolean("ACTIVE_ORDER_ASC", listView.getListItem().isAscending());

        listView.scrollToHeader();

    }

    /**
     * Re-applies a sort stored by applyOrder. When a field name is stored, the stored direction
     * replaces the ascending argument. When none is stored, the given field and ascending are
     * used. If the stored name matches no header, the header of the given field is sorted
     * ascending.
     */
    public static void restoreOrder(FormListView listView1, SqlColumn askField, boolean ascending, PrefStore prefStore, int gotoPageNumber) {

        String name = prefStore.getString("ACTIVE_ORDER_HEADER_FIELD_NAME", null);
        // With no stored direction, the list's current direction is the default.
        boolean asc = prefStore.getBoolean("ACTIVE_ORDER_ASC", listView1.getListItem().isAscending());

        if (name == null) {
            name = askField.getName();
        } else {
            ascending = asc;
        }

        AskTextViewLvHeader obj = null;
        boolean returnFound = false;

        for (int i = 0; i < listView1.getLayHeader().getChildCount(); i++) {
            View v = listView1.getLayHeader().getChildAt(i);

            if (v instanceof AskTextViewLvHeader) {

                AskTextViewLvHeader tvHeader = (AskTextViewLvHeader)v;

                // Remembers the header of the given field as the fallback target; this comparison
                // uses SqlColumn.equals.
                if (tvHeader.askField.equals(askField)) {
                    obj = tvHeader;
                }

                // Names match without regard to case; if several headers match, each applies its
                // order in turn and the last one wins.
                if (tvHeader.askField.getName().equalsIgnoreCase(name)) {
                    returnFound = true;
                    // Sets the opposite of the wanted direction and then applies Reverse, the same
                    // call a click makes.
                    listView1.getListItem().setAscending(!ascending);
                    tvHeader.applyOrder(ListDataSource.SortOrder.Reverse, gotoPageNumber);
                }

            }
        }

        //if no header matches the saved field name, sort by the given field.
        if (!returnFound && obj != null) {
            obj.applyOrder(ListDataSource.SortOrder.Asc, gotoPageNumber);
        }

    }

    /**
     * Clears the mark on every header in the layout and rewrites each caption so the old sign
     * disappears.
     */
    private void resetOrderTypes() {

        for (int i = 0; i < layHeader.getChildCount(); i++) {

            View v = layHeader.getChildAt(i);

            if (v instanceof AskTextViewLvHeader) {
                AskTextViewLvHeader tv = (AskTextViewLvHeader)v;
                tv.orderType = ListDataSource.SortOrder.Null;
                tv.setText(tv.getText());
            }

        }

    }

    /**
     * Only direct children of the header layout that are headers get wired; others are left
     * untouched.
     */
    public static void attachToHeaders(BaseActivity activity, FormListView listView) {

        for (int i = 0; i < listView.getLayHeader().getChildCount(); i++) {

            View v = listView.getLayHeader().getChildAt(i);

            if (v instanceof AskTextViewLvHeader) {
                AskTextViewLvHeader obj = (AskTextViewLvHeader)v;
                obj.activity = activity;
                obj.layHeader = listView.getLayHeader();
                obj.listView = listView;
                obj.listItem = listView.getListItem();
            }

        }

    }

}
