/*
 * Lets the user pick cash or credit card as the collection type, along with two receipt options,
 * and returns the choice to the caller. Both checkboxes start from their last saved values, which
 * default to true. Whether the choice comes from a button click or a matching shortcut key, it
 * goes through PaymentClickListener. That listener saves both checkbox states, packs the payment
 * kind and flags into the result intent and finishes.
 */
package activity.other;

import app.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import core.EventSender;
import core.PaymentType;

import com.moasoftware.barcodeposfree.R;

import other.ActivityCodes;

import ui.AskCheckBox;

public class ActCollectionSelect extends BaseActivity {

    private AskCheckBox autoPrintCheck;
    private AskCheckBox designedReceiptCheck;
    /**
     * Created lazily on first key event by the getters below; context is an inherited field.
     */
    private EventSender cashHandler = null;
    private EventSender creditCardHandler = null;

    private void initCheckBoxes() {
        autoPrintCheck = (AskCheckBox) findViewById(R.id.chkAutoPrint);
        designedReceiptCheck = (AskCheckBox) findViewById(R.id.chkSelectDesignedReceipt);
        autoPrintCheck.setChecked(prefs.getBoolean("LAST_CHK_AUTO_PRINT_CHECKED", true));
        designedReceiptCheck.setChecked(prefs.getBoolean("LAST_CHK_SELECT_RECEIPT", true));
    }

    private EventSender getCashHandler() {
        if (cashHandler == null)
            cashHandler = new EventSender(context, ActivityCodes.MenuId.SaleCash);
        return cashHandler;
    }

    private EventSender getCreditCardHandler() {
        if (creditCardHandler == null)
            creditCardHandler = new EventSender(context, ActivityCodes.MenuId.SaleCreditCard);
        return creditCardHandler;
    }

    /**
     * Must run after initCheckBoxes, since it uses autoPrintCheck.
     */
    private void setupClickListeners() {
        findViewById(R.id.btnCash).setOnClickListener(new PaymentClickListener());
        findViewById(R.id.btnCreditCard).setOnClickListener(new PaymentClickListener());
        autoPrintCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    public static void start(BaseActivity fromActivity) {
        Intent intent = new Intent(fromActivity, ActCollectionSelect.class);
        // The result arrives under the ordinal of MenuItemKey.SelectCollectionType as request
        // code.
        fromActivity.startActivityForResult(intent, ActivityCodes.MenuItemKey.SelectCollectionType.ordinal());
    }

    @Override
    public String getScreenName() {
        return activityId.getName();
    }

    /**
     * Returning true consumes the shortcut key so super never sees it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Shortcut keys for the cash and credit card sale act like pressing the matching button
        if (getCashHandler().matches(event)) {
            new PaymentClickListener().onClick(ActCollectionSelect.this.findViewById(R.id.btnCash));
            return true;
        } else if (getCreditCardHandler().matches(event)) {
            new PaymentClickListener().onClick(ActCollectionSelect.this.findViewById(R.id.btnCreditCard));
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = ActivityCodes.ActivityId.A10;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_collection_select);

        super.onCreate(savedInstanceState);
        // Checkboxes are bound before the listeners, because PaymentClickListener reads them.
        initCheckBoxes();
        setupClickListeners();
    }

    /**
     * Maps the clicked view's id to a payment kind. An id other than the two buttons leaves
     * Kind.Null, which is still returned as a result.
     */
    private class PaymentClickListener implements View.OnClickListener {

        public void onClick(View v) {
            PaymentType.Kind ptKind = PaymentType.Kind.Null;
            switch (v.getId()) {
                case R.id.btnCash:
                    ptKind = PaymentType.Kind.Cash;
                    break;
                case R.id.btnCreditCard:
                    ptKind = PaymentType.Kind.Credit;
                    break;
            }
            // Saving here makes the next opening start with the options just used.
            prefs.putBoolean("LAST_CHK_AUTO_PRINT_CHECKED", autoPrintCheck.isChecked());
            prefs.putBoolean("LAST_CHK_SELECT_RECEIPT", designedReceiptCheck.isChecked());

            Intent intent = new Intent();
            // The kind is sent as its ordinal, so the receiver must decode it with the same
            // PaymentType.Kind order.
            intent.putExtra("EXTRA_COLLECT_TYPE", ptKind.ordinal());
            intent.putExtra("EXTRA_AUTO_PRINT", autoPrintCheck.isChecked());
            intent.putExtra("EXTRA_SELECT_DESIGNED_RECEIPT", designedReceiptCheck.isChecked());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
