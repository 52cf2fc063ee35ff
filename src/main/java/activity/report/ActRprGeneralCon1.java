/*
 * Collects report filters from a form and hands them to one of four report screens. onCreate reads
 * a report type from the launching intent and picks the target report class. It then fills three
 * SparseArrays, keyed by ColumnKey ordinal, with each filter's query column or operator and the
 * stage at which the filter applies. When the report button is pressed, ReportClick turns every
 * set field into a condition with a "?" placeholder plus its value, adds it to the report intent
 * under its stage, and starts the report. Picker results for the product and category combos come
 * back through onActivityResult, and the category captions are set again on every resume.
 */
package activity.report;

import activity.ActMenu;
import activity.report.base.ReportBase;

import data.db.column.FilterOperator;
import data.db.column.FilterValue;
import data.db.column.PriceKey;
import data.db.column.ReportFilterSet;
import data.schema.CategoryFields;
import data.report.query.AllTransactionsQuery;
import data.report.query.DailyProfitQuery;
import data.report.query.MonthlyProfitQuery;
import data.report.query.MostProfitableQuery;
import model.Category;
import model.Category.CategoryType;
import model.SaleTransaction.PaymentType;
import model.SaleTransaction.TransactionType;
import other.AppConfig;
import other.AppConfig.ActivityName;
import other.AppConfig.RequestCode;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import ui.AskCheckBox;
import ui.AskComboBoxId;
import ui.AskComboDate;
import ui.AskComboTime;
import ui.AskNumEditDouble;
import ui.AskNumEditDoubleQuan;
import ui.AskRadioButton;
import ui.AskTextView;

/**
 * Relies on ReportBase for activityName, database, the clear and report buttons and their listener
 * fields, addFilter, getReportIntent and startReport, all of which are used here without being
 * declared.
 */
public class ActRprGeneralCon1 extends ReportBase {
    /**
     * Only the ordinals matter, as SparseArray keys. ProductId through CategoryId6 index
     * filterColumns, Quan, SaleTotal and DiscTotal index filterOperators, and all thirteen keys
     * index filterStages. PriceType has a stage entry but its column is kept in priceKey.
     */
    private enum ColumnKey {ProductId, TransType, CollectType, PriceType, CategoryId1, CategoryId2, CategoryId3, CategoryId4, CategoryId5, CategoryId6, Quan, SaleTotal, DiscTotal}

    /**
     * The four date and time fields are read only by the date-mode helper in ReportClick and
     * closed in onPause.
     */
    private AskComboDate startDate, endDate;
    private AskComboTime startTime, endTime;
    private AskNumEditDoubleQuan startQuan, endQuan;
    private AskNumEditDouble startSaleTotal, endSaleTotal, startDiscTotal, endDiscTotal;
    private AskRadioButton allTransactionRadio, saleRadio, returnRadio, allCollectionRadio, cashRadio, creditRadio;
    private AskTextView categoryText1, categoryText2, categoryText3, categoryText4, categoryText5, categoryText6;
    private AskComboBoxId category1Combo, category2Combo, category3Combo, category4Combo, category5Combo, category6Combo, productCombo;
    private AskCheckBox priceType1Check, priceType2Check, priceType3Check;
    /**
     * Report screen opened by the report button; it stays null when the report type matches none
     * of the four cases handled in onCreate.
     */
    private Class<?> reportClass;
    /**
     * Date column of the chosen query, passed to the date-mode helper together with the four date
     * and time fields.
     */
    private ReportFilterSet reportFilterSet;
    private PriceKey priceKey;
    /**
     * Stage at which the date and time bounds are added: AfterCreateView for product transactions,
     * BeforeCreateView1 for the other three reports.
     */
    private FilterStage dateMode;
    /**
     * Key-value columns for the equality filters (product, transaction type, collection type and
     * six category levels), looked up by ColumnKey ordinal.
     */
    private SparseArray<FilterValue> filterColumns;
    /**
     * Operator columns for the range filters on quantity, sale total and discount total, handed to
     * the fields that build the range conditions.
     */
    private SparseArray<FilterOperator> filterOperators;
    /**
     * Stage for every ColumnKey; each addFilter call in ReportClick reads its stage from here.
     */
    private SparseArray<FilterStage> filterStages;
    /**
     * Ordinal into ActMenu.ReportType, taken from the "REPORT_TYPE" extra in onCreate.
     */
    private int reportType = 0;

    // Maps each filter to its query column and the stage at which it is applied
    private void buildColumnMaps() {
        // Used only for the product-transaction report. Every filter, the date range included,
        // gets the AfterCreateView stage, unlike the other three reports, which move some filters
        // to BeforeCreateView1. It appends into the SparseArrays, so those must exist first;
        // onCreate creates them before its switch.
        AllTransactionsQuery query = new AllTransactionsQuery();
        reportFilterSet = query.transDate;
        dateMode = FilterStage.AfterCreateView;
        filterColumns.append(ColumnKey.ProductId.ordinal(), query.productId);
        filterStages.append(ColumnKey.ProductId.ordinal(), FilterStage.AfterCreateView);
        filterColumns.append(ColumnKey.TransType.ordinal(), query.transType);
        filterStages.append(ColumnKey.TransType.ordinal(), FilterStage.AfterCreateView);
        filterColumns.append(ColumnKey.CollectType.ordinal(), query.collectType);
        filterStages.append(ColumnKey.CollectType.ordinal(), FilterStage.AfterCreateView);
        filterColumns.append(ColumnKey.CategoryId1.ordinal(), query.categoryId1);
        filterStages.append(ColumnKey.CategoryId1.ordinal(), FilterStage.AfterCreateView);
        filterColumns.append(ColumnKey.CategoryId2.ordinal(), query.categoryId2);
        filterStages.append(ColumnKey.CategoryId2.ordinal(), FilterStage.AfterCreateView);
        filterColumns.append(ColumnKey.CategoryId3.ordinal(), query.categoryId3);
        filterStages.append(ColumnKey.CategoryId3.ordinal(), FilterStage.AfterCreateView);
        filterColumns.append(ColumnKey.CategoryId4.ordinal(), query.categoryId4);
        filterStages.append(ColumnKey.CategoryId4.ordinal(), FilterStage.AfterCreateView);
        filterColumns.append(ColumnKey.CategoryId5.ordinal(), query.categoryId5);
        filterStages.append(ColumnKey.CategoryId5.ordinal(), FilterStage.AfterCreateView);
        filterColumns.append(ColumnKey.CategoryId6.ordinal(), query.categoryId6);
        filterStages.append(ColumnKey.CategoryId6.ordinal(), FilterStage.AfterCreateView);
        filterOperators.append(ColumnKey.Quan.ordinal(), query.quan);
        filterStages.append(ColumnKey.Quan.ordinal(), FilterStage.AfterCreateView);
        filterOperators.append(ColumnKey.SaleTotal.ordinal(), query.saleTotal);
        filterStages.append(ColumnKey.SaleTotal.ordinal(), FilterStage.AfterCreateView);
        filterOperators.append(ColumnKey.DiscTotal.ordinal(), query.discTotal);
        filterStages.append(ColumnKey.DiscTotal.ordinal(), FilterStage.AfterCreateView);
        // The price type column is held apart from the maps because ReportClick builds the price
        // conditions from it directly with =, <> or <.
        priceKey = query.priceType;
        filterStages.append(ColumnKey.PriceType.ordinal(), FilterStage.AfterCreateView);
    }

    /**
     * Identifies the combo by reference, so it must be called after the matching field has been
     * assigned. A combo equal to none of the six keeps a null request code and type T1.
     */
    private void bindCategoryCombo(AskComboBoxId combo) {
        ActivityName activityName = ActivityName.ActCategory;
        String whereCondition;
        RequestCode requestCode = null;
        CategoryType categoryType = CategoryType.T1;

        if (combo == category1Combo) {
            requestCode = RequestCode.Category1;
            categoryType = CategoryType.T1;
        } else if (combo == category2Combo) {
            requestCode = RequestCode.Category2;
            categoryType = CategoryType.T2;
        } else if (combo == category3Combo) {
            requestCode = RequestCode.Category3;
            categoryType = CategoryType.T3;
        } else if (combo == category4Combo) {
            requestCode = RequestCode.Category4;
            categoryType = CategoryType.T4;
        } else if (combo == category5Combo) {
            requestCode = RequestCode.Category5;
            categoryType = CategoryType.T5;
        } else if (combo == category6Combo) {
            requestCode = RequestCode.Category6;
            categoryType = CategoryType.T6;
        }

        // The picker is limited to rows whose category type column equals the bound argument. For
        // example, category3Combo passes CategoryType.T3.ordinal() as that argument.
        whereCondition = new CategoryFields().type + "=?";

        // The request code given here is what onActivityResult later uses to send the picked id
        // back to this combo.
        combo.setup(this, requestCode, activityName, whereCondition, categoryType.ordinal());
    }

    /**
     * Built with the target report class. onClick lets the base handler run first, then appends
     * filters to the intent from getReportIntent, and finally calls startReport, so every
     * addFilter has to come before that last call.
     */
    private class ReportClick extends ReportClickBase {
        public ReportClick(Class<?> aReportClass) {
            super(aReportClass);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            String filterValueWithOperator;

            // A product id of zero or less means no product is picked, so no product condition is
            // added.
            if (productCombo.getItemId() > 0) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.ProductId.ordinal()), filterColumns.get(ColumnKey.ProductId.ordinal()) + "=?", productCombo.getItemIdToStr());
            }
            // The helper adds the date and time bounds at the stage held in dateMode, so they line
            // up with the stage chosen for the selected report.
            new ReportClickCreateViewDateModes(getReportIntent(), reportFilterSet, startDate, endDate, startTime, endTime).addFilters(dateMode);

            // With the all-transactions radio checked, neither branch runs and no type filter is
            // added. The bound value is the enum constant's string form, not its ordinal.
            if (saleRadio.isChecked()) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.TransType.ordinal()), filterColumns.get(ColumnKey.TransType.ordinal()) + "=?", String.valueOf(TransactionType.Sale));
            } else if (returnRadio.isChecked()) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.TransType.ordinal()), filterColumns.get(ColumnKey.TransType.ordinal()) + "=?", String.valueOf(TransactionType.Return));
            }
            // Same pattern for collection type: the all-collections radio adds nothing, and cash
            // or credit binds the PaymentType constant's string form.
            if (cashRadio.isChecked()) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.CollectType.ordinal()), filterColumns.get(ColumnKey.CollectType.ordinal()) + "=?", String.valueOf(PaymentType.Cash));
            } else if (creditRadio.isChecked()) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.CollectType.ordinal()), filterColumns.get(ColumnKey.CollectType.ordinal()) + "=?", String.valueOf(PaymentType.Credit));
            }
            // Each of the six category levels is filtered on its own, only when its combo holds a
            // positive id, so several levels can narrow the same report at once.
            if (category1Combo.getItemId() > 0) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.CategoryId1.ordinal()), filterColumns.get(ColumnKey.CategoryId1.ordinal()) + "=?", category1Combo.getItemIdToStr());
            }
            if (category2Combo.getItemId() > 0) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.CategoryId2.ordinal()), filterColumns.get(ColumnKey.CategoryId2.ordinal()) + "=?", category2Combo.getItemIdToStr());
            }
            if (category3Combo.getItemId() > 0) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.CategoryId3.ordinal()), filterColumns.get(ColumnKey.CategoryId3.ordinal()) + "=?", category3Combo.getItemIdToStr());
            }
            if (category4Combo.getItemId() > 0) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.CategoryId4.ordinal()), filterColumns.get(ColumnKey.CategoryId4.ordinal()) + "=?", category4Combo.getItemIdToStr());
            }
            if (category5Combo.getItemId() > 0) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.CategoryId5.ordinal()), filterColumns.get(ColumnKey.CategoryId5.ordinal()) + "=?", category5Combo.getItemIdToStr());
            }
            if (category6Combo.getItemId() > 0) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.CategoryId6.ordinal()), filterColumns.get(ColumnKey.CategoryId6.ordinal()) + "=?", category6Combo.getItemIdToStr());
            }

            // Both bounds of quantity, sale total and discount total are always passed to
            // addFilter. The field builds the condition text from the stage and the operator
            // column, and its current value becomes the bound argument.
            filterValueWithOperator = startQuan.getStartCondition(filterStages.get(ColumnKey.Quan.ordinal()), filterOperators.get(ColumnKey.Quan.ordinal()));
            addFilter(getReportIntent(), filterStages.get(ColumnKey.Quan.ordinal()), filterValueWithOperator, startQuan.getValueStr());

            // The end bound reads the same stage and operator entry as the start bound and differs
            // only in which condition method builds the text.
            filterValueWithOperator = endQuan.getEndCondition(filterStages.get(ColumnKey.Quan.ordinal()), filterOperators.get(ColumnKey.Quan.ordinal()));
            addFilter(getReportIntent(), filterStages.get(ColumnKey.Quan.ordinal()), filterValueWithOperator, endQuan.getValueStr());

            // Sale total bounds follow the quantity pattern, using the SaleTotal stage and
            // operator entries.
            filterValueWithOperator = startSaleTotal.getStartCondition(filterStages.get(ColumnKey.SaleTotal.ordinal()), filterOperators.get(ColumnKey.SaleTotal.ordinal()));
            addFilter(getReportIntent(), filterStages.get(ColumnKey.SaleTotal.ordinal()), filterValueWithOperator, startSaleTotal.getValueStr());

            filterValueWithOperator = endSaleTotal.getEndCondition(filterStages.get(ColumnKey.SaleTotal.ordinal()), filterOperators.get(ColumnKey.SaleTotal.ordinal()));
            addFilter(getReportIntent(), filterStages.get(ColumnKey.SaleTotal.ordinal()), filterValueWithOperator, endSaleTotal.getValueStr());

            // Discount total bounds follow the same pattern, using the DiscTotal entries.
            filterValueWithOperator = startDiscTotal.getStartCondition(filterStages.get(ColumnKey.DiscTotal.ordinal()), filterOperators.get(ColumnKey.DiscTotal.ordinal()));
            addFilter(getReportIntent(), filterStages.get(ColumnKey.DiscTotal.ordinal()), filterValueWithOperator, startDiscTotal.getValueStr());

            filterValueWithOperator = endDiscTotal.getEndCondition(filterStages.get(ColumnKey.DiscTotal.ordinal()), filterOperators.get(ColumnKey.DiscTotal.ordinal()));
            addFilter(getReportIntent(), filterStages.get(ColumnKey.DiscTotal.ordinal()), filterValueWithOperator, endDiscTotal.getValueStr());

            // One price type filter per combination of checked boxes; all three checked adds none
            if (!priceType1Check.isChecked() && !priceType2Check.isChecked() && !priceType3Check.isChecked()) {
                // The seven checks are mutually exclusive, so at most one price condition is
                // added. With no box checked, the condition is priceKey < 0, the only use of
                // less-than here.
                addFilter(getReportIntent(), filterStages.get(ColumnKey.PriceType.ordinal()), priceKey + "<?", "0");
            }
            // A single checked box keeps only that type; for example, box 1 alone gives priceKey =
            // 1.
            if (priceType1Check.isChecked() && !priceType2Check.isChecked() && !priceType3Check.isChecked()) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.PriceType.ordinal()), priceKey + "=?", "1");
            }
            if (!priceType1Check.isChecked() && priceType2Check.isChecked() && !priceType3Check.isChecked()) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.PriceType.ordinal()), priceKey + "=?", "2");
            }
            if (!priceType1Check.isChecked() && !priceType2Check.isChecked() && priceType3Check.isChecked()) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.PriceType.ordinal()), priceKey + "=?", "3");
            }
            // Two checked boxes exclude the unchecked one; for example, boxes 2 and 3 give
            // priceKey <> 1.
            if (!priceType1Check.isChecked() && priceType2Check.isChecked() && priceType3Check.isChecked()) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.PriceType.ordinal()), priceKey + "<>?", "1");
            }
            if (priceType1Check.isChecked() && !priceType2Check.isChecked() && priceType3Check.isChecked()) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.PriceType.ordinal()), priceKey + "<>?", "2");
            }
            if (priceType1Check.isChecked() && priceType2Check.isChecked() && !priceType3Check.isChecked()) {
                addFilter(getReportIntent(), filterStages.get(ColumnKey.PriceType.ordinal()), priceKey + "<>?", "3");
            }
            // Called last, so the intent carries every condition added above when the report
            // starts.
            startReport();
        }
    }

    /**
     * After the base clear, the transaction and collection groups are set back to their "all"
     * options, so the next report gets no type or collection filter.
     */
    private class ClearChecksClick extends ClearChecksBase {
        @Override
        public void onClick(View v) {
            super.onClick(v);

            allTransactionRadio.setChecked(true);
            allCollectionRadio.setChecked(true);
        }
    }

    // Override Methods
    @Override
    public String getReportTitle() {
        // activityName is set to A21 at the start of onCreate, so the title is that entry's title.
        return activityName.getTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are routed here. Cancelled or failed results go straight to the
        // base class.
        if (resultCode == RESULT_OK) {
            // Request codes are RequestCode ordinals, so values()[requestCode] recovers the
            // constant that was passed to the combo's setup call.
            RequestCode requestType = RequestCode.values()[requestCode];

            switch (requestType) {
                case ProductListSelect:
                    // The picked product arrives in the result intent, and the combo reads its id
                    // from there; ReportClick later filters on it when the id is positive.
                    productCombo.setItemId(data);
                    break;

                case Category1:
                    // Category1 through Category6 come from bindCategoryCombo, one code per level,
                    // so each result goes back to the combo that opened the picker.
                    category1Combo.setItemId(data);
                    break;

                case Category2:
                    category2Combo.setItemId(data);
                    break;

                case Category3:
                    category3Combo.setItemId(data);
                    break;

                case Category4:
                    category4Combo.setItemId(data);
                    break;

                case Category5:
                    category5Combo.setItemId(data);
                    break;

                case Category6:
                    category6Combo.setItemId(data);
                    break;

                // Codes this screen does not own are left to the base class.
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Activity Overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activityName is assigned before super.onCreate, so it is already set when the base
        // onCreate runs.
        activityName = ActivityName.A21;

        // The layout depends on the build edition. Ads gets its own layout, forTurkiye and
        // Mercenary share one, and any other edition sets no layout here.
        switch (AppConfig.edition) {
            case Ads:
                setContentView(R.layout.act_rpr_general_con1ads);
                break;
            case forTurkiye:
            case Mercenary:
                setContentView(R.layout.act_rpr_general_con1);
                break;
            default:
                break;
        }

        // super.onCreate runs after setContentView, so the layout is already in place when the
        // base class initializes.
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras the type is 0, the first ActMenu.ReportType constant; Bundle.getInt also
        // returns 0 when the key is absent.
        reportType = bundle != null ? bundle.getInt("REPORT_TYPE") : 0;

        productCombo = findViewById(R.id.cmbProduct);
        // The product picker has an empty where clause and argument 0, and its result returns
        // through onActivityResult under ProductListSelect.
        productCombo.setup(this, RequestCode.ProductListSelect, ActivityName.ActProduct, "", 0L);

        startDate = findViewById(R.id.cmbStartDate);
        endDate = findViewById(R.id.cmbEndDate);
        startTime = findViewById(R.id.cmbStartTime);
        endTime = findViewById(R.id.cmbEndTime);

        // The "all" radios are the ones ClearChecksClick restores; ReportClick only looks at the
        // sale, return, cash and credit radios.
        allTransactionRadio = findViewById(R.id.radAllTransaction);
        saleRadio = findViewById(R.id.radSale);
        returnRadio = findViewById(R.id.radReturn);
        cashRadio = findViewById(R.id.radCash);
        creditRadio = findViewById(R.id.radCredit);
        allCollectionRadio = findViewById(R.id.radAllCollection);
        // The three price type boxes are read together in ReportClick, where their combination
        // decides the single price condition.
        priceType1Check = findViewById(R.id.chkPriceType1);
        priceType2Check = findViewById(R.id.chkPriceType2);
        priceType3Check = findViewById(R.id.chkPriceType3);

        category1Combo = findViewById(R.id.cmbCategory1);
        // Each combo is bound right after it is found, because bindCategoryCombo compares its
        // argument with the field.
        bindCategoryCombo(category1Combo);
        category2Combo = findViewById(R.id.cmbCategory2);
        bindCategoryCombo(category2Combo);
        category3Combo = findViewById(R.id.cmbCategory3);
        bindCategoryCombo(category3Combo);
        category4Combo = findViewById(R.id.cmbCategory4);
        bindCategoryCombo(category4Combo);
        category5Combo = findViewById(R.id.cmbCategory5);
        bindCategoryCombo(category5Combo);
        category6Combo = findViewById(R.id.cmbCategory6);
        bindCategoryCombo(category6Combo);

        // These caption views are filled in onResume, not here.
        categoryText1 = findViewById(R.id.txvCategory1);
        categoryText2 = findViewById(R.id.txvCategory2);
        categoryText3 = findViewById(R.id.txvCategory3);
        categoryText4 = findViewById(R.id.txvCategory4);
        categoryText5 = findViewById(R.id.txvCategory5);
        categoryText6 = findViewById(R.id.txvCategory6);

        startQuan = findViewById(R.id.edtStartQuan);
        // Both quantity bounds start at 0.0, while the sale and discount total fields are not
        // given a value here.
        startQuan.setValue(0.0);
        endQuan = findViewById(R.id.edtEndQuan);
        endQuan.setValue(0.0);
        startSaleTotal = findViewById(R.id.edtStartSaleTotal);
        endSaleTotal = findViewById(R.id.edtEndSaleTotal);
        startDiscTotal = findViewById(R.id.edtStartDiscountTotal);
        endDiscTotal = findViewById(R.id.edtEndDiscountTotal);

        // The maps are created before the switch, because every case, buildColumnMaps included,
        // appends into them.
        filterColumns = new SparseArray<>();
        filterOperators = new SparseArray<>();
        filterStages = new SparseArray<>();

        // reportType indexes ActMenu.ReportType by ordinal. Only four constants are handled below;
        // any other leaves reportClass null and the maps empty.
        ActMenu.ReportType menuEntry = ActMenu.ReportType.values()[reportType];

        switch (menuEntry) {
            // All filters for this report apply at AfterCreateView, set up by buildColumnMaps.
            case ProductTransaction:
                reportClass = ActRprProductTransaction.class;

                setTitle(R.string.product_transactions);

                buildColumnMaps();
                break;

            // Date, transaction type, collection type and price type move to BeforeCreateView1,
            // while product, categories, quantity and totals stay at AfterCreateView.
            case MostProfitableProduct:
                reportClass = ActRprMostProfitableProduct.class;

                setTitle(R.string.the_most_profitable_products);

                MostProfitableQuery query1 = new MostProfitableQuery();
                reportFilterSet = query1.transDate;
                dateMode = FilterStage.BeforeCreateView1;
                filterColumns.append(ColumnKey.ProductId.ordinal(), query1.productId);
                filterStages.append(ColumnKey.ProductId.ordinal(), FilterStage.AfterCreateView);
                filterColumns.append(ColumnKey.TransType.ordinal(), query1.transType);
                filterStages.append(ColumnKey.TransType.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CollectType.ordinal(), query1.collectType);
                filterStages.append(ColumnKey.CollectType.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId1.ordinal(), query1.categoryId1);
                filterStages.append(ColumnKey.CategoryId1.ordinal(), FilterStage.AfterCreateView);
                filterColumns.append(ColumnKey.CategoryId2.ordinal(), query1.categoryId2);
                filterStages.append(ColumnKey.CategoryId2.ordinal(), FilterStage.AfterCreateView);
                filterColumns.append(ColumnKey.CategoryId3.ordinal(), query1.categoryId3);
                filterStages.append(ColumnKey.CategoryId3.ordinal(), FilterStage.AfterCreateView);
                filterColumns.append(ColumnKey.CategoryId4.ordinal(), query1.categoryId4);
                filterStages.append(ColumnKey.CategoryId4.ordinal(), FilterStage.AfterCreateView);
                filterColumns.append(ColumnKey.CategoryId5.ordinal(), query1.categoryId5);
                filterStages.append(ColumnKey.CategoryId5.ordinal(), FilterStage.AfterCreateView);
                filterColumns.append(ColumnKey.CategoryId6.ordinal(), query1.categoryId6);
                filterStages.append(ColumnKey.CategoryId6.ordinal(), FilterStage.AfterCreateView);
                filterOperators.append(ColumnKey.Quan.ordinal(), query1.quan);
                filterStages.append(ColumnKey.Quan.ordinal(), FilterStage.AfterCreateView);
                filterOperators.append(ColumnKey.SaleTotal.ordinal(), query1.saleTotal);
                filterStages.append(ColumnKey.SaleTotal.ordinal(), FilterStage.AfterCreateView);
                filterOperators.append(ColumnKey.DiscTotal.ordinal(), query1.discTotal);
                filterStages.append(ColumnKey.DiscTotal.ordinal(), FilterStage.AfterCreateView);
                priceKey = query1.priceType;
                filterStages.append(ColumnKey.PriceType.ordinal(), FilterStage.BeforeCreateView1);
                break;

            // Every filter except quantity, sale total and discount total is staged at
            // BeforeCreateView1, including product and category ids; those three stay at
            // AfterCreateView.
            case TotalProfitDayByDay:
                reportClass = ActRprDailyProfit.class;

                setTitle(R.string.daily_profit_and_cost);

                DailyProfitQuery query2 = new DailyProfitQuery();
                reportFilterSet = query2.transDate;
                dateMode = FilterStage.BeforeCreateView1;
                filterColumns.append(ColumnKey.ProductId.ordinal(), query2.productId);
                filterStages.append(ColumnKey.ProductId.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.TransType.ordinal(), query2.transType);
                filterStages.append(ColumnKey.TransType.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CollectType.ordinal(), query2.collectType);
                filterStages.append(ColumnKey.CollectType.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId1.ordinal(), query2.categoryId1);
                filterStages.append(ColumnKey.CategoryId1.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId2.ordinal(), query2.categoryId2);
                filterStages.append(ColumnKey.CategoryId2.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId3.ordinal(), query2.categoryId3);
                filterStages.append(ColumnKey.CategoryId3.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId4.ordinal(), query2.categoryId4);
                filterStages.append(ColumnKey.CategoryId4.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId5.ordinal(), query2.categoryId5);
                filterStages.append(ColumnKey.CategoryId5.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId6.ordinal(), query2.categoryId6);
                filterStages.append(ColumnKey.CategoryId6.ordinal(), FilterStage.BeforeCreateView1);
                filterOperators.append(ColumnKey.Quan.ordinal(), query2.quan);
                filterStages.append(ColumnKey.Quan.ordinal(), FilterStage.AfterCreateView);
                filterOperators.append(ColumnKey.SaleTotal.ordinal(), query2.saleTotal);
                filterStages.append(ColumnKey.SaleTotal.ordinal(), FilterStage.AfterCreateView);
                filterOperators.append(ColumnKey.DiscTotal.ordinal(), query2.discTotal);
                filterStages.append(ColumnKey.DiscTotal.ordinal(), FilterStage.AfterCreateView);
                priceKey = query2.priceType;
                filterStages.append(ColumnKey.PriceType.ordinal(), FilterStage.BeforeCreateView1);
                break;

            // Staged the same way as the daily report, only against the monthly query's columns.
            case TotalProfitMonthByMonth:
                reportClass = ActRprMonthlyProfit.class;

                setTitle(R.string.monthly_profit_and_cost);

                MonthlyProfitQuery query3 = new MonthlyProfitQuery();
                reportFilterSet = query3.transDate;
                dateMode = FilterStage.BeforeCreateView1;
                filterColumns.append(ColumnKey.ProductId.ordinal(), query3.productId);
                filterStages.append(ColumnKey.ProductId.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.TransType.ordinal(), query3.transType);
                filterStages.append(ColumnKey.TransType.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CollectType.ordinal(), query3.collectType);
                filterStages.append(ColumnKey.CollectType.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId1.ordinal(), query3.categoryId1);
                filterStages.append(ColumnKey.CategoryId1.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId2.ordinal(), query3.categoryId2);
                filterStages.append(ColumnKey.CategoryId2.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId3.ordinal(), query3.categoryId3);
                filterStages.append(ColumnKey.CategoryId3.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId4.ordinal(), query3.categoryId4);
                filterStages.append(ColumnKey.CategoryId4.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId5.ordinal(), query3.categoryId5);
                filterStages.append(ColumnKey.CategoryId5.ordinal(), FilterStage.BeforeCreateView1);
                filterColumns.append(ColumnKey.CategoryId6.ordinal(), query3.categoryId6);
                filterStages.append(ColumnKey.CategoryId6.ordinal(), FilterStage.BeforeCreateView1);
                filterOperators.append(ColumnKey.Quan.ordinal(), query3.quan);
                filterStages.append(ColumnKey.Quan.ordinal(), FilterStage.AfterCreateView);
                filterOperators.append(ColumnKey.SaleTotal.ordinal(), query3.saleTotal);
                filterStages.append(ColumnKey.SaleTotal.ordinal(), FilterStage.AfterCreateView);
                filterOperators.append(ColumnKey.DiscTotal.ordinal(), query3.discTotal);
                filterStages.append(ColumnKey.DiscTotal.ordinal(), FilterStage.AfterCreateView);
                priceKey = query3.priceType;
                filterStages.append(ColumnKey.PriceType.ordinal(), FilterStage.BeforeCreateView1);
                break;

            default:
                break;
        }
        // Listeners are attached after the switch so that ReportClick receives the reportClass
        // chosen there. The listener objects are also kept in the base fields.
        clearButton.setOnClickListener(clearListener = new ClearChecksClick());
        reportButton.setOnClickListener(reportListener = new ReportClick(reportClass));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes any open picker dialog of the four date and time fields when the screen pauses.
        startDate.closeDialog();
        endDate.closeDialog();
        startTime.closeDialog();
        endTime.closeDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Captions for the six category levels are set from the database on every resume, not just
        // once in onCreate.
        Category.setLabel(database, categoryText1, CategoryType.T1);
        Category.setLabel(database, categoryText2, CategoryType.T2);
        Category.setLabel(database, categoryText3, CategoryType.T3);
        Category.setLabel(database, categoryText4, CategoryType.T4);
        Category.setLabel(database, categoryText5, CategoryType.T5);
        Category.setLabel(database, categoryText6, CategoryType.T6);
    }
}
