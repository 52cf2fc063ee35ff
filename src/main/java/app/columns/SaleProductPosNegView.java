/*
 * Builds and runs a CREATE VIEW statement for vSaleProductPosNeg, which pairs each row of
 * SaleProductTable with the sale-level columns of SaleView: type, payment, price type, discount
 * rate, date, account, sale categories and note. The constructor wraps the sale product columns
 * under alias SP and the sale columns under alias S. buildCreateViewSql joins the two on sale id,
 * and createView executes it. SaleProductProfitView reads this view as its source.
 */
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

public class SaleProductPosNegView extends BaseView {
	private SaleView s = new SaleView();
	/**
	 * SP is the driving side of the LEFT JOIN, so every sale product row reaches the view even
	 * when its sale id matches no SaleView row; S columns are NULL on such rows.
	 */
	private SaleProductTable SP = new SaleProductTable();

	public final DateTimeColumn dateTimeColumn;
	public final IntegerColumn transTypeColumn;
	public final TextColumn transNameColumn;
	public final IntegerColumn collectTypeColumn;
	public final TextColumn collectNameColumn;
	public final IntegerColumn priceTypeColumn;
	public final DoubleColumn saleDiscRateColumn;

	public final DoubleColumn transactionQuantityColumn;
	public final DoubleColumn purchaseIncVatColumn;
	public final DoubleColumn purchaseExcVatColumn;
	public final DoubleColumn saleIncVatColumn;
	public final DoubleColumn vatRateColumn;
	public final DoubleColumn productDiscRateColumn;
	public final DoubleColumn productPriceColumn;

	public final LongColumn saleNoColumn;
	public final LongColumn saleProductIdColumn;
	public final LongColumn productIdColumn;

	public final LongColumn accountIdColumn;
	public final TextColumn accountNameColumn;
	public final TextColumn accountNumberColumn;
	public final LongColumn saleCategoryId1Column;
	public final LongColumn saleCategoryId2Column;
	public final LongColumn saleCategoryId3Column;
	public final TextColumn saleCategoryName1Column;
	public final TextColumn saleCategoryName2Column;
	public final TextColumn saleCategoryName3Column;
	public final LargeTextColumn saleNoteColumn;

	/**
	 * These fields qualify the columns and also name the tables in the FROM and ON text, so the
	 * two stay in step when an alias changes.
	 */
	private final String spAlias = "SP", sAlias="S";

	public SaleProductPosNegView() {
		super("vSaleProductPosNeg");
		transTypeColumn=new IntegerColumn(s.saleType,sAlias);
	transNameColumn=new TextColumn(s.transName,sAlias);
	collectTypeColumn=new IntegerColumn(s.paymentType,sAlias);
	collectNameColumn=new TextColumn(s.collectName,sAlias);
	priceTypeColumn=new IntegerColumn(s.priceType,sAlias);
	// s.discRate and SP.discRate share a field name; the explicit names saleDiscRate and
	// productDiscRate keep them apart.
	saleDiscRateColumn=new DoubleColumn("saleDiscRate", s.discRate,sAlias);

	transactionQuantityColumn=new DoubleColumn(SP.quan,spAlias);
	purchaseIncVatColumn=new DoubleColumn(SP.purchaseIncVat, spAlias);
	purchaseExcVatColumn=new DoubleColumn(SP.purchaseExcVat, spAlias);
	saleIncVatColumn=new DoubleColumn(SP.saleIncVat, spAlias);
	vatRateColumn=new DoubleColumn(SP.vatRate, spAlias);
	productDiscRateColumn=new DoubleColumn("productDiscRate", SP.discRate,spAlias);
	productPriceColumn=new DoubleColumn(SP.price, spAlias);

	// The sale id is named saleNo here; SaleProductProfitView and ProductTransactionView pick it
	// up through saleNoColumn.
	saleNoColumn=new LongColumn("saleNo", s.saleId,sAlias);
	saleProductIdColumn=new LongColumn(SP.id, spAlias);

// The sale time from S becomes dateTimeColumn, the date that SaleProductProfitView and
// ProductTransactionView pass on.
dateTimeColumn=new DateTimeColumn(s.saleTime,sAlias);
	productIdColumn=new LongColumn("productId",SP.productId,spAlias);
	accountIdColumn=new LongColumn(s.customerId,sAlias);
	accountNameColumn=new TextColumn(s.accountName,sAlias);
	accountNumberColumn=new TextColumn(s.accountNumber,sAlias);
	saleCategoryId1Column=new LongColumn(s.saleCategoryId1,sAlias);
	saleCategoryId2Column=new LongColumn(s.saleCategoryId2,sAlias);
	saleCategoryId3Column=new LongColumn(s.saleCategoryId3,sAlias);
	saleCategoryName1Column=new TextColumn(s.saleCategoryName1,sAlias);
	saleCategoryName2Column=new TextColumn(s.saleCategoryName2,sAlias);
	saleCategoryName3Column=new TextColumn(s.saleCategoryName3,sAlias);
	saleNoteColumn=new LargeTextColumn(s.saleNote,sAlias);
}

	public void createView(BaseActivity act, SQLiteDatabase db) {
		DatabaseHelper.execSql(act, db, buildCreateViewSql());
	}

	/**
	 * The quantity condition is "=" followed by the string form of SaleRecord.SaleType.Sale,
	 * compared against S's trans type, so a change to how that value turns into text changes the
	 * generated SQL. saleNoColumn.qualifiedAs() is the last select item, directly ahead of FROM.
	 */
	public String buildCreateViewSql() {
		return "CREATE VIEW " + getTableName()		
				+" AS SELECT "
				+ saleProductIdColumn.selectClause()+productIdColumn.selectClause()+dateTimeColumn.selectClause()
				+transTypeColumn.selectClause()+transNameColumn.selectClause()+collectTypeColumn.selectClause()
				+collectNameColumn.selectClause()+priceTypeColumn.selectClause()
				+saleDiscRateColumn.selectClause()+productDiscRateColumn.selectClause()+vatRateColumn.selectClause()
+productPriceColumn.selectClause()+saleIncVatColumn.selectClause()
		+purchaseIncVatColumn.selectClause()+purchaseExcVatColumn.selectClause()
		+accountIdColumn.selectClause()+accountNameColumn.selectClause()
		+accountNumberColumn.selectClause()+saleCategoryId1Column.selectClause()+saleCategoryId2Column.selectClause()
		+saleCategoryId3Column.selectClause()+saleCategoryName1Column.selectClause()+saleCategoryName2Column.selectClause()
		+saleCategoryName3Column.selectClause()+saleNoteColumn.selectClause()
		
		// quantity carries its sign depending on whether the row belongs to a sale
		+transactionQuantityColumn.conditionalAliasComma(transTypeColumn,"="+SaleRecord.SaleType.Sale)+saleNoColumn.qualifiedAs()
		
				+ " FROM " + SP.getTableName()+" "+spAlias
				+ " LEFT JOIN " + s.getTableName() +" "+sAlias
				+ " ON " + spAlias + "." + SP.saleId + "=" + sAlias + "."
				+ s.saleId;
	}
}
