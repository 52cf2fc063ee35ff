/*
 * Lets the user pick how a sale is collected, cash or credit card, along with an account, three
 * sale categories, a note and two printing options, and hands all of them back to the caller as
 * result extras. Starting extras prefill the pickers and mark the previously chosen payment type.
 * The combo boxes open selection screens, whose results come back through onActivityResult keyed
 * by request code. Pressing either payment button, or its keyboard shortcut, stores the two check
 * box states in helper, builds the result and finishes; the stored states are read back the next
 * time the screen opens.
 */
package sale.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import other.AppEnums;

import app.screen.Shortcut;
import app.sale.SaleRecord.PaymentType;
import app.category.CategoryActivity;
import query.CategoryQuery;

import ui.AskButton;
import ui.AskCheckBox;
import ui.AskComboBoxId;
import ui.AskEditText;
import ui.AskTextView;

public class ActCollectionSelect extends BaseActivity {
    /**************************
     * Private Members
     **************************/

    // Variables
    private AskButton cashButton;
    private AskButton creditCardButton;
    private AskComboBoxId accountSelect;
    private AskComboBoxId category1Select, category2Select, category3Select;
    private AskTextView category1Text, category2Text, category3Text;
    private AskEditText noteEdit;
    private AskCheckBox autoPrintCheck, designedReceiptCheck;

    /**
     * Created lazily by the getters below on the first key event, then reused for later events.
     */
    private Shortcut cashPayment = null;
    private Shortcut creditCardPayment = null;

    /**
     * Stays Null unless a payment button or the EXTRA_COLLECT_TYPE extra sets it; a Null type
     * marks neither button in onCreate.
     */
    private PaymentType collectType = PaymentType.Null;

    // Shortcut
    private Shortcut getCashPayment() {
        if (cashPayment == null)
            cashPayment = new Shortcut(activity, AppEnums.ShortcutKey.SaleCash);

        return cashPayment;
    }

    private Shortcut getCreditCardPayment() {
        if (creditCardPayment == null)
            creditCardPayment = new Shortcut(activity, AppEnums.ShortcutKey.SaleCreditCard);

        return creditCardPayment;
    }

    /**************************
     * Private Methods
     **************************/
    private class CollectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Shared by both payment buttons and the keyboard shortcuts. A view with any other id
            // leaves collectType as it was, so the result would carry the earlier type.
            switch (v.getId()) {
                case R.id.btnCash:
                    collectType = PaymentType.Cash;
                    break;
                case R.id.btnCreditCard:
                    collectType = PaymentType.Credit;
                    break;
            }

            // Saved before finishing so initViews restores these check states the next time this
            // screen opens.
            helper.putBoolean("LAST_CHK_AUTO_PRINT_CHECKED", autoPrintCheck.isChecked());
            helper.putBoolean("LAST_CHK_SELECT_RECEIPT", designedReceiptCheck.isChecked());

            Intent intent = new Intent();
            // The type is sent as its enum ordinal, the same encoding onCreate reads back from
            // EXTRA_COLLECT_TYPE.
            intent.putExtra("EXTRA_COLLECT_TYPE", collectType.ordinal());
            intent.putExtra("EXTRA_AUTO_PRINT", autoPrintCheck.isChecked());
            intent.putExtra("EXTRA_SELECT_DESIGNED_RECEIPT", designedReceiptCheck.isChecked());
            // The account and each category send their id and display name as separate extras,
            // matching the id and name pairs onCreate passes to setItem.
            intent.putExtra("EXTRA_ACCOUNT_ID", accountSelect.getItemId());
            intent.putExtra("EXTRA_ACCOUNT_NAME", accountSelect.getText().toString());
            intent.putExtra("EXTRA_CATEGORY_ID1", category1Select.getItemId());
            intent.putExtra("EXTRA_CATEGORY_ID2", category2Select.getItemId());
            intent.putExtra("EXTRA_CATEGORY_ID3", category3Select.getItemId());
            intent.putExtra("EXTRA_CATEGORY_NAME1", category1Select.getText().toString());
            intent.putExtra("EXTRA_CATEGORY_NAME2", category2Select.getText().toString());
            intent.putExtra("EXTRA_CATEGORY_NAME3", category3Select.getText().toString());
            intent.putExtra("EXTRA_NOTE", noteEdit.getTextStr());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void setupListeners() {
        findViewById(R.id.btnCash).setOnClickListener(new CollectClickListener());
        findViewById(R.id.btnCreditCard).setOnClickListener(new CollectClickListener());

        autoPrintCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    /**
     * Wires a category combo box to open the category screen filtered to one sale category kind.
     * For example, category2Select gets request code SaleCategory2 and the filter "<type
     * column>=?" with SALE_T2's ordinal as its argument. Only the three category boxes are passed
     * in; any other box would keep a null request code and SALE_T1.
     */
    private void selectCategory(AskComboBoxId cmbSelect) {
        AppEnums.RequestCode requestCode = null;
        CategoryActivity.CategoryKind categoryKind = CategoryActivity.CategoryKind.SALE_T1;

        if (cmbSelect == category1Select) {
            requestCode = AppEnums.RequestCode.SaleCategory1;
            categoryKind = CategoryActivity.CategoryKind.SALE_T1;
        }
        else if (cmbSelect == category2Select) {
            requestCode = AppEnums.RequestCode.SaleCategory2;
            categoryKind = CategoryActivity.CategoryKind.SALE_T2;
        }
        else if (cmbSelect == category3Select) {
            requestCode = AppEnums.RequestCode.SaleCategory3;
            categoryKind = CategoryActivity.CategoryKind.SALE_T3;
        }


        // The request code chosen here is what onActivityResult later maps back to this combo box.
        cmbSelect.setup(this, requestCode, AppEnums.ActivityId.ActCategory,
                new CategoryQuery().type + "=?", categoryKind.ordinal());
    }

    private void initViews() {
        cashButton = (AskButton) findViewById(R.id.btnCash);
        creditCardButton = (AskButton) findViewById(R.id.btnCreditCard);

        accountSelect = (AskComboBoxId) findViewById(R.id.cmbAccount);
        // Unlike the category boxes, the account picker is set up with an empty filter and an
        // argument of 0.
        accountSelect.setup(this, AppEnums.RequestCode.AccountListSelect, AppEnums.ActivityId.ActAccount,"", 0);

        category1Select = (AskComboBoxId) findViewById(R.id.cmbCategory1);
        selectCategory(category1Select);

        category2Select = (AskComboBoxId) findViewById(R.id.cmbCategory2);
        selectCategory(category2Select);

        category3Select = (AskComboBoxId) findViewById(R.id.cmbCategory3);
        selectCategory(category3Select);

        // Tapping a category caption opens the category screen for that kind directly, apart from
        // the combo box; onResume rebinds the captions when the user comes back.
        category1Text = (AskTextView) findViewById(R.id.txvCategory1);
        category1Text.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryActivity.open(activity, CategoryActivity.CategoryKind.SALE_T1);
                    }
                }
        );

        category2Text = (AskTextView) findViewById(R.id.txvCategory2);
        category2Text.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryActivity.open(activity, CategoryActivity.CategoryKind.SALE_T2);
                    }
                }
        );

        category3Text = (AskTextView) findViewById(R.id.txvCategory3);
        category3Text.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryActivity.open(activity, CategoryActivity.CategoryKind.SALE_T3);
                    }
                }
        );

        noteEdit = (AskEditText) findViewById(R.id.edtNote);
        noteEdit.setAutoClear(false);

        autoPrintCheck = (AskCheckBox) findViewById(R.id.chkAutoPrint);
        designedReceiptCheck = (AskCheckBox) findViewById(R.id.chkSelectDesignedReceipt);

        // Both options default to checked until the click listener has saved a choice.
        autoPrintCheck.setChecked(helper.getBoolean("LAST_CHK_AUTO_PRINT_CHECKED", true));
        designedReceiptCheck.setChecked(helper.getBoolean("LAST_CHK_SELECT_RECEIPT", true));
    }

    /**************************
     * Overriden Methods
     **************************/
    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Shortcuts are checked before the base handling so a matching key is consumed here. Cash
        // is tested first, so a key matching both shortcuts selects cash.
        if (getCashPayment().matchesKeyEvent(event)) {
            CollectClickListener listener = new CollectClickListener();
            // Runs the same path as tapping the button, so the key also saves the check states and
            // finishes with a result.
            listener.onClick(findViewById(R.id.btnCash));
            return true;
        }

        if (getCreditCardPayment().matchesKeyEvent(event)) {
            CollectClickListener listener = new CollectClickListener();
            listener.onClick(findViewById(R.id.btnCreditCard));
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful selections are routed here; cancelled results go straight to the base
        // class.
        if (resultCode == RESULT_OK) {

            // Requires requestCode to be an ordinal of RequestCode, as set up by the combo boxes.
            // Each matched code writes the returned Intent into its combo box and returns without
            // calling super, while other codes fall through to super.
            AppEnums.RequestCode code = AppEnums.RequestCode.values()[requestCode];

            switch (code) {
                case AccountListSelect:
                    accountSelect.setItemId(data);
                    return;

                case SaleCategory1:
                    category1Select.setItemId(data);
                    return;

                case SaleCategory2:
                    category2Select.setItemId(data);
                    return;

                case SaleCategory3:
                    category3Select.setItemId(data);
                    return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so displayMode is set while the base onCreate runs.
        displayMode = AppEnums.ActivityId.ActCollectionSelect;

        setContentView(R.layout.act_collection_select);

        super.onCreate(savedInstanceState);

        // Views must be bound before setupListeners, which attaches a listener to autoPrintCheck,
        // and before extras are applied to the pickers.
        initViews();

        setupListeners();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Missing ids read as 0 from getLong. The collect type defaults to Null's ordinal,
            // which marks no button below.
            accountSelect.setItem(extras.getLong("EXTRA_ACCOUNT_ID"), extras.getString("EXTRA_ACCOUNT_NAME"));
            category1Select.setItem(extras.getLong("EXTRA_CATEGORY_ID1"), extras.getString("EXTRA_CATEGORY_NAME1"));
            category2Select.setItem(extras.getLong("EXTRA_CATEGORY_ID2"), extras.getString("EXTRA_CATEGORY_NAME2"));
            category3Select.setItem(extras.getLong("EXTRA_CATEGORY_ID3"), extras.getString("EXTRA_CATEGORY_NAME3"));
            noteEdit.setText(extras.getString("EXTRA_NOTE"));
            collectType = PaymentType.values()[extras.getInt("EXTRA_COLLECT_TYPE", PaymentType.Null.ordinal())];
        }

        // Highlights the button for the payment type passed in, with a bullet prefix and the
        // active color; Null leaves both buttons as laid out.
        switch(collectType) {
            case Cash:
                cashButton.setText("\u25cf  " + activity.getResources().getString(R.string.cash));
                cashButton.setTextColor(activity.getResources().getColor(R.color.sale_active_collect_type));
                break;

            case Credit:
                creditCardButton.setText("\u25cf  " + activity.getResources().getString(R.string.credit_card));
                creditCardButton.setTextColor(activity.getResources().getColor(R.color.sale_active_collect_type));
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each combo box reads back the selection it wrote in onSaveInstanceState.
        accountSelect.restoreState(savedInstanceState);
        category1Select.restoreState(savedInstanceState);
        category2Select.restoreState(savedInstanceState);
        category3Select.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the category captions each time the screen comes back to the front, including
        // after returning from the category screen opened by tapping a caption.
        CategoryActivity.bindTitle(activity, category1Text, CategoryActivity.CategoryKind.SALE_T1);
        CategoryActivity.bindTitle(activity, category2Text, CategoryActivity.CategoryKind.SALE_T2);
        CategoryActivity.bindTitle(activity, category3Text, CategoryActivity.CategoryKind.SALE_T3);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Lets the account and category selections survive the activity being recreated; paired
        // with onRestoreInstanceState.
        accountSelect.saveState(savedInstanceState);
        category1Select.saveState(savedInstanceState);
        category2Select.saveState(savedInstanceState);
        category3Select.saveState(savedInstanceState);
    }
}
