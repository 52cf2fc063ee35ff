/*
 * Lets the user set filter criteria for one of four reports and then launches that report's
 * activity with the filters attached. onCreate reads a report index from the launching intent and
 * binds every input control. For the chosen report it fills three maps keyed by ColumnKey ordinal,
 * plus query and priceKey, with that report view's columns and the load stage each filter belongs
 * to. Pickers open selection screens whose results come back through onActivityResult, routed by
 * request code. On Show Report, ShowReportButtonListener turns the controls into conditions
 * through addCondition using those maps, then calls showReport; the reset listener restores the
 * radio defaults.
 */
package report.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import forms.BaseFormActivity;

import app.category.CategoryActivity;
import app.category.CategoryActivity.CategoryKind;

import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.IntegerColumn;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;

import otherForm.ActMenu;

import query.CategoryQuery;

import report.formList.ActRprDailyProfit;
import report.formList.ActRprMonthlyProfit;
import report.formList.ActRprMostProfitableProduct;
import report.formList.ActRprProductTransaction;

import app.sale.SaleRecord;

import ui.AskCheckBox;
import ui.AskComboBoxId;
import ui.AskComboDate;
import ui.AskComboTime;
import ui.AskNumEditDouble;
import ui.AskNumEditDoubleQuan;
import ui.AskRadioButton;
import ui.AskTextView;

import app.columns.MostProfitableProductView;
import app.columns.ProductTransactionView;
import app.columns.TotalProfitDayByDayView;
import app.columns.TotalProfitMonthByMonthView;

/**
 * Criteria form shared by the product transaction, most profitable product, daily profit and
 * monthly profit reports; which one is served is fixed once in onCreate and does not change for
 * the life of the activity.
 */
public class ActRprGeneralCon1 extends BaseFormActivity {

	/**
	 * Logical filter keys; only their ordinals are used, as keys into columnNames, columnTypes and
	 * columnModes. Writers and readers both go through ordinal(), so reordering the constants
	 * stays consistent within this class.
	 */
	private enum ColumnKey {
		ProductId,
		TransType,
		CollectType,
		PriceType,
		CategoryId1,
		CategoryId2,
		CategoryId3,
		CategoryId4,
		CategoryId5,
		CategoryId6,
		Quan,
		SaleTotal,
		DiscTotal,
		AccountId,
		SaleCategoryId1,
		SaleCategoryId2,
		SaleCategoryId3
	}

	/**
	 * Index into ActMenu.ReportMenuItem.values(), read from the launching intent.
	 */
	private int reportType = 0;
	
	/**
	 * Date or date-time column of the selected report view that DateRangeFilter applies the start
	 * and end date and time to.
	 */
	private DateTimeColumn query;
	private AskComboDate startDate;
	private AskComboDate endDate;
	private AskComboTime startTime;
	private AskComboTime endTime;
	/**
	 * Both quantity bounds are set to 0.0 in onCreate; the sale and discount bounds keep whatever
	 * the layout gives them.
	 */
	private AskNumEditDoubleQuan startQuan;
	private AskNumEditDoubleQuan endQuan;
	private AskNumEditDouble startSaleTotal;
	private AskNumEditDouble endSaleTotal;
	private AskNumEditDouble startDiscTotal;
	private AskNumEditDouble endDiscTotal;
	private AskRadioButton allTransactionRadio;
	private AskRadioButton saleRadio;
	private AskRadioButton returnRadio;
	private AskRadioButton allCollectionRadio;
	private AskRadioButton cashRadio;
	private AskRadioButton creditCardRadio;
	/**
	 * Price-type column of the selected view; the price-type filter concatenates it directly
	 * instead of going through columnNames.
	 */
	private IntegerColumn priceKey;
	private AskCheckBox priceTypeCheck1,priceTypeCheck2,priceTypeCheck3;
	
	private AskTextView categoryLabel1;
	private AskTextView categoryLabel2;
	private AskTextView categoryLabel3;
	private AskTextView categoryLabel4;
	private AskTextView categoryLabel5;
	private AskTextView categoryLabel6;
	private AskTextView saleCategoryLabel1;
	private AskTextView saleCategoryLabel2;
	private AskTextView saleCategoryLabel3;
	private AskComboBoxId categoryPicker1;
	private AskComboBoxId categoryPicker2;
	private AskComboBoxId categoryPicker3;
	private AskComboBoxId categoryPicker4;
	private AskComboBoxId categoryPicker5;
	private AskComboBoxId categoryPicker6;
	private AskComboBoxId productPicker;
	private AskComboBoxId accountPicker;
	private AskComboBoxId saleCategoryPicker1;
	private AskComboBoxId saleCategoryPicker2;
	private AskComboBoxId saleCategoryPicker3;
	
	/**
	 * Per key, the view column compared by equality for the id and type filters (product, account,
	 * transaction, collection and category levels); stored as Object and turned into text by
	 * string concatenation.
	 */
	private SparseArray<Object> columnNames;
	/**
	 * Per key, the numeric column passed to the min and max condition builders for the Quan,
	 * SaleTotal and DiscTotal range filters.
	 */
	private SparseArray<DoubleColumn> columnTypes;
	/**
	 * Per key, the LoadStage passed to addCondition with that key's filter.
	 */
	private SparseArray<LoadStage> columnModes;
	/**
	 * Report activity passed to ShowReportButtonListener; set only by a matched case in onCreate.
	 */
	private Class reportClass;
	/**
	 * Load stage for the date range filter and the price-type filter; most other keys in the same
	 * report use it too, except where a case stores AfterCreateView explicitly.
	 */
	private LoadStage viewMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup content view layout
		displayMode = ActivityId.A21;
		setContentView(R.layout.act_rpr_general_con1);
		// The layout and displayMode are set before super.onCreate, so both are in place while the
		// base class's onCreate runs. resetButton and showReportButton are used further down but
		// are not assigned in this class.
		super.onCreate(savedInstanceState);
		// Receive ReportMenuItem index as an argument
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing key and missing extras both
		// select index 0.
		reportType = extras != null
				? extras.getInt("REPORT_TYPE")
				: 0;		
		
		// Get controls
		productPicker = (AskComboBoxId) findViewById(R.id.cmbProduct);
		// The request code given here is what onActivityResult matches to hand the chosen record
		// back to this picker; the account picker uses its own code the same way.
		productPicker.setup(this, RequestCode.ProductListSelect, ActivityId.ActProduct, "", 0L);
		accountPicker = (AskComboBoxId) findViewById(R.id.cmbAccount);
		accountPicker.setup(this, RequestCode.AccountListSelect, ActivityId.ActAccount, "", 0L);
		startDate = (AskComboDate) findViewById(R.id.cmbStartDate);
		endDate = (AskComboDate) findViewById(R.id.cmbEndDate);
		startTime = (AskComboTime) findViewById(R.id.cmbStartTime);
		endTime = (AskComboTime) findViewById(R.id.cmbEndTime);
		allTransactionRadio = (AskRadioButton) findViewById(R.id.radAllTransaction);
		saleRadio = (AskRadioButton) findViewById(R.id.radSale);
		returnRadio = (AskRadioButton) findViewById(R.id.radReturn);
		cashRadio = (AskRadioButton) findViewById(R.id.radCash);
		creditCardRadio = (AskRadioButton) findViewById(R.id.radCreditCard);
		allCollectionRadio = (AskRadioButton) findViewById(R.id.radAllCollection);
		priceTypeCheck1 = (AskCheckBox) findViewById(R.id.chkPriceType1);
		priceTypeCheck2 = (AskCheckBox) findViewById(R.id.chkPriceType2);
		priceTypeCheck3 = (AskCheckBox) findViewById(R.id.chkPriceType3);
		// Each category field is assigned before bindCategoryPicker is called, because that method
		// finds the picker's request code by comparing it with these fields; called earlier, no
		// field would match and requestId would stay null.
		categoryPicker1 = (AskComboBoxId) findViewById(R.id.cmbCategory1);
		bindCategoryPicker(categoryPicker1);
		categoryPicker2 = (AskComboBoxId) findViewById(R.id.cmbCategory2);
		bindCategoryPicker(categoryPicker2);
		categoryPicker3 = (AskComboBoxId) findViewById(R.id.cmbCategory3);
		bindCategoryPicker(categoryPicker3);
		categoryPicker4 = (AskComboBoxId) findViewById(R.id.cmbCategory4);
		bindCategoryPicker(categoryPicker4);
		categoryPicker5 = (AskComboBoxId) findViewById(R.id.cmbCategory5);
		bindCategoryPicker(categoryPicker5);
		categoryPicker6 = (AskComboBoxId) findViewById(R.id.cmbCategory6);
		bindCategoryPicker(categoryPicker6);
		// The three sale category pickers follow the same assign-then-bind order as the product
		// ones.
		saleCategoryPicker1 = (AskComboBoxId) findViewById(R.id.cmbSaleCategory1);
		bindCategoryPicker(saleCategoryPicker1);
		saleCategoryPicker2 = (AskComboBoxId) findViewById(R.id.cmbSaleCategory2);
		bindCategoryPicker(saleCategoryPicker2);
		saleCategoryPicker3 = (AskComboBoxId) findViewById(R.id.cmbSaleCategory3);
		bindCategoryPicker(saleCategoryPicker3);
		categoryLabel1 = (AskTextView)findViewById(R.id.txvCategory1);
		categoryLabel2 = (AskTextView)findViewById(R.id.txvCategory2);
		categoryLabel3 = (AskTextView)findViewById(R.id.txvCategory3);
		categoryLabel4 = (AskTextView)findViewById(R.id.txvCategory4);
		categoryLabel5 = (AskTextView)findViewById(R.id.txvCategory5);
		categoryLabel6 = (AskTextView)findViewById(R.id.txvCategory6);
		saleCategoryLabel1 = (AskTextView)findViewById(R.id.txvSaleCategory1);
		saleCategoryLabel2 = (AskTextView)findViewById(R.id.txvSaleCategory2);
		saleCategoryLabel3 = (AskTextView)findViewById(R.id.txvSaleCategory3);
		// Quantity bounds start at 0.0; the range conditions built from them on Show Report are
		// added whatever their value.
		startQuan = (AskNumEditDoubleQuan) findViewById(R.id.edtStartQuan);
		startQuan.setValue(0.0);
		endQuan = (AskNumEditDoubleQuan) findViewById(R.id.edtEndQuan);
		endQuan.setValue(0.0);
		startSaleTotal = (AskNumEditDouble) findViewById(R.id.edtStartSaleTotal);
		endSaleTotal = (AskNumEditDouble) findViewById(R.id.edtEndSaleTotal);
		startDiscTotal = (AskNumEditDouble) findViewById(R.id.edtStartDiscountTotal);
		endDiscTotal = (AskNumEditDouble) findViewById(R.id.edtEndDiscountTotal);

		// Build more information
		columnNames = new SparseArray<Object>();
		columnTypes = new SparseArray<DoubleColumn>();
		columnModes = new SparseArray<LoadStage>();
		
		// reportType indexes ActMenu.ReportMenuItem.values() directly. Index 0 is the first constant,
		// and an index outside the enum throws ArrayIndexOutOfBoundsException here.
		ActMenu.ReportMenuItem reportEnumType = ActMenu.ReportMenuItem.values()[reportType];
		// Only four constants have cases; any other constant matches none, leaving reportClass,
		// query, viewMode, priceKey and the maps unset.
		switch (reportEnumType) {
		case ProductTransaction: // Product Transaction Report
			// Report activity to launch
			reportClass = ActRprProductTransaction.class;
			// Build title
			setTitle(R.string.product_transactions);
			// Bind columns to input controls
			bindTransactionColumns();
			break;
		case MostProfitableProduct:	// The most profitable Product Report
			// Report activity to launch
			reportClass = ActRprMostProfitableProduct.class;
			// Build title
			setTitle(R.string.the_most_profitable_products);
			// Get Column names for data filter
			MostProfitableProductView mostProfitableProductView = new MostProfitableProductView();
			// Product-side keys (product, product categories and the summed totals) are stored
			// with AfterCreateView, while transaction, collection, account, sale category and
			// price-type keys use viewMode, BeforeCreateView1.
			query = mostProfitableProductView.dateTimeColumn;
			viewMode = LoadStage.BeforeCreateView1;
			// SparseArray.append is fine with keys in any order; when a key is lower than the
			// largest already present, it inserts like put, as with the category keys appended
			// after the sale category keys here.
			columnNames.append(ColumnKey.ProductId.ordinal(), mostProfitableProductView.productIdColumn); 
			columnModes.append(ColumnKey.ProductId.ordinal(), LoadStage.AfterCreateView);
			columnNames.append(ColumnKey.TransType.ordinal(), mostProfitableProductView.saleTypeColumn);
			columnModes.append(ColumnKey.TransType.ordinal(), viewMode);
			columnNames.append(ColumnKey.CollectType.ordinal(), mostProfitableProductView.paymentTypeColumn);
			columnModes.append(ColumnKey.CollectType.ordinal(), viewMode);
			columnNames.append(ColumnKey.AccountId.ordinal(), mostProfitableProductView.customerIdColumn);
			columnModes.append(ColumnKey.AccountId.ordinal(), viewMode);
			columnNames.append(ColumnKey.SaleCategoryId1.ordinal(), mostProfitableProductView.saleCategoryId1Column);
			columnModes.append(ColumnKey.SaleCategoryId1.ordinal(), viewMode);
			columnNames.append(ColumnKey.SaleCategoryId2.ordinal(), mostProfitableProductView.saleCategoryId2Column);
			columnModes.append(ColumnKey.SaleCategoryId2.ordinal(), viewMode);
			columnNames.append(ColumnKey.SaleCategoryId3.ordinal(), mostProfitableProductView.saleCategoryId3Column);
			columnModes.append(ColumnKey.SaleCategoryId3.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId1.ordinal(), mostProfitableProductView.categoryId1Column);
			columnModes.append(ColumnKey.CategoryId1.ordinal(), LoadStage.AfterCreateView);
			columnNames.append(ColumnKey.CategoryId2.ordinal(), mostProfitableProductView.categoryId2Column);
			columnModes.append(ColumnKey.CategoryId2.ordinal(), LoadStage.AfterCreateView);
			columnNames.append(ColumnKey.CategoryId3.ordinal(), mostProfitableProductView.categoryId3Column);
			columnModes.append(ColumnKey.CategoryId3.ordinal(), LoadStage.AfterCreateView);
			columnNames.append(ColumnKey.CategoryId4.ordinal(), mostProfitableProductView.categoryId4Column);
			columnModes.append(ColumnKey.CategoryId4.ordinal(), LoadStage.AfterCreateView);
			columnNames.append(ColumnKey.CategoryId5.ordinal(), mostProfitableProductView.categoryId5Column);
			columnModes.append(ColumnKey.CategoryId5.ordinal(), LoadStage.AfterCreateView);
			columnNames.append(ColumnKey.CategoryId6.ordinal(), mostProfitableProductView.categoryId6Column);
			columnModes.append(ColumnKey.CategoryId6.ordinal(), LoadStage.AfterCreateView);
			// Quantity, sale and discount totals use the view's summed columns, so those bounds
			// are checked against totals rather than single rows.
			columnTypes.append(ColumnKey.Quan.ordinal(), mostProfitableProductView.sumQuantityTotalColumn);
			columnModes.append(ColumnKey.Quan.ordinal(), LoadStage.AfterCreateView);
			columnTypes.append(ColumnKey.SaleTotal.ordinal(), mostProfitableProductView.sumSaleIncVatTotalSptColumn);
			columnModes.append(ColumnKey.SaleTotal.ordinal(), LoadStage.AfterCreateView);
			columnTypes.append(ColumnKey.DiscTotal.ordinal(), mostProfitableProductView.sumDiscountIncVatTotalSptColumn);
			columnModes.append(ColumnKey.DiscTotal.ordinal(), LoadStage.AfterCreateView);
			priceKey = mostProfitableProductView.priceTypeColumn;
			// PriceType gets a mode but no entry in columnNames; its column lives in priceKey.
			columnModes.append(ColumnKey.PriceType.ordinal(), viewMode);
			break;
		case TotalProfitDayByDay:
			// Report activity to launch
			reportClass = ActRprDailyProfit.class;
			// Build title
			setTitle(R.string.daily_profit_and_cost);
			// Get Column names for data filter
			TotalProfitDayByDayView totalProfitDayByDayView = new TotalProfitDayByDayView();
			// The daily report filters on its date column; every id and type key uses
			// BeforeCreateView1 and only the three summed columns use AfterCreateView.
			query = totalProfitDayByDayView.dateColumn;
			viewMode = LoadStage.BeforeCreateView1;
			columnNames.append(ColumnKey.ProductId.ordinal(),totalProfitDayByDayView.productIdColumn); 
			columnModes.append(ColumnKey.ProductId.ordinal(), viewMode);
			columnNames.append(ColumnKey.TransType.ordinal(),totalProfitDayByDayView.transactionTypeColumn);
			columnModes.append(ColumnKey.TransType.ordinal(), viewMode);
			columnNames.append(ColumnKey.CollectType.ordinal(),totalProfitDayByDayView.collectTypeColumn);
			columnModes.append(ColumnKey.CollectType.ordinal(), viewMode);
			columnNames.append(ColumnKey.AccountId.ordinal(),totalProfitDayByDayView.accountIdColumn);
			columnModes.append(ColumnKey.AccountId.ordinal(), viewMode);
			columnNames.append(ColumnKey.SaleCategoryId1.ordinal(),totalProfitDayByDayView.saleCategoryColumn1);
			columnModes.append(ColumnKey.SaleCategoryId1.ordinal(), viewMode);
			columnNames.append(ColumnKey.SaleCategoryId2.ordinal(),totalProfitDayByDayView.saleCategoryColumn2);
			columnModes.append(ColumnKey.SaleCategoryId2.ordinal(), viewMode);
			columnNames.append(ColumnKey.SaleCategoryId3.ordinal(),totalProfitDayByDayView.saleCategoryColumn3);
			columnModes.append(ColumnKey.SaleCategoryId3.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId1.ordinal(),totalProfitDayByDayView.categoryId1Column);
			columnModes.append(ColumnKey.CategoryId1.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId2.ordinal(),totalProfitDayByDayView.categoryId2Column);
			columnModes.append(ColumnKey.CategoryId2.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId3.ordinal(),totalProfitDayByDayView.categoryId3Column);
			columnModes.append(ColumnKey.CategoryId3.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId4.ordinal(),totalProfitDayByDayView.categoryId4Column);
			columnModes.append(ColumnKey.CategoryId4.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId5.ordinal(),totalProfitDayByDayView.categoryId5Column);
			columnModes.append(ColumnKey.CategoryId5.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId6.ordinal(),totalProfitDayByDayView.categoryId6Column);
			columnModes.append(ColumnKey.CategoryId6.ordinal(), viewMode);
			columnTypes.append(ColumnKey.Quan.ordinal(),totalProfitDayByDayView.sumQuantityColumn);
			columnModes.append(ColumnKey.Quan.ordinal(), LoadStage.AfterCreateView);
			columnTypes.append(ColumnKey.SaleTotal.ordinal(),totalProfitDayByDayView.sumSaleTotalIncVatColumn);
			columnModes.append(ColumnKey.SaleTotal.ordinal(), LoadStage.AfterCreateView);
			columnTypes.append(ColumnKey.DiscTotal.ordinal(),totalProfitDayByDayView.sumDiscountTotalIncVatColumn);
			columnModes.append(ColumnKey.DiscTotal.ordinal(), LoadStage.AfterCreateView);
			priceKey = totalProfitDayByDayView.priceTypeColumn;
			columnModes.append(ColumnKey.PriceType.ordinal(), viewMode);
			break;
		case TotalProfitMonthByMonth:
			// Report activity to launch
			reportClass = ActRprMonthlyProfit.class;
			// Build title
			setTitle(R.string.monthly_profit_and_cost);
			// Get Column names for data filter
			TotalProfitMonthByMonthView totalProfitMonthByMonthView = new TotalProfitMonthByMonthView();
			// Same split as the daily report, with the month-year column as the date range target;
			// for example a Quan bound is stored at AfterCreateView while CategoryId3 is stored at
			// BeforeCreateView1.
			query = totalProfitMonthByMonthView.monthYearColumn;
			viewMode = LoadStage.BeforeCreateView1;
			columnNames.append(ColumnKey.ProductId.ordinal(),totalProfitMonthByMonthView.productIdColumn); 
			columnModes.append(ColumnKey.ProductId.ordinal(), viewMode);
			columnNames.append(ColumnKey.TransType.ordinal(),totalProfitMonthByMonthView.transactionTypeColumn);
			columnModes.append(ColumnKey.TransType.ordinal(), viewMode);
			columnNames.append(ColumnKey.CollectType.ordinal(),totalProfitMonthByMonthView.collectTypeColumn);
			columnModes.append(ColumnKey.CollectType.ordinal(), viewMode);
			columnNames.append(ColumnKey.AccountId.ordinal(),totalProfitMonthByMonthView.accountIdColumn);
			columnModes.append(ColumnKey.AccountId.ordinal(), viewMode);
			columnNames.append(ColumnKey.SaleCategoryId1.ordinal(),totalProfitMonthByMonthView.saleCategoryColumn1);
			columnModes.append(ColumnKey.SaleCategoryId1.ordinal(), viewMode);
			columnNames.append(ColumnKey.SaleCategoryId2.ordinal(),totalProfitMonthByMonthView.saleCategoryColumn2);
			columnModes.append(ColumnKey.SaleCategoryId2.ordinal(), viewMode);
			columnNames.append(ColumnKey.SaleCategoryId3.ordinal(),totalProfitMonthByMonthView.saleCategoryColumn3);
			columnModes.append(ColumnKey.SaleCategoryId3.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId1.ordinal(),totalProfitMonthByMonthView.categoryId1Column);
			columnModes.append(ColumnKey.CategoryId1.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId2.ordinal(),totalProfitMonthByMonthView.categoryId2Column);
			columnModes.append(ColumnKey.CategoryId2.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId3.ordinal(),totalProfitMonthByMonthView.categoryId3Column);
			columnModes.append(ColumnKey.CategoryId3.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId4.ordinal(),totalProfitMonthByMonthView.categoryId4Column);
			columnModes.append(ColumnKey.CategoryId4.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId5.ordinal(),totalProfitMonthByMonthView.categoryId5Column);
			columnModes.append(ColumnKey.CategoryId5.ordinal(), viewMode);
			columnNames.append(ColumnKey.CategoryId6.ordinal(),totalProfitMonthByMonthView.categoryId6Column);
			columnModes.append(ColumnKey.CategoryId6.ordinal(), viewMode);
			columnTypes.append(ColumnKey.Quan.ordinal(),totalProfitMonthByMonthView.sumQuantityColumn);
			columnModes.append(ColumnKey.Quan.ordinal(), LoadStage.AfterCreateView);
			columnTypes.append(ColumnKey.SaleTotal.ordinal(),totalProfitMonthByMonthView.sumSaleTotalIncVatColumn);
			columnModes.append(ColumnKey.SaleTotal.ordinal(), LoadStage.AfterCreateView);
			columnTypes.append(ColumnKey.DiscTotal.ordinal(),totalProfitMonthByMonthView.sumDiscountTotalIncVatColumn);
			columnModes.append(ColumnKey.DiscTotal.ordinal(), LoadStage.AfterCreateView);
			priceKey = totalProfitMonthByMonthView.priceTypeColumn;
			columnModes.append(ColumnKey.PriceType.ordinal(), viewMode);
			break;
		}
		// Listen to a button click for reset all input controls
		resetListener = new ResetButtonListener();
		resetButton.setOnClickListener(resetListener);
		// Listen to a button click for launch a report
		showReportListener = new ShowReportButtonListener(reportClass); 
		showReportButton.setOnClickListener(showReportListener);
	}

	@Override
	protected void onPause() {
		// super.onPause runs first, then each date and time picker's dialog is cancelled so none
		// is left open over the paused activity.
		super.onPause();
		// Cancel popup windows of the date and time pickers
		startDate.cancelDialog();
		endDate.cancelDialog();
		startTime.cancelDialog();
		endTime.cancelDialog();
	}
	
	@Override
	protected void onResume() {
		// Labels are rebound on every resume rather than once in onCreate, so names of category
		// levels changed on another screen show up on return; activity is a base-class field.
		super.onResume();
		// Bind current names from user-defined 6 product levels to the prompts
		CategoryActivity.bindTitle(activity, categoryLabel1, CategoryKind.PRODUCT_T1);
		CategoryActivity.bindTitle(activity, categoryLabel2, CategoryKind.PRODUCT_T2);
		CategoryActivity.bindTitle(activity, categoryLabel3, CategoryKind.PRODUCT_T3);
		CategoryActivity.bindTitle(activity, categoryLabel4, CategoryKind.PRODUCT_T4);
		CategoryActivity.bindTitle(activity, categoryLabel5, CategoryKind.PRODUCT_T5);
		CategoryActivity.bindTitle(activity, categoryLabel6, CategoryKind.PRODUCT_T6);
		// Bind current names from user-defined 3 sales levels to the prompts
		CategoryActivity.bindTitle(activity, saleCategoryLabel1, CategoryKind.SALE_T1);
		CategoryActivity.bindTitle(activity, saleCategoryLabel2, CategoryKind.SALE_T2);
		CategoryActivity.bindTitle(activity, saleCategoryLabel3, CategoryKind.SALE_T3);
	}
	
	/**
	 * Returns the folder name of displayMode, which onCreate sets to ActivityId.A21.
	 */
	@Override
	public String getFolderName() {
		// Depends on displayMode, which onCreate assigns before anything else.
		return displayMode.getFolderName();
	}
	
	/**
	 * Maps a picker to its request code and category kind by identity comparison with the fields;
	 * with no match the kind defaults to PRODUCT_T1 and the request code stays null.
	 */
	private void bindCategoryPicker(AskComboBoxId picker) {
		RequestCode requestId = null;
		CategoryKind categoryKind = CategoryKind.PRODUCT_T1;
		if (picker == categoryPicker1) {
			requestId = RequestCode.ProductCategory1;
			categoryKind = CategoryKind.PRODUCT_T1;
		} else if (picker == categoryPicker2) {
			requestId = RequestCode.ProductCategory2;
			categoryKind = CategoryKind.PRODUCT_T2;
		} else if (picker == categoryPicker3) {
			requestId = RequestCode.ProductCategory3;
			categoryKind = CategoryKind.PRODUCT_T3;
		} else if (picker == categoryPicker4) {
			requestId = RequestCode.ProductCategory4;
			categoryKind = CategoryKind.PRODUCT_T4;
		} else if (picker == categoryPicker5) {
			requestId = RequestCode.ProductCategory5;
			categoryKind = CategoryKind.PRODUCT_T5;
		} else if (picker == categoryPicker6) {
			requestId = RequestCode.ProductCategory6;
			categoryKind = CategoryKind.PRODUCT_T6;
		} else if (picker == saleCategoryPicker1) {
			requestId = RequestCode.SaleCategory1;
			categoryKind = CategoryKind.SALE_T1;
		} else if (picker == saleCategoryPicker2) {
			requestId = RequestCode.SaleCategory2;
			categoryKind = CategoryKind.SALE_T2;
		} else if (picker == saleCategoryPicker3) {
			requestId = RequestCode.SaleCategory3;
			categoryKind = CategoryKind.SALE_T3;
		}
		// The kind's ordinal is passed together with the type column "=?" selection, and the request
		// code ties the picker's result back to it in onActivityResult.
		picker.setup(this, requestId, ActivityId.ActCategory, new CategoryQuery().type + "=?", categoryKind.ordinal());
	}
	
	/**
	 * Results with RESULT_OK and a matching request code are given to one picker and return
	 * without calling super; anything else, including cancelled results and codes with no case,
	 * falls through to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check data was issued from the previous activity or not
		if (resultCode == RESULT_OK) {
			// The request code is turned back into the enum by its ordinal; a code outside
			// RequestCode's range throws ArrayIndexOutOfBoundsException.
			RequestCode requestIndex = RequestCode.values()[requestCode];
			switch (requestIndex) {
			case ProductListSelect: // Take records only chosen from the popup window for product records
				productPicker.setItemId(data);
				return;
			case AccountListSelect: // Take records only chosen from the popup window for account records
				accountPicker.setItemId(data);
				return;
			case ProductCategory1: // Take records only chosen from the popup window for product categories (level 1)
				categoryPicker1.setItemId(data);
				return;
			case ProductCategory2: // Take records only chosen from the popup window for product categories (level 2)
				categoryPicker2.setItemId(data);
				return;
			case ProductCategory3: // Take records only chosen from the popup window for product categories (level 3)
				categoryPicker3.setItemId(data);
				return;
			case ProductCategory4: // Take records only chosen from the popup window for product categories (level 4)
				categoryPicker4.setItemId(data);
				return;
			case ProductCategory5: // Take records only chosen from the popup window for product categories (level 5)
				categoryPicker5.setItemId(data);
				return;
			case ProductCategory6: // Take records only chosen from the popup window for product categories (level 6)
				categoryPicker6.setItemId(data);
				return;
			case SaleCategory1: // Take records only chosen from the popup window for sale categories (level 1)
				saleCategoryPicker1.setItemId(data);
				return;
			case SaleCategory2: // Take records only chosen from the popup window for sale categories (level 2)
				saleCategoryPicker2.setItemId(data);
				return;
			case SaleCategory3: // Take records only chosen from the popup window for sale categories (level 3)
				saleCategoryPicker3.setItemId(data);
				return;
			// Unmatched codes break out and reach super.onActivityResult below.
			default:
			}
		}
		// Handle the incoming data
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Binds the product transaction view: query is its second transaction date column and viewMode
	 * is AfterCreateView, which is also stored for all 17 keys, so every filter of this report is
	 * applied at that one stage.
	 */
	private void bindTransactionColumns() {
		// Get column definitions of the product transaction view
		ProductTransactionView productTransactionView = new ProductTransactionView();
		query = productTransactionView.transactionDateColumn2;
		viewMode = LoadStage.AfterCreateView;
		// Associate controls
		columnNames.append(ColumnKey.ProductId.ordinal(), productTransactionView.productIdColumn);
		columnModes.append(ColumnKey.ProductId.ordinal(), viewMode);
		columnNames.append(ColumnKey.AccountId.ordinal(), productTransactionView.accountIdColumn);
		columnModes.append(ColumnKey.AccountId.ordinal(), viewMode);
		columnNames.append(ColumnKey.TransType.ordinal(), productTransactionView.transactionTypeColumn);
		columnModes.append(ColumnKey.TransType.ordinal(), viewMode);
		columnNames.append(ColumnKey.CollectType.ordinal(), productTransactionView.collectTypeColumn);
		columnModes.append(ColumnKey.CollectType.ordinal(), viewMode);
		columnNames.append(ColumnKey.CategoryId1.ordinal(), productTransactionView.categoryId1Column);
		columnModes.append(ColumnKey.CategoryId1.ordinal(), viewMode);
		columnNames.append(ColumnKey.CategoryId2.ordinal(), productTransactionView.categoryId2Column);
		columnModes.append(ColumnKey.CategoryId2.ordinal(), viewMode);
		columnNames.append(ColumnKey.CategoryId3.ordinal(), productTransactionView.categoryId3Column);
		columnModes.append(ColumnKey.CategoryId3.ordinal(), viewMode);
		columnNames.append(ColumnKey.CategoryId4.ordinal(), productTransactionView.categoryId4Column);
		columnModes.append(ColumnKey.CategoryId4.ordinal(), viewMode);
		columnNames.append(ColumnKey.CategoryId5.ordinal(), productTransactionView.categoryId5Column);
		columnModes.append(ColumnKey.CategoryId5.ordinal(), viewMode);
		columnNames.append(ColumnKey.CategoryId6.ordinal(), productTransactionView.categoryId6Column);
		columnModes.append(ColumnKey.CategoryId6.ordinal(), viewMode);
		columnNames.append(ColumnKey.SaleCategoryId1.ordinal(), productTransactionView.saleCategoryColumn1);
		columnModes.append(ColumnKey.SaleCategoryId1.ordinal(), viewMode);
		columnNames.append(ColumnKey.SaleCategoryId2.ordinal(), productTransactionView.saleCategoryColumn2);
		columnModes.append(ColumnKey.SaleCategoryId2.ordinal(), viewMode);
		columnNames.append(ColumnKey.SaleCategoryId3.ordinal(), productTransactionView.saleCategoryColumn3);
		columnModes.append(ColumnKey.SaleCategoryId3.ordinal(), viewMode);
		// Range filters use the per-row quantity, sale total and discount total columns here, not
		// sums as in the profit reports.
		columnTypes.append(ColumnKey.Quan.ordinal(), productTransactionView.quanColumn);
		columnModes.append(ColumnKey.Quan.ordinal(), viewMode);
		columnTypes.append(ColumnKey.SaleTotal.ordinal(), productTransactionView.saleTotalIncVatColumn);
		columnModes.append(ColumnKey.SaleTotal.ordinal(), viewMode);
		columnTypes.append(ColumnKey.DiscTotal.ordinal(), productTransactionView.discTotalIncVatColumn);
		columnModes.append(ColumnKey.DiscTotal.ordinal(), viewMode);
		// As in the other cases, PriceType takes only a mode, with its column kept in priceKey.
		priceKey = productTransactionView.priceTypeColumn;
		columnModes.append(ColumnKey.PriceType.ordinal(), viewMode);
	}
	
	/**
	 * Click handler that builds every filter condition from the current control values and the
	 * maps filled in onCreate, then launches the report.
	 */
	private class ShowReportButtonListener extends ShowReportClickListener {

		/**
		 * The report class is handed to the base listener, which showReport later uses.
		 */
		public ShowReportButtonListener(Class activityClass) {
			super(activityClass);
		}
		
		@Override
		public void onClick(View v) {
			// The base onClick runs before any filter is added, and showReport runs only after
			// all of them.
			super.onClick(v);
			
			// Build the product filtering
			if (productPicker.getItemId() > 0) {
				// The condition text is the mapped column followed by "=?", with the id as a
				// string argument, added at the stage stored for that key.
				addCondition(createIntent(), columnModes.get(ColumnKey.ProductId.ordinal()),
						columnNames.get(ColumnKey.ProductId.ordinal()) + "=?", productPicker.getItemIdToStr());
			}
			// Build the account filtering
			if (accountPicker.getItemId() > 0) {
				addCondition(createIntent(), columnModes.get(ColumnKey.AccountId.ordinal()),
						columnNames.get(ColumnKey.AccountId.ordinal()) + "=?", accountPicker.getItemIdToStr());
			}
			// Build the date range filtering
			new DateRangeFilter(createIntent(), query, startDate, endDate, startTime, endTime).apply(viewMode);
			// Build the Sales type filtering (Sale or Return)
			if (saleRadio.isChecked()) {
				addCondition(createIntent(), columnModes.get(ColumnKey.TransType.ordinal()), 
						columnNames.get(ColumnKey.TransType.ordinal()) + "=?",
						String.valueOf(SaleRecord.SaleType.Sale));
			} else if (returnRadio.isChecked()) {
				addCondition(createIntent(), columnModes.get(ColumnKey.TransType.ordinal()),
						columnNames.get(ColumnKey.TransType.ordinal()) + "=?",
						String.valueOf(SaleRecord.SaleType.Return));
			}
			// Build the Collection filtering (cash or credit)
			if (cashRadio.isChecked()) {
				addCondition(createIntent(), columnModes.get(ColumnKey.CollectType.ordinal()), 
						columnNames.get(ColumnKey.CollectType.ordinal()) + "=?",
						String.valueOf(SaleRecord.PaymentType.Cash));
			} else if (creditCardRadio.isChecked()) {
				addCondition(createIntent(), columnModes.get(ColumnKey.CollectType.ordinal()) , 
						columnNames.get(ColumnKey.CollectType.ordinal()) + "=?",
						String.valueOf(SaleRecord.PaymentType.Credit));
			}
			
			// Build the product category filtering (level 1)
			if (categoryPicker1.getItemId() > 0) {
				addCondition(createIntent(), columnModes.get(ColumnKey.CategoryId1.ordinal()),
						columnNames.get(ColumnKey.CategoryId1.ordinal()) + "=?", categoryPicker1.getItemIdToStr());
			}
			
			// Build the product category filtering (level 2)
			if (categoryPicker2.getItemId() > 0) {
				addCondition(createIntent(), columnModes.get(ColumnKey.CategoryId2.ordinal()),
						columnNames.get(ColumnKey.CategoryId2.ordinal()) + "=?", categoryPicker2.getItemIdToStr());
			}
			
			// Build the product category filtering (level 3)
			if (categoryPicker3.getItemId() > 0) {
				addCondition(createIntent(), columnModes.get(ColumnKey.CategoryId3.ordinal()),
						columnNames.get(ColumnKey.CategoryId3.ordinal()) + "=?", categoryPicker3.getItemIdToStr());
			}
			
			// Build the product category filtering (level 4)
			if (categoryPicker4.getItemId() > 0) {
				addCondition(createIntent(), columnModes.get(ColumnKey.CategoryId4.ordinal()),
						columnNames.get(ColumnKey.CategoryId4.ordinal()) + "=?", categoryPicker4.getItemIdToStr());
			}
			
			// Build the product category filtering (level 5)
			if (categoryPicker5.getItemId() > 0) {
				addCondition(createIntent(), columnModes.get(ColumnKey.CategoryId5.ordinal()),
						columnNames.get(ColumnKey.CategoryId5.ordinal()) + "=?", categoryPicker5.getItemIdToStr());
			}
			
			// Build the product category filtering (level 6)
			if (categoryPicker6.getItemId() > 0) {
				addCondition(createIntent(), columnModes.get(ColumnKey.CategoryId6.ordinal()),
						columnNames.get(ColumnKey.CategoryId6.ordinal()) + "=?", categoryPicker6.getItemIdToStr());
			}
			
			// Build the sale category filtering (level 1)
			if (saleCategoryPicker1.getItemId() > 0) {
				addCondition(createIntent(), columnModes.get(ColumnKey.SaleCategoryId1.ordinal()),
						columnNames.get(ColumnKey.SaleCategoryId1.ordinal()) + "=?", saleCategoryPicker1.getItemIdToStr());
			}
			
			// Build the sale category filtering (level 2)
			if (saleCategoryPicker2.getItemId() > 0) {
				addCondition(createIntent(), columnModes.get(ColumnKey.SaleCategoryId2.ordinal()),
						columnNames.get(ColumnKey.SaleCategoryId2.ordinal()) + "=?", saleCategoryPicker2.getItemIdToStr());
			}
			
			// Build the sale category filtering (level 3)
			if (saleCategoryPicker3.getItemId() > 0) {
				addCondition(createIntent(), columnModes.get(ColumnKey.SaleCategoryId3.ordinal()),
						columnNames.get(ColumnKey.SaleCategoryId3.ordinal()) + "=?", saleCategoryPicker3.getItemIdToStr());
			}
			
			// Build the quantity filtering (lower bound)
			addCondition(createIntent(), columnModes.get(ColumnKey.Quan.ordinal()),
					startQuan.buildMinCondition(columnModes.get(ColumnKey.Quan.ordinal()), columnTypes.get(ColumnKey.Quan.ordinal())),
					startQuan.getValueStr());
			// Build the quantity filtering (upper bound)
			addCondition(createIntent(), columnModes.get(ColumnKey.Quan.ordinal()),
					endQuan.buildMaxCondition(columnModes.get(ColumnKey.Quan.ordinal()), columnTypes.get(ColumnKey.Quan.ordinal())),
					endQuan.getValueStr());
			// Build the sale filtering (lower bound)
			addCondition(createIntent(), columnModes.get(ColumnKey.SaleTotal.ordinal()),
					startSaleTotal.buildMinCondition(columnModes.get(ColumnKey.SaleTotal.ordinal()), columnTypes.get(ColumnKey.SaleTotal.ordinal())),
					startSaleTotal.getValueStr());
			// Build the sale filtering (upper bound)
			addCondition(createIntent(), columnModes.get(ColumnKey.SaleTotal.ordinal()),
					endSaleTotal. buildMaxCondition(columnModes.get(ColumnKey.SaleTotal.ordinal()), columnTypes.get(ColumnKey.SaleTotal.ordinal())),
					endSaleTotal.getValueStr());
			// Build the discount amount filtering (lower bound)
			addCondition(createIntent(), columnModes.get(ColumnKey.DiscTotal.ordinal()),
					startDiscTotal.buildMinCondition(columnModes.get(ColumnKey.DiscTotal.ordinal()), columnTypes.get(ColumnKey.DiscTotal.ordinal())),
					startDiscTotal.getValueStr());
			// Build the discount amount filtering (upper bound)
			addCondition(createIntent(), columnModes.get(ColumnKey.DiscTotal.ordinal()),
					endDiscTotal.buildMaxCondition(columnModes.get(ColumnKey.DiscTotal.ordinal()), columnTypes.get(ColumnKey.DiscTotal.ordinal())),
					endDiscTotal.getValueStr());
			// Build the price type filtering
			if (priceTypeCheck1.isChecked() == false &&
					priceTypeCheck2.isChecked() == false &&
					priceTypeCheck3.isChecked() == false ) {
				addCondition(createIntent(), columnModes.get(ColumnKey.PriceType.ordinal()),
						priceKey + "<?",
						String.valueOf(0));
			}
			if (priceTypeCheck1.isChecked() == true &&
					priceTypeCheck2.isChecked() == false &&
					priceTypeCheck3.isChecked() == false ) {
				addCondition(createIntent(), columnModes.get(ColumnKey.PriceType.ordinal()),
						priceKey + "=?",
						String.valueOf(1));
			}
			if (priceTypeCheck1.isChecked() == false &&
					priceTypeCheck2.isChecked() == true &&
					priceTypeCheck3.isChecked() == false ) {
				addCondition(createIntent(), columnModes.get(ColumnKey.PriceType.ordinal()),
						priceKey + "=?",
						String.valueOf(2));
			}
			if (priceTypeCheck1.isChecked() == false &&
					priceTypeCheck2.isChecked() == false &&
					priceTypeCheck3.isChecked() == true ) {
				addCondition(createIntent(), columnModes.get(ColumnKey.PriceType.ordinal()),
						priceKey + "=?",
						String.valueOf(3));
			}
			if (priceTypeCheck1.isChecked() == false &&
					priceTypeCheck2.isChecked() == true &&
					priceTypeCheck3.isChecked() == true ) {
				addCondition(createIntent(), columnModes.get(ColumnKey.PriceType.ordinal()),
						priceKey + "<>?",
						String.valueOf(1));
			}
			if (priceTypeCheck1.isChecked() == true &&
					priceTypeCheck2.isChecked() == false &&
					priceTypeCheck3.isChecked() == true ) {
				addCondition(createIntent(), columnModes.get(ColumnKey.PriceType.ordinal()),
						priceKey + "<>?",
						String.valueOf(2));
			}
			if (priceTypeCheck1.isChecked() == true &&
					priceTypeCheck2.isChecked() == true &&
					priceTypeCheck3.isChecked() == false ) {
				addCondition(createIntent(), columnModes.get(ColumnKey.PriceType.ordinal()),
						priceKey + "<>?",
						String.valueOf(3));
			}
			//Execute report activity launching
			showReport();
		}
	}
	
	/**
	 * Reset handler that lets the base class reset the inputs first, then restores the radio
	 * defaults this form needs.
	 */
	private class ResetButtonListener extends ResetClickListener {

		@Override
		public void onClick(View v) {
			super.onClick(v);
			// Reset all inputs
			allTransactionRadio.setChecked(true);
			allCollectionRadio.setChecked(true);
			// Set cursor focus
			productPicker.requestFocus();
		}
		
	}
}
