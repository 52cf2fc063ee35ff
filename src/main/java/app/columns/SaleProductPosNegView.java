package app.columns;

import android.database.sqlite.SQLiteDatabase;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.IntegerColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.TextColumn;
import app.sale.SaleRecord;
import app.schema.SaleProductTable;
import app.schema.SaleView;
import app.view.BaseView;

/**
 * Defines "vSaleProductPosNeg": one row per SaleProductTable row (alias SP) with fields of its
 * sale from SaleView (alias S), left-joined on sale id. A row whose sale is missing stays in the
 * view with NULL in every sale column.
 */
public class SaleProductPosNegView extends BaseView {
	private SaleView s = new SaleView();
	private SaleProductTable SP = new SaleProductTable();

	public final DateTimeColumn saleIdColumn;
	public final IntegerColumn saleTotalColumn;
	public final TextColumn saleQuantityColumn;
	public final IntegerColumn saleVatColumn;
	public final TextColumn saleDiscountColumn;
	public final IntegerColumn saleDiscountColumn2;
	public final DoubleColumn saleDiscRateColumn;

	public final DoubleColumn transactionQuantityColumn;
	public final DoubleColumn transactionTotalColumn;
	public final DoubleColumn transactionVatColumn;
	public final DoubleColumn transactionDiscountColumn;
	public final DoubleColumn transactionDiscountColumn2;
	public final DoubleColumn productDiscRateColumn;
	public final DoubleColumn productPriceColumn;

	public final LongColumn saleNoColumn;
	public final LongColumn saleProductIdColumn;
	public final LongColumn productIdColumn;

	public final LongColumn saleDateColumn;
	public final TextColumn saleTimeColumn;
	public final TextColumn saleRemarkColumn;
	public final LongColumn saleStatusColumn;
	public final LongColumn saleNoteColumn;
	public final LongColumn saleCodeColumn;
	public final TextColumn saleUnitColumn;
	public final TextColumn saleRateColumn;
	public final TextColumn saleCostColumn;
	public final LargeTextColumn saleBarcodeColumn;

	private final String transactionTypeSp = "SP", saleTypeS="S";

	public SaleProductPosNegView() {
		super("vSaleProductPosNeg");
		saleTotalColumn=new IntegerColumn(s.saleType,saleTypeS);
	saleQuantityColumn=new TextColumn(s.transName,saleTypeS);
	saleVatColumn=new IntegerColumn(s.paymentType,saleTypeS);
	saleDiscountColumn=new TextColumn(s.collectName,saleTypeS);
	saleDiscountColumn2=new IntegerColumn(s.status,saleTypeS);
	// Explicit aliases such as "saleDiscRate", "productDiscRate", "productId" and "saleNo" are the
	// names this view exposes. SaleProductProfitView wraps these column objects, so these aliases
	// become the names the views built on it select.
	saleDiscRateColumn=new DoubleColumn("saleDiscRate", s.tax,saleTypeS);

	transactionQuantityColumn=new DoubleColumn(SP.quan,transactionTypeSp);
	transactionTotalColumn=new DoubleColumn(SP.purchaseIncVat, transactionTypeSp);
	transactionVatColumn=new DoubleColumn(SP.purchaseExcVat, transactionTypeSp);
	transactionDiscountColumn=new DoubleColumn(SP.saleIncVat, transactionTypeSp);
	transactionDiscountColumn2=new DoubleColumn(SP.vatRate, transactionTypeSp);
	productDiscRateColumn=new DoubleColumn("productDiscRate", SP.discRate,transactionTypeSp);
	productPriceColumn=new DoubleColumn(SP.price, transactionTypeSp);

	saleNoColumn=new LongColumn("saleNo", s.saleId,saleTypeS);
	saleProductIdColumn=new LongColumn(SP.id, transactionTypeSp);

saleIdColumn=new DateTimeColumn(s.saleTime,saleTypeS);
	productIdColumn=new LongColumn("productId",SP.productId,transactionTypeSp);
	saleDateColumn=new LongColumn(s.customerId,saleTypeS);
	saleTimeColumn=new TextColumn(s.accountName,saleTypeS);
	saleRemarkColumn=new TextColumn(s.accountId,saleTypeS);
	saleStatusColumn=new LongColumn(s.saleCategoryId1,saleTypeS);
	saleNoteColumn=new LongColumn(s.saleCategoryId2,saleTypeS);
	saleCodeColumn=new LongColumn(s.saleCategoryId3,saleTypeS);
	saleUnitColumn=new TextColumn(s.saleCategoryName1,saleTypeS);
	saleRateColumn=new TextColumn(s.saleCategoryName2,saleTypeS);
	saleCostColumn=new TextColumn(s.saleCategoryName3,saleTypeS);
	saleBarcodeColumn=new LargeTextColumn(s.saleNote,saleTypeS);
}

	public void createView(BaseActivity act, SQLiteDatabase db) {
		DatabaseHelper.execSql(act, db, buildCreateViewSql());
	}

	/**
	 * The sign condition tests the sale type from S against the string form of
	 * SaleRecord.SaleType.Sale, so that string must match the values stored in the sale type
	 * column. For a row without a matching sale the sale type is NULL, and a comparison with NULL
	 * is never true. saleNoColumn closes the list because FROM follows it.
	 */
	public String buildCreateViewSql() {
		return "CREATE VIEW " + getTableName()		
				+" AS SELECT "
				+ saleProductIdColumn.selectClause()+productIdColumn.selectClause()+saleIdColumn.selectClause()
				+saleTotalColumn.selectClause()+saleQuantityColumn.selectClause()+saleVatColumn.selectClause()
				+saleDiscountColumn.selectClause()+saleDiscountColumn2.selectClause()
				+saleDiscRateColumn.selectClause()+productDiscRateColumn.selectClause()+transactionDiscountColumn2.selectClause()
+productPriceColumn.selectClause()+transactionDiscountColumn.selectClause()
		+transactionTotalColumn.selectClause()+transactionVatColumn.selectClause()
		+saleDateColumn.selectClause()+saleTimeColumn.selectClause()
		+saleRemarkColumn.selectClause()+saleStatusColumn.selectClause()+saleNoteColumn.selectClause()
		+saleCodeColumn.selectClause()+saleUnitColumn.selectClause()+saleRateColumn.selectClause()
		+saleCostColumn.selectClause()+saleBarcodeColumn.selectClause()
		
		// quantity carries its sign depending on whether the row belongs to a sale
		+transactionQuantityColumn.conditionalAliasComma(saleTotalColumn,"="+SaleRecord.SaleType.Sale)+saleNoColumn.qualifiedAs()
		
				+ " FROM " + SP.getTableName()+" "+transactionTypeSp
				+ " LEFT JOIN " + s.getTableName() +" "+saleTypeS
				+ " ON " + transactionTypeSp + "." + SP.saleId + "=" + saleTypeS + "."
				+ s.saleId;
	}
}
