/*
 * Screen that edits one caption setting. onCreate reads the kind, key name and default caption
 * from the launching intent, builds a ZalteNorSettingRecord from them and shows its caption. The
 * save button writes the edited text back through that record and closes the screen. getFolderName
 * returns the folder name of the chosen kind.
 */
package zalteNor.form;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.moasoftware.barcodeposfree.R;

import app.base.ImagePickerActivity;

import records.ZalteNorSettingRecord;
import tables.ObjAttConfig;
import other.AppEnums;

import ui.AskEditText;
import ui.AskImageButton;
import ui.AskTextView;

public class ActZalteNor extends ImagePickerActivity {

  private AskEditText captionEdit;
  private AskTextView captionView;
  private AskImageButton saveButton;

  @Override
  public String getFolderName() {
    return zalteNorType.getFolderName();
  }

  private AppEnums.ActivityId zalteNorType;
  private ZalteNorSettingRecord value = null;
  private String keyName = "";
  private String defaultCaption = "";

  private ObjAttConfig settings = new ObjAttConfig();

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Fallback used when no extras arrive. getFolderName reads zalteNorType, so it must be set
    // before anything calls that.
    zalteNorType = AppEnums.ActivityId.A15;

    // Android requires the no-title feature to be requested before setContentView adds content.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.act_obj_att);
    super.onCreate(savedInstanceState);
    Bundle bundle = getIntent().getExtras();

    //Extract the data…
    if (bundle != null) {
      // The stored number is used as an ordinal into ActivityId. A missing key reads as 0, the
      // first constant, and an out-of-range number throws.
      zalteNorType = AppEnums.ActivityId.values()[bundle.getInt("OBJ_ACTIVITY_NO")];
      keyName = bundle.getString("OBJ_KEY_NAME");
      defaultCaption = bundle.getString("OBJ_DEFAULT_CAPTION");
    }

    captionEdit = (AskEditText) findViewById(R.id.edtCaption);
    captionEdit.setMaxLength(settings.captionColumn.getLength());

    captionView = (AskTextView) findViewById(R.id.txvCaption);

    ZalteNorSettingRecord record = new ZalteNorSettingRecord(
            activity, zalteNorType, keyName, defaultCaption);

    // showValue stores the record in value, which saveAndFinish later uses, so it must run before
    // the save button is wired.
    showValue(record);

    saveButton = (AskImageButton) findViewById(R.id.btnSave);
    saveButton.setOnClickListener(saveListener = new SaveClickListener());
  }

  private void saveAndFinish() {
    value.saveRecord(captionEdit.getTextStr(), true);
    finish();
  }

  private class SaveClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

      // When checkViewBlank reports true, focus returns to the edit box and nothing is saved.
      if (captionEdit.checkViewBlank(captionView)) {
        captionEdit.requestFocus();
        return;
      }
      saveAndFinish();
    }
  }

  private void showValue(ZalteNorSettingRecord value) {
    captionEdit.setText(value.getCaption(false));

    // Puts the cursor after the last character of the shown caption.
    captionEdit.setSelection(captionEdit.getText().length());

    this.value = value;
  }
}
