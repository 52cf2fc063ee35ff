/*
 * Builds a filter form for a product report and turns its inputs into query conditions for the
 * report screen. The user picks a product, up to six category levels and a sale price type, and
 * enters from/to bounds for stock, prices, VAT rate, totals and expected profit. onCreate binds
 * the widgets and picks the report activity from the REPORT_TYPE extra. When the user shows the
 * report, the listener calls buildColumns to map each ReportColumn to a database column, adds a
 * condition for each filter to the report intent, stores the price type and launches the report.
 * Picker results come back through onActivityResult into the combo that asked for them.
 */
package report.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import forms.BaseFormActivity;

import app.category.CategoryActivity;

import app.report.DoubleColumn;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;

import otherForm.ActMenu;

import report.formList.ActRprInventory;

import query.CategoryQuery;

import ui.AskComboBoxId;
import ui.AskNumEditDouble;
import ui.AskNumEditDoubleQuan;
import ui.AskNumEditDoubleTaxRate;
import ui.AskRadioButton;
import ui.AskTextView;

import app.columns.InventoryView;

/**
 * The activity holds only widget references and the two column maps; all filtering happens in the
 * report activity through the conditions added here.
 */
public class ActRprGeneralCon2 extends BaseFormActivity {
    private AskComboBoxId productCombo;
    private AskNumEditDouble startSalePriceEdit;
    private AskNumEditDouble endSalePriceEdit;
    private AskNumEditDouble startPurchasePriceEdit;
    private AskNumEditDouble endPurchasePriceEdit;
    private AskNumEditDouble startSaleTotalEdit;
    private AskNumEditDouble endSaleTotalEdit;
    private AskNumEditDouble startPurchaseTotalEdit;
    private AskNumEditDouble endPurchaseTotalEdit;
    private AskNumEditDouble startExpectedProfitEdit;
    private AskNumEditDouble endExpectedProfitEdit;
    private AskNumEditDoubleQuan startStockEdit;
    private AskNumEditDoubleQuan endStockEdit;
    AskNumEditDoubleTaxRate startVatRateEdit;
    AskNumEditDoubleTaxRate endVatRateEdit;
    private AskComboBoxId categoryCombo1;
    private AskComboBoxId categoryCombo2;
    private AskComboBoxId categoryCombo3;
    private AskComboBoxId categoryCombo4;
    private AskComboBoxId categoryCombo5;
    private AskComboBoxId categoryCombo6;
    private AskTextView categoryText1;
    private AskTextView categoryText2;
    private AskTextView categoryText3;
    private AskTextView categoryText4;
    private AskTextView categoryText5;
    private AskTextView categoryText6;

    private AskRadioButton priceType1Radio;
    private AskRadioButton priceType2Radio;
    private AskRadioButton priceType3Radio;

    /**
     * Index into ActMenu.ReportMenuItem, read from the REPORT_TYPE extra; 0 selects the first item
     * when no extras are present.
     */
    private int reportTypeIndex = 0;
    /**
     * Report activity opened by the show button; it is set only for the Inventory report type and
     * stays null otherwise.
     */
    private Class reportClass;

    /**
     * Maps a ReportColumn ordinal to a column compared with "=?" against a selected item id
     * (product and categories).
     */
    private SparseArray idColumns;
    /**
     * Maps a ReportColumn ordinal to a DoubleColumn used for min/max range conditions; values are
     * cast to DoubleColumn where they are read.
     */
    private SparseArray valueColumns;

    /**
     * The ordinals serve as SparseArray keys in idColumns and valueColumns, so the same constant
     * must be used when a column is stored and when it is read.
     */
    private enum ReportColumn {ProductId, Stock, SalePrice, VatRate, PurchasePrice, CategoryId1, CategoryId2,  CategoryId3, CategoryId4, CategoryId5, CategoryId6, SaleTotal, PurchaseTotal, ExpectedProfit}

    /**
     * Reads displayMode, which onCreate assigns before calling the base onCreate.
     */
    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }


    /**
     * Matches the combo by reference, so the field must already hold this view; onCreate assigns
     * each categoryComboN just before calling this. An unmatched combo keeps a null request code
     * and PRODUCT_T1. For example, categoryCombo3 gets request code ProductCategory3 and kind
     * PRODUCT_T3.
     */
    private void setupCategoryCombo(AskComboBoxId askCombo) {
        AppEnums.RequestCode requestCode = null;
        CategoryActivity.CategoryKind kind = CategoryActivity.CategoryKind.PRODUCT_T1;
        if (askCombo == categoryCombo1) {
            requestCode = AppEnums.RequestCode.ProductCategory1;
            kind = CategoryActivity.CategoryKind.PRODUCT_T1;
        } else if (askCombo == categoryCombo2) {
            requestCode = AppEnums.RequestCode.ProductCategory2;
            kind = CategoryActivity.CategoryKind.PRODUCT_T2;
        } else if (askCombo == categoryCombo3) {
            requestCode = AppEnums.RequestCode.ProductCategory3;
            kind = CategoryActivity.CategoryKind.PRODUCT_T3;
        } else if (askCombo == categoryCombo4) {
            requestCode = AppEnums.RequestCode.ProductCategory4;
            kind = CategoryActivity.CategoryKind.PRODUCT_T4;
        } else if (askCombo == categoryCombo5) {
            requestCode = AppEnums.RequestCode.ProductCategory5;
            kind = CategoryActivity.CategoryKind.PRODUCT_T5;
        } else if (askCombo == categoryCombo6) {
            requestCode = AppEnums.RequestCode.ProductCategory6;
            kind = CategoryActivity.CategoryKind.PRODUCT_T6;
        }
        // The category picker only lists categories of the matching product kind.
        askCombo.setup(this, requestCode, AppEnums.ActivityId.ActCategory, new CategoryQuery().type + "=?", kind.ordinal());
    }


    /**
     * Fills both column maps for the current report type and price type; it runs on every show
     * click, so a change of radio button since the last click is picked up. Report types other
     * than Inventory add nothing, so later lookups return null.
     */
    private void buildColumns() {
        // An index outside ReportMenuItem's range throws ArrayIndexOutOfBoundsException here.
        ActMenu.ReportMenuItem reportType = ActMenu.ReportMenuItem.values()[reportTypeIndex];
        switch (reportType) {
            case Inventory:

                // Supplies the column objects for the inventory view; stock, VAT, purchase price
                // and purchase total columns do not depend on the price type.
                InventoryView columnSetRpr = new InventoryView();
                // SparseArray.append falls back to put when the key already exists, so repeated
                // clicks replace entries instead of adding duplicates.
                idColumns.append(ReportColumn.ProductId.ordinal(), columnSetRpr.productIdColumn);
                valueColumns.append(ReportColumn.Stock.ordinal(), columnSetRpr.stockQuantityColumn);
                valueColumns.append(ReportColumn.VatRate.ordinal(), columnSetRpr.vatColumn);
                valueColumns.append(ReportColumn.PurchasePrice.ordinal(), columnSetRpr.purchaseIncVatColumn);
                idColumns.append(ReportColumn.CategoryId1.ordinal(), columnSetRpr.categoryId1Column);
                idColumns.append(ReportColumn.CategoryId2.ordinal(), columnSetRpr.categoryId2Column);
                idColumns.append(ReportColumn.CategoryId3.ordinal(), columnSetRpr.categoryId3Column);
                idColumns.append(ReportColumn.CategoryId4.ordinal(), columnSetRpr.categoryId4Column);
                idColumns.append(ReportColumn.CategoryId5.ordinal(), columnSetRpr.categoryId5Column);
                idColumns.append(ReportColumn.CategoryId6.ordinal(), columnSetRpr.categoryId6Column);
                valueColumns.append(ReportColumn.PurchaseTotal.ordinal(), columnSetRpr.stockPurchaseTotalIncVatColumn);

                // The selected price type decides which sale price columns are filtered.
                if (priceType1Radio.isChecked()) {
                    valueColumns.append(ReportColumn.SalePrice.ordinal(), columnSetRpr.salePrice1Column);
                    valueColumns.append(ReportColumn.SaleTotal.ordinal(), columnSetRpr.stockSaleTotalIncVatOne);
                    valueColumns.append(ReportColumn.ExpectedProfit.ordinal(), columnSetRpr.stockExpectedProfitIncVatOne);
                } else if (priceType2Radio.isChecked()) {
                    valueColumns.append(ReportColumn.SalePrice.ordinal(), columnSetRpr.salePrice2Column);
                    valueColumns.append(ReportColumn.SaleTotal.ordinal(), columnSetRpr.stockSaleTotalIncVatTwo);
                    valueColumns.append(ReportColumn.ExpectedProfit.ordinal(), columnSetRpr.stockExpectedProfitIncVatTwo);
                } else if (priceType3Radio.isChecked()) {
                    valueColumns.append(ReportColumn.SalePrice.ordinal(), columnSetRpr.salePrice3Column);
                    valueColumns.append(ReportColumn.SaleTotal.ordinal(), columnSetRpr.stockSaleTotalIncVatThree);
                    valueColumns.append(ReportColumn.ExpectedProfit.ordinal(), columnSetRpr.stockExpectedProfitIncVatThree);
                }
                break;
        }
    }




    /**
     * Converts requestCode into an AppEnums.RequestCode by ordinal, so the code must lie within
     * that enum's range or values() throws. A successful result with a handled code stores the
     * returned selection in the matching combo and returns without calling super. Cancelled
     * results and unhandled codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            AppEnums.RequestCode rc = AppEnums.RequestCode.values()[requestCode];
            switch(rc) {

                case ProductListSelect:
                    productCombo.setItemId(data);
                    return;
                case ProductCategory1:
                    categoryCombo1.setItemId(data);
                    return;
                case ProductCategory2:
                    categoryCombo2.setItemId(data);
                    return;
                case ProductCategory3:
                    categoryCombo3.setItemId(data);
                    return;
                case ProductCategory4:
                    categoryCombo4.setItemId(data);
                    return;
                case ProductCategory5:
                    categoryCombo5.setItemId(data);
                    return;
                case ProductCategory6:
                    categoryCombo6.setItemId(data);
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so the base class already sees this activity's id while
        // it is being created.
        displayMode = AppEnums.ActivityId.ActRprGeneralCon2;

        // The layout is set before the base onCreate; resetButton and showReportButton, used at
        // the end of this method, are not found here and come from the base class.
        setContentView(R.layout.act_rpr_general_con2);
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        // Without extras the index falls back to 0; a value outside the ReportMenuItem range
        // throws at the switch below.
        reportTypeIndex  = b != null ? b.getInt("REPORT_TYPE") : 0;

        productCombo = (AskComboBoxId) findViewById(R.id.cmbProduct);
        // The product combo gets an empty selection string and 0L, so the product picker is not
        // narrowed like the category pickers.
        productCombo.setup(this, AppEnums.RequestCode.ProductListSelect, AppEnums.ActivityId.ActProduct, "", 0L);
        productCombo.requestFocus();

        priceType1Radio = (AskRadioButton) findViewById(R.id.radPriceType1);
        priceType2Radio = (AskRadioButton) findViewById(R.id.radPriceType2);
        priceType3Radio = (AskRadioButton) findViewById(R.id.radPriceType3);

        categoryCombo1 = (AskComboBoxId) findViewById(R.id.cmbCategory1);
        setupCategoryCombo(categoryCombo1);
        categoryCombo2 = (AskComboBoxId) findViewById(R.id.cmbCategory2);
        setupCategoryCombo(categoryCombo2);
        categoryCombo3 = (AskComboBoxId) findViewById(R.id.cmbCategory3);
        setupCategoryCombo(categoryCombo3);
        categoryCombo4 = (AskComboBoxId) findViewById(R.id.cmbCategory4);
        setupCategoryCombo(categoryCombo4);
        categoryCombo5 = (AskComboBoxId) findViewById(R.id.cmbCategory5);
        setupCategoryCombo(categoryCombo5);
        categoryCombo6 = (AskComboBoxId) findViewById(R.id.cmbCategory6);
        setupCategoryCombo(categoryCombo6);
        categoryText1 = (AskTextView) findViewById(R.id.txvCategory1);
        categoryText2 = (AskTextView) findViewById(R.id.txvCategory2);
        categoryText3 = (AskTextView) findViewById(R.id.txvCategory3);
        categoryText4 = (AskTextView) findViewById(R.id.txvCategory4);
        categoryText5 = (AskTextView) findViewById(R.id.txvCategory5);
        categoryText6 = (AskTextView) findViewById(R.id.txvCategory6);

        // Both stock bounds start at 0.0.
        startStockEdit = (AskNumEditDoubleQuan) findViewById(R.id.edtStartStock);
        startStockEdit.setValue(0.0);
        endStockEdit = (AskNumEditDoubleQuan) findViewById(R.id.edtEndStock);
        endStockEdit.setValue(0.0);

        startSalePriceEdit = (AskNumEditDouble) findViewById(R.id.edtStartSalePrice);
        endSalePriceEdit = (AskNumEditDouble) findViewById(R.id.edtEndSalePrice);
        startVatRateEdit = (AskNumEditDoubleTaxRate) findViewById(R.id.edtStartVatRate);
        // VAT rate bounds are limited to the range 0 to 100.
        startVatRateEdit.setRange(0.0, 100.0);
        endVatRateEdit = (AskNumEditDoubleTaxRate) findViewById(R.id.edtEndVatRate);
        endVatRateEdit.setRange(0.0, 100.0);
        startPurchasePriceEdit = (AskNumEditDouble) findViewById(R.id.edtStartPurchasePrice);
        endPurchasePriceEdit = (AskNumEditDouble) findViewById(R.id.edtEndPurchasePrice);
        startSaleTotalEdit = (AskNumEditDouble) findViewById(R.id.edtStartSaleTotal);
        endSaleTotalEdit = (AskNumEditDouble)findViewById(R.id.edtEndSaleTotal);
        startPurchaseTotalEdit = (AskNumEditDouble)findViewById(R.id.edtStartPurchaseTotal);
        endPurchaseTotalEdit = (AskNumEditDouble)findViewById(R.id.edtEndPurchaseTotal);
        startExpectedProfitEdit = (AskNumEditDouble)findViewById(R.id.edtStartExpectedProfitTotal);
        endExpectedProfitEdit = (AskNumEditDouble)findViewById(R.id.edtEndExpectedProfitTotal);

        // Created empty here; buildColumns fills them when the report is requested, not at
        // creation.
        idColumns = new SparseArray<>();
        valueColumns = new SparseArray<DoubleColumn>();
        ActMenu.ReportMenuItem reportType = ActMenu.ReportMenuItem.values()[reportTypeIndex];
        // Only Inventory sets reportClass and the title; for other report types the show listener
        // below receives null.
        switch(reportType){
            case Inventory:
                reportClass = ActRprInventory.class;
                setTitle(R.string.inventory);
                break;
        }

        // Replaces the base listeners on the shared reset and show buttons with the subclasses
        // below.
        resetListener = new ResetClickListener();
        resetButton.setOnClickListener(resetListener);
        showReportListener = new ShowReportClickListener(reportClass);
        showReportButton.setOnClickListener(showReportListener);

    }

    /**
     * After the base reset, restores price type 1 as the default and moves focus back to the
     * product combo.
     */
    private class ResetClickListener extends BaseFormActivity.ResetClickListener {

        @Override
        public void onClick(View v) {

            super.onClick(v);
            priceType1Radio.setChecked(true);
            productCombo.requestFocus();

        }
    }

    /**
     * Adds this form's filters to the report intent before launching the report class passed to
     * the constructor.
     */
    private class ShowReportClickListener extends BaseFormActivity.ShowReportClickListener {


        public ShowReportClickListener(Class cls) {
            super(cls);
        }


        @Override
        public void onClick(View v) {
            // The base click handler runs first. The conditions and extras below are added to the
            // intent returned by createIntent.
            super.onClick(v);
            // The column maps are rebuilt here because the sale price columns depend on the radio
            // button checked right now.
            buildColumns();
            // An item id of 0 or less means no product is chosen, so no product condition is added
            // and all products are included.
            if (productCombo.getItemId() > 0){
                addCondition(createIntent(), LoadStage.AfterCreateView, idColumns.get(ReportColumn.ProductId.ordinal()) + "=?", productCombo.getItemIdToStr());
            }
            // Each bound builds its condition from the edit's value and the mapped DoubleColumn;
            // the start edits use buildMinCondition and the end edits use buildMaxCondition. For
            // example, with price type 2 checked, both sale price bounds are applied to
            // salePrice2Column.
            addCondition(createIntent(), LoadStage.AfterCreateView, startSalePriceEdit.buildMinCondition(LoadStage.AfterCreateView, (DoubleColumn) valueColumns.get(ReportColumn.SalePrice.ordinal())), startSalePriceEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, endSalePriceEdit.buildMaxCondition(LoadStage.AfterCreateView, (DoubleColumn) valueColumns.get(ReportColumn.SalePrice.ordinal())), endSalePriceEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, startVatRateEdit.buildMinCondition(LoadStage.AfterCreateView, (DoubleColumn)valueColumns.get(ReportColumn.VatRate.ordinal())), startVatRateEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, endVatRateEdit.buildMaxCondition(LoadStage.AfterCreateView, (DoubleColumn)valueColumns.get(ReportColumn.VatRate.ordinal())), endVatRateEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, startPurchasePriceEdit.buildMinCondition(LoadStage.AfterCreateView, (DoubleColumn) valueColumns.get(ReportColumn.PurchasePrice.ordinal())), startPurchasePriceEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, endPurchasePriceEdit.buildMaxCondition(LoadStage.AfterCreateView, (DoubleColumn) valueColumns.get(ReportColumn.PurchasePrice.ordinal())), endPurchasePriceEdit.getValueStr());
            // Each category level adds an equality condition only when its combo has a positive
            // item id; several levels can be combined in one report.
            if (categoryCombo1.getItemId() > 0 ){
                addCondition(createIntent(), LoadStage.AfterCreateView, idColumns.get(ReportColumn.CategoryId1.ordinal()) + "=?", categoryCombo1.getItemIdToStr());
            }
            if (categoryCombo2.getItemId() > 0 ){
                addCondition(createIntent(), LoadStage.AfterCreateView, idColumns.get(ReportColumn.CategoryId2.ordinal()) + "=?", categoryCombo2.getItemIdToStr());
            }
            if (categoryCombo3.getItemId() > 0 ){
                addCondition(createIntent(), LoadStage.AfterCreateView, idColumns.get(ReportColumn.CategoryId3.ordinal()) + "=?", categoryCombo3.getItemIdToStr());
            }
            if (categoryCombo4.getItemId() > 0 ){
                addCondition(createIntent(), LoadStage.AfterCreateView, idColumns.get(ReportColumn.CategoryId4.ordinal()) + "=?", categoryCombo4.getItemIdToStr());
            }
            if (categoryCombo5.getItemId() > 0 ){
                addCondition(createIntent(), LoadStage.AfterCreateView, idColumns.get(ReportColumn.CategoryId5.ordinal()) + "=?", categoryCombo5.getItemIdToStr());
            }
            if (categoryCombo6.getItemId() > 0 ){
                addCondition(createIntent(), LoadStage.AfterCreateView, idColumns.get(ReportColumn.CategoryId6.ordinal()) + "=?", categoryCombo6.getItemIdToStr());
            }

            // The stock bounds use the stock quantity column, which does not depend on the price
            // type.
            addCondition(createIntent(), LoadStage.AfterCreateView, startStockEdit.buildMinCondition(LoadStage.AfterCreateView, (DoubleColumn)valueColumns.get(ReportColumn.Stock.ordinal())), startStockEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, endStockEdit.buildMaxCondition(LoadStage.AfterCreateView, (DoubleColumn)valueColumns.get(ReportColumn.Stock.ordinal())), endStockEdit.getValueStr());
            // The sale total and expected profit bounds use the columns chosen in buildColumns for
            // the checked price type; the purchase total column does not depend on it.
            addCondition(createIntent(), LoadStage.AfterCreateView, startSaleTotalEdit.buildMinCondition(LoadStage.AfterCreateView, (DoubleColumn)valueColumns.get(ReportColumn.SaleTotal.ordinal())), startSaleTotalEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, endSaleTotalEdit.buildMaxCondition(LoadStage.AfterCreateView, (DoubleColumn)valueColumns.get(ReportColumn.SaleTotal.ordinal())), endSaleTotalEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, startPurchaseTotalEdit.buildMinCondition(LoadStage.AfterCreateView, (DoubleColumn)valueColumns.get(ReportColumn.PurchaseTotal.ordinal())), startPurchaseTotalEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, endPurchaseTotalEdit.buildMaxCondition(LoadStage.AfterCreateView, (DoubleColumn)valueColumns.get(ReportColumn.PurchaseTotal.ordinal())), endPurchaseTotalEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, startExpectedProfitEdit.buildMinCondition(LoadStage.AfterCreateView, (DoubleColumn)valueColumns.get(ReportColumn.ExpectedProfit.ordinal())), startExpectedProfitEdit.getValueStr());
            addCondition(createIntent(), LoadStage.AfterCreateView, endExpectedProfitEdit.buildMaxCondition(LoadStage.AfterCreateView, (DoubleColumn)valueColumns.get(ReportColumn.ExpectedProfit.ordinal())), endExpectedProfitEdit.getValueStr());
            // Defaults to 1 when no radio is checked, which matches the default that reset
            // restores.
            int priceType = 1;
            if (priceType1Radio.isChecked()) {
                priceType = 1;
            } else if (priceType2Radio.isChecked()) {
                priceType = 2;
            } else if (priceType3Radio.isChecked()) {
                priceType = 3;
            }
            // Passes 1, 2 or 3 to the report so it can match the price type used for the sale
            // price columns filtered above.
            reportIntent.putExtra("EXTRA_PRICE_TYPE", priceType);
            // Runs only after every condition and the price type extra have been added to
            // reportIntent.
            showReport();
    }


    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Rebinds the six category labels on every resume, including the return from a picker started
     * by a combo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CategoryActivity.bindTitle(activity, categoryText1, CategoryActivity.CategoryKind.PRODUCT_T1);
        CategoryActivity.bindTitle(activity, categoryText2, CategoryActivity.CategoryKind.PRODUCT_T2);
        CategoryActivity.bindTitle(activity, categoryText3, CategoryActivity.CategoryKind.PRODUCT_T3);
        CategoryActivity.bindTitle(activity, categoryText4, CategoryActivity.CategoryKind.PRODUCT_T4);
        CategoryActivity.bindTitle(activity, categoryText5, CategoryActivity.CategoryKind.PRODUCT_T5);
        CategoryActivity.bindTitle(activity, categoryText6, CategoryActivity.CategoryKind.PRODUCT_T6);
    }



}
