/*
 * Shows a sale total passed in by the caller, lets the user type the money received, and updates
 * the change due on every keystroke. The static start method opens the screen for a result under
 * the BigTotalOk request code. The OK button returns RESULT_OK with an empty Intent, so the caller
 * learns only that the total was confirmed.
 */
package sale.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import other.AppEnums;
import other.AppUtils;

import app.schema.SaleView;

import ui.AskImageButton;
import ui.AskNumEditDouble;
import ui.AskTextView;

public class ActBigTotal extends BaseActivity {
    /**************************
     * Public Methods
     **************************/
    public static void start(BaseActivity parentActivity, String total) {
        Intent intent = new Intent(parentActivity, ActBigTotal.class);
        intent.putExtra("EXTRA_TOTAL", total);
        parentActivity.startActivityForResult(intent, AppEnums.RequestCode.BigTotalOk.ordinal());
    }

    /**************************
     * Private Members
     **************************/
     // Variables
    private AskTextView totalText;
    private AskTextView changeText;
    private AskNumEditDouble moneyReceived;
    private AskImageButton okButton;

    private SaleView saleView = new SaleView();

    // Event Handlers
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i2, int i3) {
            updateChange();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**************************
     * Private Methods
     **************************/
    private void updateChange() {
        // Change is the amount received minus the total, floored at zero. With a total of "12.50",
        // receiving 20 gives 7.5, and receiving 10 gives -2.5, which is shown as 0.
        double total = AppUtils.parseNumber(totalText.getText().toString());
        double change = moneyReceived.getValue() - total;
        change = (change < 0.0) ? 0.0 : change;
        changeText.setText(AppUtils.formatAmount(saleView.saleTotalIncVat, change));
    }

    private void setupOkButton() {
        // Kept in the inherited enterListener field as well as attached to the OK button.
        enterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        okButton.setOnClickListener(enterListener);
    }

    /**************************
     * Overriden Methods
     **************************/
    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMode = AppEnums.ActivityId.A8;

        setContentView(R.layout.act_big_total);

        super.onCreate(savedInstanceState);

        totalText = (AskTextView) findViewById(R.id.txvTotal);
        changeText = (AskTextView) findViewById(R.id.txvChange);

        okButton = (AskImageButton) findViewById(R.id.btnOk);

        moneyReceived = (AskNumEditDouble) findViewById(R.id.edtMoneyReceived);
        moneyReceived.addTextChangedListener(amountWatcher);

        Bundle extras = getIntent().getExtras();
        // Without extras the total falls back to "0", so the change equals the full amount
        // received.
        if (extras != null) {
            totalText.setText(extras.getString("EXTRA_TOTAL"));
        }
        else {
            totalText.setText("0");
        }

        // Button Handlers
        setupOkButton();

        // Fills the change field before the user types anything.
        updateChange();
    }

}
