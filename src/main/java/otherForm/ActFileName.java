/*
 * Asks for an export file name, a format (simple, txt or csv) and whether to open and share the
 * file, then returns them to the caller. The checkboxes and format radio start from values stored
 * by the inherited helper. Those values are stored again on a successful OK. formatChangeListener
 * keeps fileType and the extension label in step with the radios. It runs after the initial checks
 * are set and again on every resume.
 */
package otherForm;

import app.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;

import ui.AskCheckBox;
import ui.AskEditFileName;
import ui.AskImageButton;
import ui.AskRadioButton;
import ui.AskTextView;

public class ActFileName extends BaseActivity {

    private AskEditFileName fileNameEdit;
    private AskTextView extensionText;
    private AskRadioButton simpleRadio, txtRadio, csvRadio;
    private AskCheckBox openCheck;
    private AskCheckBox shareCheck;
    /**
     * Xls is the fallback when no radio is checked.
     */
    private AppEnums.FileExtension fileType = AppEnums.FileExtension.Xls;
    private AskImageButton okButton;

    /**
     * Ignores its view argument, which is why it can be called with null. The first checked radio
     * in simple, txt, csv order decides fileType.
     */
    protected View.OnClickListener formatChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (simpleRadio.isChecked())
                fileType = AppEnums.FileExtension.Xls;
            else if (txtRadio.isChecked())
                fileType = AppEnums.FileExtension.Txt;
            else if (csvRadio.isChecked())
                fileType = AppEnums.FileExtension.Csv;
            extensionText.setText(fileType.getExtension());
        }
    };

    public static void start(BaseActivity fromActivity) {
        Intent intent = new Intent(fromActivity, ActFileName.class);
        fromActivity.startActivityForResult(intent, AppEnums.RequestCode.ExportList.ordinal());
    }

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMode = AppEnums.ActivityId.A13;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_file_name);
        super.onCreate(savedInstanceState);

        fileNameEdit = (AskEditFileName)findViewById(R.id.edtFileName);
        extensionText = (AskTextView) findViewById(R.id.txvFileExtension);
        openCheck = (AskCheckBox) findViewById(R.id.chkOpen);
        openCheck.setChecked(helper.getBoolean("LAST_CHK_OPEN", true));
        shareCheck = (AskCheckBox) findViewById(R.id.chkShare);
        shareCheck.setChecked(helper.getBoolean("LAST_CHK_SHARE", true));

        simpleRadio = (AskRadioButton) findViewById(R.id.radSimple);
        simpleRadio.setOnClickListener(formatChangeListener);
        txtRadio = (AskRadioButton) findViewById(R.id.radTxt);
        txtRadio.setOnClickListener(formatChangeListener);
        csvRadio = (AskRadioButton) findViewById(R.id.radCsv);
        csvRadio.setOnClickListener(formatChangeListener);

        // The stored index maps 0, 1, 2 to simple, txt, csv. Any other value checks no radio and
        // leaves fileType at Xls.
        switch (helper.getInt("LAST_FILE_EXTENSION", 0)) {
            case 0:
                simpleRadio.setChecked(true);
                break;
            case 1:
                txtRadio.setChecked(true);
                break;
            case 2:
                csvRadio.setChecked(true);
                break;
        }
        // Setting a radio with setChecked does not fire its click listener, so the label is synced
        // by hand here.
        formatChangeListener.onClick(null);

        okButton = (AskImageButton)findViewById(R.id.btnOk);
        // Assigns the inherited enterListener field.
        enterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from the check keeps the dialog open and focuses the name field.
                if (fileNameEdit.checkBlankAndWarn(getString(R.string.file_name))) {
                    fileNameEdit.requestFocus();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("EXTRA_FILE_NAME", fileNameEdit.getTextStr());
                // The result carries the enum ordinal, while the preference below stores the radio
                // index. These are separate encodings.
                intent.putExtra("EXTRA_FILE_EXTENSION", fileType.ordinal());
                intent.putExtra("EXTRA_OPEN", openCheck.isChecked());
                intent.putExtra("EXTRA_SHARE", shareCheck.isChecked());
                helper.putBoolean("LAST_CHK_OPEN", openCheck.isChecked());
                helper.putBoolean("LAST_CHK_SHARE", shareCheck.isChecked());
                if (simpleRadio.isChecked())
                    helper.putInt("LAST_FILE_EXTENSION", 0);
                if (txtRadio.isChecked())
                    helper.putInt("LAST_FILE_EXTENSION", 1);
                if (csvRadio.isChecked())
                    helper.putInt("LAST_FILE_EXTENSION", 2);

                setResult(RESULT_OK, intent);
                finish();
            }
        };
        okButton.setOnClickListener(enterListener);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        simpleRadio.restoreState(savedInstanceState);
        txtRadio.restoreState(savedInstanceState);
        csvRadio.restoreState(savedInstanceState);
    }

    /**
     * onRestoreInstanceState runs between onCreate and onResume and may change which radio is
     * checked, so fileType and the label are resynced here.
     */
    @Override
    protected void onResume() {
        formatChangeListener.onClick(null);
        super.onResume();
    }

    /**
     * Each radio saves its own state into the shared bundle after super.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        simpleRadio.saveState(savedInstanceState);
        txtRadio.saveState(savedInstanceState);
        csvRadio.saveState(savedInstanceState);
    }

}
