/*
 * Builds a SQLite view with one row per month of sale product profit data, summing quantity, VAT,
 * sale, purchase, profit and discount amounts. Rows come from SaleProductProfitView under alias
 * SPP, left-joined to ProductView under alias P. The constructor wraps each source column with the
 * matching alias so its qualified name fits the FROM clause. createView takes an optional WHERE
 * condition and passes it through buildCreateSql to DatabaseHelper, which runs the statement.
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

public class TotalProfitMonthByMonthView extends BaseView
{
    /**
     * Product table joined under productAlias, and its category id columns carry that alias so a
     * caller's condition can filter on them.
     */
    private ProductView source = new ProductView();
    /**
     * Supplies the sale time and every summed column, plus the table name after FROM.
     */
    private SaleProductProfitView sppTable = new SaleProductProfitView();

    /**
     * The SPP-based columns in the constructor are created with this alias, so the two must change
     * together.
     */
    public final String sppAlias = "SPP";
    private final String productAlias = "P";

    /**
     * These are assigned in the constructor because they depend on id from the base class
     * and on the sppTable and source fields, which are only ready once super returns.
     */
    public final LongColumn keyColumn;
    /**
     * Month-level form of the sale time, and its expressions drive the key, the selected month
     * value and the GROUP BY.
     */
    public final DateTimeColumn monthYearColumn;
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
     * Kept private since it serves only as the fallback filter in buildCreateSql.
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


    public TotalProfitMonthByMonthView()
    {
        super("vTotalProfitMonthByMonth");
        // The base class id column becomes the key, holding Unix seconds computed in
        // buildCreateSql.
        this.keyColumn = new LongColumn(id);
        this.monthYearColumn = new DateTimeColumn("monthYear",sppTable.dateTimeColumn,DateUtils.DateKind.MonthYear, sppAlias);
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
        // The first argument names the aggregate, separate from the SPP column being summed.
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
     * The view is created once per name, and SQLite refuses a second CREATE VIEW for it, so
     * changing the condition requires dropping the view first.
     */
    public void createView(BaseActivity activity, SQLiteDatabase localDb, String condition)
    {
        DatabaseHelper.execSql(activity, localDb, buildCreateSql(condition));
    }

    /**
     * The caller's condition goes unchanged into the WHERE clause and may use the SPP and P
     * aliases. The positive id fallback also excludes rows with a null sale product id.
     */
    public String buildCreateSql(String condition)
    {
        // without a condition, keep only rows with a positive sale product id
        if(condition == null || condition.trim().equalsIgnoreCase("")) condition = saleProductIdColumn.qualifiedName() + " > 0";

        // The key uses dateExpr() while the select and GROUP BY use monthExprAs() and monthExpr(),
        // all from the one MonthYear column. If dateExpr yields 1970-02-01, STRFTIME('%s', ...)
        // gives 31 × 86400 = 2678400. The sum pieces carry their own separators, and only the last
        // one uses sumRounded before FROM. The LEFT JOIN keeps sale product rows that have no
        // product match.
        return "CREATE VIEW " + getTableName()
                + " AS SELECT "
                + " STRFTIME('%s'," + this.monthYearColumn.dateExpr() + ") AS " + this.keyColumn.selectClause()
                + this.monthYearColumn.monthExprAs()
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
                + "  GROUP BY " + monthYearColumn.monthExpr();
    }
}
