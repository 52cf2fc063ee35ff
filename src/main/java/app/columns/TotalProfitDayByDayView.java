/*
 * Builds a SQLite view with one row per calendar day of sale product profit data, summing
 * quantity, VAT, sale, purchase, profit and discount amounts. It reads SaleProductProfitView rows
 * under alias SPP, left-joined to ProductView rows under alias P. The constructor wraps each
 * source column with the matching alias, so qualified names line up with the FROM clause. A caller
 * passes an optional WHERE condition to createView, which hands it through buildCreateSql to
 * DatabaseHelper.
 */
package app.columns;

import android.database.sqlite.SQLiteDatabase;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.DateUtils;
import app.product2.ProductView;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.IntegerColumn;
import app.report.LongColumn;
import app.view.BaseView;

public class TotalProfitDayByDayView extends BaseView
{
    /**
     * Product table joined under productAlias, and its six category id columns are wrapped with
     * that alias so a condition can filter by product category.
     */
    private ProductView source = new ProductView();
    /**
     * Source of the date and of every summed column; this instance is used only for its column
     * objects and table name.
     */
    private SaleProductProfitView sppTable = new SaleProductProfitView();

    /**
     * Must match the alias given to each SPP-based column in the constructor, or qualified names
     * would point at an alias the query does not define.
     */
    public final String sppAlias = "SPP";
    private final String productAlias = "P";

    /**
     * These are assigned in the constructor rather than inline because they read id from the
     * base class and the sppTable and source fields. Those fields are set once super returns,
     * before the rest of the body runs.
     */
    public final LongColumn keyColumn;
    public final DateTimeColumn dateColumn;
    public final DateTimeColumn sourceDateColumn;

    public final LongColumn categoryId1Column;
    public final LongColumn categoryId2Column;
    public final LongColumn categoryId3Column;
    public final LongColumn categoryId4Column;
    public final LongColumn categoryId5Column;
    public final LongColumn categoryId6Column;

    public final LongColumn productIdColumn;
    public final IntegerColumn transactionTypeColumn;
    public final IntegerColumn collectTypeColumn;
    public final IntegerColumn priceTypeColumn;
    public final LongColumn saleCategoryColumn1;
    public final LongColumn saleCategoryColumn2;
    public final LongColumn saleCategoryColumn3;
    public final LongColumn accountIdColumn;

    public final DoubleColumn sumQuantityColumn;
    /**
     * Private because its only use here is the default filter in buildCreateSql.
     */
    private final LongColumn saleProductIdColumn;
    public final DoubleColumn sumSaleVatTotalColumn;
    public final DoubleColumn sumSaleTotalIncVatColumn;
    public final DoubleColumn sumPurchaseTotalIncVatColumn;
    public final DoubleColumn sumProfitTotalIncVatColumn;
    public final DoubleColumn sumSaleTotalExcVatColumn;
    public final DoubleColumn sumPurchaseTotalExcVatColumn;
    public final DoubleColumn sumProfitTotalExcVatColumn;
    public final DoubleColumn sumDiscountTotalIncVatColumn;
    public final DoubleColumn sumDiscountTotalExcVatColumn;


    public TotalProfitDayByDayView()
    {
        super("vTotalProfitDayByDay");
        // Reuses the base class id column as the key, which buildCreateSql fills with the day's
        // Unix time.
        this.keyColumn = new LongColumn(id);
        // Date-only form of the sale time, whose expression is both the GROUP BY key and the
        // source of the row id, so all sales on one day fall into one row.
        this.dateColumn = new DateTimeColumn("date",sppTable.dateTimeColumn,DateUtils.DateKind.Date, sppAlias);
        this.sourceDateColumn = new DateTimeColumn(sppTable.dateTimeColumn, sppAlias);
        this.categoryId1Column = new LongColumn(source.categoryId1, productAlias);
        this.categoryId2Column = new LongColumn(source.categoryId2, productAlias);
        this.categoryId3Column = new LongColumn(source.categoryId3, productAlias);
        this.categoryId4Column = new LongColumn(source.categoryId4, productAlias);
        this.categoryId5Column = new LongColumn(source.categoryId5, productAlias);
        this.categoryId6Column = new LongColumn(source.categoryId6, productAlias);
        this.productIdColumn = new LongColumn(sppTable.productIdColumn, sppAlias);
        this.transactionTypeColumn = new IntegerColumn(sppTable.transTypeColumn, sppAlias);
        this.collectTypeColumn = new IntegerColumn(sppTable.collectTypeColumn, sppAlias);
        this.priceTypeColumn = new IntegerColumn(sppTable.priceTypeColumn, sppAlias);
        this.saleCategoryColumn1 = new LongColumn(sppTable.saleCategoryId1Column);
        this.saleCategoryColumn2 = new LongColumn(sppTable.saleCategoryId2Column);
        this.saleCategoryColumn3 = new LongColumn(sppTable.saleCategoryId3Column);
        this.accountIdColumn = new LongColumn(sppTable.accountIdColumn);
        // Each sum column takes its own output name, the SPP column it totals, and the SPP alias.
        this.sumQuantityColumn = new DoubleColumn("sumQuan",sppTable.saleQuantityColumn, sppAlias);
        this.saleProductIdColumn = new LongColumn(sppTable.saleProductIdColumn,sppAlias);
        this.sumSaleVatTotalColumn = new DoubleColumn("sumSaleVatTotal",sppTable.saleVatTotalColumn,sppAlias);
        this.sumSaleTotalIncVatColumn = new DoubleColumn("sumSaleTotalIncVat",sppTable.saleTotalIncVatColumn,sppAlias);
        this.sumPurchaseTotalIncVatColumn = new DoubleColumn("sumPurchaseTotalIncVat",sppTable.purchaseTotalIncVatColumn,sppAlias);
        this.sumProfitTotalIncVatColumn = new DoubleColumn("sumProfitTotalIncVat",sppTable.profitTotalIncVatColumn,sppAlias);
        this.sumSaleTotalExcVatColumn = new DoubleColumn("sumSaleTotalExcVat",sppTable.saleTotalExcVatColumn,sppAlias);
        this.sumPurchaseTotalExcVatColumn = new DoubleColumn("sumPurchaseTotalExcVat",sppTable.purchaseTotalExcVatColumn,sppAlias);
        this.sumProfitTotalExcVatColumn = new DoubleColumn("sumProfitTotalExcVat",sppTable.profitTotalExcVatColumn,sppAlias);
        this.sumDiscountTotalIncVatColumn = new DoubleColumn("sumDiscountTotalIncVat",sppTable.discountTotalIncVatColumn,sppAlias);
        this.sumDiscountTotalExcVatColumn = new DoubleColumn("sumDiscountTotalExcVat",sppTable.discountTotalExcVatColumn,sppAlias);

    }

    /**
     * Because SQLite rejects CREATE VIEW for an existing name, building the view with another
     * condition needs the old view dropped first.
     */
    public void createView(BaseActivity activity, SQLiteDatabase localDb, String condition)
    {
        DatabaseHelper.execSql(activity, localDb, buildCreateSql(condition));
    }

    /**
     * The condition is placed verbatim after WHERE, so it must be valid SQL over the SPP and P
     * aliases. The default test also drops rows whose sale product id is null, since NULL > 0 is
     * not true.
     */
    public String buildCreateSql(String condition)
    {
        // without a condition, keep only rows with a positive sale product id
        if(condition == null || condition.trim().equalsIgnoreCase("")) condition = saleProductIdColumn.qualifiedName() + " > 0";

        // STRFTIME('%s', ...) turns the day into Unix seconds, so 1970-01-02 gives 86400, and each
        // group gets a distinct id that sorts by date. No commas are added between the sums, and
        // only the last one uses sumRounded before FROM. The LEFT JOIN keeps sale product rows
        // that have no matching product, and their P columns read as null.
        return "CREATE VIEW " + getTableName()
                + " AS SELECT "
                + " STRFTIME('%s'," + this.dateColumn.dateExpr() + ") AS " + this.keyColumn.selectClause()
                + this.dateColumn.dateExprAs()
                + this.sumQuantityColumn.sumRoundedComma()
                + this.sumSaleVatTotalColumn.sumRoundedComma()
                + this.sumSaleTotalIncVatColumn.sumRoundedComma()
                + this.sumPurchaseTotalIncVatColumn.sumRoundedComma()
                + this.sumProfitTotalIncVatColumn.sumRoundedComma()

                + this.sumSaleTotalExcVatColumn.sumRoundedComma()
                + this.sumPurchaseTotalExcVatColumn.sumRoundedComma()
                + this.sumProfitTotalExcVatColumn.sumRoundedComma()
                + this.sumDiscountTotalIncVatColumn.sumRoundedComma()
                + this.sumDiscountTotalExcVatColumn.sumRounded()
                + " FROM " + sppTable.getTableName() + " " + sppAlias
                + " LEFT JOIN " +source.getTableName()+ " " + productAlias
                + " ON " + sppAlias +"." + productIdColumn + "=" + productAlias +"."+source.id
                + " WHERE " + condition
                + "  GROUP BY " + dateColumn.dateExpr();
    }
}
