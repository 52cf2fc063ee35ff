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

/**
 * Defines "vMostProfitableProduct": one row per product (alias P) with that product's sale sums
 * from SaleProductProfitView. The sums are grouped in a subquery aliased SPT and left-joined on
 * product id. Products with no matching sales still appear, with NULL in every SPT column, which
 * is why the outer list reads those columns through the nullSafeAs helpers.
 */
public class MostProfitableProductView extends BaseView {
	private ProductView p = new ProductView();
	private SaleProductProfitView SP = new SaleProductProfitView();

	public final LongColumn productIdColumn;
	public final TextColumn productNameColumn;
	public final LargeTextColumn productBarcodeColumn;
	public final DoubleColumn productColumn;

	public final LongColumn saleQuantityColumn;
	public final LongColumn saleQuantityColumn2;
	public final LongColumn saleQuantityColumn3;
	public final LongColumn saleTotalColumn;
	public final LongColumn saleTotalColumn2;
	public final LongColumn saleTotalColumn3;
	public final TextColumn saleVatColumn;
	public final TextColumn saleVatColumn2;
	public final TextColumn saleVatColumn3;
	public final TextColumn saleDiscountColumn;
	public final TextColumn saleDiscountColumn2;
	public final TextColumn saleProfitColumn;

	/**
	 * Despite its name this wraps SP.productIdColumn. It is both the GROUP BY key and the join
	 * key, so the subquery yields one row per product, the join stays one-to-one and no product
	 * row is repeated.
	 */
	private final LongColumn sumQuantityColumn;
	public final DateTimeColumn sumSaleVatColumn;
	public final IntegerColumn saleTypeColumn;
	public final IntegerColumn paymentTypeColumn;
	public final IntegerColumn statusColumn;
	public final LongColumn saleCategoryId1Column;
	public final LongColumn saleCategoryId2Column;
	public final LongColumn saleCategoryId3Column;
	public final LongColumn customerIdColumn;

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
	 * These strings qualify the columns, but the SQL also writes the aliases literally as " P LEFT
	 * JOIN" and ") SPT ON SPT.". Changing one side without the other leaves columns pointing at an
	 * alias that does not exist.
	 */
	private final String transactionTypeSpt = "SPT", transactionTypeP = "P";

	public MostProfitableProductView() {
		super("vMostProfitableProduct");
		saleQuantityColumn=new LongColumn(p.categoryId1, transactionTypeP);
		saleQuantityColumn2=new LongColumn(p.categoryId2, transactionTypeP);
		saleQuantityColumn3=new LongColumn(p.categoryId3, transactionTypeP);
		saleTotalColumn=new LongColumn(p.categoryId4, transactionTypeP);
		saleTotalColumn2=new LongColumn(p.categoryId5, transactionTypeP);
		saleTotalColumn3=new LongColumn(p.categoryId6, transactionTypeP);

		saleVatColumn=new TextColumn(p.categoryName1, transactionTypeP);
		saleVatColumn2=new TextColumn(p.categoryName2, transactionTypeP);
		saleVatColumn3=new TextColumn(p.categoryName3, transactionTypeP);
		saleDiscountColumn=new TextColumn(p.categoryName4, transactionTypeP);
		saleDiscountColumn2=new TextColumn(p.categoryName5, transactionTypeP);
		saleProfitColumn=new TextColumn(p.categoryName6, transactionTypeP);

		productIdColumn = new LongColumn(p.id, transactionTypeP);
		productNameColumn = new TextColumn("pName",p.name, transactionTypeP);
		productBarcodeColumn = new LargeTextColumn("pBarcode",p.barcode, transactionTypeP);
		productColumn = new DoubleColumn(p.stock, transactionTypeP);

	sumQuantityColumn = new LongColumn(SP.productIdColumn);
	sumSaleVatColumn = new DateTimeColumn(SP.saleIdColumn);
	saleTypeColumn = new IntegerColumn(SP.saleQuantityColumn7);
	paymentTypeColumn = new IntegerColumn(SP.saleQuantityColumn8);
	statusColumn = new IntegerColumn(SP.saleQuantityColumn11);
	saleCategoryId1Column = new LongColumn(SP.saleStatusColumn);
	saleCategoryId2Column = new LongColumn(SP.saleNoteColumn);
	saleCategoryId3Column = new LongColumn(SP.saleCodeColumn);
	customerIdColumn = new LongColumn(SP.saleDateColumn);

	// Each pair works across the subquery boundary. The private column names the summed value
	// inside it, and the public one reads that alias back through the "SPT" qualifier.
	sumQuanColumn = new DoubleColumn("sumQuan",SP.saleQuantityColumn,null);
	sumQuantityTotalColumn = new DoubleColumn(sumQuanColumn, transactionTypeSpt);
	sumSaleVatTotalColumn = new DoubleColumn("sumSaleVatTotal",SP.saleVatTotalColumn,null);
	sumSaleVatTotalSptColumn = new DoubleColumn(sumSaleVatTotalColumn, transactionTypeSpt);
	sumSaleIncVatTotalColumn = new DoubleColumn("sumSaleTotalIncVat",SP.saleTotalIncVatColumn,null);
	sumSaleIncVatTotalSptColumn = new DoubleColumn(sumSaleIncVatTotalColumn, transactionTypeSpt);
	sumPurchaseIncVatTotalColumn = new DoubleColumn("sumPurchaseTotalIncVat",SP.purchaseTotalIncVatColumn,null);
	sumPurchaseIncVatTotalSptColumn = new DoubleColumn(sumPurchaseIncVatTotalColumn, transactionTypeSpt);
	sumProfitIncVatTotalColumn = new DoubleColumn("sumProfitTotalIncVat",SP.profitTotalIncVatColumn,null);
	sumProfitIncVatTotalSptColumn = new DoubleColumn(sumProfitIncVatTotalColumn, transactionTypeSpt);
	sumSaleExcVatTotalColumn = new DoubleColumn("sumSaleTotalExcVat",SP.saleTotalExcVatColumn,null);
	sumSaleExcVatTotalSptColumn = new DoubleColumn(sumSaleExcVatTotalColumn, transactionTypeSpt);
	sumPurchaseExcVatTotalColumn = new DoubleColumn("sumPurchaseTotalExcVat",SP.purchaseTotalExcVatColumn,null);
	sumPurchaseExcVatTotalSptColumn = new DoubleColumn(sumPurchaseExcVatTotalColumn, transactionTypeSpt);
	sumProfitExcVatTotalColumn = new DoubleColumn("sumProfitTotalExcVat",SP.profitTotalExcVatColumn,null);
	sumProfitExcVatTotalSptColumn = new DoubleColumn(sumProfitExcVatTotalColumn, transactionTypeSpt);

	sumDiscountIncVatTotalColumn = new DoubleColumn("sumDiscountTotalIncVat",SP.discountTotalIncVatColumn,null);
	sumDiscountIncVatTotalSptColumn = new DoubleColumn(sumDiscountIncVatTotalColumn, transactionTypeSpt);
	sumDiscountExcVatTotalColumn = new DoubleColumn("sumDiscountTotalExcVat",SP.discountTotalExcVatColumn,null);
	sumDiscountExcVatTotalSptColumn = new DoubleColumn(sumDiscountExcVatTotalColumn, transactionTypeSpt);
	}

	/**
	 * The where text goes into the subquery's WHERE clause as written.
	 */
	public void createView(BaseActivity act, SQLiteDatabase db, String where) {
		DatabaseHelper.execSql(act, db, buildCreateViewSql(where));
	}

	/**
	 * A non-blank condition replaces the default filter rather than adding to it, so callers who
	 * still need that restriction must include it themselves. The condition must refer to
	 * SaleProductProfitView columns, since only that view is in scope there.
	 */
	public String buildCreateViewSql(String where) {
		// without a filter only rows with a positive sale product id are summed
		String w=where==null || where.trim().equalsIgnoreCase("")?SP.productNameColumn+" > 0":where;
		// In both select lists the last item uses the variant without "Comma" because FROM follows
		// it. A column appended after it needs the Comma variant on the item before. The filter
		// runs inside the subquery before grouping, so it limits which sale rows are summed and
		// never which products are listed.
		return "CREATE VIEW " + getTableName()
				
				+" AS SELECT "
				+productIdColumn.selectClause()+productNameColumn.selectClause()+productBarcodeColumn.selectClause()
				+productColumn.selectClause()+saleQuantityColumn.selectClause()+saleQuantityColumn2.selectClause()
				+saleQuantityColumn3.selectClause()+saleTotalColumn.selectClause()+saleTotalColumn2.selectClause()
				+saleTotalColumn3.selectClause()+saleVatColumn.selectClause()+saleVatColumn2.selectClause()+saleVatColumn3.selectClause()
				+saleDiscountColumn.selectClause()+saleDiscountColumn2.selectClause()+saleProfitColumn.selectClause()
				
				+sumQuantityTotalColumn.nullSafeAsComma()+sumSaleVatTotalSptColumn.nullSafeAsComma()
				+sumSaleIncVatTotalSptColumn.nullSafeAsComma()+sumPurchaseIncVatTotalSptColumn.nullSafeAsComma()
				+sumProfitIncVatTotalSptColumn.nullSafeAsComma()
				+sumSaleExcVatTotalSptColumn.nullSafeAsComma()+sumPurchaseExcVatTotalSptColumn.nullSafeAsComma()
				+sumProfitExcVatTotalSptColumn.nullSafeAsComma()+
sumDiscountIncVatTotalSptColumn.nullSafeAsComma()+sumDiscountExcVatTotalSptColumn.nullSafeAs()

				+ (" FROM " + p.getTableName()
				
				+ " P LEFT JOIN (SELECT "
				+(sumQuantityColumn.selectClause()
				+sumQuanColumn.sumRoundedComma()+sumSaleVatTotalColumn.sumRoundedComma()+sumSaleIncVatTotalColumn.sumRoundedComma()
				+sumPurchaseIncVatTotalColumn.sumRoundedComma()+sumProfitIncVatTotalColumn.sumRoundedComma()
				+sumSaleExcVatTotalColumn.sumRoundedComma()+sumPurchaseExcVatTotalColumn.sumRoundedComma()
				+sumProfitExcVatTotalColumn.sumRoundedComma()
				+sumDiscountIncVatTotalColumn.sumRoundedComma()+sumDiscountExcVatTotalColumn.sumRounded())
				+ " FROM " + SP.getTableName()
				+ " WHERE " + w
				+ " GROUP BY " + sumQuantityColumn
				
				+ ") SPT ON SPT." + sumQuantityColumn + "=P."
				+ p.id);
	}

}
