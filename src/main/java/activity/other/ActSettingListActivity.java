/*
 * Shows an editor for a list view's look and moves its values between the caller's list view, this
 * screen and stored preferences. openSettings copies the header column captions and widths, the
 * text size, the row height and eight colours from a ListViewSettings into intent extras, then
 * starts this activity for a result. onCreate builds three tabs and fills the controls from those
 * extras. Pressing OK packs the edited values and the reset choices into a result intent, which
 * the caller hands to saveSettings; saveSettings writes preferences, applies the resets and
 * refreshes the list. Results from the colour pickers and the column-width editor come back
 * through onActivityResult, which tells them apart by the MenuItemKey ordinal used as the request
 * code.
 */
package activity.other;

import base.activity.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import listView.ColumnSettingListView;
import listView.base.ListViewSettings;

import other.ActNavigator;
import other.ActivityCodes;
import other.ActivityCodes.ActivityId;
import other.ActivityCodes.MenuItemKey;

import ui.AskCheckBox;
import ui.AskComboColor;
import ui.AskImageButton;
import ui.AskNumEditDoubleDecimal2;
import ui.AskNumEditInteger;
import ui.AskRadioButton;
import ui.AskTextViewLvHeader;
import ui.ColumnItem;

public class ActSettingListActivity extends BaseActivity {
    private TabHost tabHost;

    /**
     * Holds one ColumnItem per header column. An item's position in getItems() is the column index
     * used by widthKey and by the ColumnSettingSet result.
     */
    private ColumnSettingListView columnList;
    /**
     * A value of 0 is shown by autoRowHeightCheckBox as the automatic row height. rowHeightWatcher
     * and autoRowHeightClickListener keep the two in step.
     */
    private AskNumEditInteger rowHeightEdit;
    private AskNumEditDoubleDecimal2 textSizeEdit;
    private AskCheckBox autoRowHeightCheckBox;
    private AskImageButton upTextSizeButton;
    private AskImageButton downTextSizeButton;
    private AskImageButton upRowHeightButton;
    private AskImageButton downRowHeightButton;

    /**
     * Sent as EXTRA_SET_ALL_LIST and passed by saveSettings as the flag to every putList call. The
     * reset choices use forAllListRadio instead.
     */
    private AskCheckBox setAllListCheckBox;
    private AskComboColor headerBgColor;
    private AskComboColor headerTextColor;
    private AskComboColor bgColorOdd;
    private AskComboColor bgColorEven;
    private AskComboColor bgColorSelected;
    private AskComboColor textColorOdd;
    private AskComboColor textColorEven;
    private AskComboColor textColorSelected;

    /**
     * These four boxes are read only in putResultExtras. saveSettings applies them after the new
     * values have been written.
     */
    private AskCheckBox backToDefaultColumnWidthCheckBox;
    private AskCheckBox backToDefaultTextSizeCheckBox;
    private AskCheckBox backToDefaultRowHeightCheckBox;
    private AskCheckBox backToDefaultColorCheckBox;

    private AskImageButton okButton;
    private AskRadioButton forThisListRadio;
    private AskRadioButton forAllListRadio;

    /**
     * Builds a bundle key from a column index, for example column 2 gives "2EXTRA_WIDTH". The same
     * key is used in the launch extras, the result extras and the saved instance state, so every
     * stage must number columns alike: from 0, counting only AskTextViewLvHeader children.
     */
    private static String widthKey(int id) {
        return id + "EXTRA_WIDTH";
    }

    /**
     * Same scheme as widthKey, but used only for the launch extras.
     */
    private static String captionKey(int id) {
        return id + "EXTRA_CAPTION";
    }

    /**
     * Receives the launch intent's extras from onCreate. If the bundle is null, nothing is
     * touched. A missing EXTRA_COLUMN_COUNT reads as 0 and gives an empty column list, and any
     * missing colour, text size or row height falls back to 0.
     */
    private void loadSettingsFromExtras(Bundle savedInstanceState) {
        ArrayList<ColumnItem> list = new ArrayList<>();

        if (savedInstanceState != null) {
            final int columnCount = savedInstanceState.getInt("EXTRA_COLUMN_COUNT");
            for (int i = 0; i < columnCount; i++) {
                ColumnItem newItem = new ColumnItem(context);
                // The id equals the list position, so an item's id can also serve as its index
                // into getItems().
                newItem.setId(i);
                newItem.setCaption(savedInstanceState.getString(captionKey(i)));
                newItem.setWidth(savedInstanceState.getInt(widthKey(i)));
                list.add(newItem);
            }

            columnList.setList(list);

            textSizeEdit.setValue(savedInstanceState.getDouble("EXTRA_TEXT_SIZE", 0.0));
            rowHeightEdit.setValue(savedInstanceState.getInt("EXTRA_ROW_HEIGHT", 0));

            bgColorOdd.setColor(savedInstanceState.getInt("EXTRA_COLOR_BG_ODD", 0));
            bgColorEven.setColor(savedInstanceState.getInt("EXTRA_COLOR_BG_EVEN", 0));
            bgColorSelected.setColor(savedInstanceState.getInt("EXTRA_COLOR_BG_SELECTED", 0));
            textColorOdd.setColor(savedInstanceState.getInt("EXTRA_COLOR_TEXT_ODD", 0));
            textColorEven.setColor(savedInstanceState.getInt("EXTRA_COLOR_TEXT_EVEN", 0));
            textColorSelected.setColor(savedInstanceState.getInt("EXTRA_COLOR_TEXT_SELECTED", 0));
            headerBgColor.setColor(savedInstanceState.getInt("EXTRA_COLOR_BG_HEADER", 0));
            headerTextColor.setColor(savedInstanceState.getInt("EXTRA_COLOR_TEXT_HEADER", 0));
        }
    }

    /**
     * Numbers columns only by AskTextViewLvHeader children, so other views in the header don't
     * shift the keys. For example, a header of [column A, divider, column B] writes keys 0 and 1
     * and a count of 2.
     */
    private static void putSettingsExtras(Intent timeSelectIntent, ListViewSettings listView) {
        double textSize = 0;
        int columnCount = 0;

        for (int i = 0; i < listView.getLayHeader().getChildCount(); i++) {
            View v = listView.getLayHeader().getChildAt(i);
            if (v instanceof AskTextViewLvHeader) {
                final AskTextViewLvHeader th = (AskTextViewLvHeader) v;
                timeSelectIntent.putExtra(captionKey(columnCount), th.getText());
                timeSelectIntent.putExtra(widthKey(columnCount), th.getWidth());
                // Overwritten for each header, so the size of the last column header is the one
                // sent. With no headers it stays 0.
                textSize = th.getTextSize();
                columnCount++;
            }
        }

        // text size in pixels divided by the display density
        final double unscaledSize = textSize / listView.getActivity().getResources().getDisplayMetrics().density;

        // For example, 36 px at density 3.0 becomes 12.0, the value the text-size editor then
        // shows.
        timeSelectIntent.putExtra("EXTRA_TEXT_SIZE", unscaledSize);
        timeSelectIntent.putExtra("EXTRA_ROW_HEIGHT", listView.getRowHeight());
        // Tells loadSettingsFromExtras how many captionKey and widthKey pairs to read back.
        timeSelectIntent.putExtra("EXTRA_COLUMN_COUNT", columnCount);

        timeSelectIntent.putExtra("EXTRA_COLOR_BG_ODD", listView.getColorBgOdd());
        timeSelectIntent.putExtra("EXTRA_COLOR_BG_EVEN", listView.getColorBgEven());
        timeSelectIntent.putExtra("EXTRA_COLOR_BG_SELECTED", listView.getColorBgSelected());
        timeSelectIntent.putExtra("EXTRA_COLOR_TEXT_ODD", listView.getColorTextOdd());
        timeSelectIntent.putExtra("EXTRA_COLOR_TEXT_EVEN", listView.getColorTextEven());
        timeSelectIntent.putExtra("EXTRA_COLOR_TEXT_SELECTED", listView.getColorTextSelected());
        timeSelectIntent.putExtra("EXTRA_COLOR_BG_HEADER", listView.getColorBgHeader());
        timeSelectIntent.putExtra("EXTRA_COLOR_TEXT_HEADER", listView.getColorTextHeader());
    }

    /**
     * Writes widths by list position but sends no captions or count; saveSettings matches them
     * back by counting header views. The text size is sent as it stands in the editor, not
     * converted back to pixels.
     */
    private void putResultExtras(Intent timeSelectIntent) {
        final ArrayList<ColumnItem> list = columnList.getItems();
        for (int i = 0; i < list.size(); i++) {
            timeSelectIntent.putExtra(widthKey(i), list.get(i).getWidth());
        }

        timeSelectIntent.putExtra("EXTRA_SET_ALL_LIST", setAllListCheckBox.isChecked());

        timeSelectIntent.putExtra("EXTRA_TEXT_SIZE", textSizeEdit.getValue());
        timeSelectIntent.putExtra("EXTRA_ROW_HEIGHT", rowHeightEdit.getValueInt());

        timeSelectIntent.putExtra("EXTRA_COLOR_BG_ODD", bgColorOdd.getColor());
        timeSelectIntent.putExtra("EXTRA_COLOR_BG_EVEN", bgColorEven.getColor());
        timeSelectIntent.putExtra("EXTRA_COLOR_BG_SELECTED", bgColorSelected.getColor());
        timeSelectIntent.putExtra("EXTRA_COLOR_TEXT_ODD", textColorOdd.getColor());
        timeSelectIntent.putExtra("EXTRA_COLOR_TEXT_EVEN", textColorEven.getColor());
        timeSelectIntent.putExtra("EXTRA_COLOR_TEXT_SELECTED", textColorSelected.getColor());

        timeSelectIntent.putExtra("EXTRA_COLOR_BG_HEADER", headerBgColor.getColor());
        timeSelectIntent.putExtra("EXTRA_COLOR_TEXT_HEADER", headerTextColor.getColor());

        timeSelectIntent.putExtra("EXTRA_BACK_TO_DEFAULT_COLUMN_WIDTH", backToDefaultColumnWidthCheckBox.isChecked());
        timeSelectIntent.putExtra("EXTRA_BACK_TO_DEFAULT_COLOR", backToDefaultColorCheckBox.isChecked());
        timeSelectIntent.putExtra("EXTRA_BACK_TO_DEFAULT_TEXT_SIZE", backToDefaultTextSizeCheckBox.isChecked());
        timeSelectIntent.putExtra("EXTRA_BACK_TO_DEFAULT_ROW_HEIGHT", backToDefaultRowHeightCheckBox.isChecked());
        // Only forAllListRadio is read. When it is unchecked, the resets in saveSettings affect
        // just this list's keys.
        timeSelectIntent.putExtra("EXTRA_BACK_TO_DEFAULT_FOR_ALL_LIST", forAllListRadio.isChecked());
    }

    /**
     * Uses the ordinal of ListViewSetting as the request code. The caller's onActivityResult has
     * to recognise that ordinal and pass the returned intent to saveSettings.
     */
    public static void openSettings(BaseActivity openerForm, ListViewSettings listView) {
        Intent intent = new Intent(openerForm, ActSettingListActivity.class);
        putSettingsExtras(intent, listView);
        openerForm.startActivityForResult(intent, (MenuItemKey.ListViewSetting).ordinal());
    }

    /**
     * Works in three steps: column widths, then text size, row height and colours through putList
     * calls, then the resets. Because the resets run last, a chosen reset removes a value written
     * moments earlier in the same call. For example, text size 14 with "back to default text size"
     * checked ends with that key removed.
     */
    public static void saveSettings(BaseActivity openerForm, Intent data, ListViewSettings listView) {
        // Widths are written when the header has any child view.
        if (listView.getLayHeader().getChildCount() > 0) {
            int columnCount = 0;
            for (int i = 0; i < listView.getLayHeader().getChildCount(); i++) {
                View v = listView.getLayHeader().getChildAt(i);
                if (v instanceof AskTextViewLvHeader) {
                    String columnNameKey = widthKey(columnCount);
                    final AskTextViewLvHeader th = (AskTextViewLvHeader) v;
                    // Falls back to the header's current width, so each header still gets a stored
                    // width when the result has none for its index.
                    int newColumnWidth = data.getIntExtra(columnNameKey, th.getWidth());

                    openerForm.getPrefs().putInt(th.getPrefsCodeWidth(), newColumnWidth);
                    columnCount++;
                }
            }
        }

        // Defaults to false when the result intent lacks the extra.
        boolean forAllList = data.getBooleanExtra("EXTRA_SET_ALL_LIST", false);

        // A missing extra writes 0; the same applies to the row height and the colour lines below.
        openerForm.getPrefs().putListDouble(forAllList, "PREFS_LIST_VIEW_TEXT_SIZE", data.getDoubleExtra("EXTRA_TEXT_SIZE", 0));
        openerForm.getPrefs().putListInt(forAllList, "PREFS_LIST_VIEW_ROW_HEIGHT", data.getIntExtra("EXTRA_ROW_HEIGHT", 0));

        openerForm.getPrefs().putListInt(forAllList, "PREFS_LIST_VIEW_COLOR_BG_ODD_ROW", data.getIntExtra("EXTRA_COLOR_BG_ODD", 0));
        openerForm.getPrefs().putListInt(forAllList, "PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW", data.getIntExtra("EXTRA_COLOR_BG_EVEN", 0));
        openerForm.getPrefs().putListInt(forAllList, "PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW", data.getIntExtra("EXTRA_COLOR_BG_SELECTED", 0));
        openerForm.getPrefs().putListInt(forAllList, "PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW", data.getIntExtra("EXTRA_COLOR_TEXT_ODD", 0));
        openerForm.getPrefs().putListInt(forAllList, "PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW", data.getIntExtra("EXTRA_COLOR_TEXT_EVEN", 0));
        openerForm.getPrefs().putListInt(forAllList, "PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW", data.getIntExtra("EXTRA_COLOR_TEXT_SELECTED", 0));
        openerForm.getPrefs().putListInt(forAllList, "PREFS_LIST_VIEW_COLOR_BG_HEADER", data.getIntExtra("EXTRA_COLOR_BG_HEADER", 0));
        openerForm.getPrefs().putListInt(forAllList, "PREFS_LIST_VIEW_COLOR_TEXT_HEADER", data.getIntExtra("EXTRA_COLOR_TEXT_HEADER", 0));

        boolean setColumnWidthBackToDefault = data.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_COLUMN_WIDTH", false);
        boolean setColorBackToDefault = data.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_COLOR", false);
        boolean setTextSizeBackToDefault = data.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_TEXT_SIZE", false);
        boolean setRowHeightBackToDefault = data.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_ROW_HEIGHT", false);
        boolean setBackToDefaultForAllList = data.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_FOR_ALL_LIST", false);

        // For column widths, the all-lists case removes by the width prefix. Otherwise it removes
        // each header's own width key, using the same getPrefsCodeWidth the first loop wrote to.
        if (setColumnWidthBackToDefault) {
            if (setBackToDefaultForAllList) {
                openerForm.getPrefs().removeForAllLists("#PrefsCode#_ListColumnWidth_");
            } else {
                for (int i = 0; i < listView.getLayHeader().getChildCount(); i++) {
                    View v = listView.getLayHeader().getChildAt(i);
                    if (v instanceof AskTextViewLvHeader) {
                        final AskTextViewLvHeader th = (AskTextViewLvHeader) v;
                        openerForm.getPrefs().remove(th.getPrefsCodeWidth());
                    }
                }
            }
        }
        if (setTextSizeBackToDefault) {
            if (setBackToDefaultForAllList) {
                openerForm.getPrefs().removeForAllLists("PREFS_LIST_VIEW_TEXT_SIZE");
            } else {
                openerForm.getPrefs().remove("PREFS_LIST_VIEW_TEXT_SIZE");
            }
        }
        if (setRowHeightBackToDefault) {
            if (setBackToDefaultForAllList) {
                openerForm.getPrefs().removeForAllLists("PREFS_LIST_VIEW_ROW_HEIGHT");
            } else {
                openerForm.getPrefs().remove("PREFS_LIST_VIEW_ROW_HEIGHT");
            }
        }
        // Removes all eight colour keys written above, in either scope.
        if (setColorBackToDefault) {
            if (setBackToDefaultForAllList) {
                openerForm.getPrefs().removeForAllLists("PREFS_LIST_VIEW_COLOR_BG_HEADER");
                openerForm.getPrefs().removeForAllLists("PREFS_LIST_VIEW_COLOR_TEXT_HEADER");
                openerForm.getPrefs().removeForAllLists("PREFS_LIST_VIEW_COLOR_BG_ODD_ROW");
                openerForm.getPrefs().removeForAllLists("PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW");
                openerForm.getPrefs().removeForAllLists("PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW");
                openerForm.getPrefs().removeForAllLists("PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW");
                openerForm.getPrefs().removeForAllLists("PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW");
                openerForm.getPrefs().removeForAllLists("PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW");
            } else {
                openerForm.getPrefs().remove("PREFS_LIST_VIEW_COLOR_BG_HEADER");
                openerForm.getPrefs().remove("PREFS_LIST_VIEW_COLOR_TEXT_HEADER");
                openerForm.getPrefs().remove("PREFS_LIST_VIEW_COLOR_BG_ODD_ROW");
                openerForm.getPrefs().remove("PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW");
                openerForm.getPrefs().remove("PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW");
                openerForm.getPrefs().remove("PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW");
                openerForm.getPrefs().remove("PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW");
                openerForm.getPrefs().remove("PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW");
            }
        }

        // The message is shown before the refresh. It asks the user to reopen the form for the new
        // settings to apply.
        ActNavigator.showMessage(openerForm, R.string.this_form_should_be_reopened_to_apply_features, true);

        listView.refresh();
    }

    @Override
    public String getScreenName() {
        // activityId is assigned at the top of onCreate, so this returns the A34 code once
        // creation has started.
        return activityId.getCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Turns the request code back into a MenuItemKey by ordinal, the same encoding
            // openSettings uses when starting this screen.
            MenuItemKey activityRequestCode = MenuItemKey.values()[requestCode];
            switch (activityRequestCode) {
                // Updates the width in place on the list item whose position equals
                // EXTRA_COLUMN_ID, matching the ids set in loadSettingsFromExtras.
                case ColumnSettingSet:
                    ArrayList<ColumnItem> list = columnList.getItems();
                    final int newCol = data.getIntExtra("EXTRA_COLUMN_WIDTH", 0);
                    final int colNo = data.getIntExtra("EXTRA_COLUMN_ID", -1);
                    list.get(colNo).setWidth(newCol);
                    return;
                case ListViewSettingColorBgOdd:
                    // Each colour combo reads the picked colour from the result intent itself. The
                    // case label matches the key passed to that combo's setup in onCreate.
                    bgColorOdd.setColor(data);
                    return;
                case ListViewSettingColorBgEven:
                    bgColorEven.setColor(data);
                    return;
                case ListViewSettingColorBgSelected:
                    bgColorSelected.setColor(data);
                    return;
                case ListViewSettingColorTextOdd:
                    textColorOdd.setColor(data);
                    return;
                case ListViewSettingColorTextEven:
                    textColorEven.setColor(data);
                    return;
                case ListViewSettingColorTextSelected:
                    textColorSelected.setColor(data);
                    return;
                case ListViewSettingColorBgHeader:
                    headerBgColor.setColor(data);
                    return;
                case ListViewSettingColorTextHeader:
                    headerTextColor.setColor(data);
                    return;
                // Unmatched keys and results that are not RESULT_OK go on to the base class.
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only onTextChanged acts. The other two callbacks are required by the interface.
     */
    private TextWatcher rowHeightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Ties the checkbox to the typed value: entering 0 checks it, entering 25 unchecks it.
            autoRowHeightCheckBox.setChecked(rowHeightEdit.getValueInt() <= 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private View.OnClickListener autoRowHeightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checking the box sets the row height to 0, which fires rowHeightWatcher and keeps
            // the box checked. Unchecking leaves the current value alone.
            if (((AskCheckBox) v).isChecked())
                rowHeightEdit.setValue(0.0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else in onCreate so getScreenName already has a value during
        // base-class setup.
        activityId = ActivityId.A34;

        // Picks the layout for the current build variant; Mercenary and forTurkiye share one
        // layout.
        switch (ActivityCodes.current) {
            case Mercenary:
                setContentView(R.layout.act_setting_list_activity);
                break;
            case Ads:
                setContentView(R.layout.act_setting_list_activityads);
                break;
            case forTurkiye:
                setContentView(R.layout.act_setting_list_activity);
                break;
        }
        // The base onCreate runs after the layout is set, and the findViewById lookups below need
        // that content view in place.
        super.onCreate(savedInstanceState);

        columnList = (ColumnSettingListView) findViewById(R.id.lstColumnList);
        textSizeEdit = (AskNumEditDoubleDecimal2) findViewById(R.id.edtTextSize);
        // Text size is limited to 0 through 150, and row height below to 0 through 300.
        textSizeEdit.setRange(0, 150.0);

        rowHeightEdit = (AskNumEditInteger) findViewById(R.id.edtRowHeight);
        rowHeightEdit.addTextChangedListener(rowHeightWatcher);
        rowHeightEdit.setRange(0.0, 300.0);

        autoRowHeightCheckBox = (AskCheckBox) findViewById(R.id.chkAutoRowHeight);
        autoRowHeightCheckBox.setOnClickListener(autoRowHeightClickListener);

        headerBgColor = (AskComboColor) findViewById(R.id.cmbColorBgHeader);
        // Each combo is given its own MenuItemKey; that key comes back as the request code handled
        // in onActivityResult.
        headerBgColor.setup(context, ActivityCodes.MenuItemKey.ListViewSettingColorBgHeader);

        headerTextColor = (AskComboColor) findViewById(R.id.cmbColorTextHeader);
        headerTextColor.setup(context, ActivityCodes.MenuItemKey.ListViewSettingColorTextHeader);

        bgColorOdd = (AskComboColor) findViewById(R.id.cmbColorBgOdd);
        bgColorOdd.setup(context, ActivityCodes.MenuItemKey.ListViewSettingColorBgOdd);

        bgColorEven = (AskComboColor) findViewById(R.id.cmbColorBgEven);
        bgColorEven.setup(context, ActivityCodes.MenuItemKey.ListViewSettingColorBgEven);

        bgColorSelected = (AskComboColor) findViewById(R.id.cmbColorBgSelected);
        bgColorSelected.setup(context, ActivityCodes.MenuItemKey.ListViewSettingColorBgSelected);

        textColorOdd = (AskComboColor) findViewById(R.id.cmbColorTextOdd);
        textColorOdd.setup(context, ActivityCodes.MenuItemKey.ListViewSettingColorTextOdd);

        textColorEven = (AskComboColor) findViewById(R.id.cmbColorTextEven);
        textColorEven.setup(context, ActivityCodes.MenuItemKey.ListViewSettingColorTextEven);

        textColorSelected = (AskComboColor) findViewById(R.id.cmbColorTextSelected);
        textColorSelected.setup(context, ActivityCodes.MenuItemKey.ListViewSettingColorTextSelected);

        setAllListCheckBox = (AskCheckBox) findViewById(R.id.chkSetAllList);

        upTextSizeButton = (AskImageButton) findViewById(R.id.btnUpTextSize);
        upTextSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps by 1.0, for example 12.5 becomes 13.5.
                textSizeEdit.setValue(textSizeEdit.getValue() + 1);
            }
        });
        downTextSizeButton = (AskImageButton) findViewById(R.id.btnDownTextSize);
        downTextSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down and clamps at zero, for example 0.5 becomes -0.5 and is then set to
                // 0.0.
                textSizeEdit.setValue(textSizeEdit.getValue() - 1);
                if (textSizeEdit.getValue() <= 0)
                    textSizeEdit.setValue(0.0);
            }
        });
        upRowHeightButton = (AskImageButton) findViewById(R.id.btnUpRowHeight);
        upRowHeightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowHeightEdit.setValue(rowHeightEdit.getValueInt() + 1);
            }
        });
        downRowHeightButton = (AskImageButton) findViewById(R.id.btnDownRowHeight);
        downRowHeightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping from 1 to 0, or below, leaves the value at 0, which rowHeightWatcher
                // shows as automatic row height.
                rowHeightEdit.setValue(rowHeightEdit.getValueInt() - 1);
                if (rowHeightEdit.getValueInt() <= 0)
                    rowHeightEdit.setValue(0.0);
            }
        });


        backToDefaultColumnWidthCheckBox = (AskCheckBox) findViewById(R.id.chkBackToDefaultColumnWidth);
        backToDefaultColorCheckBox = (AskCheckBox) findViewById(R.id.chkBackToDefaultColor);
        backToDefaultTextSizeCheckBox = (AskCheckBox) findViewById(R.id.chkBackToDefaultTextSize);
        backToDefaultRowHeightCheckBox = (AskCheckBox) findViewById(R.id.chkBackToDefaultRowHeight);
        forThisListRadio = (AskRadioButton) findViewById(R.id.radForThisList);
        forAllListRadio = (AskRadioButton) findViewById(R.id.radForAllList);

        okButton = (AskImageButton) findViewById(R.id.btnOk);
        // Returns RESULT_OK with the packed values and closes. Applying them is left to the
        // opener's saveSettings.
        okButton.setOnClickListener(okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();

                putResultExtras(resultIntent);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        tabHost = (TabHost) findViewById(R.id.tabhost);
        // setup() is required before addTab when a TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();

        // Three tabs, for column widths, font size and colours, and reset options, each backed by
        // a content view id in the layout.
        TabHost.TabSpec spec = tabHost.newTabSpec("column_width");
        spec.setContent(R.id.tab1);
        spec.setIndicator(getResources().getString(R.string.column_width));
        tabHost.addTab(spec);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("font_size");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(getResources().getString(R.string.font_size_and_colors));
        tabHost.addTab(spec2);
        TabHost.TabSpec spec3 = tabHost.newTabSpec("default");
        spec3.setContent(R.id.tab3);
        spec3.setIndicator(getResources().getString(R.string._default));
        tabHost.addTab(spec3);

        // Each tab title is styled in its own try block, so a failure on one tab doesn't skip the
        // others. The title may wrap, is centred, and is sized in pixels because getDimension
        // returns pixels.
        try {
            TextView tv = ((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title));
            tv.setSingleLine(false);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_label));
        } catch (Exception e) {
        }
        try {
            TextView tv = ((TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title));
            tv.setSingleLine(false);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_label));
        } catch (Exception e) {
        }
        try {
            TextView tv = ((TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title));
            tv.setSingleLine(false);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_label));
        } catch (Exception e) {
        }

        // show extras
        Intent intent = getIntent();
        // Null when the activity is launched without extras; loadSettingsFromExtras then leaves
        // the controls as they are.
        Bundle bundle = intent.getExtras();
        loadSettingsFromExtras(bundle);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so the saved widths overwrite those just loaded from
        // the launch extras. The number of columns still comes from those extras.
        super.onRestoreInstanceState(savedInstanceState);

        for (int i = 0; i < columnList.getItems().size(); i++) {
            ((ColumnItem) columnList.getItems().get(i)).setWidth(savedInstanceState.getInt(widthKey(i)));
        }

        // Restores the tab that was showing when the state was saved.
        tabHost.setCurrentTab(savedInstanceState.getInt("BUNDLE_CURRENT_TAB"));

        // Each colour combo restores its own state from the shared bundle, mirroring the saveState
        // calls in onSaveInstanceState.
        headerBgColor.restoreState(savedInstanceState);
        headerTextColor.restoreState(savedInstanceState);
        bgColorOdd.restoreState(savedInstanceState);
        textColorOdd.restoreState(savedInstanceState);
        bgColorEven.restoreState(savedInstanceState);
        textColorEven.restoreState(savedInstanceState);
        bgColorSelected.restoreState(savedInstanceState);
        textColorSelected.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves widths under the same widthKey keys the restore loop reads back, by list position.
        super.onSaveInstanceState(savedInstanceState);

        for (int i = 0; i < columnList.getItems().size(); i++) {
            savedInstanceState.putInt(widthKey(i), ((ColumnItem) columnList.getItems().get(i)).getWidth());
        }

        // Read back by onRestoreInstanceState to reselect this tab.
        savedInstanceState.putInt("BUNDLE_CURRENT_TAB", tabHost.getCurrentTab());

        // Each colour combo saves its own state into the shared bundle, in the same order the
        // restore reads them.
        headerBgColor.saveState(savedInstanceState);
        headerTextColor.saveState(savedInstanceState);
        bgColorOdd.saveState(savedInstanceState);
        textColorOdd.saveState(savedInstanceState);
        bgColorEven.saveState(savedInstanceState);
        textColorEven.saveState(savedInstanceState);
        bgColorSelected.saveState(savedInstanceState);
        textColorSelected.saveState(savedInstanceState);

    }
}
