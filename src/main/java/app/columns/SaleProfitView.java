/*
 * Defines a SQLite view that lists each sale row from the SaleView table with its transaction,
 * payment, customer contact, tax and sale category fields, plus nine money totals that are
 * governed by a sale type test. Every column object is built in a field initializer from one
 * private SaleView instance. Field initializers run before the constructor body, so all of them
 * exist by the time buildCreateSql reads them. buildCreateSql joins their select fragments into
 * one CREATE VIEW statement, and createView runs that statement through DatabaseHelper.
 */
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

public class SaleProfitView extends BaseView
{
    /**
     * Shared schema for every column below, and its table name is the only FROM target, so the
     * view reads this one table with no join.
     */
    private SaleView schema = new SaleView();

    /**
     * Pass-through columns each wrap one SaleView column and are emitted by selectClause in
     * buildCreateSql, in the order written there rather than the order declared here.
     */
    public final LongColumn saleIdColumn = new LongColumn(schema.saleId);
    public final DateTimeColumn dateTimeColumn = new DateTimeColumn(schema.saleTime);
    public final IntegerColumn saleTypeColumn = new IntegerColumn(schema.saleType);
    public final TextColumn transNameColumn = new TextColumn(schema.transName);

    public final IntegerColumn paymentTypeColumn = new IntegerColumn(schema.paymentType);
    public final TextColumn collectNameColumn = new TextColumn(schema.collectName);
    public final IntegerColumn priceTypeColumn = new IntegerColumn(schema.priceType);
    public final DoubleColumn discRateColumn = new DoubleColumn(schema.discRate);
    public final TextColumn remarkColumn = new TextColumn(schema.remark);
    public final LargeTextColumn saleNoteColumn = new LargeTextColumn(schema.saleNote);

    public final LongColumn customerIdColumn = new LongColumn(schema.customerId);
    public final TextColumn accountNameColumn = new TextColumn(schema.accountName);
    public final TextColumn accountNumberColumn = new TextColumn(schema.accountNumber);
    public final TextColumn authorizedColumn = new TextColumn(schema.authorized);
    public final TextColumn phoneColumn = new TextColumn(schema.phone);
    public final LargeTextColumn otherPhonesColumn = new LargeTextColumn(schema.otherPhones);
    public final TextColumn emailColumn = new TextColumn(schema.email);
    public final LargeTextColumn otherEmailsColumn = new LargeTextColumn(schema.otherEmails);
    public final TextColumn address1Column = new TextColumn(schema.address1);
    public final TextColumn address2Column = new TextColumn(schema.address2);
    public final TextColumn streetColumn = new TextColumn(schema.street);
    public final TextColumn countyColumn = new TextColumn(schema.county);
    public final TextColumn cityColumn = new TextColumn(schema.city);
    public final TextColumn stateColumn = new TextColumn(schema.state);
    public final TextColumn zipCodeColumn = new TextColumn(schema.zipCode);
    public final TextColumn countryColumn = new TextColumn(schema.country);
    public final TextColumn taxNumberColumn = new TextColumn(schema.taxNumber);
    public final TextColumn taxOfficeColumn = new TextColumn(schema.taxOffice);
    public final TextColumn ibanColumn = new TextColumn(schema.iban);

    public final LongColumn saleCategoryId1Column = new LongColumn(schema.saleCategoryId1);
    public final LongColumn saleCategoryId2Column = new LongColumn(schema.saleCategoryId2);
    public final LongColumn saleCategoryId3Column = new LongColumn(schema.saleCategoryId3);
    public final TextColumn saleCategoryName1Column = new TextColumn(schema.saleCategoryName1);
    public final TextColumn saleCategoryName2Column = new TextColumn(schema.saleCategoryName2);
    public final TextColumn saleCategoryName3Column = new TextColumn(schema.saleCategoryName3);

    /**
     * Each total column gets its own name ending in _PN, distinct from the schema column it wraps,
     * and a null third argument. These are the only columns buildCreateSql emits through the
     * conditional form instead of selectClause.
     */
    public final DoubleColumn saleTotalIncVatColumn = new DoubleColumn("saleTotalIncVat_PN", schema.saleTotalIncVat, null);
    public final DoubleColumn discTotalIncVatColumn = new DoubleColumn("discTotalIncVat_PN", schema.discTotalIncVat, null);
    public final DoubleColumn saleTotalExcVatColumn = new DoubleColumn("saleTotalExcVat_PN", schema.saleTotalExcVat, null);
    public final DoubleColumn discTotalExcVatColumn = new DoubleColumn("discTotalExcVat_PN", schema.discTotalExcVat, null);
    public final DoubleColumn vatSaleTotalColumn = new DoubleColumn("vatSaleTotal_PN", schema.vatSaleTotal, null);
    public final DoubleColumn purchaseTotalExcVatColumn = new DoubleColumn("purchaseTotalExcVat_PN", schema.purchaseTotalExcVat, null);
    public final DoubleColumn purchaseTotalIncVatColumn = new DoubleColumn("purchaseTotalIncVat_PN", schema.purchaseTotalIncVat, null);
    public final DoubleColumn profitTotalIncVatColumn = new DoubleColumn("profitTotalIncVat_PN", schema.profitTotalIncVat, null);
    public final DoubleColumn profitTotalExcVatColumn = new DoubleColumn("profitTotalExcVat_PN", schema.profitTotalExcVat, null);

    public SaleProfitView()
    {
        // vSaleProfit is the name getTableName returns for the CREATE VIEW statement, so renaming
        // it renames the view for every reader.
        super("vSaleProfit");
    }

    /**
     * SQLite rejects CREATE VIEW when a view of that name already exists, so the view must be
     * absent before this runs.
     */
    public void createView(BaseActivity activity, SQLiteDatabase localDb)
    {
        DatabaseHelper.execSql(activity, localDb, buildCreateSql());
    }

    /**
     * The statement is plain concatenation and no separators are added here, so each selectClause
     * and Comma piece must carry its own separator. Only the last item before FROM uses the form
     * without Comma, so adding a column after profitTotalExcVat means switching that call to the
     * Comma variant.
     */
    public String buildCreateSql()
    {
        // The test text is "=" followed by the string form of SaleRecord.SaleType.Sale, applied to
        // the sale type column. Rows of other types still appear with their identifying, customer
        // and category fields, and only the nine totals depend on the test.
        return "CREATE VIEW " + getTableName()
                + " AS SELECT "
                + saleIdColumn.selectClause() + dateTimeColumn.selectClause()
                + saleTypeColumn.selectClause() + transNameColumn.selectClause()
                + paymentTypeColumn.selectClause()
                + collectNameColumn.selectClause() + priceTypeColumn.selectClause() + discRateColumn.selectClause()
                + saleNoteColumn.selectClause() + customerIdColumn.selectClause()
                + accountNameColumn.selectClause() + accountNumberColumn.selectClause() + authorizedColumn.selectClause()
                + phoneColumn.selectClause() + otherPhonesColumn.selectClause() + emailColumn.selectClause()
                + otherEmailsColumn.selectClause() + address1Column.selectClause() + address2Column.selectClause()
                + streetColumn.selectClause() + countyColumn.selectClause() + cityColumn.selectClause()
                + stateColumn.selectClause() + zipCodeColumn.selectClause() + countryColumn.selectClause()
                + taxNumberColumn.selectClause() + taxOfficeColumn.selectClause() + ibanColumn.selectClause()
                + saleCategoryId1Column.selectClause() + saleCategoryId2Column.selectClause() + saleCategoryId3Column.selectClause()
                + saleCategoryName1Column.selectClause() + saleCategoryName2Column.selectClause() + saleCategoryName3Column.selectClause()

                // totals only count for rows of the Sale type
                + saleTotalIncVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + discTotalIncVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + saleTotalExcVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + discTotalExcVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + vatSaleTotalColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + purchaseTotalExcVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + purchaseTotalIncVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + profitTotalIncVatColumn.conditionalAliasComma(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)
                + profitTotalExcVatColumn.conditionalAlias(saleTypeColumn, "=" + SaleRecord.SaleType.Sale)

                + " FROM " + schema.getTableName()
                ;
    }
}
