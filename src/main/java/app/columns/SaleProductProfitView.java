package app.columns;

import static other.AppEnums.ArithmeticOperator.Minus;
import static other.AppEnums.ArithmeticOperator.Multiply;

import android.database.sqlite.SQLiteDatabase;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.IntegerColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.SqlColumn.RoundingKind;
import app.report.TextColumn;
import app.view.BaseView;

/**
 * Defines "vSaleProductProfit" over SaleProductPosNegView alone, with no join. It passes that
 * view's columns through and adds VAT, total, profit and discount values, both per unit and per
 * row.
 */
public class SaleProductProfitView extends BaseView {
	/**
	 * Quantity here is the signed quantity from that view, so every total built with
	 * saleQuantityColumn uses the sign it was given there.
	 */
	private SaleProductPosNegView SP = new SaleProductPosNegView();

	public final DateTimeColumn saleIdColumn;
	public final LongColumn productIdColumn;
	public final LongColumn productNameColumn;
	public final DoubleColumn saleQuantityColumn;
	public final DoubleColumn saleQuantityColumn2;
	public final DoubleColumn saleQuantityColumn3;
	public final DoubleColumn saleQuantityColumn4;
	public final DoubleColumn saleQuantityColumn5;
	public final DoubleColumn saleQuantityColumn6;
	public final IntegerColumn saleQuantityColumn7;
	public final IntegerColumn saleQuantityColumn8;
	public final TextColumn saleQuantityColumn9;
	public final TextColumn saleQuantityColumn10;
	public final IntegerColumn saleQuantityColumn11;
	public final DoubleColumn saleQuantityColumn12;
	public final DoubleColumn productPriceColumn;
	public final LongColumn saleNoColumn;

	public final DoubleColumn saleExcVatColumn;
	public final DoubleColumn saleVatColumn;
	public final DoubleColumn saleVatTotalColumn;
	public final DoubleColumn saleTotalExcVatColumn;
	public final DoubleColumn profitIncVatColumn;
	public final DoubleColumn profitTotalIncVatColumn;
	public final DoubleColumn profitExcVatColumn;
	public final DoubleColumn profitTotalExcVatColumn;
	public final DoubleColumn saleTotalIncVatColumn;
	public final DoubleColumn discountIncVatColumn;
	public final DoubleColumn discountTotalIncVatColumn;
	public final DoubleColumn discountTotalExcVatColumn;
	public final DoubleColumn purchaseTotalIncVatColumn;
	public final DoubleColumn purchaseTotalExcVatColumn;
	public final DoubleColumn discountExcVatColumn;

	public final LongColumn saleDateColumn;
	public final TextColumn saleTimeColumn;
	public final TextColumn saleRemarkColumn;
	public final LongColumn saleStatusColumn;
	public final LongColumn saleNoteColumn;
	public final LongColumn saleCodeColumn;
	public final TextColumn saleUnitColumn;
	public final TextColumn saleUnitColumn2;
	public final TextColumn saleCostColumn;
	public final LargeTextColumn saleBarcodeColumn;

	/**
	 * The columns wrap that view's column objects, so their names follow the aliases defined
	 * there.
	 */
	public SaleProductProfitView() {
		super("vSaleProductProfit");
		
		saleQuantityColumn=new DoubleColumn(SP.transactionQuantityColumn);
		saleQuantityColumn2=new DoubleColumn(SP.transactionTotalColumn);
		saleQuantityColumn3=new DoubleColumn(SP.transactionVatColumn);
		saleQuantityColumn4=new DoubleColumn(SP.transactionDiscountColumn);
		saleQuantityColumn5=new DoubleColumn(SP.transactionDiscountColumn2);
		saleQuantityColumn6=new DoubleColumn(SP.saleDiscRateColumn);
		saleQuantityColumn7=new IntegerColumn(SP.saleTotalColumn);
		saleQuantityColumn8=new IntegerColumn(SP.saleVatColumn);
		saleQuantityColumn9=new TextColumn(SP.saleQuantityColumn);
		saleQuantityColumn10=new TextColumn(SP.saleDiscountColumn);
		saleQuantityColumn11=new IntegerColumn(SP.saleDiscountColumn2);
		saleQuantityColumn12=new DoubleColumn(SP.productDiscRateColumn);
		productPriceColumn=new DoubleColumn(SP.productPriceColumn);
		saleNoColumn=new LongColumn(SP.saleNoColumn);
		
		productNameColumn=new LongColumn(SP.saleProductIdColumn);
		productIdColumn=new LongColumn(SP.productIdColumn);
		saleIdColumn=new DateTimeColumn(SP.saleIdColumn);
		// These five take SP.transactionDiscountColumn, which wraps SaleProductTable.saleIncVat, as
		// their source. purchaseTotalIncVat and purchaseTotalExcVat use the two purchase columns
		// instead.
		saleExcVatColumn=new DoubleColumn("saleExcVat",SP.transactionDiscountColumn,null);
		saleVatColumn=new DoubleColumn("saleVat",SP.transactionDiscountColumn,null);
		saleVatTotalColumn=new DoubleColumn("saleVatTotal",SP.transactionDiscountColumn,null);
		saleTotalExcVatColumn=new DoubleColumn("saleTotalExcVat",SP.transactionDiscountColumn,null);
		saleTotalIncVatColumn=new DoubleColumn("saleTotalIncVat",SP.transactionDiscountColumn,null);
		purchaseTotalIncVatColumn=new DoubleColumn("purchaseTotalIncVat",SP.transactionTotalColumn,null);
		// These have no source column; the value exists only through the expression built in
		// buildCreateViewSql.
		profitIncVatColumn=new DoubleColumn("profitIncVat",RoundingKind.General);
		profitTotalIncVatColumn=new DoubleColumn("profitTotalIncVat",RoundingKind.General);
		profitExcVatColumn=new DoubleColumn("profitExcVat",RoundingKind.General);
		profitTotalExcVatColumn=new DoubleColumn("profitTotalExcVat",RoundingKind.General);
		purchaseTotalExcVatColumn=new DoubleColumn("purchaseTotalExcVat",SP.transactionVatColumn,null);
		discountIncVatColumn=new DoubleColumn("discountIncVat",RoundingKind.General);
		discountTotalIncVatColumn=new DoubleColumn("discountTotalIncVat",RoundingKind.General);
		discountExcVatColumn=new DoubleColumn("discountExcVat",RoundingKind.General);
		discountTotalExcVatColumn=new DoubleColumn("discountTotalExcVat",RoundingKind.General);

		
		saleDateColumn=new LongColumn(SP.saleDateColumn);
		saleTimeColumn=new TextColumn(SP.saleTimeColumn);
		saleRemarkColumn=new TextColumn(SP.saleRemarkColumn);
		saleStatusColumn=new LongColumn(SP.saleStatusColumn);
		saleNoteColumn=new LongColumn(SP.saleNoteColumn);
		saleCodeColumn=new LongColumn(SP.saleCodeColumn);
		saleUnitColumn=new TextColumn(SP.saleUnitColumn);
		saleUnitColumn2=new TextColumn(SP.saleRateColumn);
		saleCostColumn=new TextColumn(SP.saleCostColumn);
		saleBarcodeColumn=new LargeTextColumn(SP.saleBarcodeColumn);
	}

	public void createView(BaseActivity act, SQLiteDatabase db) {
		DatabaseHelper.execSql(act, db, buildCreateViewSql());
	}

	/**
	 * Operands, in order: profit is saleQuantityColumn4 (salePrice) Minus saleQuantityColumn2
	 * (purchaseIncVat), and discount is productPriceColumn Minus saleQuantityColumn4. The Total
	 * forms add saleQuantityColumn as a factor, and the ExcVat forms also pass saleQuantityColumn5
	 * (vatRate). Price 12, sale price 10, purchase 7 and quantity 3 give profit 3, total profit 9,
	 * discount 2 and total discount 6 when taken in that order. With quantity −3 the totals become
	 * −9 and −6. saleNoColumn closes the list through its string form because FROM follows it
	 * directly.
	 */
	public String buildCreateViewSql() {
		return "CREATE VIEW " + getTableName()
				+" AS SELECT "
				+productNameColumn.selectClause()+productIdColumn.selectClause()+saleIdColumn.selectClause()
				+productPriceColumn.selectClause()+saleQuantityColumn7.selectClause()
				+saleQuantityColumn9.selectClause()+saleQuantityColumn8.selectClause()+saleQuantityColumn10.selectClause()
				+saleQuantityColumn11.selectClause()+saleQuantityColumn6.selectClause()+saleQuantityColumn12.selectClause()
				+saleQuantityColumn.selectClause()+saleQuantityColumn5.selectClause()
				+saleVatColumn.discountAmountAs(saleQuantityColumn5)+saleVatTotalColumn.quotientAs(saleQuantityColumn5, saleQuantityColumn)
				+saleQuantityColumn4.selectClause()
				+saleTotalIncVatColumn.productRoundedAs(saleQuantityColumn)+saleQuantityColumn2.selectClause()
				+purchaseTotalIncVatColumn.productRoundedAs(saleQuantityColumn)
				+profitIncVatColumn.applyOperatorAliased(saleQuantityColumn4, Minus, saleQuantityColumn2)
				+profitTotalIncVatColumn.multiplyRoundedAlias(saleQuantityColumn4, Minus, saleQuantityColumn2, saleQuantityColumn)
				+saleExcVatColumn.baseExprAs(saleQuantityColumn5)+saleTotalExcVatColumn.productBaseAs(saleQuantityColumn5, saleQuantityColumn)
				+ saleQuantityColumn3.selectClause()+purchaseTotalExcVatColumn.productRoundedAs(saleQuantityColumn)
				+profitExcVatColumn.applyOperatorAs(saleQuantityColumn4, Minus, saleQuantityColumn2, saleQuantityColumn5)
				+profitTotalExcVatColumn.chainRoundedAs(saleQuantityColumn4,Minus,saleQuantityColumn2,saleQuantityColumn5,Multiply,saleQuantityColumn)
				+discountIncVatColumn.applyOperatorAliased(productPriceColumn, Minus, saleQuantityColumn4)
				+discountTotalIncVatColumn.multiplyRoundedAlias(productPriceColumn, Minus, saleQuantityColumn4, saleQuantityColumn)
				+discountExcVatColumn.applyOperatorAs(productPriceColumn,Minus, saleQuantityColumn4, saleQuantityColumn5)
				+discountTotalExcVatColumn.chainRoundedAs(productPriceColumn,Minus,saleQuantityColumn4,saleQuantityColumn5,Multiply,saleQuantityColumn)			
				
				+saleDateColumn.selectClause()+saleTimeColumn.selectClause()+saleRemarkColumn.selectClause()
				+saleStatusColumn.selectClause()+saleNoteColumn.selectClause()+saleCodeColumn.selectClause()
				+saleUnitColumn.selectClause()+saleUnitColumn2.selectClause()
				+saleCostColumn.selectClause()+saleBarcodeColumn.selectClause()+saleNoColumn
				
				+ " FROM " + SP.getTableName();

	}
}
