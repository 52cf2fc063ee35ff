/*
 * Untitled screen that asks for a quantity for a stock decrease or increase. start passes the
 * process type as an ordinal and launches with the SetStock request code, and onCreate reads the
 * type back. OK returns the same type plus the quantity as the result, then finishes.
 */
package product.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import app.base.BaseActivity;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;

import ui.AskImageButton;
import ui.AskNumEditDoubleQuan;

public class ActSetStock extends BaseActivity {

    public enum ProcessType {Null, Decrease, Increase}

    private AskImageButton okButton;
    private AskImageButton upButton;
    private AskImageButton downButton;
    private AskNumEditDoubleQuan quantityInput;

    /**
     * Stays Null when the activity starts without extras.
     */
    private ProcessType processType = ProcessType.Null;

    //############################
    //region FUNCTIONS (CONST)
    //############################

    @Override public String getFolderName() { return displayMode.getFolderName(); }

    public static void start(BaseActivity activity, ProcessType processType) {
        Intent intent = new Intent(activity, ActSetStock.class);
        // The extra key and the request code must match what onCreate and the caller's
        // onActivityResult read.
        intent.putExtra("EXTRA_PROCESS_TYPE", processType.ordinal());
        activity.startActivityForResult(intent, RequestCode.SetStock.ordinal());
    }

    //############################
    //region FUNCTIONS (OVERRIDES)
    //############################

    @Override protected void onCreate (Bundle savedInstanceState) {
        displayMode = ActivityId.ActSetStock;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_set_stock);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The stored int indexes values(), e.g. 2 gives Increase; a bundle without the key yields
        // the Bundle default 0, which is Null.
        if (bundle != null) processType = ProcessType.values()[bundle.getInt("EXTRA_PROCESS_TYPE")];
        // The input starts at 1, with a range of 1 to 100000 set on the control.
        quantityInput = findViewById(R.id.edtQuan); quantityInput.setRange(1.0, 100000.0); quantityInput.setValue(1.0);
        okButton = findViewById(R.id.btnOk); okButton.setOnClickListener(enterListener = new OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_PROCESS_TYPE", processType.ordinal());
                // The quantity goes back as a double under EXTRA_QUAN, next to the unchanged type
                // ordinal.
                intent.putExtra("EXTRA_QUAN", quantityInput.getValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        upButton = findViewById(R.id.btnUp); upButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { quantityInput.setValue(quantityInput.getValue() + 1.0); }
        });
        downButton = findViewById(R.id.btnDown); downButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Subtracts one and resets to 0 when the result goes negative, e.g. 0.5 becomes 0.
                quantityInput.setValue(quantityInput.getValue() - 1.0);
                if (quantityInput.getValue() < 0.0) quantityInput.setValue(0.0);
            }
        });
    }

}
