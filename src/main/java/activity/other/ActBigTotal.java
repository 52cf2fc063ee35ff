/*
 * Shows a sale total in large type and works out the change owed as the user types the amount
 * received. The total comes in as a string extra through startForTotal. Every edit of the amount
 * field recomputes the change. The OK button ends the screen with RESULT_OK.
 */
package activity.other;

import app.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import data.money.MoneyCalculator;

import other.ActNavigator;
import other.ActivityCodes;

import ui.AskImageButton;
import ui.AskNumEditDouble;
import ui.AskTextView;

public class ActBigTotal extends BaseActivity {

    private AskTextView totalText;
    private AskTextView changeText;
    private AskNumEditDouble moneyReceivedEdit;
    private AskImageButton okButton;

    private MoneyCalculator formatter = new MoneyCalculator();

    /**
     * Recomputes the change after every edit of the received amount; the before and after
     * callbacks are unused.
     */
    private TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateChange();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Parses the displayed total, subtracts it from the received amount and clamps the result at
     * zero. For example, a total of 12.50 with 20 received shows 7.50, and with 10 received gives
     * -2.50, which shows as 0.
     */
    private void updateChange() {
        double t = ActNavigator.parseMoney(totalText.getText().toString());
        double c = moneyReceivedEdit.getValue() - t;
        c = c < 0 ? 0 : c;
        changeText.setText(ActNavigator.formatMoney(formatter.currencyFormat, c));
    }

    /**
     * Assigns the inherited clickListener field; the result carries an empty intent.
     */
    private void initOkButton() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        okButton.setOnClickListener(clickListener);
    }

    /**
     * The caller gets the result under the ordinal of MenuItemKey.BigTotalOk as request code.
     */
    public static void startForTotal(BaseActivity activity, String total) {
        Intent intent = new Intent(activity, ActBigTotal.class);
        intent.putExtra("EXTRA_TOTAL", total);
        activity.startActivityForResult(intent, ActivityCodes.MenuItemKey.BigTotalOk.ordinal());
    }

    @Override
    public String getScreenName() {
        return activityId.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = ActivityCodes.ActivityId.A8;
        // The Ads variant uses a separate layout; the Mercenary and forTurkiye variants share the
        // plain one.
        switch (ActivityCodes.variant) {
            case Ads:
                setContentView(R.layout.act_big_totalads);
                break;
            case Mercenary:
            case forTurkiye:
                setContentView(R.layout.act_big_total);
                break;
        }
        super.onCreate(savedInstanceState);

        totalText = (AskTextView) findViewById(R.id.txvTotal);
        changeText = (AskTextView) findViewById(R.id.txvChange);
        okButton = (AskImageButton) findViewById(R.id.btnOk);
        moneyReceivedEdit = (AskNumEditDouble) findViewById(R.id.edtMoneyReceived);
        moneyReceivedEdit.addTextChangedListener(moneyWatcher);

        // Without extras the total shows 0, so the change equals the received amount.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            totalText.setText(extra.getString("EXTRA_TOTAL"));
        } else
            totalText.setText("0");

        initOkButton();
        // The watcher observes only the received-amount field, so setting the total text does not
        // fire it. This explicit call shows the starting change.
        updateChange();
    }
}
