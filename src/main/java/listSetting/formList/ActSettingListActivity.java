/*
 * A settings screen for a FormListView that edits column widths, text size, row height, eight
 * colors and reset-to-default options. launch packs the list's current values into intent extras
 * and starts this activity for a result; onCreate wires the controls, then restoreFromExtras fills
 * them from those extras. The OK button packs the edited values with putResultExtras and finishes.
 * The caller then hands the returned Intent to applySettings, which writes preferences through the
 * parent's helper and refreshes the list. Both directions share the same extra keys, and column
 * keys are indexed by the order of AskTextViewLvHeader children in the list header.
 */
package listSetting.formList;

import _core.formList.listView.FormListView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import app.base.BaseActivity;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;
import other.AppUtils;

import java.util.ArrayList;

import ui.AskCheckBox;
import ui.AskComboColor;
import ui.AskImageButton;
import ui.AskNumEditDoubleDecimal2;
import ui.AskNumEditInteger;
import ui.AskRadioButton;
import ui.AskTextViewLvHeader;
import ui.ColumnWidthItem;

public class ActSettingListActivity extends BaseActivity
{
    /**
     * Holds the three tabs built in onCreate; its current tab index is saved and restored across
     * instance state.
     */
    private TabHost tabHost;
    /**
     * Keeps the auto row height checkbox tied to the row height field on every text change, so the
     * two controls never disagree about whether the height is zero.
     */
    private TextWatcher rowHeightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checked exactly when the height is zero or less: typing 0 checks the box, typing 24
            // unchecks it.
            autoRowHeightCheck.setChecked(rowHeightEdit.getValueInt() <= 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Checking the auto box forces the height to 0. Unchecking it leaves the current value alone,
     * so the user must type a positive height.
     */
    private View.OnClickListener autoRowHeightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // By the time onClick runs, isChecked already reports the new state after the click.
            if (((AskCheckBox)v).isChecked())
                rowHeightEdit.setValue(0.0);
        }
    };

    // methods
    public static void launch(BaseActivity parent, FormListView listView)
    {
        // The extras carry the current header captions, widths, text size, row height and colors.
        // The activity reads them back in restoreFromExtras.
        Intent intent = new Intent(parent, ActSettingListActivity.class);
        putSettingsExtras(intent, listView);
        // GET RESULT FROM COLUMN SETTINGS
        parent.startActivityForResult(intent, RequestCode.ListViewSetting.ordinal());
    }

    /**
     * Consumes the result Intent built by putResultExtras and persists it through parentActivity's
     * helper. Values are written first and resets afterwards, so a reset flag wins over a value
     * written in the same call. Ends with a reopen message and a list refresh.
     */
    public static void applySettings(BaseActivity parentActivity, Intent data, FormListView listView) {
        // Counts only AskTextViewLvHeader children, so index 0 is the first header column even if
        // other views sit before it. This matches the numbering used in putSettingsExtras.
        int column = 0;
        // Widths are read back only when the header has at least one child view.
        if (listView.getLayHeader().getChildCount() > 0) {
            for (int i = 0; i < listView.getLayHeader().getChildCount(); i++) {
                final View v = listView.getLayHeader().getChildAt(i);
                if (v instanceof AskTextViewLvHeader) {
                    // GET NEW WIDTH
                    final String prefExtraWidth = widthExtraKey(column);
                    final AskTextViewLvHeader c = (AskTextViewLvHeader) v;
                    // Falls back to the header's current width when the result carries no width
                    // for this index, so the stored width stays as it is shown.
                    int width = data.getIntExtra(prefExtraWidth, c.getWidth());
                    // SET IT
                    parentActivity.getHelper().putInt(c.getPrefsCodeWidth(), width);
                    column += 1;
                }
            }
        }
        // Passed as the first argument to every ForAll put below, choosing how widely the helper
        // applies each value. Defaults to false when absent.
        final boolean setAllList = data.getBooleanExtra("EXTRA_SET_ALL_LIST", false);
        // TEXT SIZE
        parentActivity.getHelper().putDoubleForAll(setAllList, "PREFS_LIST_VIEW_TEXT_SIZE", data.getDoubleExtra("EXTRA_TEXT_SIZE", 0.0));
        // A missing extra yields 0 for text size, row height and every color here, and that 0 is
        // what gets stored.
        parentActivity.getHelper().putIntForAll(setAllList, "PREFS_LIST_VIEW_ROW_HEIGHT", data.getIntExtra("EXTRA_ROW_HEIGHT", 0));
        // COLORS
        parentActivity.getHelper().putIntForAll(setAllList, "PREFS_LIST_VIEW_COLOR_BG_ODD_ROW", data.getIntExtra("EXTRA_COLOR_BG_ODD", 0));
        parentActivity.getHelper().putIntForAll(setAllList, "PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW", data.getIntExtra("EXTRA_COLOR_BG_EVEN", 0));
        parentActivity.getHelper().putIntForAll(setAllList, "PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW", data.getIntExtra("EXTRA_COLOR_BG_SELECTED", 0));
        parentActivity.getHelper().putIntForAll(setAllList, "PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW", data.getIntExtra("EXTRA_COLOR_TEXT_ODD", 0));
        parentActivity.getHelper().putIntForAll(setAllList, "PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW", data.getIntExtra("EXTRA_COLOR_TEXT_EVEN", 0));
        parentActivity.getHelper().putIntForAll(setAllList, "PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW", data.getIntExtra("EXTRA_COLOR_TEXT_SELECTED", 0));
        parentActivity.getHelper().putIntForAll(setAllList, "PREFS_LIST_VIEW_COLOR_BG_HEADER", data.getIntExtra("EXTRA_COLOR_BG_HEADER", 0));
        parentActivity.getHelper().putIntForAll(setAllList, "PREFS_LIST_VIEW_COLOR_TEXT_HEADER", data.getIntExtra("EXTRA_COLOR_TEXT_HEADER", 0));
        // BACK TO DEFAULT
        final boolean bc = data.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_COLUMN_WIDTH", false);
        final boolean bd = data.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_COLOR", false);
        final boolean bt = data.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_TEXT_SIZE", false);
        final boolean br = data.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_ROW_HEIGHT", false);
        // A local flag, not the radio button field, since this method is static. True uses
        // removeContaining, which drops every key that contains the string; false uses remove,
        // which drops only the exact key.
        final boolean forAllListRadio = data.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_FOR_ALL_LIST", false);
        // BACK TO DEFAULT - COLUMN WIDTH

        if (bc) {
            // For all lists, any key containing the column width marker is removed. Otherwise only
            // the width keys of this list's header columns are removed.
            if (forAllListRadio) {
                parentActivity.getHelper().removeContaining("#PrefsCode#_ListColumnWidth_");
            } else {
                for (int i = 0; i < listView.getLayHeader().getChildCount(); i++) {
                    final View v = listView.getLayHeader().getChildAt(i);
                    if (v instanceof AskTextViewLvHeader) {
                        parentActivity.getHelper().remove(((AskTextViewLvHeader) v).getPrefsCodeWidth());
                    }
                }
            }
        }
        // BACK TO DEFAULT - TEXT SIZE
        if (bt) {
            // Text size and row height resets follow the same all-lists versus this-list split as
            // column widths.
            if (forAllListRadio)
                parentActivity.getHelper().removeContaining("PREFS_LIST_VIEW_TEXT_SIZE");
            else
                parentActivity.getHelper().remove("PREFS_LIST_VIEW_TEXT_SIZE");
        }
        // BACK TO DEFAULT - ROW HEIGHT
        if (br) {
            if (forAllListRadio)
                parentActivity.getHelper().removeContaining("PREFS_LIST_VIEW_ROW_HEIGHT");
            else
                parentActivity.getHelper().remove("PREFS_LIST_VIEW_ROW_HEIGHT");
        }
        // BACK TO DEFAULT - COLORS
        if (bd) {
            // Resetting colors clears all eight color keys together; there is no way to reset just
            // one color.
            if (forAllListRadio) {
                parentActivity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_BG_HEADER");
                parentActivity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_TEXT_HEADER");
                parentActivity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_BG_ODD_ROW");
                parentActivity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW");
                parentActivity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW");
                parentActivity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW");
                parentActivity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW");
                parentActivity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW");
            } else {
                parentActivity.getHelper().remove("PREFS_LIST_VIEW_COLOR_BG_HEADER");
                parentActivity.getHelper().remove("PREFS_LIST_VIEW_COLOR_TEXT_HEADER");
                parentActivity.getHelper().remove("PREFS_LIST_VIEW_COLOR_BG_ODD_ROW");
                parentActivity.getHelper().remove("PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW");
                parentActivity.getHelper().remove("PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW");
                parentActivity.getHelper().remove("PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW");
                parentActivity.getHelper().remove("PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW");
                parentActivity.getHelper().remove("PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW");
            }
        }
        // The message is shown on every apply, whatever changed, since some settings take effect
        // only after the form is reopened.
        AppUtils.showMessage(parentActivity, R.string.this_form_should_be_reopened_to_apply_features, true);

        // Refreshes immediately so whatever the list rereads now reflects the new preferences.
        listView.refresh();
    }
    /**
     * Puts the column index in front of a fixed suffix, so column 2 gives "2EXTRA_CAPTION".
     */
    private static String captionExtraKey(int column) {
        return column + "EXTRA_CAPTION";
    }
    /**
     * Column 2 gives "2EXTRA_WIDTH". The same key is also used for widths in the saved instance
     * state.
     */
    private static String widthExtraKey(int column) {
        return column + "EXTRA_WIDTH";
    }
    /**
     * Rebuilds one ColumnWidthItem per column, numbered 0 to count-1, so the list order matches
     * the width keys read back in putResultExtras. With null extras nothing is set and the
     * controls keep their layout defaults. A missing count gives an empty column list.
     */
    private void restoreFromExtras(Bundle extras) {
        ArrayList<ColumnWidthItem> list = new ArrayList<>();
        if (extras != null) {
            int columnCount = extras.getInt("EXTRA_COLUMN_COUNT");
            for (int i = 0; i < columnCount; i++) {
                ColumnWidthItem c = new ColumnWidthItem(activity);
                c.setPosition(i);
                c.setTitle(extras.getString(captionExtraKey(i)));
                // A missing width extra reads as 0.
                c.setWidth(extras.getInt(widthExtraKey(i)));
                list.add(c);
            }
            columnList.setList(list);
            textSizeEdit.setValue(extras.getDouble("EXTRA_TEXT_SIZE", 0.0));
            rowHeightEdit.setValue(extras.getInt("EXTRA_ROW_HEIGHT", 0));
            // COLORS
            colorBgOdd.setColor(extras.getInt("EXTRA_COLOR_BG_ODD", 0));
            colorBgEven.setColor(extras.getInt("EXTRA_COLOR_BG_EVEN", 0));
            colorBgSelected.setColor(extras.getInt("EXTRA_COLOR_BG_SELECTED", 0));
            colorTextOdd.setColor(extras.getInt("EXTRA_COLOR_TEXT_ODD", 0));
            colorTextEven.setColor(extras.getInt("EXTRA_COLOR_TEXT_EVEN", 0));
            colorTextSelected.setColor(extras.getInt("EXTRA_COLOR_TEXT_SELECTED", 0));
            colorBgHeader.setColor(extras.getInt("EXTRA_COLOR_BG_HEADER", 0));
            colorTextHeader.setColor(extras.getInt("EXTRA_COLOR_TEXT_HEADER", 0));
        }
    }
    /**
     * Walks the header children and gives each AskTextViewLvHeader the next column index for its
     * caption and width. Every header overwrites textSize, so the last one's size is used. It
     * stays 0 if there are no headers.
     */
    private static void putSettingsExtras(Intent intent, FormListView listView) {
        int column = 0;
        double textSize = 0;
        for (int i = 0; i < listView.getLayHeader().getChildCount(); i++) {
            View v = listView.getLayHeader().getChildAt(i);
            if (v instanceof AskTextViewLvHeader) {
                // CAPTION
                final String prefExtraCaption = captionExtraKey(column);
                final AskTextViewLvHeader c = (AskTextViewLvHeader)v;
                intent.putExtra(prefExtraCaption, c.getText());
                // WITH
                final String prefExtraWidth = widthExtraKey(column);
                intent.putExtra(prefExtraWidth, c.getWidth());
                // TEXT SIZE
                textSize = c.getTextSize();
                column += 1;
            }
        }
        // Divides by the display density, so a size of 42 at density 3.0 becomes 14.0, the number
        // the user sees and edits in textSizeEdit.
        textSize /= listView.getActivity().getResources().getDisplayMetrics().density;
        // TEXT SIZE & ROW HEIGHT
        intent.putExtra("EXTRA_TEXT_SIZE", textSize);
        intent.putExtra("EXTRA_ROW_HEIGHT", listView.getRowHeight());
        // The number of header columns written above, which restoreFromExtras uses as its loop
        // bound.
        intent.putExtra("EXTRA_COLUMN_COUNT", column);
        // COLOR
        intent.putExtra("EXTRA_COLOR_BG_ODD", listView.getColorBgOdd());
        intent.putExtra("EXTRA_COLOR_BG_EVEN", listView.getColorBgEven());
        intent.putExtra("EXTRA_COLOR_BG_SELECTED", listView.getColorBgSelected());
        intent.putExtra("EXTRA_COLOR_TEXT_ODD", listView.getColorTextOdd());
        intent.putExtra("EXTRA_COLOR_TEXT_EVEN", listView.getColorTextEven());
        intent.putExtra("EXTRA_COLOR_TEXT_SELECTED", listView.getColorTextSelected());
        intent.putExtra("EXTRA_COLOR_BG_HEADER", listView.getColorBgHeader());
        intent.putExtra("EXTRA_COLOR_TEXT_HEADER", listView.getColorTextHeader());
    }
    /**
     * Writes widths by list position i, which lines up with the header column indexes because
     * restoreFromExtras built the list in that order. The keys mirror those that applySettings
     * reads.
     */
    private void putResultExtras(Intent intent) {
        // CAPTION & WITH
        ArrayList<ColumnWidthItem> list = columnList.getItems();
        // Only widths go back to the caller; captions are sent in but never returned.
        for (int i = 0; i < list.size(); i++) {
            final String extraKey = widthExtraKey(i);
            final int width = list.get(i).getWidth();
            intent.putExtra(extraKey, width);
        }
        // CHECKS
        intent.putExtra("EXTRA_SET_ALL_LIST", setAllListCheck.isChecked());
        // - TEXT SIZE
        intent.putExtra("EXTRA_TEXT_SIZE", textSizeEdit.getValue());
        // The value 0 is sent when the auto box is checked, because the click listener and the
        // watcher keep the two tied to zero.
        intent.putExtra("EXTRA_ROW_HEIGHT", rowHeightEdit.getValueInt());
        // - COLORS
        intent.putExtra("EXTRA_COLOR_BG_ODD", colorBgOdd.getColor());
        intent.putExtra("EXTRA_COLOR_BG_EVEN", colorBgEven.getColor());
        intent.putExtra("EXTRA_COLOR_BG_SELECTED", colorBgSelected.getColor());
        intent.putExtra("EXTRA_COLOR_TEXT_ODD", colorTextOdd.getColor());
        intent.putExtra("EXTRA_COLOR_TEXT_EVEN", colorTextEven.getColor());
        intent.putExtra("EXTRA_COLOR_TEXT_SELECTED", colorTextSelected.getColor());
        intent.putExtra("EXTRA_COLOR_BG_HEADER", colorBgHeader.getColor());
        intent.putExtra("EXTRA_COLOR_TEXT_HEADER", colorTextHeader.getColor());
        // RESET
        intent.putExtra("EXTRA_BACK_TO_DEFAULT_COLUMN_WIDTH", backToDefaultColumnWidthCheck.isChecked());
        intent.putExtra("EXTRA_BACK_TO_DEFAULT_COLOR", backToDefaultColorCheck.isChecked());
        intent.putExtra("EXTRA_BACK_TO_DEFAULT_TEXT_SIZE", backToDefaultTextSizeCheck.isChecked());
        intent.putExtra("EXTRA_BACK_TO_DEFAULT_ROW_HEIGHT", backToDefaultRowHeightCheck.isChecked());
        // Only this radio's state is sent. Whenever it is unchecked, applySettings treats the
        // reset as affecting this list only.
        intent.putExtra("EXTRA_BACK_TO_DEFAULT_FOR_ALL_LIST", forAllListRadio.isChecked());
	}

    // control
    private ColumnSettingListView columnList;
    /**
     * Text size in the same density-divided units as EXTRA_TEXT_SIZE, limited to 0–150 in
     * onCreate.
     */
    private AskNumEditDoubleDecimal2 textSizeEdit;
    /**
     * Row height, limited to 0–300 in onCreate. Zero is paired with the auto checkbox.
     */
    private AskNumEditInteger rowHeightEdit;
    /**
     * Each combo is set up with its own RequestCode. onActivityResult uses that code to route a
     * returned pick back to the right combo.
     */
    private AskComboColor
            colorBgHeader,
            colorTextHeader,
            colorBgOdd, colorBgEven,  colorBgSelected,
            colorTextOdd, colorTextEven, colorTextSelected;
    /**
     * Sent as EXTRA_SET_ALL_LIST and passed to the helper's ForAll puts in applySettings.
     */
    private AskCheckBox setAllListCheck;
    private AskCheckBox backToDefaultColumnWidthCheck;
    private AskCheckBox backToDefaultColorCheck;
    private AskCheckBox backToDefaultTextSizeCheck;
    private AskCheckBox backToDefaultRowHeightCheck;
    /**
     * Mirrors whether rowHeightEdit is zero or less; see rowHeightWatcher and
     * autoRowHeightClickListener.
     */
    private AskCheckBox autoRowHeightCheck;
    private AskRadioButton forThisListRadio;
    /**
     * Its checked state decides whether resets use removeContaining or remove in applySettings.
     */
    private AskRadioButton forAllListRadio;
    private AskImageButton
        textSizeUpButton, textSizeDownButton,
        rowHeightUpButton, rowHeightDownButton,
        okButton;

    // activity overrides
    @Override
    public String getFolderName()                   { return displayMode.getFolderName(); }
    /**
     * Finds and wires every control, then builds the tabs, then fills the controls from the launch
     * extras last, once every field it touches has been assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // getFolderName() reads displayMode, so it is set before the base class setup runs.
        displayMode = ActivityId.A34;
        setContentView(R.layout.act_setting_list_activity);
        super.onCreate(savedInstanceState);

        // controls ini
        columnList = (ColumnSettingListView)findViewById(R.id.lstColumnList);
        // TEXT SIZE, COLORS
        textSizeEdit = (AskNumEditDoubleDecimal2)findViewById(R.id.edtTextSize);
        // Allows 0 through 150 for the text size.
        textSizeEdit.setRange(0.0, 150.0);
        // ROW HEIGHT
        rowHeightEdit = (AskNumEditInteger)findViewById(R.id.edtRowHeight);
        rowHeightEdit.addTextChangedListener(rowHeightWatcher);
        // The watcher is attached before the range is set and before restoreFromExtras sets the
        // initial height.
        rowHeightEdit.setRange(0.0, 300.0);
        autoRowHeightCheck = (AskCheckBox)findViewById(R.id.chkAutoRowHeight);
        // Uses a click listener rather than a checked-change listener, so only user clicks zero
        // the height. Changes the watcher makes do not.
        autoRowHeightCheck.setOnClickListener(autoRowHeightClickListener);
        // COLORS
        colorBgHeader = (AskComboColor)findViewById(R.id.cmbColorBgHeader);
        // The request code given here is the case label that onActivityResult matches for this
        // combo's result.
        colorBgHeader.setup(activity, RequestCode.ListViewSettingColorBgHeader);
        colorTextHeader = (AskComboColor)findViewById(R.id.cmbColorTextHeader);
        colorTextHeader.setup(activity, RequestCode.ListViewSettingColorTextHeader);

        colorBgOdd = (AskComboColor)findViewById(R.id.cmbColorBgOdd);
        colorBgOdd.setup(activity, RequestCode.ListViewSettingColorBgOdd);
        colorBgEven = (AskComboColor)findViewById(R.id.cmbColorBgEven);
        colorBgEven.setup(activity, RequestCode.ListViewSettingColorBgEven);
        colorBgSelected = (AskComboColor)findViewById(R.id.cmbColorBgSelected);
        colorBgSelected.setup(activity, RequestCode.ListViewSettingColorBgSelected);

        colorTextOdd = (AskComboColor)findViewById(R.id.cmbColorTextOdd);
        colorTextOdd.setup(activity, RequestCode.ListViewSettingColorTextOdd);
        colorTextEven = (AskComboColor)findViewById(R.id.cmbColorTextEven);
        colorTextEven.setup(activity, RequestCode.ListViewSettingColorTextEven);
        colorTextSelected = (AskComboColor)findViewById(R.id.cmbColorTextSelected);
        colorTextSelected.setup(activity, RequestCode.ListViewSettingColorTextSelected);
        // CHECKS
        setAllListCheck = (AskCheckBox)findViewById(R.id.chkSetAllList);
        // - BUTTONS

        textSizeUpButton = (AskImageButton)findViewById(R.id.btnUpTextSize);
        textSizeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up by 1 with no clamp in this handler; only the down handler clamps.
                textSizeEdit.setValue(textSizeEdit.getValue() + 1);
            }
        });
        textSizeDownButton = (AskImageButton)findViewById(R.id.btnDownTextSize);
        textSizeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSizeEdit.setValue(textSizeEdit.getValue() - 1);
                // Clamps at zero: 0.5 − 1 gives −0.5, which is reset to 0.0.
                if (textSizeEdit.getValue() <= 0)
                    textSizeEdit.setValue(0.0);
            }
        });

        rowHeightUpButton = (AskImageButton)findViewById(R.id.btnUpRowHeight);
        rowHeightUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowHeightEdit.setValue(rowHeightEdit.getValueInt() + 1);
            }
        });
        rowHeightDownButton = (AskImageButton)findViewById(R.id.btnDownRowHeight);
        rowHeightDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamps at zero the same way: 0 − 1 gives −1, which is reset to 0.
                rowHeightEdit.setValue(rowHeightEdit.getValueInt() - 1);
                if (rowHeightEdit.getValueInt() <= 0)
                    rowHeightEdit.setValue(0.0);
            }
        });

        // DEFAULT - CHECKBOXES
        backToDefaultColumnWidthCheck = (AskCheckBox)findViewById(R.id.chkBackToDefaultColumnWidth);
        backToDefaultColorCheck = (AskCheckBox)findViewById(R.id.chkBackToDefaultColor);
        backToDefaultTextSizeCheck = (AskCheckBox)findViewById(R.id.chkBackToDefaultTextSize);
        backToDefaultRowHeightCheck = (AskCheckBox)findViewById(R.id.chkBackToDefaultRowHeight);
        // DEFAULT FOR LIST
        forThisListRadio = (AskRadioButton)findViewById(R.id.radForThisList);
        forAllListRadio = (AskRadioButton)findViewById(R.id.radForAllList);

        okButton = (AskImageButton)findViewById(R.id.btnOk);
        // The same listener is also stored in enterListener, so that field triggers the same OK
        // action.
        okButton.setOnClickListener(enterListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Packs the edited values, returns RESULT_OK and closes. The caller is expected to
                // pass this Intent to applySettings.
                putResultExtras(intent);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        tabHost = (TabHost)findViewById(R.id.tabhost);
        // setup() must run before addTab when the TabHost comes from a layout rather than a
        // TabActivity.
        tabHost.setup();
         // TAB 1
        TabSpec spec1 = tabHost.newTabSpec("column_width");
        spec1.setContent(R.id.tab1);
        spec1.setIndicator(getResources().getString(R.string.column_width));
        tabHost.addTab(spec1);
         // TAB 2
        TabSpec spec2 = tabHost.newTabSpec("font_size");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(getResources().getString(R.string.font_size_and_colors));
        tabHost.addTab(spec2);
         // TAB 3
        TabSpec spec3 = tabHost.newTabSpec("default");
        spec3.setContent(R.id.tab3);
        spec3.setIndicator(getResources().getString(R.string._default));
        tabHost.addTab(spec3);
         // tab title
        try {
            // Lets the tab title wrap and centers it, with the label dimension applied in pixels
            // because getDimension already returns pixels. Any exception is swallowed, leaving
            // that tab's default title styling.
            TextView x = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
            x.setSingleLine(false);
            x.setGravity(Gravity.CENTER);
            x.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_label));
        } catch (Exception x) {}
        try {
            TextView x = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
            x.setSingleLine(false);
            x.setGravity(Gravity.CENTER);
            x.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_label));
        } catch (Exception x) {}
        try {
            TextView x = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
            x.setSingleLine(false);
            x.setGravity(Gravity.CENTER);
            x.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_label));
        } catch (Exception x) {}

        // Runs last so columnList, the edits and every color combo are already assigned.
        restoreFromExtras(getIntent().getExtras());
    }
    /**
     * Handles results for width edits and color picks; anything else, or any non-OK result, goes
     * to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            // The request code is the ordinal of a RequestCode constant, matching how launch and
            // the color combos send it.
            RequestCode reqCode = RequestCode.values()[requestCode];
            switch (reqCode) {
                // COLUMNS
                case ColumnSettingSet:
                    // Replaces the width of the item at the returned column index in the list that
                    // putResultExtras later reads.
                    int newWidth = data.getIntExtra("EXTRA_COLUMN_WIDTH", 0);
                    int column = data.getIntExtra("EXTRA_COLUMN_ID", -1);
                    // SET IT
                    ArrayList<ColumnWidthItem> l = columnList.getItems();
                    l.get(column).setWidth(newWidth);
                    return;
                // COLORS
                case ListViewSettingColorBgOdd:
                    // Each color case hands the whole result Intent to its combo, which reads the
                    // picked color from it.
                    colorBgOdd.setColor(data);
                    return;
                case ListViewSettingColorBgEven:
                    colorBgEven.setColor(data);
                    return;
                case ListViewSettingColorBgSelected:
                    colorBgSelected.setColor(data);
                    return;
                case ListViewSettingColorTextOdd:
                    colorTextOdd.setColor(data);
                    return;
                case ListViewSettingColorTextEven:
                    colorTextEven.setColor(data);
                    return;
                case ListViewSettingColorTextSelected:
                    colorTextSelected.setColor(data);
                    return;
                case ListViewSettingColorBgHeader:
                    colorBgHeader.setColor(data);
                    return;
                case ListViewSettingColorTextHeader:
                    colorTextHeader.setColor(data);
                    return;
                default:
                    break;
            }
        }
        // Reached for non-OK results and for request codes no case above returns on.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs after onCreate, so the column list has already been rebuilt from the launch extras.
     * Saved widths then overwrite those items by index. A missing width key reads as 0.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // COLUMNS
        for (int i = 0; i < columnList.getItems().size(); i++)           {   columnList.getItems().get(i).setWidth(savedInstanceState.getInt(widthExtraKey(i))); }
        // TABS
        tabHost.setCurrentTab(savedInstanceState.getInt("BUNDLE_CURRENT_TAB"));
        // COLORS - RESTORE
        colorBgHeader.restoreState(savedInstanceState);
        colorTextHeader.restoreState(savedInstanceState);
        colorBgOdd.restoreState(savedInstanceState);
        colorTextOdd.restoreState(savedInstanceState);
        colorBgEven.restoreState(savedInstanceState);
        colorTextEven.restoreState(savedInstanceState);
        colorBgSelected.restoreState(savedInstanceState);
        colorTextSelected.restoreState(savedInstanceState);
    }

    /**
     * Mirrors onRestoreInstanceState: widths under widthExtraKey(i), the current tab, and each
     * color combo's own state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // COLUMNS
        for (int i = 0; i < columnList.getItems().size(); i++)           {   savedInstanceState.putInt(widthExtraKey(i), columnList.getItems().get(i).getWidth()); }
        // TABS
        savedInstanceState.putInt("BUNDLE_CURRENT_TAB", tabHost.getCurrentTab());
        // COLORS - SAVE
        colorBgHeader.saveState(savedInstanceState);
        colorTextHeader.saveState(savedInstanceState);
        colorBgOdd.saveState(savedInstanceState);
        colorTextOdd.saveState(savedInstanceState);
        colorBgEven.saveState(savedInstanceState);
        colorTextEven.saveState(savedInstanceState);
        colorBgSelected.saveState(savedInstanceState);
        colorTextSelected.saveState(savedInstanceState);
    }
}
