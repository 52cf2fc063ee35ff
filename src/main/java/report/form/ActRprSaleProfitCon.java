/*
 * Collects the filters for the sale-with-profit report and passes them to the ActRprSaleProfit
 * list screen. The combo boxes for account and three sale categories open picker activities, and
 * onActivityResult writes each picked item back into its combo. Pressing the show-report button
 * runs SearchListener, which reads every control and appends each active filter with addCondition
 * on createIntent() before calling showReport. ResetListener returns the form to its defaults. The
 * three category labels are bound again on each resume.
 */
package report.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;

import report.formList.ActRprSaleProfit;

import query.CategoryQuery;

import app.category.CategoryActivity;
import app.columns.SaleProfitView;
import app.sale.SaleRecord;

import ui.AskCheckBox;
import ui.AskComboBoxId;
import ui.AskComboDate;
import ui.AskComboTime;
import ui.AskNumEditDouble;
import ui.AskRadioButton;
import ui.AskTextView;

import forms.BaseFormActivity;

public class ActRprSaleProfitCon extends BaseFormActivity
{
    private AskComboDate startDate, endDate;
    private AskComboTime startTime, endTime;

    private AskNumEditDouble startSaleTotal, endSaleTotal, startDiscountTotal, endDiscountTotal;
    private AskRadioButton allTransactionRadio, saleRadio, returnRadio, allCollectionRadio, cashRadio, creditCardRadio;
    private AskCheckBox priceType1Check, priceType2Check, priceType3Check;
    private AskComboBoxId accountCombo, saleCategory1Combo, saleCategory2Combo, saleCategory3Combo;
    private AskTextView saleCategory1Text, saleCategory2Text, saleCategory3Text;

    /**
     * Only called for the three sale category combos. Each combo is paired with its own request
     * code, so onActivityResult can route the reply, and with a category kind whose ordinal fills
     * the "type=?" filter of the category query.
     */
    private void bindSaleCategory(AskComboBoxId combo)
    {
        CategoryActivity.CategoryKind fillKind = null;
        AppEnums.RequestCode requestCode = null;

        if(combo == saleCategory1Combo)
        {
            requestCode = AppEnums.RequestCode.SaleCategory1;
            fillKind = CategoryActivity.CategoryKind.SALE_T1;
        }
        else if(combo == saleCategory2Combo)
        {
            requestCode = AppEnums.RequestCode.SaleCategory2;
            fillKind = CategoryActivity.CategoryKind.SALE_T2;
        }
        else  if(combo == saleCategory3Combo)
        {
            requestCode = AppEnums.RequestCode.SaleCategory3;
            fillKind = CategoryActivity.CategoryKind.SALE_T3;
        }

        // The filter uses the ordinal of the category kind. For example, SALE_T2 restricts the
        // list to rows whose type equals SALE_T2.ordinal().
        combo.setup(this, requestCode, AppEnums.ActivityId.ActCategory, new CategoryQuery().type + "=?", fillKind.ordinal());
    }

    @Override
    public String getFolderName()
    {
        return displayMode.getFolderName();
    }

    /**
     * Only a RESULT_OK reply with one of the four picker request codes is handled here, and each
     * of those returns early. A cancelled result, or any other request code, goes on to the base
     * class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == Activity.RESULT_OK)
        {
            // The int request code is read back as an index into the RequestCode values. This only
            // works because the pickers were set up with these enum constants.
            AppEnums.RequestCode rc = AppEnums.RequestCode.values()[requestCode];

            switch(rc)
            {
                case AccountListSelect:
                    accountCombo.setItemId(data);
                    return;

                 case SaleCategory1:
                    saleCategory1Combo.setItemId(data);
                    return;

                 case SaleCategory2:
                    saleCategory2Combo.setItemId(data);
                    return;

                 case SaleCategory3:
                    saleCategory3Combo.setItemId(data);
                    return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // displayMode is assigned before super.onCreate and before getFolderName can read it.
        displayMode = AppEnums.ActivityId.A26;
        // The layout is set before super.onCreate runs. resetButton and showReportButton are used
        // further down, after super.onCreate has returned.
        setContentView(R.layout.act_rpr_sale_profit_con);

        super.onCreate(savedInstanceState);

        setTitle(R.string.sale_list_with_profit_and_cost);

        accountCombo = findViewById(R.id.cmbAccount);
        // The account picker is set up with an empty filter and 0L. An item id of 0 is then
        // treated as "no account chosen" in SearchListener.
        accountCombo.setup(this, AppEnums.RequestCode.AccountListSelect, AppEnums.ActivityId.ActAccount, "", 0L);

        saleCategory1Combo = findViewById(R.id.cmbSaleCategory1); bindSaleCategory(saleCategory1Combo);
        saleCategory2Combo = findViewById(R.id.cmbSaleCategory2); bindSaleCategory(saleCategory2Combo);
        saleCategory3Combo = findViewById(R.id.cmbSaleCategory3); bindSaleCategory(saleCategory3Combo);

        saleCategory1Text = findViewById(R.id.txvSaleCategory1);
        saleCategory2Text = findViewById(R.id.txvSaleCategory2);
        saleCategory3Text = findViewById(R.id.txvSaleCategory3);

        startDate = findViewById(R.id.cmbStartDate);
        endDate = findViewById(R.id.cmbEndDate);

        startTime = findViewById(R.id.cmbStartTime);
        endTime = findViewById(R.id.cmbEndTime);

        allTransactionRadio = findViewById(R.id.radAllTransaction);
        saleRadio = findViewById(R.id.radSale);
        returnRadio = findViewById(R.id.radReturn);

        cashRadio = findViewById(R.id.radCash);
        creditCardRadio = findViewById(R.id.radCreditCard);
        allCollectionRadio = findViewById(R.id.radAllCollection);

        priceType1Check = findViewById(R.id.chkPriceType1);
        priceType2Check = findViewById(R.id.chkPriceType2);
        priceType3Check = findViewById(R.id.chkPriceType3);

        startSaleTotal = findViewById(R.id.edtStartSaleTotal);
        endSaleTotal = findViewById(R.id.edtEndSaleTotal);

        startDiscountTotal = findViewById(R.id.edtStartDiscountTotal);
        endDiscountTotal = findViewById(R.id.edtEndDiscountTotal);

        resetButton.setOnClickListener(resetListener = new ResetListener());
        // The report opens ActRprSaleProfit with the conditions that SearchListener adds.
        showReportButton.setOnClickListener(showReportListener = new SearchListener(ActRprSaleProfit.class));
    }

    /**
     * Calls cancelDialog on all four date and time pickers after super.onPause, so none of their
     * dialogs are carried past the pause.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        startDate.cancelDialog();
        endDate.cancelDialog();

        startTime.cancelDialog();
        endTime.cancelDialog();
    }

    @Override
    protected void onResume()
    {
        // This runs on every resume, so the three category labels are bound again after returning
        // from another activity, such as the category picker.
        super.onResume();

        CategoryActivity.bindTitle(activity, saleCategory1Text, CategoryActivity.CategoryKind.SALE_T1);
        CategoryActivity.bindTitle(activity, saleCategory2Text, CategoryActivity.CategoryKind.SALE_T2);
        CategoryActivity.bindTitle(activity, saleCategory3Text, CategoryActivity.CategoryKind.SALE_T3);
    }

    private class ResetListener extends ResetClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The base reset runs first. After it, the two "all" radios are checked, so the
            // transaction type and payment type filters are both off. Focus then goes back to the
            // first field.
            super.onClick(v);

            allTransactionRadio.setChecked(true);
            allCollectionRadio.setChecked(true);

            accountCombo.requestFocus();
        }
    }

    private class SearchListener extends ShowReportClickListener
    {
        public SearchListener(Class childActivityClass) { super(childActivityClass); }

        @Override
        public void onClick(View v)
        {
            // The base click runs before any conditions are added. showReport is called only at
            // the end, once every filter is on the intent.
            super.onClick(v);

            SaleProfitView saleView = new SaleProfitView();

            // An id of 0 or less means nothing was picked, so no account condition is added. The
            // three category combos below follow the same rule.
            if(accountCombo.getItemId() > 0)
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.customerIdColumn + "=?", accountCombo.getItemIdToStr());

            if(saleCategory1Combo.getItemId() > 0) { addCondition(createIntent(), LoadStage.AfterCreateView, saleView.saleCategoryId1Column + "=?", saleCategory1Combo.getItemIdToStr()); }
            if(saleCategory2Combo.getItemId() > 0) { addCondition(createIntent(), LoadStage.AfterCreateView, saleView.saleCategoryId2Column + "=?", saleCategory2Combo.getItemIdToStr()); }
            if(saleCategory3Combo.getItemId() > 0) { addCondition(createIntent(), LoadStage.AfterCreateView, saleView.saleCategoryId3Column + "=?", saleCategory3Combo.getItemIdToStr()); }

            // Dates and times are combined into one range filter on the sale date-time column and
            // applied at the same load stage as the other filters.
            new DateRangeFilter(createIntent(), saleView.dateTimeColumn, startDate, endDate, startTime, endTime)
                .apply(LoadStage.AfterCreateView);

            //------------------------------------
            // Transaction Type
            //------------------------------------

            if(saleRadio.isChecked())
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.saleTypeColumn + "=?", String.valueOf(SaleRecord.SaleType.Sale));

            else if(returnRadio.isChecked())
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.saleTypeColumn + "=?", String.valueOf(SaleRecord.SaleType.Return));

            //------------------------------------
            // Payment Type
            //------------------------------------

            if(cashRadio.isChecked())
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.paymentTypeColumn + "=?", String.valueOf(SaleRecord.PaymentType.Cash));

            else if(creditCardRadio.isChecked())
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.paymentTypeColumn + "=?", String.valueOf(SaleRecord.PaymentType.Credit));

            //------------------------------------
            // Totals
            //------------------------------------

            addCondition(createIntent(), LoadStage.AfterCreateView, startSaleTotal.buildMinCondition(LoadStage.AfterCreateView, saleView.saleTotalIncVatColumn),  startSaleTotal.getValueStr());
            // The four total bounds are always passed to addCondition. What goes into each one is
            // whatever buildMinCondition or buildMaxCondition returns for that field's current
            // value, on the VAT-inclusive sale total and discount total columns.
            addCondition(createIntent(), LoadStage.AfterCreateView, endSaleTotal.buildMaxCondition(LoadStage.AfterCreateView, saleView.saleTotalIncVatColumn), endSaleTotal.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, startDiscountTotal.buildMinCondition(LoadStage.AfterCreateView, saleView.discTotalIncVatColumn),  startDiscountTotal.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, endDiscountTotal.buildMaxCondition(LoadStage.AfterCreateView, saleView.discTotalIncVatColumn), endDiscountTotal.getValueStr());

            //------------------------------------
            // Price Type
            //------------------------------------

            if((!priceType1Check.isChecked() && !priceType2Check.isChecked() && !priceType3Check.isChecked()))
            {
                // With no price type checked, the filter is "priceType < 0". When all three are
                // checked, none of the branches below matches, so no price type condition is
                // added.
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.priceTypeColumn + "<?", "0");
            }

            if((priceType1Check.isChecked() && !priceType2Check.isChecked() && !priceType3Check.isChecked()))
            {
                // Exactly one box checked gives an equality test. For example, only box 2 gives
                // "priceType = 2".
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.priceTypeColumn + "=?", "1");
            }

            if((!priceType1Check.isChecked() && priceType2Check.isChecked() && !priceType3Check.isChecked()))
            {
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.priceTypeColumn + "=?", "2");
            }

            if((!priceType1Check.isChecked() && !priceType2Check.isChecked() && priceType3Check.isChecked()))
            {
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.priceTypeColumn + "=?", "3");
            }

            if((!priceType1Check.isChecked() && priceType2Check.isChecked() && priceType3Check.isChecked()))
            {
                // Two boxes checked exclude the remaining one. Here boxes 2 and 3 are checked, so
                // the filter is "priceType <> 1". The next two branches do the same for 2 and for
                // 3.
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.priceTypeColumn + "<>?", "1");
            }

            if((priceType1Check.isChecked() && !priceType2Check.isChecked() && priceType3Check.isChecked()))
            {
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.priceTypeColumn + "<>?", "2");
            }

            if((priceType1Check.isChecked() && priceType2Check.isChecked() && !priceType3Check.isChecked()))
            {
                addCondition(createIntent(), LoadStage.AfterCreateView, saleView.priceTypeColumn + "<>?", "3");
            }

            // Opens the report with every condition added above.
            showReport();
        }
    }
}
