package app.columns;

import android.database.sqlite.SQLiteDatabase;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.report.DoubleColumn;
import app.report.IntegerColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.DateTimeColumn;
import app.report.TextColumn;
import app.sale.SaleRecord;
import app.schema.SaleView;
import app.view.BaseView;

/**
 * Defines the view vSaleProfit over the SaleView source. Each public column field names a column
 * the view exposes and also produces its own fragment of the SELECT list.
 */
public class SaleProfitView extends BaseView
{
    /**
     * Field initializers run in declaration order, so this must stay above the columns that read
     * it. Moved below them, it would still be null when they are built and their initializers
     * would throw. It is also the FROM target of the view.
     */
    private SaleView schema = new SaleView();

    public final LongColumn saleIdColumn = new LongColumn(schema.saleId);
    public final DateTimeColumn dateTimeColumn = new DateTimeColumn(schema.saleTime);
    public final IntegerColumn saleTypeColumn = new IntegerColumn(schema.saleType);
    public final TextColumn transNameColumn = new TextColumn(schema.transName);

    public final IntegerColumn paymentTypeColumn = new IntegerColumn(schema.paymentType);
    public final TextColumn collectNameColumn = new TextColumn(schema.collectName);
    public final IntegerColumn priceTypeColumn = new IntegerColumn(schema.status);
    public final DoubleColumn discRateColumn = new DoubleColumn(schema.tax);
    public final TextColumn remarkColumn = new TextColumn(schema.remark);
    public final LargeTextColumn saleNoteColumn = new LargeTextColumn(schema.saleNote);

    public final LongColumn customerIdColumn = new LongColumn(schema.customerId);
    public final TextColumn accountNameColumn = new TextColumn(schema.accountName);
    public final TextColumn accountNumberColumn = new TextColumn(schema.accountId);
    public final TextColumn accountAddressColumn = new TextColumn(schema.accountAddress);
    public final TextColumn accountEmailColumn = new TextColumn(schema.accountEmail);
    public final LargeTextColumn accountMemoColumn = new LargeTextColumn(schema.accountMemo);
    public final TextColumn accountCodeColumn = new TextColumn(schema.accountCode);
    public final LargeTextColumn accountNoteColumn = new LargeTextColumn(schema.accountNote);
    public final TextColumn accountCityColumn = new TextColumn(schema.accountCity);
    public final TextColumn accountStateColumn = new TextColumn(schema.accountState);
    public final TextColumn accountZipColumn = new TextColumn(schema.accountZip);
    public final TextColumn accountCountryColumn = new TextColumn(schema.accountCountry);
    public final TextColumn accountFaxColumn = new TextColumn(schema.accountFax);
    public final TextColumn accountPhoneColumn = new TextColumn(schema.accountRegion);
    public final TextColumn accountWebsiteColumn = new TextColumn(schema.accountWebsite);
    public final TextColumn accountTaxNoColumn = new TextColumn(schema.accountTaxNo);
    public final TextColumn accountCreditLimitColumn = new TextColumn(schema.accountCreditLimit);
    public final TextColumn accountCurrencyColumn = new TextColumn(schema.accountCurrency);
    public final TextColumn accountTagColumn = new TextColumn(schema.accountTag);

    public final LongColumn saleCategoryId1Column = new LongColumn(schema.saleCategoryId1);
    public final LongColumn saleCategoryId2Column = new LongColumn(schema.saleCategoryId2);
    public final LongColumn saleCategoryId3Column = new LongColumn(schema.saleCategoryId3);
    public final TextColumn saleCategoryName1Column = new TextColumn(schema.saleCategoryName1);
    public final TextColumn saleCategoryName2Column = new TextColumn(schema.saleCategoryName2);
    public final TextColumn saleCategoryName3Column = new TextColumn(schema.saleCategoryName3);

    /**
     * The _PN columns take an explicit alias, and that alias is the name the view exposes rather
     * than the source column's name. Renaming an alias changes the view's column name for every
     * reader.
     */
    public final DoubleColumn saleTotalIncVatColumn = new DoubleColumn("saleTotalIncVat_PN", schema.subtotal, null);
    public final DoubleColumn discTotalIncVatColumn = new DoubleColumn("discTotalIncVat_PN", schema.cost, null);
    public final DoubleColumn saleTotalExcVatColumn = new DoubleColumn("saleTotalExcVat_PN", schema.saleTotalExcVat, null);
    public final DoubleColumn discTotalExcVatColumn = new DoubleColumn("discTotalExcVat_PN", schema.margin, null);
    public final DoubleColumn vatTotalColumn = new DoubleColumn("vatSaleTotal_PN", schema.quantity, null);
    public final DoubleColumn purchaseTotalExcVatColumn = new DoubleColumn("purchaseTotalExcVat_PN", schema.purchaseTotalExcVat, null);
    public final DoubleColumn purchaseTotalIncVatColumn = new DoubleColumn("purchaseTotalIncVat_PN", schema.discount, null);
    public final DoubleColumn profitTotalIncVatColumn = new DoubleColumn("profitTotalIncVat_PN", schema.profitTotalIncVat, null);
    public final DoubleColumn profitTotalExcVatColumn = new DoubleColumn("profitTotalExcVat_PN", schema.profitTotalExcVat, null);

    /**
     * The base class receives the view name vSaleProfit.
     */
    public SaleProfitView()
    {
        super("vSaleProfit");
    }

    /**
     * The statement is plain CREATE VIEW without IF NOT EXISTS, so SQLite fails it when a view of
     * this name already exists. A failing statement goes to DatabaseHelper.execSql like any other.
     */
    public void createView(BaseActivity activity, SQLiteDatabase localDb)
    {
        DatabaseHelper.execSql(activity, localDb, buildCreateSql());
    }

    /**
     * The order of the calls below fixes the order of columns in the view. Every item except the
     * last uses a variant that appends a separating comma. The final total uses conditionalAlias
     * without a comma so that nothing dangles before FROM. Adding a column after it means
     * switching it to the comma variant. Fields declared above but left out of this list are not
     * part of the view.
     */
    public String buildCreateSql()
    {
        return "CREATE VIEW " + getTableName()
                + " AS SELECT "
                + saleIdColumn.selectClause() + dateTimeColumn.selectClause()
                + saleTypeColumn.selectClause() + transNameColumn.selectClause()
                + paymentTypeColumn.selectClause()
                + collectNameColumn.selectClause() + priceTypeColumn.selectClause() + discRateColumn.selectClause()
                + saleNoteColumn.selectClause() + customerIdColumn.selectClause()
                + accountNameColumn.selectClause() + accountNumberColumn.selectClause() + accountAddressColumn.selectClause()
                + accountEmailColumn.selectClause() + accountMemoColumn.selectClause() + accountCodeColumn.selectClause()
                + accountNoteColumn.selectClause() + accountCityColumn.selectClause() + accountStateColumn.selectClause()
                + accountZipColumn.selectClause() + accountCountryColumn.selectClause() + accountFaxColumn.selectClause()
                + accountPhoneColumn.selectClause() + accountWebsiteColumn.selectClause() + accountTaxNoColumn.selectClause()
                + accountCreditLimitColumn.selectClause() + accountCurrencyColumn.selectClause() + accountTagColumn.selectClause()
                + saleCategoryId1Column.selectClause() + saleCategoryId2Column.selectClause() + saleCategoryId3Column.selectClause()
                + saleCategoryName1Column.selectClause() + saleCategoryName2Column.selectClause() + saleCategoryName3Column.selectClause()

                // totals only count for rows of the Sale type
                + saleTotalIncVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + discTotalIncVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + saleTotalExcVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + discTotalExcVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + vatTotalColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + purchaseTotalExcVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + purchaseTotalIncVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + profitTotalIncVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + profitTotalExcVatColumn.conditionalAlias(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)

                + " FROM " + schema.getTableName()
                ;
    }
}
