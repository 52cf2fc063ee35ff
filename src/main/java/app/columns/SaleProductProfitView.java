/*
 * Builds and runs a CREATE VIEW statement for vSaleProductProfit, which reads vSaleProductPosNeg
 * and adds per-unit and per-line VAT, sale, purchase, profit and discount figures to each of its
 * rows. The constructor wraps the source view's columns without an alias, since the query reads
 * that view alone, and creates named output columns for the computed values. buildCreateViewSql
 * writes the select list and createView executes it. vSaleProductPosNeg must exist before this
 * view can be queried, and ProductTransactionView and MostProfitableProductView both read from
 * this one.
 */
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

public class SaleProductProfitView extends BaseView {
	/**
	 * Constructing SP builds SaleView and SaleProductTable objects through its own field
	 * initializers; here SP supplies the source table name and every column this class wraps.
	 */
	private SaleProductPosNegView SP = new SaleProductPosNegView();

	public final DateTimeColumn dateTimeColumn;
	public final LongColumn productIdColumn;
	public final LongColumn saleProductIdColumn;
	/**
	 * saleQuantityColumn wraps transactionQuantityColumn, the conditional expression from
	 * SaleProductPosNegView, so every Total column below takes that condition into account.
	 */
	public final DoubleColumn saleQuantityColumn;
	public final DoubleColumn purchaseIncVatColumn;
	public final DoubleColumn purchaseExcVatColumn;
	public final DoubleColumn saleIncVatColumn;
	public final DoubleColumn vatRateColumn;
	public final DoubleColumn saleDiscRateColumn;
	public final IntegerColumn transTypeColumn;
	public final IntegerColumn collectTypeColumn;
	public final TextColumn transNameColumn;
	public final TextColumn collectNameColumn;
	public final IntegerColumn priceTypeColumn;
	public final DoubleColumn productDiscRateColumn;
	public final DoubleColumn productPriceColumn;
	public final LongColumn saleNoColumn;

	/**
	 * The computed columns come in two kinds. Some are built from an output name and a source
	 * price column with a null alias; the rest are built from a name and RoundingKind.General
	 * alone, and their value is defined by the expression in buildCreateViewSql.
	 */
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

	/**
	 * Account, sale category and note columns pass through unchanged. ProductTransactionView
	 * selects them all, and MostProfitableProductView exposes accountIdColumn as its customer id.
	 */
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

	public SaleProductProfitView() {
		super("vSaleProductProfit");
		
		// These wrappers take no alias: FROM names only the PosNeg view, so bare column names
		// resolve there.
		saleQuantityColumn=new DoubleColumn(SP.transactionQuantityColumn);
		purchaseIncVatColumn=new DoubleColumn(SP.purchaseIncVatColumn);
		purchaseExcVatColumn=new DoubleColumn(SP.purchaseExcVatColumn);
		saleIncVatColumn=new DoubleColumn(SP.saleIncVatColumn);
		vatRateColumn=new DoubleColumn(SP.vatRateColumn);
		saleDiscRateColumn=new DoubleColumn(SP.saleDiscRateColumn);
		// transTypeColumn is the same sale type code that the PosNeg view's quantity condition
		// compares against.
		transTypeColumn=new IntegerColumn(SP.transTypeColumn);
		collectTypeColumn=new IntegerColumn(SP.collectTypeColumn);
		transNameColumn=new TextColumn(SP.transNameColumn);
		collectNameColumn=new TextColumn(SP.collectNameColumn);
		priceTypeColumn=new IntegerColumn(SP.priceTypeColumn);
		productDiscRateColumn=new DoubleColumn(SP.productDiscRateColumn);
		productPriceColumn=new DoubleColumn(SP.productPriceColumn);
		saleNoColumn=new LongColumn(SP.saleNoColumn);
		
		saleProductIdColumn=new LongColumn(SP.saleProductIdColumn);
		productIdColumn=new LongColumn(SP.productIdColumn);
		dateTimeColumn=new DateTimeColumn(SP.dateTimeColumn);
		// These five take SP.saleIncVatColumn, which wraps SaleProductTable.saleIncVat, as
		// their source. purchaseTotalIncVat and purchaseTotalExcVat use the two purchase columns
		// instead.
		saleExcVatColumn=new DoubleColumn("saleExcVat",SP.saleIncVatColumn,null);
		saleVatColumn=new DoubleColumn("saleVat",SP.saleIncVatColumn,null);
		saleVatTotalColumn=new DoubleColumn("saleVatTotal",SP.saleIncVatColumn,null);
		saleTotalExcVatColumn=new DoubleColumn("saleTotalExcVat",SP.saleIncVatColumn,null);
		saleTotalIncVatColumn=new DoubleColumn("saleTotalIncVat",SP.saleIncVatColumn,null);
		// In buildCreateViewSql each purchase total is combined with saleQuantity alone, without
		// the VAT rate, unlike saleTotalExcVat.
		purchaseTotalIncVatColumn=new DoubleColumn("purchaseTotalIncVat",SP.purchaseIncVatColumn,null);
		// Profit and discount columns have no source column. Their output names, such as
		// profitTotalIncVat, are the ones ProductTransactionView and MostProfitableProductView
		// reach through their wrappers.
		profitIncVatColumn=new DoubleColumn("profitIncVat",RoundingKind.General);
		profitTotalIncVatColumn=new DoubleColumn("profitTotalIncVat",RoundingKind.General);
		profitExcVatColumn=new DoubleColumn("profitExcVat",RoundingKind.General);
		profitTotalExcVatColumn=new DoubleColumn("profitTotalExcVat",RoundingKind.General);
		purchaseTotalExcVatColumn=new DoubleColumn("purchaseTotalExcVat",SP.purchaseExcVatColumn,null);
		discountIncVatColumn=new DoubleColumn("discountIncVat",RoundingKind.General);
		discountTotalIncVatColumn=new DoubleColumn("discountTotalIncVat",RoundingKind.General);
		discountExcVatColumn=new DoubleColumn("discountExcVat",RoundingKind.General);
		discountTotalExcVatColumn=new DoubleColumn("discountTotalExcVat",RoundingKind.General);

		
		accountIdColumn=new LongColumn(SP.accountIdColumn);
		accountNameColumn=new TextColumn(SP.accountNameColumn);
		accountNumberColumn=new TextColumn(SP.accountNumberColumn);
		saleCategoryId1Column=new LongColumn(SP.saleCategoryId1Column);
		saleCategoryId2Column=new LongColumn(SP.saleCategoryId2Column);
		saleCategoryId3Column=new LongColumn(SP.saleCategoryId3Column);
		saleCategoryName1Column=new TextColumn(SP.saleCategoryName1Column);
		saleCategoryName2Column=new TextColumn(SP.saleCategoryName2Column);
		saleCategoryName3Column=new TextColumn(SP.saleCategoryName3Column);
		saleNoteColumn=new LargeTextColumn(SP.saleNoteColumn);
	}

	/**
	 * SQLite rejects a plain CREATE VIEW when the view name is already taken, so this is for a
	 * database that does not yet have vSaleProductProfit.
	 */
	public void createView(BaseActivity act, SQLiteDatabase db) {
		DatabaseHelper.execSql(act, db, buildCreateViewSql());
	}

	/**
	 * Operands, in order: profit is saleIncVatColumn (salePrice) Minus purchaseIncVatColumn, and
	 * discount is productPriceColumn Minus saleIncVatColumn. The Total forms add saleQuantityColumn
	 * as a factor, and the ExcVat forms also pass vatRateColumn. Price 12, sale price 10, purchase 7 and quantity 3 give profit 3, total profit 9,
	 * discount 2 and total discount 6 when taken in that order. With quantity −3 the totals become
	 * −9 and −6. saleNoColumn closes the list through its string form because FROM follows it
	 * directly.
	 */
	public String buildCreateViewSql() {
		// Every computed expression uses columns of the source view rather than aliases defined
		// earlier in this same select list; profitTotalIncVat, for instance, repeats saleIncVat,
		// purchaseIncVat and quantity instead of reusing profitIncVat. The output names are fixed
		// in the SQL text once the view is created, so a renamed column reaches an existing
		// database only after the view is dropped and built again.
		return "CREATE VIEW " + getTableName()
				+" AS SELECT "
				+saleProductIdColumn.selectClause()+productIdColumn.selectClause()+dateTimeColumn.selectClause()
				+productPriceColumn.selectClause()+transTypeColumn.selectClause()
				+transNameColumn.selectClause()+collectTypeColumn.selectClause()+collectNameColumn.selectClause()
				+priceTypeColumn.selectClause()+saleDiscRateColumn.selectClause()+productDiscRateColumn.selectClause()
				+saleQuantityColumn.selectClause()+vatRateColumn.selectClause()
				+saleVatColumn.discountAmountAs(vatRateColumn)+saleVatTotalColumn.quotientAs(vatRateColumn, saleQuantityColumn)
				+saleIncVatColumn.selectClause()
				+saleTotalIncVatColumn.productRoundedAs(saleQuantityColumn)+purchaseIncVatColumn.selectClause()
				+purchaseTotalIncVatColumn.productRoundedAs(saleQuantityColumn)
				+profitIncVatColumn.applyOperatorAliased(saleIncVatColumn, Minus, purchaseIncVatColumn)
				+profitTotalIncVatColumn.multiplyRoundedAlias(saleIncVatColumn, Minus, purchaseIncVatColumn, saleQuantityColumn)
				+saleExcVatColumn.baseExprAs(vatRateColumn)+saleTotalExcVatColumn.productBaseAs(vatRateColumn, saleQuantityColumn)
				+ purchaseExcVatColumn.selectClause()+purchaseTotalExcVatColumn.productRoundedAs(saleQuantityColumn)
				+profitExcVatColumn.applyOperatorAs(saleIncVatColumn, Minus, purchaseIncVatColumn, vatRateColumn)
				+profitTotalExcVatColumn.chainRoundedAs(saleIncVatColumn,Minus,purchaseIncVatColumn,vatRateColumn,Multiply,saleQuantityColumn)
				+discountIncVatColumn.applyOperatorAliased(productPriceColumn, Minus, saleIncVatColumn)
				+discountTotalIncVatColumn.multiplyRoundedAlias(productPriceColumn, Minus, saleIncVatColumn, saleQuantityColumn)
				+discountExcVatColumn.applyOperatorAs(productPriceColumn,Minus, saleIncVatColumn, vatRateColumn)
				+discountTotalExcVatColumn.chainRoundedAs(productPriceColumn,Minus,saleIncVatColumn,vatRateColumn,Multiply,saleQuantityColumn)			
				
				+accountIdColumn.selectClause()+accountNameColumn.selectClause()+accountNumberColumn.selectClause()
				+saleCategoryId1Column.selectClause()+saleCategoryId2Column.selectClause()+saleCategoryId3Column.selectClause()
				+saleCategoryName1Column.selectClause()+saleCategoryName2Column.selectClause()
				+saleCategoryName3Column.selectClause()+saleNoteColumn.selectClause()+saleNoColumn
				
				+ " FROM " + SP.getTableName();

	}
}
