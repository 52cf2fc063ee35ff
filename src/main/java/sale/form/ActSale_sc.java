/*
 * Sets up a screen of thirteen editable fields and lets each one start an editor through
 * Shortcut.startEditor. onCreate finds the views and gives each a click listener, then binds each
 * field to a ShortcutKey, an ActivityId and a RequestCode with setParams, and ends with
 * refreshAll. When an editor returns RESULT_OK, onActivityResult maps the request code back to its
 * field and calls updateText on that field only; any other result goes to BaseActivity. Each
 * field's text is saved to the instance-state Bundle and restored from it under a key built from
 * that field's event.
 */
package sale.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.schema.SaleView;
import app.base.BaseActivity;
import app.screen.Shortcut;
import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;
import other.AppEnums.ShortcutKey;
import other.AppUtils;
import ui.AskEditTextBtnSc;
import ui.AskTextView;

public class ActSale_sc extends BaseActivity
{

    /**
     * Each field is assigned in onCreate, so getAllTexts, refreshAll and the save and restore
     * methods must only run after onCreate has filled them in, or they would dereference null.
     */
    private AskEditTextBtnSc cash,
            creditCard,
            searchProduct,
            nextPage,
            previousPage,
            salesReturn,
            increase,
            decrease,
            removeProduct,
            changePriceType,
            save,
            delete,
            showBigTotal;

    private AskTextView bigTotalLabel;

    private final boolean ready = true;

    /**
     * Handles a RESULT_OK that carries one of this screen's request codes by refreshing the
     * matching field and returning early. Any other outcome is passed to BaseActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        // Cancelled or failed results skip the lookup entirely and go straight to the super call
        // at the end.
        if (result == Activity.RESULT_OK) {

            // The request code is used as an index into RequestCode.values(), so it must be the
            // ordinal of some RequestCode. For example, a value equal to
            // RequestCode.ScSaleCash.ordinal() selects cash. A value outside 0 to values().length
            // - 1 throws here before any field is touched.
            RequestCode rc = RequestCode.values()[requestCode];

            AskEditTextBtnSc e;

            switch (rc) {

                // Each case mirrors one setParams call in onCreate. A field whose RequestCode is
                // missing from this switch would not refresh after its editor returns.
                case ScSaleCash:
                    e = cash;
                    break;
                case ScSaleCreditCard:
                    e = creditCard;
                    break;
                case ScSaleSearchProduct:
                    e = searchProduct;
                    break;
                case ScSaleNextPage:
                    e = nextPage;
                    break;
                case ScSalePreviousPage:
                    e = previousPage;
                    break;
                case ScSaleSalesReturn:
                    e = salesReturn;
                    break;
                case ScSaleIncrease:
                    e = increase;
                    break;
                case ScSaleDecrease:
                    e = decrease;
                    break;
                case ScSaleRemoveProduct:
                    e = removeProduct;
                    break;
                case ScSaleChangePriceType:
                    e = changePriceType;
                    break;
                case ScGlobalSave:
                    e = save;
                    break;
                case ScGlobalDelete:
                    e = delete;
                    break;
                case ScShowBigTotal:
                    e = showBigTotal;
                    break;
                // A RequestCode that none of these fields registered leaves e null, so the result
                // falls through to BaseActivity instead of being dropped.
                default:
                    e = null;
            }

            // The early return stops BaseActivity from also handling a result that this screen has
            // already consumed.
            if (e != null) {
                e.updateText();
                return;
            }
        }

        // Reached for every non-OK result and for OK results whose code matched no field.
        super.onActivityResult(requestCode, result, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        // displayMode is assigned before super.onCreate and before any getFolderName call, and A29
        // is the value getFolderName reports for this screen.
        displayMode = ActivityId.A29;
        // The layout is inflated before super.onCreate, and all findViewById calls below come
        // after both steps.
        setContentView(R.layout.act_sc_saleads);

        super.onCreate(savedInstanceState);

        bigTotalLabel = findViewById(R.id.txvExplainScShowBigTotal);
        // Shows the sale total of a newly constructed SaleView, not of any sale in progress.
        bigTotalLabel.setText(AppUtils.formatAmount(new SaleView().saleTotalIncVat, 0d));

        // The listener reads the field's event, activity number and request code only when it is
        // clicked. By then setParams further down has run, so wiring listeners before setParams is
        // safe.
        cash = findViewById(R.id.cmbScCash);
        cash.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                // Text focus moves to the field first, then the editor is started with the field's
                // own parameters, the comma-joined texts of all thirteen fields from getAllTexts,
                // true, and the request code that onActivityResult later maps back to this field.
                cash.requestTextFocus();

                Shortcut.startEditor(activity, cash.getEvent(), cash.getActivityNo(),
                        getAllTexts(), true, cash.getRequestCode());
            }
        });
        // This field and the ones below it follow the same focus-then-startEditor pattern as cash.
        // Only the field each listener reads from changes.
        creditCard = findViewById(R.id.cmbScCreditCard);
        creditCard.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                creditCard.requestTextFocus();

                Shortcut.startEditor(activity, creditCard.getEvent(), creditCard.getActivityNo(),
                        getAllTexts(), true, creditCard.getRequestCode());
            }
        });
        searchProduct = findViewById(R.id.cmbScSearchProduct);
        searchProduct.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                searchProduct.requestTextFocus();

                Shortcut.startEditor(activity, searchProduct.getEvent(), searchProduct.getActivityNo(),
                        getAllTexts(), true, searchProduct.getRequestCode());
            }
        });
        nextPage = findViewById(R.id.cmbScNextPage);
        nextPage.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                nextPage.requestTextFocus();

                Shortcut.startEditor(activity, nextPage.getEvent(), nextPage.getActivityNo(),
                        getAllTexts(), true, nextPage.getRequestCode());
            }
        });
        previousPage = findViewById(R.id.cmbScPreviousPage);
        previousPage.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                previousPage.requestTextFocus();

                Shortcut.startEditor(activity, previousPage.getEvent(), previousPage.getActivityNo(),
                        getAllTexts(), true, previousPage.getRequestCode());
            }
        });
        salesReturn = findViewById(R.id.cmbScSalesReturn);
        salesReturn.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                salesReturn.requestTextFocus();

                Shortcut.startEditor(activity, salesReturn.getEvent(), salesReturn.getActivityNo(),
                        getAllTexts(), true, salesReturn.getRequestCode());
            }
        });
        increase = findViewById(R.id.cmbScIncrease);
        increase.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                increase.requestTextFocus();

                Shortcut.startEditor(activity, increase.getEvent(), increase.getActivityNo(),
                        getAllTexts(), true, increase.getRequestCode());
            }
        });
        decrease = findViewById(R.id.cmbScDecrease);
        decrease.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                decrease.requestTextFocus();

                Shortcut.startEditor(activity, decrease.getEvent(), decrease.getActivityNo(),
                        getAllTexts(), true, decrease.getRequestCode());
            }
        });
        removeProduct = findViewById(R.id.cmbScRemoveProduct);
        removeProduct.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                removeProduct.requestTextFocus();

                Shortcut.startEditor(activity, removeProduct.getEvent(), removeProduct.getActivityNo(),
                        getAllTexts(), true, removeProduct.getRequestCode());
            }
        });
        changePriceType = findViewById(R.id.cmbScChangePriceType);
        changePriceType.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                changePriceType.requestTextFocus();

                Shortcut.startEditor(activity, changePriceType.getEvent(), changePriceType.getActivityNo(),
                        getAllTexts(), true, changePriceType.getRequestCode());
            }
        });
        save = findViewById(R.id.cmbScSave);
        save.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                save.requestTextFocus();

                Shortcut.startEditor(activity, save.getEvent(), save.getActivityNo(),
                        getAllTexts(), true, save.getRequestCode());
            }
        });
        delete = findViewById(R.id.cmbScDelete);
        delete.setBtnOnKeyListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                delete.requestTextFocus();

                Shortcut.startEditor(activity, delete.getEvent(), delete.getActivityNo(),
                        getAllTexts(), true, delete.getRequestCode());
            }
        });
        // The last field wired. Its request code ScShowBigTotal is the last case handled in
        // onActivityResult.
        showBigTotal = findViewById(R.id.cmbScShowBigTotal);

        showBigTotal.setBtnOnKeyListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
            {
                showBigTotal.requestTextFocus();

                Shortcut.startEditor(activity, showBigTotal.getEvent(), showBigTotal.getActivityNo(),
                        getAllTexts(), true, showBigTotal.getRequestCode());
            }
        });

        // Each field's RequestCode here must equal the switch case that selects the same field in
        // onActivityResult. Otherwise a returning editor would refresh the wrong field or none.
        cash.setParams(ShortcutKey.SaleCash, ActivityId.ActSale, RequestCode.ScSaleCash);
        creditCard.setParams(ShortcutKey.SaleCreditCard, ActivityId.ActSale, RequestCode.ScSaleCreditCard);
        searchProduct.setParams(ShortcutKey.SaleSearchProduct, ActivityId.ActSale, RequestCode.ScSaleSearchProduct);
        nextPage.setParams(ShortcutKey.SaleNextPage, ActivityId.ActSale, RequestCode.ScSaleNextPage);
        previousPage.setParams(ShortcutKey.SalePreviousPage, ActivityId.ActSale, RequestCode.ScSalePreviousPage);
        salesReturn.setParams(ShortcutKey.SaleSalesReturn, ActivityId.ActSale, RequestCode.ScSaleSalesReturn);
        increase.setParams(ShortcutKey.SaleIncrease, ActivityId.ActSale, RequestCode.ScSaleIncrease);
        decrease.setParams(ShortcutKey.SaleDecrease, ActivityId.ActSale, RequestCode.ScSaleDecrease);
        removeProduct.setParams(ShortcutKey.SaleRemoveProduct, ActivityId.ActSale, RequestCode.ScSaleRemoveProduct);
        changePriceType.setParams(ShortcutKey.SaleChangePriceType, ActivityId.ActSale, RequestCode.ScSaleChangePriceType);
        // save and delete use GlobalSave and GlobalDelete keys with ActivityId.All. The other
        // eleven fields use Sale keys with ActivityId.ActSale.
        save.setParams(ShortcutKey.GlobalSave, ActivityId.All, RequestCode.ScGlobalSave);
        delete.setParams(ShortcutKey.GlobalDelete, ActivityId.All, RequestCode.ScGlobalDelete);
        showBigTotal.setParams(ShortcutKey.SaleShowBigTotal, ActivityId.ActSale, RequestCode.ScShowBigTotal);

        // refreshAll runs after every setParams call, so each updateText sees its field's final
        // parameters.
        refreshAll();

    }

    // Comma-separated texts of all shortcut fields
    private String getAllTexts()
    {
        String s = "";
        s += cash.getTextStr() + ",";
        s += creditCard.getTextStr() + ",";
        s += searchProduct.getTextStr() + ",";
        s += nextPage.getTextStr() + ",";
        s += previousPage.getTextStr() + ",";
        s += salesReturn.getTextStr() + ",";
        s += increase.getTextStr() + ",";
        s += decrease.getTextStr() + ",";
        s += removeProduct.getTextStr() + ",";
        s += changePriceType.getTextStr() + ",";
        s += save.getTextStr() + ",";
        s += delete.getTextStr() + ",";
        // The final field is appended without a comma, which keeps the count of separators at
        // twelve.
        s += showBigTotal.getTextStr();

        return s;
    }

    /**
     * Calls updateText on every field in the same order as getAllTexts. onCreate uses this once,
     * while onActivityResult refreshes only the single field whose editor returned.
     */
    private void refreshAll(){
        cash.updateText();
        creditCard.updateText();
        searchProduct.updateText();
        nextPage.updateText();
        previousPage.updateText();
        salesReturn.updateText();
        increase.updateText();
        decrease.updateText();
        removeProduct.updateText();
        changePriceType.updateText();
        save.updateText();
        delete.updateText();
        showBigTotal.updateText();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Android calls this after onCreate, so the fields exist, and these setText calls come
        // after the updateText calls made by refreshAll.
        super.onRestoreInstanceState(savedInstanceState);

        String s1;

        // The key is the field's event turned into a String, matching the key used in
        // onSaveInstanceState. Bundle.getString returns null for a key that is absent, and that
        // null is passed to setText unchanged.
        s1 = savedInstanceState.getString(String.valueOf(cash.getEvent()));
        cash.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(creditCard.getEvent()));
        creditCard.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(searchProduct.getEvent()));
        searchProduct.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(nextPage.getEvent()));
        nextPage.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(previousPage.getEvent()));
        previousPage.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(salesReturn.getEvent()));
        salesReturn.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(increase.getEvent()));
        increase.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(decrease.getEvent()));
        decrease.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(removeProduct.getEvent()));
        removeProduct.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(changePriceType.getEvent()));
        changePriceType.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(save.getEvent()));
        save.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(delete.getEvent()));
        delete.setText(s1);

        s1 = savedInstanceState.getString(String.valueOf(showBigTotal.getEvent()));
        showBigTotal.setText(s1);

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Each field's text is stored under String.valueOf of its event. If two fields returned
        // the same event, the later putString would overwrite the earlier one, and on restore both
        // fields would get the same text.
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString(String.valueOf(cash.getEvent()), cash.getTextStr());
        savedInstanceState.putString(String.valueOf(creditCard.getEvent()), creditCard.getTextStr());
        savedInstanceState.putString(String.valueOf(searchProduct.getEvent()), searchProduct.getTextStr());
        savedInstanceState.putString(String.valueOf(nextPage.getEvent()), nextPage.getTextStr());
        savedInstanceState.putString(String.valueOf(previousPage.getEvent()), previousPage.getTextStr());
        savedInstanceState.putString(String.valueOf(salesReturn.getEvent()), salesReturn.getTextStr());
        savedInstanceState.putString(String.valueOf(increase.getEvent()), increase.getTextStr());
        savedInstanceState.putString(String.valueOf(decrease.getEvent()), decrease.getTextStr());
        savedInstanceState.putString(String.valueOf(removeProduct.getEvent()), removeProduct.getTextStr());
        savedInstanceState.putString(String.valueOf(changePriceType.getEvent()), changePriceType.getTextStr());
        savedInstanceState.putString(String.valueOf(save.getEvent()), save.getTextStr());
        savedInstanceState.putString(String.valueOf(delete.getEvent()), delete.getTextStr());
        savedInstanceState.putString(String.valueOf(showBigTotal.getEvent()), showBigTotal.getTextStr());

    }

    @Override
    public String getFolderName()
    {
        // Reports the folder name of displayMode, which onCreate set to ActivityId.A29.
        return displayMode.getFolderName();
    }
}
