/*
 * Visual editor for a receipt template laid out as rows of fields inside pageLayout. onCreate
 * reads the paper width from the intent, builds the editor for itemId and fills it from a default
 * design or from the stored field records. When a copy is requested, it then swaps the record for
 * a copy. Page settings go out to ActReceiptPageSetting as intent extras and come back under the
 * same keys. Row and field edits return through onActivityResult, keyed by RequestCode ordinal.
 * Saving needs at least one field and no row still marked active.
 */
package receipt.design.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.base.ImagePickerActivity;
import app.receipt.ReceiptField;
import app.receipt.ReceiptLayout;
import app.receipt.ReceiptRowView;
import app.DialogHelper;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;

import record.ReceiptCardRecord;
import record.ReceiptTemplateRecord;

import java.util.ArrayList;

import ui.AskImageButton;

public class ActReceiptDesignTemplate extends ImagePickerActivity {

    /**
     * designer is the stored template record and template is the on-screen layout built from it;
     * after a copy request designer is replaced by the copy.
     */
    private ReceiptTemplateRecord designer = null;
    private ReceiptLayout template;
    private AskImageButton saveButton;
    private AskImageButton receiptSettingButton;
    private LinearLayout pageLayout;
    /**
     * Only set when the intent carries extras; it is used only when building a new template in
     * loadFields.
     */
    private ReceiptLayout.PaperWidth defaultDesign;

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, since getFolderName dereferences displayMode.
        displayMode = AppEnums.ActivityId.A55;
        setContentView(R.layout.act_receipt_design_template);
        super.onCreate(savedInstanceState);

        this.setTitle(getString(R.string.design_the_receipt_template));
        Bundle b = getIntent().getExtras();

        if (b != null) {
            // The extra is a PaperWidth ordinal: a missing key gives 0, the first width, and a
            // value outside the enum throws ArrayIndexOutOfBoundsException.
            defaultDesign = ReceiptLayout.PaperWidth.values()[b.getInt("EXTRA_DEFAULT_RECEIPT_DESIGN", 0)];
        }

        initViews();
        setupListeners();

        designer = new ReceiptTemplateRecord(activity, itemId);
        // pageLayout must already be set by initViews, since it is passed here as the editor's
        // host.
        template = designer.buildEditor(pageLayout);

        loadFields();
        // The copy is prepared after loadFields, so it is made from the already filled template.
        if (requestCardCopy) {
            designer = designer.prepareCopy(template);
        }
    }


    private void initViews() {
        pageLayout = (LinearLayout) findViewById(R.id.layPage);
        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        receiptSettingButton = (AskImageButton) findViewById(R.id.btnReceiptSetting);
    }

    private void setupListeners() {

        saveListener = new DesignSaveClickListener();
        saveButton.setOnClickListener(saveListener);

        receiptSettingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActReceiptPageSetting.class);

                // Each template value is sent under a key that the ReceiptSettingOk branch reads
                // back, so both sides must use matching keys: sectionIndex goes as copy count and
                // offsetX is sent as true only when it equals 1.
                intent.putExtra("EXTRA_RECEIPT_NAME", !template.prefix.isEmpty() ? template.prefix : designer.getDefaultName());
                intent.putExtra("EXTRA_RECEIPT_COPY_COUNT", template.sectionIndex);
                intent.putExtra("EXTRA_RECEIPT_MAX_CHAR_COUNT", template.charsPerLine);
                intent.putExtra("EXTRA_RECEIPT_SALE_NO_BARCODE_TYPE", template.offsetX == 1);
                intent.putExtra("EXTRA_RECEIPT_BEEP_COUNT", template.lineSpacing);
                intent.putExtra("EXTRA_RECEIPT_FONT_SIZE_FOR_PREVIEW", template.fontSize);
                intent.putExtra("EXTRA_RECEIPT_PRINT_BOLD", template.showFooter);
                intent.putExtra("EXTRA_RECEIPT_PREVIEW_BOLD", template.showHeader);
                intent.putExtra("EXTRA_RECEIPT_FONT_SIZE_FOR_PRINT", template.padding);
                intent.putExtra("EXTRA_RECEIPT_FONT_TYPE_FOR_PRINT", template.marginBottom);

                // The request code is an enum ordinal, turned back into the enum in
                // onActivityResult.
                activity.startActivityForResult(intent, AppEnums.RequestCode.ReceiptSettingOk.ordinal());
            }
        });
    }

    /**
     * An id of 0 or less means a new template, built from defaultDesign. Otherwise rows are
     * rebuilt per row type in enum order. Within a type, a record with a higher row index
     * (rowNumber) starts a new row, and records are attached only while they match the current
     * index. For example, indexes 0,0,1,0 in that order give two fields in the first row and one
     * in the second, and the last record is dropped. Records must therefore come ordered by row
     * index within each type.
     */
    private void loadFields() {
        if (designer.id <= 0) {
            template.buildPreview(defaultDesign);

        } else {
            ArrayList<ReceiptCardRecord> recordList = designer.getItems();

            ReceiptRowView row = null;

            // A new row view starts whenever a record of this row type carries a higher row index
            for (ReceiptRowView.RowType rowType : ReceiptRowView.RowType.values()) {
                // Reset to -1 for each row type, so the first matching record with a row index of
                // 0 or more starts a new row.
                int minOrder = -1;
                for (int i = 0; i < recordList.size(); i++) {

                    if (recordList.get(i).rowType != rowType.ordinal())
                        continue;

                    if (recordList.get(i).rowNumber > minOrder) {
                        row = new ReceiptRowView(template, ReceiptRowView.RowType.values()[recordList.get(i).rowType]);
                        minOrder = recordList.get(i).rowNumber;
                    }

                    if (recordList.get(i).rowNumber == minOrder && row != null) {
                        // Field type and alignment are stored as enum ordinals and are turned back
                        // into enums here.
                        ReceiptField field = new ReceiptField(row, ReceiptField.FieldType.values()[recordList.get(i).fieldType],
                                recordList.get(i).weight, ReceiptField.Align.values()[recordList.get(i).align]);

                        // Only Text fields carry stored text.
                        if (recordList.get(i).fieldType == ReceiptField.FieldType.Text.ordinal()) {
                            field.setText(recordList.get(i).text);
                        }
                    }

                }
            }
        }
    }


    @Override
    public void onActivityResult(int reqID, int resCode, Intent inData) {
        if (resCode == RESULT_OK) {
            // Only successful results are handled here; others, and request codes not matched
            // below, fall through to the base class.
            AppEnums.RequestCode request = AppEnums.RequestCode.values()[reqID];

            switch (request) {
                case ReceiptRowDesignOk: {

                    // Weights are applied by position, one per field of the returned row, so the
                    // list must hold at least as many entries as the row has fields.
                    ArrayList<Integer> weights = inData.getIntegerArrayListExtra("EXTRA_ROW_FIELDS_LENGTH_ARRAY");
                    int rowNumber = inData.getIntExtra("EXTRA_ROW_NUMBER", -1);
                    ReceiptRowView row = template.getRow(rowNumber);

                    for (int i = 0; i < row.getFields().size(); i++) {
                        ((ReceiptField) row.getFields().get(i)).setWeight(weights.get(i));
                    }

                    row.updateBlinkAnimation();
                    // Handled results return here, so they skip the base class handler.
                    return;
                }

                case ReceiptFieldPropertiesOk: {

                    ActReceiptFieldProperties.ProcessType intentProcessType = ActReceiptFieldProperties.ProcessType.values()[inData.getIntExtra("EXTRA_PROCESS_TYPE", 0)];
                    int fieldIndexOnReceipt = inData.getIntExtra("EXTRA_FIELD_INDEX_ON_RECEIPT", -1);
                    // The index refers to the template's full field list, not to a position within
                    // one row.
                    ReceiptField fieldView = (ReceiptField) template.getFields().get(fieldIndexOnReceipt);

                    if (fieldView != null) {
                        switch (intentProcessType) {
                            case RemoveField:
                                // The field's row offset locates the row it must be removed from.
                                int rowIndex = fieldView.getRowOffset();
                                template.getRow(rowIndex).removeField(fieldView);
                                break;

                            case SaveField:
                                int rowNumber = inData.getIntExtra("EXTRA_FIELD_ROW_NUMBER", -1);

                                fieldView.setText(inData.getStringExtra("EXTRA_FIELD_TEXT"));
                                // The new column is the row offset moved by the change in row
                                // number; for example, offset 4, current row 1 and requested row 3
                                // give 4 + (3 − 1) = 6.
                                fieldView.setColumn(fieldView.getRowOffset() + (rowNumber - fieldView.getRowNumber()));
                                fieldView.moveToIndex(inData.getIntExtra("EXTRA_FIELD_COLUMN_NUMBER", 0));
                                fieldView.setAlign(ReceiptField.Align.values()[inData.getIntExtra("EXTRA_FIELD_ALIGN_ORDINAL", 0)]);
                                break;
                        }
                    }
                    return;
                }

                case ReceiptSettingOk: {

                    template.prefix = inData.getStringExtra("EXTRA_RECEIPT_NAME");
                    // Missing keys fall back to defaults: copy count 1, the current chars per
                    // line, font size 14, header and footer shown, and 0 for the rest.
                    template.sectionIndex = inData.getIntExtra("EXTRA_RECEIPT_COPY_COUNT", 1);
                    template.charsPerLine = inData.getIntExtra("EXTRA_RECEIPT_MAX_CHAR_COUNT", template.charsPerLine);

                    if (inData.getBooleanExtra("EXTRA_RECEIPT_SALE_NO_BARCODE_TYPE", false))
                        template.offsetX = 1;
                    else
                        template.offsetX = 0;

                    template.lineSpacing = inData.getIntExtra("EXTRA_RECEIPT_BEEP_COUNT", 0);
                    template.fontSize = inData.getIntExtra("EXTRA_RECEIPT_FONT_SIZE_FOR_PREVIEW", 14);
                    template.showHeader = inData.getBooleanExtra("EXTRA_RECEIPT_PREVIEW_BOLD", true);
                    template.showFooter = inData.getBooleanExtra("EXTRA_RECEIPT_PRINT_BOLD", true);
                    template.padding = inData.getIntExtra("EXTRA_RECEIPT_FONT_SIZE_FOR_PRINT", 0);
                    template.marginBottom = inData.getIntExtra("EXTRA_RECEIPT_FONT_TYPE_FOR_PRINT", 0);

                    // Called after charsPerLine is updated, so the rows receive the value just
                    // returned from the settings screen.
                    template.setRowWeights(template.charsPerLine);
                    return;
                }
            }
        }

        super.onActivityResult(reqID, resCode, inData);
    }

    private class DesignSaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A blank name, including only spaces, is replaced by the default name before saving.
            if (template.prefix.trim().equalsIgnoreCase(""))
                template.prefix = designer.getDefaultName();

            if (template.getFields().size() > 0) {
                // While a row is still active, saving is refused and the user is told to tap the
                // blinking buttons and use the set fields length option.
                if (!template.hasActiveRow()) {
                    designer.saveRecord(template, true);
                    finish();
                } else {
                    DialogHelper.showMessageDialog(activity,
                            activity.getString(R.string.you_must_tap_blinking_buttons_and_menu_option_x, activity.getString(R.string.set_fields_length)));
                }
            } else {
                DialogHelper.showMessageDialog(activity, getString(R.string.there_is_no_field));
            }
        }
    }
}
