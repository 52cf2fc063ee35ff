/*
 * Builds and runs a CREATE VIEW statement for vMostProfitableProduct, which lists products from
 * ProductView with quantity, VAT, sale, purchase, profit and discount totals summed from
 * vSaleProductProfit. A subquery aliased SPT filters the profit view's rows, groups them by
 * product id and sums them; the product table, aliased P, is left-joined to it. The constructor
 * prepares two sets of sum columns: bare ones that the subquery computes and SPT-qualified copies
 * that the outer select reads. createView supplies the filter and executes what buildCreateViewSql
 * returns.
 */
package app.columns;

import android.database.sqlite.SQLiteDatabase;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.product2.ProductView;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.IntegerColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.TextColumn;
import app.view.BaseView;

public class MostProfitableProductView extends BaseView {
	/**
	 * Constructing SP in turn builds a SaleProductPosNegView. SP supplies column definitions and
	 * the table name here, and vSaleProductProfit must exist in the database before this view can
	 * be queried.
	 */
	private ProductView p = new ProductView();
	private SaleProductProfitView SP = new SaleProductProfitView();

	public final LongColumn productIdColumn;
	public final TextColumn productNameColumn;
	public final LargeTextColumn productBarcodeColumn;
	public final DoubleColumn stockColumn;

	public final LongColumn categoryId1Column;
	public final LongColumn categoryId2Column;
	public final LongColumn categoryId3Column;
	public final LongColumn categoryId4Column;
	public final LongColumn categoryId5Column;
	public final LongColumn categoryId6Column;
	public final TextColumn categoryName1Column;
	public final TextColumn categoryName2Column;
	public final TextColumn categoryName3Column;
	public final TextColumn categoryName4Column;
	public final TextColumn categoryName5Column;
	public final TextColumn categoryName6Column;

	/**
	 * This wraps SP.productIdColumn. It is both the GROUP BY key and the join
	 * key, so the subquery yields one row per product, the join stays one-to-one and no product
	 * row is repeated.
	 */
	private final LongColumn spProductIdColumn;
	public final DateTimeColumn dateTimeColumn;
	public final IntegerColumn saleTypeColumn;
	public final IntegerColumn paymentTypeColumn;
	public final IntegerColumn priceTypeColumn;
	public final LongColumn saleCategoryId1Column;
	public final LongColumn saleCategoryId2Column;
	public final LongColumn saleCategoryId3Column;
	public final LongColumn customerIdColumn;

	/**
	 * Each private column names a subquery output, such as sumQuan, built from a profit-view
	 * column. Its public Spt twin wraps it under alias SPT so the outer select reads the same name
	 * off the subquery, and since each twin is made from its private column, renaming one output
	 * renames both ends.
	 */
	private final DoubleColumn sumQuanColumn;
	public final DoubleColumn sumQuantityTotalColumn;
	private final DoubleColumn sumSaleVatTotalColumn;
	public final DoubleColumn sumSaleVatTotalSptColumn;
	private final DoubleColumn sumSaleIncVatTotalColumn;
	public final DoubleColumn sumSaleIncVatTotalSptColumn;
	private final DoubleColumn sumPurchaseIncVatTotalColumn;
	public final DoubleColumn sumPurchaseIncVatTotalSptColumn;
	private final DoubleColumn sumProfitIncVatTotalColumn;
	public final DoubleColumn sumProfitIncVatTotalSptColumn;
	private final DoubleColumn sumSaleExcVatTotalColumn;
	public final DoubleColumn sumSaleExcVatTotalSptColumn;
	private final DoubleColumn sumPurchaseExcVatTotalColumn;
	public final DoubleColumn sumPurchaseExcVatTotalSptColumn;
	private final DoubleColumn sumProfitExcVatTotalColumn;
	public final DoubleColumn sumProfitExcVatTotalSptColumn;
	
private final DoubleColumn sumDiscountIncVatTotalColumn;
public final DoubleColumn sumDiscountIncVatTotalSptColumn;
private final DoubleColumn sumDiscountExcVatTotalColumn;
public final DoubleColumn sumDiscountExcVatTotalSptColumn;

	/**
	 * The column objects take these aliases, but buildCreateViewSql writes " P LEFT JOIN" and ")
	 * SPT ON SPT." as literal text. Changing either field without changing that text leaves the
	 * select list qualified by an alias the query does not define.
	 */
	private final String sptAlias = "SPT", pAlias = "P";

	public MostProfitableProductView() {
		super("vMostProfitableProduct");
		categoryId1Column=new LongColumn(p.categoryId1, pAlias);
		categoryId2Column=new LongColumn(p.categoryId2, pAlias);
		categoryId3Column=new LongColumn(p.categoryId3, pAlias);
		categoryId4Column=new LongColumn(p.categoryId4, pAlias);
		categoryId5Column=new LongColumn(p.categoryId5, pAlias);
		categoryId6Column=new LongColumn(p.categoryId6, pAlias);

		categoryName1Column=new TextColumn(p.categoryName1, pAlias);
		categoryName2Column=new TextColumn(p.categoryName2, pAlias);
		categoryName3Column=new TextColumn(p.categoryName3, pAlias);
		categoryName4Column=new TextColumn(p.categoryName4, pAlias);
		categoryName5Column=new TextColumn(p.categoryName5, pAlias);
		categoryName6Column=new TextColumn(p.categoryName6, pAlias);

		productIdColumn = new LongColumn(p.id, pAlias);
		productNameColumn = new TextColumn("pName",p.name, pAlias);
		productBarcodeColumn = new LargeTextColumn("pBarcode",p.barcode, pAlias);
		// stockColumn gives the current stock from the product table, not a figure from the sales
		// subquery.
		stockColumn = new DoubleColumn(p.stock, pAlias);

	spProductIdColumn = new LongColumn(SP.productIdColumn);
	dateTimeColumn = new DateTimeColumn(SP.dateTimeColumn);
	saleTypeColumn = new IntegerColumn(SP.transTypeColumn);
	paymentTypeColumn = new IntegerColumn(SP.collectTypeColumn);
	priceTypeColumn = new IntegerColumn(SP.priceTypeColumn);
	saleCategoryId1Column = new LongColumn(SP.saleCategoryId1Column);
	saleCategoryId2Column = new LongColumn(SP.saleCategoryId2Column);
	saleCategoryId3Column = new LongColumn(SP.saleCategoryId3Column);
	customerIdColumn = new LongColumn(SP.accountIdColumn);

	// The null third argument leaves these unqualified, which fits their use inside the subquery
	// over the single profit view. sumQuan, for example, is computed there and reappears outside
	// as SPT's sumQuan through sumQuantityTotalColumn.
	sumQuanColumn = new DoubleColumn("sumQuan",SP.saleQuantityColumn,null);
	sumQuantityTotalColumn = new DoubleColumn(sumQuanColumn, sptAlias);
	sumSaleVatTotalColumn = new DoubleColumn("sumSaleVatTotal",SP.saleVatTotalColumn,null);
	sumSaleVatTotalSptColumn = new DoubleColumn(sumSaleVatTotalColumn, sptAlias);
	sumSaleIncVatTotalColumn = new DoubleColumn("sumSaleTotalIncVat",SP.saleTotalIncVatColumn,null);
	sumSaleIncVatTotalSptColumn = new DoubleColumn(sumSaleIncVatTotalColumn, sptAlias);
	sumPurchaseIncVatTotalColumn = new DoubleColumn("sumPurchaseTotalIncVat",SP.purchaseTotalIncVatColumn,null);
	sumPurchaseIncVatTotalSptColumn = new DoubleColumn(sumPurchaseIncVatTotalColumn, sptAlias);
	sumProfitIncVatTotalColumn = new DoubleColumn("sumProfitTotalIncVat",SP.profitTotalIncVatColumn,null);
	sumProfitIncVatTotalSptColumn = new DoubleColumn(sumProfitIncVatTotalColumn, sptAlias);
	sumSaleExcVatTotalColumn = new DoubleColumn("sumSaleTotalExcVat",SP.saleTotalExcVatColumn,null);
	sumSaleExcVatTotalSptColumn = new DoubleColumn(sumSaleExcVatTotalColumn, sptAlias);
	sumPurchaseExcVatTotalColumn = new DoubleColumn("sumPurchaseTotalExcVat",SP.purchaseTotalExcVatColumn,null);
	sumPurchaseExcVatTotalSptColumn = new DoubleColumn(sumPurchaseExcVatTotalColumn, sptAlias);
	sumProfitExcVatTotalColumn = new DoubleColumn("sumProfitTotalExcVat",SP.profitTotalExcVatColumn,null);
	sumProfitExcVatTotalSptColumn = new DoubleColumn(sumProfitExcVatTotalColumn, sptAlias);

	sumDiscountIncVatTotalColumn = new DoubleColumn("sumDiscountTotalIncVat",SP.discountTotalIncVatColumn,null);
	sumDiscountIncVatTotalSptColumn = new DoubleColumn(sumDiscountIncVatTotalColumn, sptAlias);
	sumDiscountExcVatTotalColumn = new DoubleColumn("sumDiscountTotalExcVat",SP.discountTotalExcVatColumn,null);
	sumDiscountExcVatTotalSptColumn = new DoubleColumn(sumDiscountExcVatTotalColumn, sptAlias);
	}

	/**
	 * The where text is inserted into the SQL unchanged, so it must be a valid condition over the
	 * profit view's columns.
	 */
	public void createView(BaseActivity act, SQLiteDatabase db, String where) {
		DatabaseHelper.execSql(act, db, buildCreateViewSql(where));
	}

	/**
	 * A where of three spaces trims to the empty string and takes the default filter. Any
	 * non-blank string replaces the default entirely, so a caller that still wants the default has
	 * to include it in its own condition.
	 */
	public String buildCreateViewSql(String where) {
		// without a filter only rows with a positive sale product id are summed
		String w=where==null || where.trim().equalsIgnoreCase("")?SP.saleProductIdColumn+" > 0":where;
		// The WHERE sits inside the subquery ahead of GROUP BY, so it drops sale rows before
		// summing and never drops products. A product whose sales are all filtered out still comes
		// through the LEFT JOIN, with NULL from every SPT column. In both select lists the final
		// entry uses the method without the Comma suffix because FROM follows it.
		return "CREATE VIEW " + getTableName()
				
				+" AS SELECT "
				+productIdColumn.selectClause()+productNameColumn.selectClause()+productBarcodeColumn.selectClause()
				+stockColumn.selectClause()+categoryId1Column.selectClause()+categoryId2Column.selectClause()
				+categoryId3Column.selectClause()+categoryId4Column.selectClause()+categoryId5Column.selectClause()
				+categoryId6Column.selectClause()+categoryName1Column.selectClause()+categoryName2Column.selectClause()+categoryName3Column.selectClause()
				+categoryName4Column.selectClause()+categoryName5Column.selectClause()+categoryName6Column.selectClause()
				
				+sumQuantityTotalColumn.nullSafeAsComma()+sumSaleVatTotalSptColumn.nullSafeAsComma()
				+sumSaleIncVatTotalSptColumn.nullSafeAsComma()+sumPurchaseIncVatTotalSptColumn.nullSafeAsComma()
				+sumProfitIncVatTotalSptColumn.nullSafeAsComma()
				+sumSaleExcVatTotalSptColumn.nullSafeAsComma()+sumPurchaseExcVatTotalSptColumn.nullSafeAsComma()
				+sumProfitExcVatTotalSptColumn.nullSafeAsComma()+
sumDiscountIncVatTotalSptColumn.nullSafeAsComma()+sumDiscountExcVatTotalSptColumn.nullSafeAs()

				+ (" FROM " + p.getTableName()
				
				+ " P LEFT JOIN (SELECT "
				+(spProductIdColumn.selectClause()
				+sumQuanColumn.sumRoundedComma()+sumSaleVatTotalColumn.sumRoundedComma()+sumSaleIncVatTotalColumn.sumRoundedComma()
				+sumPurchaseIncVatTotalColumn.sumRoundedComma()+sumProfitIncVatTotalColumn.sumRoundedComma()
				+sumSaleExcVatTotalColumn.sumRoundedComma()+sumPurchaseExcVatTotalColumn.sumRoundedComma()
				+sumProfitExcVatTotalColumn.sumRoundedComma()
				+sumDiscountIncVatTotalColumn.sumRoundedComma()+sumDiscountExcVatTotalColumn.sumRounded())
				+ " FROM " + SP.getTableName()
				+ " WHERE " + w
				+ " GROUP BY " + spProductIdColumn
				
				+ ") SPT ON SPT." + spProductIdColumn + "=P."
				+ p.id);
	}

}
