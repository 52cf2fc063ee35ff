/*
 * Dialog-style screen for editing the width of one list column. start opens it for a result,
 * passing the column's position and width as extras. onCreate loads them into an integer editor
 * limited to 0 to 10000, and the up and down buttons step the value by 10. OK returns the column
 * id and edited width under the same extra keys with RESULT_OK, then closes.
 */
package listSetting.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import other.AppEnums;

import ui.AskImageButton;
import ui.AskNumEditInteger;
import ui.ColumnWidthItem;

public class ActSettingListActivityColumnWidthItemSet extends BaseActivity {

    private AskNumEditInteger edtWidth;
    private AskImageButton btnOk;
    private AskImageButton btnUp;

    private int columnId;
    private int columnWidth;
    private AskImageButton btnDown;

	public static void start(BaseActivity activity, ColumnWidthItem columnItem) {
		Intent intent = new Intent(activity, ActSettingListActivityColumnWidthItemSet.class);
		intent.putExtra("EXTRA_COLUMN_ID", columnItem.getPosition());
		intent.putExtra("EXTRA_COLUMN_WIDTH", columnItem.getWidth());
		// The request code is the enum ordinal, so the caller's onActivityResult must compare
		// against the same ordinal to recognise this reply.
		activity.startActivityForResult(intent, AppEnums.RequestCode.ColumnSettingSet.ordinal());
	}

	@Override
	public String getFolderName() {
		return displayMode.getFolderName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getFolderName reads displayMode, so it is set before anything else runs.
		displayMode = AppEnums.ActivityId.A35;
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_setting_list_activity_column_widht_item_set);
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras, both fields stay 0, so the editor starts at 0 and OK returns column id
		// 0.
		if (extras != null) {
			columnId = extras.getInt("EXTRA_COLUMN_ID");
            columnWidth = extras.getInt("EXTRA_COLUMN_WIDTH");
		}

		edtWidth = (AskNumEditInteger) findViewById(R.id.edtWidth);
		edtWidth.setRange(0.0, 10000.0);
		edtWidth.setValue(columnWidth);

        btnOk = (AskImageButton) findViewById(R.id.btnOk);
        // The listener is also stored in the inherited enterListener field as well as on the
        // button.
        btnOk.setOnClickListener(enterListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Nu slaen we de geselecteerde option op een bundel en geven dit door aan de activity die ons opgestart heeft
                Intent resultIntent = new Intent();
                resultIntent.putExtra("EXTRA_COLUMN_ID", columnId);              
                resultIntent.putExtra("EXTRA_COLUMN_WIDTH", edtWidth.getValueInt());
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        btnUp  = (AskImageButton) findViewById(R.id.btnUp);
        btnUp.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press adds 10, e.g. 120 becomes 130.
                edtWidth.setValue(edtWidth.getValueInt() + 10);
            }
        });
        btnDown  = (AskImageButton) findViewById(R.id.btnDown);
        btnDown.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtWidth.setValue(edtWidth.getValueInt() - 10);
                // Subtracts first, then clamps at zero, e.g. 5 becomes -5 and is reset to 0.
                if (edtWidth.getValueInt() < 0) edtWidth.setValue(0.0);
            }
        });

    }
}
