package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.report.DateTimeColumn;
import ui.AskButton;
import ui.AskComboBoxId;
import ui.AskComboDate;
import ui.AskComboTime;
import ui.NumberEditText;

/**
 * Base of the report condition screens. The subclass sets its layout before super.onCreate; the
 * show button collects the filters on reportIntent, each under the load stage at which the report
 * applies it (reportforms.ReportActivity.applyExtras reads them back).
 */
public abstract class BaseFormActivity extends BaseActivity {

    /**
     * BeforeCreateView1 filters go into the view the report rebuilds; AfterCreateView filters are
     * applied to the finished view.
     */
    public enum LoadStage {BeforeCreateView1, AfterCreateView}

    /**
     * Extra keys: the stage name is appended; the two lists run in step, one argument per filter.
     */
    public static final String EXTRA_FILTER_WHERE = "EXTRA_FILTER_WHERE_";
    public static final String EXTRA_FILTER_ARG = "EXTRA_FILTER_ARG_";

    protected AskButton resetButton;
    protected AskButton showReportButton;
    protected View.OnClickListener resetListener;
    protected View.OnClickListener showReportListener;
    protected Intent reportIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetButton = findViewById(R.id.btnReset);
        showReportButton = findViewById(R.id.btnShowReport);
    }

    /**
     * Adds one filter for the given stage; a blank where adds nothing.
     */
    public void addCondition(Intent intent, LoadStage stage, String where, String arg) {
        if (where == null || where.trim().equals(""))
            return;
        ArrayList<String> wheres = intent.getStringArrayListExtra(EXTRA_FILTER_WHERE + stage.name());
        ArrayList<String> args = intent.getStringArrayListExtra(EXTRA_FILTER_ARG + stage.name());
        if (wheres == null) {
            wheres = new ArrayList<>();
            args = new ArrayList<>();
        }
        wheres.add(where);
        args.add(arg);
        intent.putStringArrayListExtra(EXTRA_FILTER_WHERE + stage.name(), wheres);
        intent.putStringArrayListExtra(EXTRA_FILTER_ARG + stage.name(), args);
    }

    public Intent createIntent() {
        return reportIntent;
    }

    public void showReport() {
        startActivity(reportIntent);
    }

    /**
     * Each click starts a fresh intent for the report class; subclasses add their filters after
     * super.onClick and call showReport last.
     */
    public class ShowReportClickListener implements View.OnClickListener {
        private Class reportClass;

        public ShowReportClickListener(Class reportClass) {
            this.reportClass = reportClass;
        }

        @Override
        public void onClick(View v) {
            dismissDialog();
            reportIntent = new Intent(activity, reportClass);
        }
    }

    /**
     * Empties the pickers, dates, times and number fields of the screen.
     */
    public class ResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            clear((ViewGroup) findViewById(android.R.id.content));
        }

        private void clear(ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof AskComboBoxId)
                    ((AskComboBoxId) child).setItem(0, "");
                else if (child instanceof AskComboDate)
                    ((AskComboDate) child).triggerClear();
                else if (child instanceof NumberEditText)
                    ((NumberEditText) child).setValue(0);
                else if (child instanceof ViewGroup)
                    clear((ViewGroup) child);
            }
        }
    }

    /**
     * A date with a time compares to the minute; a date alone compares the day; a time alone
     * compares the time of day.
     */
    public class DateRangeFilter {
        private Intent intent;
        private DateTimeColumn column;
        private AskComboDate startDate, endDate;
        private AskComboTime startTime, endTime;

        public DateRangeFilter(Intent intent, DateTimeColumn column, AskComboDate startDate, AskComboDate endDate,
                               AskComboTime startTime, AskComboTime endTime) {
            this.intent = intent;
            this.column = column;
            this.startDate = startDate;
            this.endDate = endDate;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public void apply(LoadStage stage) {
            if (!startDate.isEmpty() && !startTime.isEmpty())
                addCondition(intent, stage, startDate.dateTimeGreaterOrEqualSql(column), startDate.getDate() + " " + startTime.getTime());
            else if (!startDate.isEmpty())
                addCondition(intent, stage, startDate.dateGreaterOrEqualSql(column), startDate.getDate());
            else
                addCondition(intent, stage, startTime.dateGreaterOrEqualSql(column), startTime.getTime());

            if (!endDate.isEmpty() && !endTime.isEmpty())
                addCondition(intent, stage, endDate.dateTimeLessOrEqualSql(column), endDate.getDate() + " " + endTime.getTime());
            else if (!endDate.isEmpty())
                addCondition(intent, stage, endDate.dateLessOrEqualSql(column), endDate.getDate());
            else
                addCondition(intent, stage, endTime.dateLessOrEqualSql(column), endTime.getTime());
        }
    }
}
