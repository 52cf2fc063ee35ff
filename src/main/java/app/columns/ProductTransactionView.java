/*
 * Builds and runs a CREATE VIEW statement for vProductTransaction. The view returns the rows of
 * vSaleProductProfit, each with its product's name, barcode and six category ids and names
 * attached. The constructor binds profit-view columns to alias SP and product columns to alias P.
 * buildCreateViewSql lists them in one select over a LEFT JOIN of the two, and createView executes
 * the result. vSaleProductProfit must exist before this view can be queried.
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

public class ProductTransactionView extends BaseView {
	/**
	 * Constructing SP builds a SaleProductPosNegView, which builds its own schema objects, so
	 * every instance of this class creates that whole chain to obtain column definitions and table
	 * names.
	 */
	private ProductView p = new ProductView();
	private SaleProductProfitView SP = new SaleProductProfitView();

	public final TextColumn productNameColumn;
	public final LargeTextColumn productBarcodeColumn;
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
	 * productIdColumn reads the profit view's product id rather than p.id, so the id stays filled
	 * in on rows whose product has no match in the product table.
	 */
	public final LongColumn productIdColumn;
	public final DateTimeColumn transactionDateColumn;
	
	public final DateTimeColumn transactionDateColumn2;
	/**
	 * transactionTypeColumn and collectTypeColumn carry the integer codes, and transNameColumn and
	 * collectNameColumn the names, all read from the same profit-view row.
	 */
	public final IntegerColumn transactionTypeColumn;
	public final TextColumn transNameColumn;
	public final IntegerColumn collectTypeColumn;
	public final TextColumn collectNameColumn;
	public final IntegerColumn priceTypeColumn;
	/**
	 * saleDiscRateColumn and productDiscRateColumn trace back to two different fields, the sale's
	 * discRate and the sale product's discRate, which SaleProductPosNegView separates under
	 * distinct names.
	 */
	public final DoubleColumn saleDiscRateColumn;
	public final DoubleColumn quanColumn;
	public final DoubleColumn purchasePriceColumn;
	public final DoubleColumn purchasePriceExcVatColumn;
	/**
	 * discountedSalePriceColumn maps to the profit view's saleIncVat and salePriceColumn to its
	 * productPrice; SaleProductProfitView computes the unit discount by subtracting saleIncVat
	 * from productPrice.
	 */
	public final DoubleColumn discountedSalePriceColumn;
	public final DoubleColumn vatRateColumn;
	public final DoubleColumn productDiscRateColumn;
	public final DoubleColumn salePriceColumn;
	public final LongColumn saleNoColumn;
	public final LongColumn saleProductIdColumn;
	public final DoubleColumn unitProfitColumn;
	public final DoubleColumn unitProfitExcVatColumn;
	public final DoubleColumn unitDiscountColumn;
	public final DoubleColumn unitDiscountExcVatColumn;
	public final DoubleColumn discountedSalePriceExcVatColumn;
	public final DoubleColumn unitVatColumn;
	public final DoubleColumn vatTotalColumn;
	/**
	 * These totals are per sale line and come from the profit view, where each Total form takes
	 * saleQuantity as a factor.
	 */
	public final DoubleColumn saleTotalIncVatColumn;
	public final DoubleColumn saleTotalExcVatColumn;
	public final DoubleColumn purchaseTotalIncVatColumn;
	public final DoubleColumn purchaseTotalExcVatColumn;
	public final DoubleColumn profitTotalIncVatColumn;
	public final DoubleColumn profitTotalExcVatColumn;
	public final DoubleColumn discTotalIncVatColumn;
	public final DoubleColumn discTotalExcVatColumn;
	public final LongColumn accountIdColumn;
	public final TextColumn accountNameColumn;
	public final TextColumn accountNumberColumn;
	/**
	 * saleCategoryColumn1 to 3 hold the sale category ids and saleCategory1Column to 3 hold the
	 * names; the two sets differ only in where the digit sits.
	 */
	public final LongColumn saleCategoryColumn1;
	public final LongColumn saleCategoryColumn2;
	public final LongColumn saleCategoryColumn3;
	public final TextColumn saleCategory1Column;
	public final TextColumn saleCategory2Column;
	public final TextColumn saleCategory3Column;
	public final LargeTextColumn saleNoteColumn;

	/**
	 * The column qualifiers and the FROM and ON text of buildCreateViewSql both use these two
	 * fields, so changing an alias here changes both in step.
	 */
	private final String spAlias = "SP", pAlias = "P";

	public ProductTransactionView() {
		super("vProductTransaction");
		// The product name and barcode get the explicit names pName and pBarcode, the same ones
		// MostProfitableProductView uses.
		productNameColumn=new TextColumn("pName", p.name, pAlias);
		productBarcodeColumn=new LargeTextColumn("pBarcode", p.barcode, pAlias);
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

	// Every sale-side column is qualified with SP, the alias the profit view receives in FROM, so
	// a name it shares with the joined product table still points at the profit view.
	productIdColumn=new LongColumn(SP.productIdColumn, spAlias);
	transactionDateColumn=new DateTimeColumn(SP.dateTimeColumn, spAlias);
	transactionDateColumn2=new DateTimeColumn(SP.dateTimeColumn);
	transactionTypeColumn =new IntegerColumn(SP.transTypeColumn, spAlias);
	transNameColumn =new TextColumn(SP.transNameColumn, spAlias);
	collectTypeColumn =new IntegerColumn(SP.collectTypeColumn, spAlias);
	collectNameColumn =new TextColumn(SP.collectNameColumn, spAlias);
	priceTypeColumn =new IntegerColumn(SP.priceTypeColumn, spAlias);
	saleDiscRateColumn =new DoubleColumn(SP.saleDiscRateColumn, spAlias);
	quanColumn =new DoubleColumn(SP.saleQuantityColumn, spAlias);
	purchasePriceColumn =new DoubleColumn(SP.purchaseIncVatColumn, spAlias);
	purchasePriceExcVatColumn =new DoubleColumn(SP.purchaseExcVatColumn, spAlias);
	discountedSalePriceColumn =new DoubleColumn(SP.saleIncVatColumn, spAlias);
	vatRateColumn =new DoubleColumn(SP.vatRateColumn, spAlias);
	productDiscRateColumn =new DoubleColumn(SP.productDiscRateColumn, spAlias);
	salePriceColumn =new DoubleColumn(SP.productPriceColumn, spAlias);
	saleNoColumn = new LongColumn(SP.saleNoColumn, spAlias);
	saleProductIdColumn = new LongColumn(SP.saleProductIdColumn, spAlias);
	unitProfitColumn =new DoubleColumn(SP.profitIncVatColumn, spAlias);
	unitProfitExcVatColumn =new DoubleColumn(SP.profitExcVatColumn, spAlias);
	unitDiscountColumn= new DoubleColumn(SP.discountIncVatColumn, spAlias);
	unitDiscountExcVatColumn =new DoubleColumn(SP.discountExcVatColumn, spAlias);
	discountedSalePriceExcVatColumn =new DoubleColumn(SP.saleExcVatColumn, spAlias);
	unitVatColumn =new DoubleColumn(SP.saleVatColumn, spAlias);
	vatTotalColumn =new DoubleColumn(SP.saleVatTotalColumn, spAlias);
	saleTotalIncVatColumn =new DoubleColumn(SP.saleTotalIncVatColumn, spAlias);
	saleTotalExcVatColumn =new DoubleColumn(SP.saleTotalExcVatColumn, spAlias);
	purchaseTotalIncVatColumn =new DoubleColumn(SP.purchaseTotalIncVatColumn, spAlias);
	purchaseTotalExcVatColumn =new DoubleColumn(SP.purchaseTotalExcVatColumn, spAlias);
	profitTotalIncVatColumn =new DoubleColumn(SP.profitTotalIncVatColumn, spAlias);
	profitTotalExcVatColumn=new DoubleColumn(SP.profitTotalExcVatColumn, spAlias);
	discTotalIncVatColumn =new DoubleColumn(SP.discountTotalIncVatColumn, spAlias);
	discTotalExcVatColumn =new DoubleColumn(SP.discountTotalExcVatColumn, spAlias);
	accountIdColumn = new LongColumn(SP.accountIdColumn, spAlias);
	accountNameColumn = new TextColumn(SP.accountNameColumn, spAlias);
	accountNumberColumn = new TextColumn(SP.accountNumberColumn, spAlias);
	saleCategoryColumn1 = new LongColumn(SP.saleCategoryId1Column, spAlias);
	saleCategoryColumn2 = new LongColumn(SP.saleCategoryId2Column, spAlias);
	saleCategoryColumn3 = new LongColumn(SP.saleCategoryId3Column, spAlias);
	saleCategory1Column = new TextColumn(SP.saleCategoryName1Column, spAlias);
	saleCategory2Column = new TextColumn(SP.saleCategoryName2Column, spAlias);
	saleCategory3Column = new TextColumn(SP.saleCategoryName3Column, spAlias);
	saleNoteColumn = new LargeTextColumn(SP.saleNoteColumn, spAlias);

	}

	/**
	 * SQLite rejects a plain CREATE VIEW when the view name is already taken, so this is for a
	 * database that does not yet have vProductTransaction.
	 */
	public void createView(BaseActivity act, SQLiteDatabase db) {
		DatabaseHelper.execSql(act, db, buildCreateViewSql());
	}

	/**
	 * FROM starts with the profit view and left-joins the product table on SP's product id equal
	 * to P.id, so every profit-view row yields a view row, and exactly one when P.id is unique. A
	 * row whose product is missing keeps its sale figures while P's name, barcode and category
	 * columns come back NULL. For example, a sale line for product 7 with no product row 7 still
	 * shows its quantity and totals, with the product name NULL.
	 */
	public String buildCreateViewSql() {
		// The order here, not the field numbering, sets the column order of the view. Profit,
		// discount, VAT and total values are read as already computed in SaleProductProfitView, so
		// their formulas change there, not here. saleNoColumn is appended through its string form
		// and closes the list because FROM follows it directly. Each selectClause fragment before
		// it therefore has to carry its own separator.
		return "CREATE VIEW " + getTableName()
				
				+" AS SELECT "
				+saleProductIdColumn.selectClause()+transactionDateColumn.selectClause()+productIdColumn.selectClause()
				+productNameColumn.selectClause()+productBarcodeColumn.selectClause()+salePriceColumn.selectClause()
				+categoryId1Column.selectClause()+categoryId2Column.selectClause()+categoryId3Column.selectClause()
				+categoryId4Column.selectClause()+categoryId5Column.selectClause()+categoryId6Column.selectClause()
				+categoryName1Column.selectClause()+categoryName2Column.selectClause()+categoryName3Column.selectClause()
				+categoryName4Column.selectClause()+categoryName5Column.selectClause()+categoryName6Column.selectClause()
				
				+transactionTypeColumn.selectClause()+transNameColumn.selectClause()+collectTypeColumn.selectClause()+collectNameColumn.selectClause()
				+priceTypeColumn.selectClause()+saleDiscRateColumn.selectClause()+productDiscRateColumn.selectClause()+quanColumn.selectClause()
				+vatRateColumn.selectClause()+unitVatColumn.selectClause()+vatTotalColumn.selectClause()+discountedSalePriceColumn.selectClause()
				+saleTotalIncVatColumn.selectClause()+purchasePriceColumn.selectClause()+purchaseTotalIncVatColumn.selectClause()+unitProfitColumn.selectClause()
				+profitTotalIncVatColumn.selectClause()+discountedSalePriceExcVatColumn.selectClause()+saleTotalExcVatColumn.selectClause()+purchasePriceExcVatColumn.selectClause()
				+purchaseTotalExcVatColumn.selectClause()+unitProfitExcVatColumn.selectClause()+profitTotalExcVatColumn.selectClause()+unitDiscountColumn.selectClause()
				+discTotalIncVatColumn.selectClause()+unitDiscountExcVatColumn.selectClause()+discTotalExcVatColumn.selectClause()
				+accountIdColumn.selectClause()+accountNameColumn.selectClause()+accountNumberColumn.selectClause()+saleCategoryColumn1.selectClause()
				+saleCategoryColumn2.selectClause()+saleCategoryColumn3.selectClause()+saleCategory1Column.selectClause()+saleCategory2Column.selectClause()
				+saleCategory3Column.selectClause()+saleNoteColumn.selectClause()
				
				+saleNoColumn
				
				+ (" FROM " + SP.getTableName() + " "+spAlias
				
				+ " LEFT JOIN " + p.getTableName() + " " + pAlias
				+ " ON " + spAlias + "." + SP.productIdColumn + "=" + pAlias + "."
				+ p.id);

	}
}
