/*
 * Footer labels for a list whose totals come from a cursor, each linked to a header label whose
 * SqlColumn supplies the field. getHeaderFieldNames gives one string per linked footer, taken from
 * the header field's sumRoundedRaw, in child order. bindCursor fills each linked footer from the
 * cursor's first row, finding the column by the field's name. Footers with no linked header are
 * skipped by both.
 */
package ui;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.database.DatabaseHelper;
import app.report.DoubleColumn;
import other.AppUtils;

import java.util.ArrayList;

public class AskTextViewLvFooter extends AskTextView {

    public static String[] getHeaderFieldNames(ViewGroup layFooter) {

        ArrayList<String> fieldNames = new ArrayList<String>();

        for (int i = 0; i < layFooter.getChildCount(); i++) {
            View v = layFooter.getChildAt(i);

            if (v instanceof AskTextViewLvFooter ) {
                AskTextViewLvFooter tvFooter = (AskTextViewLvFooter)v;
                if (tvFooter.getAskTextViewHeader() != null) {
                    fieldNames.add(tvFooter.getAskTextViewHeader().getAskField().sumRoundedRaw());
                }
            }
        }

        return fieldNames.toArray(new String[fieldNames.size()]);
    }

    private void setup() {
    }

    /**
     * Link to the header whose field this footer totals; while null, both static helpers ignore
     * this footer.
     */
    private AskTextViewLvHeader header = null;

    public static void bindCursor(ViewGroup layFooter, Cursor cursor) {

        // When DatabaseHelper.hasFirstRow reports no row, it returns before the loop, so the
        // footers keep their current text.
        if (!DatabaseHelper.hasFirstRow(cursor)) return;

        for (int i = 0; i < layFooter.getChildCount(); i++) {
            View v = layFooter.getChildAt(i);

            if (v instanceof AskTextViewLvFooter ) {

                AskTextViewLvFooter tvFooter = (AskTextViewLvFooter)v;

                if (tvFooter.getAskTextViewHeader() == null)
                    continue;

                String footerValue = "";

                // Only Double fields get a value; any other type writes the empty string, which
                // clears the footer.
                switch (tvFooter.getAskTextViewHeader().getAskField().getType()) {

                    case Double:
                        // getColumnIndexOrThrow throws if the cursor has no column named after the
                        // header's field.
                        footerValue = AppUtils.formatAmount((DoubleColumn) tvFooter.getAskTextViewHeader().getAskField(), cursor.getDouble(cursor.getColumnIndexOrThrow(tvFooter.getAskTextViewHeader().getAskField().getName())));
                        break;
                    default:
                }

                tvFooter.setText(footerValue);

            }
        }

    }

    public AskTextViewLvFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public AskTextViewLvHeader getAskTextViewHeader() { return header; }

    public void setAskTextViewHeader(AskTextViewLvHeader askTextViewHeader) {
        this.header = askTextViewHeader;
    }
}
