/*
 * Builds a per-product report of summed quantity, discount, purchase, sale and profit totals (each
 * with and without VAT), the VAT total, stock and six category names. onCreate ties each column
 * header in the layout to a column of one shared MostProfitableProductView, then links each footer
 * to a numeric header. It turns the intent extras into a where literal, rebuilds that view with
 * it, and binds a list adapter over the view to the report list. onResume re-titles the category
 * headers each time the activity returns to the foreground.
 */
package report.formList;

import android.os.Bundle;

import forms.BaseFormActivity;
import app.category.CategoryActivity;
import com.moasoftware.barcodeposfree.R;
import app.list.ListRow;
import reportforms.ReportActivity;
import other.AppEnums.ActivityId;

import report.formList.listView.RprMostProfitableProducListView;

import app.columns.MostProfitableProductView;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

public class ActRprMostProfitableProduct extends ReportActivity {
    /**
     * Public, and assigned only near the end of onCreate, so it stays null until onCreate has run
     * that far.
     */
    public RprMostProfitableProducListView listView;
    /**
     * Feeds the report list; it is created only after fieldSet.createView has run, and gets the
     * intent extras at the AfterCreateView stage.
     */
    private ListRow listAdapter;
    /**
     * Kept as fields so the footers can be handed these objects and onResume can re-title the six
     * category headers; the product name header needs neither and stays a local in onCreate.
     */
    private AskTextViewLvHeader barcodeHeader, sumQuanHeader, sumDiscTotalIncVatHeader, sumPurchaseTotalIncVatHeader,
            sumSaleTotalIncVatHeader, sumProfitTotalIncVatHeader, sumDiscTotalExcVatHeader, sumPurchaseTotalExcVatHeader,
            sumSaleTotalExcVatHeader, sumProfitTotalExcVatHeader, sumVatTotalHeader, category1Header,
            category2Header, category3Header, category4Header, category5Header, category6Header, stockHeader;
    /**
     * Only quantity, stock and the money and VAT totals get footers; text columns such as barcode
     * and the categories have none. Each footer is paired in onCreate with the header of the same
     * column.
     */
    private AskTextViewLvFooter sumQuanFooter, sumSaleTotalIncVatFooter,
            sumPurchaseTotalIncVatFooter, sumProfitTotalIncVatFooter, sumDiscTotalIncVatFooter, sumSaleTotalExcVatFooter,
            sumPurchaseTotalExcVatFooter, sumProfitTotalExcVatFooter, sumDiscTotalExcVatFooter, sumVatTotalFooter, stockFooter;

    /**
     * One column set shared by both ListRow adapters and every header; onCreate drops and
     * recreates its view before the list adapter is built.
     */
    private MostProfitableProductView fieldSet = new MostProfitableProductView();

    /**
     * Reads displayMode, so it must not be called before onCreate has assigned it, or it throws on
     * null.
     */
    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // displayMode and the layout are set before super.onCreate, so both are already in place
        // while the base class runs its own onCreate; getFolderName reads displayMode.
        displayMode = ActivityId.A22;
        setContentView(R.layout.act_rpr_most_profitable_product);
        super.onCreate(savedInstanceState);

        // findViewById can find these views only after setContentView; each header is given the
        // fieldSet column it labels.
        AskTextViewLvHeader productNameHeader = findViewById(R.id.txvHdrProductName);
        productNameHeader.setAskField(fieldSet.productNameColumn);

        barcodeHeader = findViewById(R.id.txvHdrBarcode);
        barcodeHeader.setAskField(fieldSet.productBarcodeColumn);

        sumQuanHeader = findViewById(R.id.txvHdrSumQuan);
        sumQuanHeader.setAskField(fieldSet.sumQuantityTotalColumn);

        sumDiscTotalIncVatHeader = findViewById(R.id.txvHdrSumDiscTotalIncVat);
        sumDiscTotalIncVatHeader.setAskField(fieldSet.sumDiscountIncVatTotalSptColumn);

        sumPurchaseTotalIncVatHeader = findViewById(R.id.txvHdrSumPurchaseTotalIncVat);
        sumPurchaseTotalIncVatHeader.setAskField(fieldSet.sumPurchaseIncVatTotalSptColumn);

        sumSaleTotalIncVatHeader = findViewById(R.id.txvHdrSumSaleTotalIncVat);
        sumSaleTotalIncVatHeader.setAskField(fieldSet.sumSaleIncVatTotalSptColumn);

        sumProfitTotalIncVatHeader = findViewById(R.id.txvHdrSumProfitTotalIncVat);
        sumProfitTotalIncVatHeader.setAskField(fieldSet.sumProfitIncVatTotalSptColumn);

        sumDiscTotalExcVatHeader = findViewById(R.id.txvHdrSumDiscTotalExcVat);
        sumDiscTotalExcVatHeader.setAskField(fieldSet.sumDiscountExcVatTotalSptColumn);

        sumPurchaseTotalExcVatHeader = findViewById(R.id.txvHdrSumPurchaseTotalExcVat);
        sumPurchaseTotalExcVatHeader.setAskField(fieldSet.sumPurchaseExcVatTotalSptColumn);

        sumSaleTotalExcVatHeader = findViewById(R.id.txvHdrSumSaleTotalExcVat);
        sumSaleTotalExcVatHeader.setAskField(fieldSet.sumSaleExcVatTotalSptColumn);

        sumProfitTotalExcVatHeader = findViewById(R.id.txvHdrSumProfitTotalExcVat);
        sumProfitTotalExcVatHeader.setAskField(fieldSet.sumProfitExcVatTotalSptColumn);

        sumVatTotalHeader = findViewById(R.id.txvHdrSumVatTotal);
        sumVatTotalHeader.setAskField(fieldSet.sumSaleVatTotalSptColumn);

        stockHeader = findViewById(R.id.txvHdrStock);
        stockHeader.setAskField(fieldSet.stockColumn);

        category1Header = findViewById(R.id.txvHdrCategory1);
        category1Header.setAskField(fieldSet.categoryName1Column);

        category2Header = findViewById(R.id.txvHdrCategory2);
        category2Header.setAskField(fieldSet.categoryName2Column);

        category3Header = findViewById(R.id.txvHdrCategory3);
        category3Header.setAskField(fieldSet.categoryName3Column);

        category4Header = findViewById(R.id.txvHdrCategory4);
        category4Header.setAskField(fieldSet.categoryName4Column);

        category5Header = findViewById(R.id.txvHdrCategory5);
        category5Header.setAskField(fieldSet.categoryName5Column);

        category6Header = findViewById(R.id.txvHdrCategory6);
        category6Header.setAskField(fieldSet.categoryName6Column);

        /** Footer Section */
        sumQuanFooter = findViewById(R.id.txvFtrSumQuan);
        // This block comes after every header is assigned because each footer is handed a header
        // reference, which would still be null if the footers were set up first.
        sumQuanFooter.setAskTextViewHeader(sumQuanHeader);

        sumSaleTotalIncVatFooter = findViewById(R.id.txvFtrSumSaleTotalIncVat);
        sumSaleTotalIncVatFooter.setAskTextViewHeader(sumSaleTotalIncVatHeader);

        sumPurchaseTotalIncVatFooter = findViewById(R.id.txvFtrSumPurchaseTotalIncVat);
        sumPurchaseTotalIncVatFooter.setAskTextViewHeader(sumPurchaseTotalIncVatHeader);

        sumProfitTotalIncVatFooter = findViewById(R.id.txvFtrSumProfitTotalIncVat);
        sumProfitTotalIncVatFooter.setAskTextViewHeader(sumProfitTotalIncVatHeader);

        sumDiscTotalIncVatFooter = findViewById(R.id.txvFtrSumDiscTotalIncVat);
        sumDiscTotalIncVatFooter.setAskTextViewHeader(sumDiscTotalIncVatHeader);

        sumSaleTotalExcVatFooter = findViewById(R.id.txvFtrSumSaleTotalExcVat);
        sumSaleTotalExcVatFooter.setAskTextViewHeader(sumSaleTotalExcVatHeader);

        sumPurchaseTotalExcVatFooter = findViewById(R.id.txvFtrSumPurchaseTotalExcVat);
        sumPurchaseTotalExcVatFooter.setAskTextViewHeader(sumPurchaseTotalExcVatHeader);


        sumProfitTotalExcVatFooter = findViewById(R.id.txvFtrSumProfitTotalExcVat);
        sumProfitTotalExcVatFooter.setAskTextViewHeader(sumProfitTotalExcVatHeader);


        sumDiscTotalExcVatFooter = findViewById(R.id.txvFtrSumDiscTotalExcVat);
        sumDiscTotalExcVatFooter.setAskTextViewHeader(sumDiscTotalExcVatHeader);

        sumVatTotalFooter = findViewById(R.id.txvFtrSumVatTotal);
        sumVatTotalFooter.setAskTextViewHeader(sumVatTotalHeader);

        stockFooter = findViewById(R.id.txvFtrSumStock);
        stockFooter.setAskTextViewHeader(stockHeader);

        // This ListRow, given null and true, only turns the intent extras applied at the
        // BeforeCreateView1 stage into a where literal; it is never bound to the list.
        ListRow searchAdapter = new ListRow(activity, fieldSet, null, true);
        applyExtras(getIntent().getExtras(), searchAdapter, BaseFormActivity.LoadStage.BeforeCreateView1);
        // Search criteria's data view fill in
        fieldSet.drop(activity, null);
        // drop runs before createView, and createView rebuilds the view with the where literal, so
        // the filter carried in the extras is in place before the list adapter reads the view.
        fieldSet.createView(activity, null, searchAdapter.buildWhereLiteral());

        // Gets the profit-including-VAT sum column and false where the search adapter got null and
        // true; its extras are applied at the AfterCreateView stage because the view now exists.
        listAdapter = new ListRow(activity, fieldSet,
                fieldSet.sumProfitIncVatTotalSptColumn, false);
        applyExtras(getIntent().getExtras(), listAdapter, BaseFormActivity.LoadStage.AfterCreateView);
        listView = findViewById(R.id.lstReport);
        listView.setTitleID(R.string.the_most_profitable_products);

        // Bound last, once the adapter has its extras, so the list never sees a partly set-up
        // adapter.
        bindListView(listView, listAdapter);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, not once in onCreate, so the six product
        // category headers get their titles from CategoryActivity each time.
        super.onResume();
        CategoryActivity.bindTitle(activity, category1Header, CategoryActivity.CategoryKind.PRODUCT_T1);
        CategoryActivity.bindTitle(activity, category2Header, CategoryActivity.CategoryKind.PRODUCT_T2);
        CategoryActivity.bindTitle(activity, category3Header, CategoryActivity.CategoryKind.PRODUCT_T3);
        CategoryActivity.bindTitle(activity, category4Header, CategoryActivity.CategoryKind.PRODUCT_T4);
        CategoryActivity.bindTitle(activity, category5Header, CategoryActivity.CategoryKind.PRODUCT_T5);
        CategoryActivity.bindTitle(activity, category6Header, CategoryActivity.CategoryKind.PRODUCT_T6);
    }
}
