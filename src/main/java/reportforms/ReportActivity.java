package reportforms;

import android.os.Bundle;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import _core.formList.listView.ListDataSource;
import app.listform.BaseListActivity;
import forms.BaseFormActivity;

/**
 * Base of the report list screens: the menu offers the list options (export, list settings, sort
 * hint), and applyExtras hands the condition screen's filters of one load stage to a data source.
 */
public abstract class ReportActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuListener = new OptionsDialog(R.layout.menu_report, new OptionsClickListener() {}) {};
        menuButton.setOnClickListener(menuListener);
    }

    /**
     * Reads the filters that BaseFormActivity.addCondition stored for this stage.
     */
    protected void applyExtras(Bundle extras, ListDataSource target, BaseFormActivity.LoadStage stage) {
        if (extras == null)
            return;
        ArrayList<String> wheres = extras.getStringArrayList(BaseFormActivity.EXTRA_FILTER_WHERE + stage.name());
        ArrayList<String> args = extras.getStringArrayList(BaseFormActivity.EXTRA_FILTER_ARG + stage.name());
        if (wheres == null)
            return;
        for (int i = 0; i < wheres.size(); i++)
            target.addCondition(wheres.get(i), new String[]{args.get(i)});
    }
}
