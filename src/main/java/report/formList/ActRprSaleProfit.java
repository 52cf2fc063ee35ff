/*
 * A report screen that lists sales with their cost and profit. onCreate sets the screen id and
 * layout, links each column header view to a column definition in one shared SaleProfitView, and
 * ties each totals footer to its header. It then builds a ListRow controller from the same
 * formData and date-time column, passes it with the intent extras to applyExtras, and finally
 * binds the report list view to it. onResume rereads the titles of the three sale-category headers
 * each time the screen returns.
 */
package report.formList;

import app.columns.SaleProfitView;
import app.list.ListRow;

import android.os.Bundle;

import forms.BaseFormActivity;
import app.category.CategoryActivity;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;

import report.formList.listView.RprSaleProfitListView;

import reportforms.ReportActivity;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

/**
 * displayMode, activity, applyExtras and bindListView are not declared here; they come from the
 * ReportActivity chain.
 */
public class ActRprSaleProfit extends ReportActivity
{
    /**
     * Each header is given one column of formData in onCreate; the three sale-category headers
     * also get their titles in onResume.
     */
    private AskTextViewLvHeader dateTimeHeader;
    private AskTextViewLvHeader transNameHeader;
    private AskTextViewLvHeader saleTotalIncVatHeader;
    private AskTextViewLvHeader discRateHeader;
    private AskTextViewLvHeader vatTotalHeader;

    private AskTextViewLvHeader discTotalIncVatHeader;
    private AskTextViewLvHeader discTotalExcVatHeader;
    private AskTextViewLvHeader saleTotalExcVatHeader;
    private AskTextViewLvHeader collectNameHeader;
    private AskTextViewLvHeader saleNoHeader;

    private AskTextViewLvHeader purchaseTotalIncVatHeader;
    private AskTextViewLvHeader profitTotalIncVatHeader;
    private AskTextViewLvHeader purchaseTotalExcVatHeader;
    private AskTextViewLvHeader profitTotalExcVatHeader;

    private AskTextViewLvHeader accountNameHeader;
    private AskTextViewLvHeader accountNumberHeader;
    private AskTextViewLvHeader saleCategory1Header;
    private AskTextViewLvHeader saleCategory2Header;
    private AskTextViewLvHeader saleCategory3Header;
    private AskTextViewLvHeader saleNoteHeader;
    
    /**
     * Each footer is tied to a header, not to a column directly. Only the money columns have one:
     * date, names, discount rate, sale number, account and note columns have none.
     */
    private AskTextViewLvFooter saleTotalIncVatFooter;
    private AskTextViewLvFooter discTotalIncVatFooter;
    private AskTextViewLvFooter saleTotalExcVatFooter;
    private AskTextViewLvFooter discTotalExcVatFooter;
    private AskTextViewLvFooter vatTotalFooter;

    private AskTextViewLvFooter purchaseTotalExcVatFooter;
    private AskTextViewLvFooter purchaseTotalIncVatFooter;
    private AskTextViewLvFooter profitTotalIncVatFooter;
    private AskTextViewLvFooter profitTotalExcVatFooter;

    /**
     * Built in onCreate and then shared by applyExtras and bindListView.
     */
    private ListRow listController;

    /**
     * Created with the activity, so the column objects exist before onCreate hands them to the
     * headers and the controller.
     */
    private SaleProfitView formData = new SaleProfitView();
    public RprSaleProfitListView saleProfitList;

    /**
     * Reads displayMode, which onCreate assigns before anything else.
     */
    @Override
    public String getFolderName() { return displayMode.getFolderName(); }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // displayMode and the layout are both set before super.onCreate. That way getFolderName,
        // which reads displayMode, already has this screen's value if the base class asks for the
        // folder name during its own onCreate.
        displayMode = AppEnums.ActivityId.A25;
        setContentView(R.layout.act_rpr_sale_profit);

        // Runs after setContentView, so every findViewById below finds the report layout's views.
        super.onCreate(savedInstanceState);

        dateTimeHeader = findViewById(R.id.txvHdrDateTime);
        dateTimeHeader.setAskField(formData.dateTimeColumn);
        transNameHeader = findViewById(R.id.txvHdrTransName);
        transNameHeader.setAskField(formData.transNameColumn);
        collectNameHeader = findViewById(R.id.txvHdrCollectName);
        collectNameHeader.setAskField(formData.collectNameColumn);
        saleTotalIncVatHeader = findViewById(R.id.txvHdrSaleTotalIncVat);
        saleTotalIncVatHeader.setAskField(formData.saleTotalIncVatColumn);
        saleTotalExcVatHeader = findViewById(R.id.txvHdrSaleTotalExcVat);
        saleTotalExcVatHeader.setAskField(formData.saleTotalExcVatColumn);
        discRateHeader = findViewById(R.id.txvHdrDiscRate);
        discRateHeader.setAskField(formData.discRateColumn);
        discTotalIncVatHeader = findViewById(R.id.txvHdrDiscTotalIncVat);
        discTotalIncVatHeader.setAskField(formData.discTotalIncVatColumn);
        discTotalExcVatHeader = findViewById(R.id.txvHdrDiscTotalExcVat);
        discTotalExcVatHeader.setAskField(formData.discTotalExcVatColumn);
        vatTotalHeader = findViewById(R.id.txvHdrVatTotal);
        // The VAT header takes vatSaleTotalColumn, and the sale number header below takes
        // saleIdColumn.
        vatTotalHeader.setAskField((formData.vatSaleTotalColumn));
        saleNoHeader = findViewById(R.id.txvHdrSaleNo);
        saleNoHeader.setAskField(formData.saleIdColumn);

        purchaseTotalIncVatHeader = findViewById(R.id.txvHdrPurchaseTotalIncVat);
        purchaseTotalIncVatHeader.setAskField(formData.purchaseTotalIncVatColumn);
        purchaseTotalExcVatHeader = findViewById(R.id.txvHdrPurchaseTotalExcVat);
        purchaseTotalExcVatHeader.setAskField(formData.purchaseTotalExcVatColumn);
        profitTotalIncVatHeader = findViewById(R.id.txvHdrProfitTotalIncVat);
        profitTotalIncVatHeader.setAskField(formData.profitTotalIncVatColumn);
        profitTotalExcVatHeader = findViewById(R.id.txvHdrProfitTotalExcVat);
        profitTotalExcVatHeader.setAskField(formData.profitTotalExcVatColumn);

        accountNameHeader = findViewById(R.id.txvHdrAccountName);
        accountNameHeader.setAskField(formData.accountNameColumn);
        accountNumberHeader = findViewById(R.id.txvHdrAccountNumber);
        accountNumberHeader.setAskField(formData.accountNumberColumn);
        saleCategory1Header = findViewById(R.id.txvHdrSaleCategory1);
        saleCategory1Header.setAskField(formData.saleCategoryName1Column);
        saleCategory2Header = findViewById(R.id.txvHdrSaleCategory2);
        saleCategory2Header.setAskField(formData.saleCategoryName2Column);
        saleCategory3Header = findViewById(R.id.txvHdrSaleCategory3);
        saleCategory3Header.setAskField(formData.saleCategoryName3Column);
        saleNoteHeader = findViewById(R.id.txvHdrSaleNote);
        saleNoteHeader.setAskField(formData.saleNoteColumn);

        // All headers already have their columns by this point, so each footer is handed a header
        // that is fully bound.
        discTotalExcVatFooter = findViewById(R.id.txvFtrDiscTotalExcVat);
        discTotalExcVatFooter.setAskTextViewHeader(discTotalExcVatHeader);
        discTotalIncVatFooter = findViewById(R.id.txvFtrDiscTotalIncVat);
        discTotalIncVatFooter.setAskTextViewHeader(discTotalIncVatHeader);
        saleTotalExcVatFooter = findViewById(R.id.txvFtrSaleTotalExcVat);
        saleTotalExcVatFooter.setAskTextViewHeader(saleTotalExcVatHeader);
        saleTotalIncVatFooter = findViewById(R.id.txvFtrSaleTotalIncVat);
        saleTotalIncVatFooter.setAskTextViewHeader(saleTotalIncVatHeader);
        vatTotalFooter = findViewById(R.id.txvFtrVatTotal);
        vatTotalFooter.setAskTextViewHeader(vatTotalHeader);

        purchaseTotalIncVatFooter = findViewById(R.id.txvFtrPurchaseTotalIncVat);
        purchaseTotalIncVatFooter.setAskTextViewHeader(purchaseTotalIncVatHeader);
        purchaseTotalExcVatFooter = findViewById(R.id.txvFtrPurchaseTotalExcVat);
        purchaseTotalExcVatFooter.setAskTextViewHeader(purchaseTotalExcVatHeader);
        profitTotalIncVatFooter = findViewById(R.id.txvFtrProfitTotalIncVat);
        profitTotalIncVatFooter.setAskTextViewHeader(profitTotalIncVatHeader);
        profitTotalExcVatFooter = findViewById(R.id.txvFtrProfitTotalExcVat);
        profitTotalExcVatFooter.setAskTextViewHeader(profitTotalExcVatHeader);

        // The controller has to exist before applyExtras and bindListView, because both take it.
        // The list view is looked up only after applyExtras has run, and is bound last.
        listController = new ListRow(activity, formData, formData.dateTimeColumn, true);
        // getExtras returns null when the starting intent carried no extras, and that null is
        // passed on as is.
        applyExtras(getIntent().getExtras(), listController, BaseFormActivity.LoadStage.AfterCreateView);

        // The title is set before bindListView, so the list already carries it when it is bound.
        saleProfitList = findViewById(R.id.lstReport);
        saleProfitList.setTitleID(R.string.sale_list_with_profit_and_cost);
        bindListView(saleProfitList, listController);
    }

    @Override
    protected void onResume()
    {
        // super.onResume runs first, then the category titles are reapplied, so a title changed
        // while this screen was in the background shows on return.
        super.onResume();
        // Each of the three sale-category headers gets the title of its own level, SALE_T1 to
        // SALE_T3.
        CategoryActivity.bindTitle(activity, saleCategory1Header, CategoryActivity.CategoryKind.SALE_T1);
        CategoryActivity.bindTitle(activity, saleCategory2Header, CategoryActivity.CategoryKind.SALE_T2);
        CategoryActivity.bindTitle(activity, saleCategory3Header, CategoryActivity.CategoryKind.SALE_T3);
    }
}
