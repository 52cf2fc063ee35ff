/*
 * Edits the width of one list column. launchForResult passes the column's id and current width as
 * extras, and onCreate loads the width into a numeric field limited to 0–10000. The up and down
 * buttons step the value by 10. OK returns the unchanged id with the edited width as a RESULT_OK
 * intent, and the caller must read the same two extra keys.
 */
package activity.other;

import base.activity.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.moasoftware.barcodeposfree.R;

import other.ActivityCodes;

import ui.AskImageButton;
import ui.AskNumEditInteger;
import ui.ColumnItem;

public class ActSettingListActivityColumnWidthItemSet extends BaseActivity {

    public static void launchForResult(BaseActivity callerActivity, ColumnItem columnItem) {
        Intent intent = new Intent(callerActivity, ActSettingListActivityColumnWidthItemSet.class);
        intent.putExtra("EXTRA_COLUMN_ID", columnItem.getColumnId());
        intent.putExtra("EXTRA_COLUMN_WIDTH", columnItem.getWidth());
        // The request code is the ordinal of ColumnSettingSet, so reordering that enum changes the
        // code the caller's result handler must match.
        callerActivity.startActivityForResult(intent, ActivityCodes.MenuItemKey.ColumnSettingSet.ordinal());
    }

    @Override
    public String getActivityName() {
        return this.activityId.getCode();
    }

    private AskNumEditInteger widthEdit;
    private AskImageButton okButton;
    private AskImageButton upButton;
    private AskImageButton downButton;
    private int columnWidth;
    private int columnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activityId is assigned before super.onCreate so it is already A35 when the base class
        // runs and when getActivityName reads it.
        activityId = ActivityCodes.ActivityId.A35;
        // Android requires requestWindowFeature to come before setContentView, and both run before
        // super.onCreate here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_setting_list_activity_column_widht_item_set);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras, both fields stay 0, so the editor starts at 0 and OK returns column id
        // 0.
        if (extras != null) {
            this.columnId = extras.getInt("EXTRA_COLUMN_ID");
            this.columnWidth = extras.getInt("EXTRA_COLUMN_WIDTH");
        }
        this.widthEdit = (AskNumEditInteger) findViewById(R.id.edtWidth);

        widthEdit.setRange(0.0, 10000.0);
        widthEdit.setValue(this.columnWidth);
        this.okButton = (AskImageButton) findViewById(R.id.btnOk);
        this.okButton.setOnClickListener(okClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("EXTRA_COLUMN_ID", columnId);
                // The column id is passed back untouched so the caller knows which column the new
                // width belongs to.
                returnIntent.putExtra("EXTRA_COLUMN_WIDTH", widthEdit.getValueInt());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
        this.upButton = (AskImageButton) findViewById(R.id.btnUp);
        this.upButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Up adds 10 with no clamp in this listener; any cap at 10000 depends on how
                // AskNumEditInteger applies its range.
                widthEdit.setValue(widthEdit.getValueInt() + 10);
            }
        });
        this.downButton = (AskImageButton) findViewById(R.id.btnDown);
        this.downButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                widthEdit.setValue(widthEdit.getValueInt() - 10);
                // Down clamps at zero, for example 5 - 10 = -5, which is then reset to 0.
                if (widthEdit.getValueInt() < 0)
                    widthEdit.setValue(0.0);
            }
        });

    }

}
