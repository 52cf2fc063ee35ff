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
 * Defines "vProductTransaction": one row per SaleProductProfitView row (alias SP). Each row gets
 * the product's name, barcode and six category ids and names from ProductView (alias P) through a
 * LEFT JOIN on product id. Sale rows drive the view, so a product with no sale rows never appears.
 * A sale row whose product is missing keeps its sale values with NULL product columns.
 */
public class ProductTransactionView extends BaseView {
	private ProductView p = new ProductView();
	private SaleProductProfitView SP = new SaleProductProfitView();

	public final TextColumn productNameColumn;
	public final LargeTextColumn productBarcodeColumn;
	public final LongColumn saleColumn;
	public final LongColumn saleColumn2;
	public final LongColumn saleColumn3;
	public final LongColumn saleColumn4;
	public final LongColumn saleColumn5;
	public final LongColumn saleColumn6;
	public final TextColumn saleColumn7;
	public final TextColumn saleColumn8;
	public final TextColumn saleColumn9;
	public final TextColumn saleColumn10;
	public final TextColumn saleColumn11;
	public final TextColumn saleColumn12;

	public final LongColumn transactionIdColumn;
	public final DateTimeColumn transactionDateColumn;
	
	public final DateTimeColumn transactionDateColumn2;
	public final IntegerColumn transactionTypeColumn;
	public final TextColumn transNameColumn;
	public final IntegerColumn collectTypeColumn;
	public final TextColumn collectNameColumn;
	public final IntegerColumn priceTypeColumn;
	public final DoubleColumn saleDiscRateColumn;
	public final DoubleColumn quanColumn;
	public final DoubleColumn purchasePriceColumn;
	public final DoubleColumn purchasePriceExcVatColumn;
	public final DoubleColumn discountedSalePriceColumn;
	public final DoubleColumn vatRateColumn;
	public final DoubleColumn productDiscRateColumn;
	public final DoubleColumn salePriceColumn;
	public final LongColumn saleNoColumn;
	public final LongColumn saleColumn27;
	public final DoubleColumn unitProfitColumn;
	public final DoubleColumn unitProfitExcVatColumn;
	public final DoubleColumn unitDiscountColumn;
	public final DoubleColumn unitDiscountExcVatColumn;
	public final DoubleColumn discountedSalePriceExcVatColumn;
	public final DoubleColumn unitVatColumn;
	public final DoubleColumn vatTotalColumn;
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
	public final LongColumn saleCategoryColumn1;
	public final LongColumn saleCategoryColumn2;
	public final LongColumn saleCategoryColumn3;
	public final TextColumn saleCategory1Column;
	public final TextColumn saleCategory2Column;
	public final TextColumn saleCategory3Column;
	public final LargeTextColumn saleNoteColumn;

	/**
	 * The same constants qualify the columns and name the tables in FROM and LEFT JOIN, so the two
	 * stay matched as long as both keep using them.
	 */
	private final String transactionTypeSp = "SP", transactionTypeP = "P";

	public ProductTransactionView() {
		super("vProductTransaction");
		// The explicit aliases "pName" and "pBarcode" are the names these product columns carry in
		// this view.
		productNameColumn=new TextColumn("pName", p.name, transactionTypeP);
		productBarcodeColumn=new LargeTextColumn("pBarcode", p.barcode, transactionTypeP);
		saleColumn=new LongColumn(p.categoryId1, transactionTypeP);
		saleColumn2=new LongColumn(p.categoryId2, transactionTypeP);
		saleColumn3=new LongColumn(p.categoryId3, transactionTypeP);
		saleColumn4=new LongColumn(p.categoryId4, transactionTypeP);
		saleColumn5=new LongColumn(p.categoryId5, transactionTypeP);
		saleColumn6=new LongColumn(p.categoryId6, transactionTypeP);

		saleColumn7=new TextColumn(p.categoryName1, transactionTypeP);
		saleColumn8=new TextColumn(p.categoryName2, transactionTypeP);
		saleColumn9=new TextColumn(p.categoryName3, transactionTypeP);
		saleColumn10=new TextColumn(p.categoryName4, transactionTypeP);
		saleColumn11=new TextColumn(p.categoryName5, transactionTypeP);
		saleColumn12=new TextColumn(p.categoryName6, transactionTypeP);

	// This wraps SP.productIdColumn, the same column the join compares with P's id.
	transactionIdColumn=new LongColumn(SP.productIdColumn, transactionTypeSp);
	transactionDateColumn=new DateTimeColumn(SP.saleIdColumn, transactionTypeSp);
	transactionDateColumn2=new DateTimeColumn(SP.saleIdColumn);
	transactionTypeColumn =new IntegerColumn(SP.saleQuantityColumn7, transactionTypeSp);
	transNameColumn =new TextColumn(SP.saleQuantityColumn9, transactionTypeSp);
	collectTypeColumn =new IntegerColumn(SP.saleQuantityColumn8, transactionTypeSp);
	collectNameColumn =new TextColumn(SP.saleQuantityColumn10, transactionTypeSp);
	priceTypeColumn =new IntegerColumn(SP.saleQuantityColumn11, transactionTypeSp);
	saleDiscRateColumn =new DoubleColumn(SP.saleQuantityColumn6, transactionTypeSp);
	quanColumn =new DoubleColumn(SP.saleQuantityColumn, transactionTypeSp);
	purchasePriceColumn =new DoubleColumn(SP.saleQuantityColumn2, transactionTypeSp);
	purchasePriceExcVatColumn =new DoubleColumn(SP.saleQuantityColumn3, transactionTypeSp);
	discountedSalePriceColumn =new DoubleColumn(SP.saleQuantityColumn4, transactionTypeSp);
	vatRateColumn =new DoubleColumn(SP.saleQuantityColumn5, transactionTypeSp);
	productDiscRateColumn =new DoubleColumn(SP.saleQuantityColumn12, transactionTypeSp);
	salePriceColumn =new DoubleColumn(SP.productPriceColumn, transactionTypeSp);
	saleNoColumn = new LongColumn(SP.saleNoColumn, transactionTypeSp);
	saleColumn27 = new LongColumn(SP.productNameColumn, transactionTypeSp);
	unitProfitColumn =new DoubleColumn(SP.profitIncVatColumn, transactionTypeSp);
	unitProfitExcVatColumn =new DoubleColumn(SP.profitExcVatColumn, transactionTypeSp);
	unitDiscountColumn= new DoubleColumn(SP.discountIncVatColumn, transactionTypeSp);
	unitDiscountExcVatColumn =new DoubleColumn(SP.discountExcVatColumn, transactionTypeSp);
	discountedSalePriceExcVatColumn =new DoubleColumn(SP.saleExcVatColumn, transactionTypeSp);
	unitVatColumn =new DoubleColumn(SP.saleVatColumn, transactionTypeSp);
	vatTotalColumn =new DoubleColumn(SP.saleVatTotalColumn, transactionTypeSp);
	saleTotalIncVatColumn =new DoubleColumn(SP.saleTotalIncVatColumn, transactionTypeSp);
	saleTotalExcVatColumn =new DoubleColumn(SP.saleTotalExcVatColumn, transactionTypeSp);
	purchaseTotalIncVatColumn =new DoubleColumn(SP.purchaseTotalIncVatColumn, transactionTypeSp);
	purchaseTotalExcVatColumn =new DoubleColumn(SP.purchaseTotalExcVatColumn, transactionTypeSp);
	profitTotalIncVatColumn =new DoubleColumn(SP.profitTotalIncVatColumn, transactionTypeSp);
	profitTotalExcVatColumn=new DoubleColumn(SP.profitTotalExcVatColumn, transactionTypeSp);
	discTotalIncVatColumn =new DoubleColumn(SP.discountTotalIncVatColumn, transactionTypeSp);
	discTotalExcVatColumn =new DoubleColumn(SP.discountTotalExcVatColumn, transactionTypeSp);
	accountIdColumn = new LongColumn(SP.saleDateColumn, transactionTypeSp);
	accountNameColumn = new TextColumn(SP.saleTimeColumn, transactionTypeSp);
	accountNumberColumn = new TextColumn(SP.saleRemarkColumn, transactionTypeSp);
	saleCategoryColumn1 = new LongColumn(SP.saleStatusColumn, transactionTypeSp);
	saleCategoryColumn2 = new LongColumn(SP.saleNoteColumn, transactionTypeSp);
	saleCategoryColumn3 = new LongColumn(SP.saleCodeColumn, transactionTypeSp);
	saleCategory1Column = new TextColumn(SP.saleUnitColumn, transactionTypeSp);
	saleCategory2Column = new TextColumn(SP.saleUnitColumn2, transactionTypeSp);
	saleCategory3Column = new TextColumn(SP.saleCostColumn, transactionTypeSp);
	saleNoteColumn = new LargeTextColumn(SP.saleBarcodeColumn, transactionTypeSp);

	}

	/**
	 * This is a plain CREATE VIEW, so SQLite rejects it when the view already exists.
	 * SaleProductProfitView, and through it SaleProductPosNegView, must exist before this view can
	 * be queried.
	 */
	public void createView(BaseActivity act, SQLiteDatabase db) {
		DatabaseHelper.execSql(act, db, buildCreateViewSql());
	}

	public String buildCreateViewSql() {
		// The order here, not the field numbering, sets the column order of the view. Profit,
		// discount, VAT and total values are read as already computed in SaleProductProfitView, so
		// their formulas change there, not here. saleNoColumn is appended through its string form
		// and closes the list because FROM follows it directly. Each selectClause fragment before
		// it therefore has to carry its own separator.
		return "CREATE VIEW " + getTableName()
				
				+" AS SELECT "
				+saleColumn27.selectClause()+transactionDateColumn.selectClause()+transactionIdColumn.selectClause()
				+productNameColumn.selectClause()+productBarcodeColumn.selectClause()+salePriceColumn.selectClause()
				+saleColumn.selectClause()+saleColumn2.selectClause()+saleColumn3.selectClause()
				+saleColumn4.selectClause()+saleColumn5.selectClause()+saleColumn6.selectClause()
				+saleColumn7.selectClause()+saleColumn8.selectClause()+saleColumn9.selectClause()
				+saleColumn10.selectClause()+saleColumn11.selectClause()+saleColumn12.selectClause()
				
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
				
				+ (" FROM " + SP.getTableName() + " "+transactionTypeSp
				
				+ " LEFT JOIN " + p.getTableName() + " " + transactionTypeP
				+ " ON " + transactionTypeSp + "." + SP.productIdColumn + "=" + transactionTypeP + "."
				+ p.id);

	}
}
