package app.columns;

import static other.AppEnums.ArithmeticOperator.Minus;
import static other.AppEnums.ArithmeticOperator.Multiply;

import android.database.sqlite.SQLiteDatabase;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.product2.ProductView;
import app.report.DoubleColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.SqlColumn.RoundingKind;
import app.report.TextColumn;
import app.view.BaseView;

/**
 * Defines the "vInventory" view. It passes every ProductView column through "SELECT *" and appends
 * sale, purchase and expected-profit totals that scale per-unit product values by the stock
 * column.
 */
public class InventoryView extends BaseView {
	/**
	 * Supplies the columns wrapped below and the table name used in FROM.
	 */
	private ProductView p = new ProductView();

	public final LongColumn productIdColumn;
	public final TextColumn productNameColumn;
	public final LargeTextColumn productBarcodeColumn;
	
	public final DoubleColumn stockQuantityColumn;
	public final DoubleColumn stockSaleTotalIncVatColumn;
	public final DoubleColumn stockSaleTotalIncVatColumn2;
	public final DoubleColumn stockSaleTotalIncVatColumn3;
	public final DoubleColumn stockSaleQuantityColumn;
	public final DoubleColumn stockSaleQuantityColumn2;
	public final DoubleColumn stockSaleQuantityColumn3;

	public final DoubleColumn stockSaleTotalIncVatOne;
	public final DoubleColumn stockSaleTotalIncVatTwo;
	public final DoubleColumn stockSaleTotalIncVatThree;
	public final DoubleColumn stockSaleTotalExcVatOne;
	public final DoubleColumn stockSaleTotalExcVatTwo;
	public final DoubleColumn stockSaleTotalExcVatThree;
	
	public final DoubleColumn stockPurchaseTotalIncVatColumn;
	public final DoubleColumn stockPurchaseTotalExcVatColumn;
	
	public final DoubleColumn stockExpectedProfitIncVatOne;
	public final DoubleColumn stockExpectedProfitIncVatTwo;
	public final DoubleColumn stockExpectedProfitIncVatThree;
	public final DoubleColumn stockExpectedProfitExcVatOne;
	public final DoubleColumn stockExpectedProfitExcVatTwo;
	public final DoubleColumn stockExpectedProfitExcVatThree;
	
	public final LongColumn stockOpeningColumn;
	public final LongColumn stockCostColumn;
	public final LongColumn stockValueColumn;
	public final LongColumn stockReceivedColumn;
	public final LongColumn stockIssuedColumn;
	public final LongColumn stockBalanceColumn;
	public final TextColumn stockUnitColumn;
	public final TextColumn stockLocationColumn;
	public final TextColumn stockDateColumn;
	public final TextColumn stockRemarkColumn;
	public final TextColumn stockTypeColumn;
	public final TextColumn stockNoteColumn;

	public InventoryView() {
		super("vInventory");
		stockOpeningColumn = new LongColumn(p.categoryId1);
		stockCostColumn = new LongColumn(p.categoryId2);
		stockValueColumn = new LongColumn(p.categoryId3);
		stockReceivedColumn = new LongColumn(p.categoryId4);
		stockIssuedColumn = new LongColumn(p.categoryId5);
		stockBalanceColumn = new LongColumn(p.categoryId6);

		stockUnitColumn = new TextColumn(p.categoryName1);
		stockLocationColumn = new TextColumn(p.categoryName2);
		stockDateColumn = new TextColumn(p.categoryName3);
		stockRemarkColumn = new TextColumn(p.categoryName4);
		stockTypeColumn = new TextColumn(p.categoryName5);
		stockNoteColumn = new TextColumn(p.categoryName6);

		productIdColumn = new LongColumn(p.id);
		productNameColumn = new TextColumn(p.name);
		productBarcodeColumn = new LargeTextColumn(p.barcode);

		stockQuantityColumn = new DoubleColumn(p.stock);
		stockSaleTotalIncVatColumn = new DoubleColumn(p.salePrice1);
		stockSaleTotalIncVatColumn2 = new DoubleColumn(p.salePrice2);
		stockSaleTotalIncVatColumn3 = new DoubleColumn(p.salePrice3);
		stockSaleQuantityColumn = new DoubleColumn(p.vat);
		stockSaleQuantityColumn2 = new DoubleColumn(p.purchaseExcVat);
		stockSaleQuantityColumn3 = new DoubleColumn(p.purchaseIncVat);

		// The three-argument form gives the derived column its own alias over a product column.
		// Null sits where other views pass a table alias such as "P", so these columns stay
		// unqualified, which matches this view's single source table.
		stockSaleTotalIncVatOne = new DoubleColumn("stockSaleTotalIncVat_1", p.salePrice1, null);
		stockSaleTotalIncVatTwo = new DoubleColumn("stockSaleTotalIncVat_2", p.salePrice2, null);
		stockSaleTotalIncVatThree = new DoubleColumn("stockSaleTotalIncVat_3", p.salePrice3, null);
		stockSaleTotalExcVatOne = new DoubleColumn("stockSaleTotalExcVat_1", p.salePrice1, null);
		stockSaleTotalExcVatTwo = new DoubleColumn("stockSaleTotalExcVat_2", p.salePrice2, null);
		stockSaleTotalExcVatThree = new DoubleColumn("stockSaleTotalExcVat_3", p.salePrice3, null);
		
		stockPurchaseTotalIncVatColumn = new DoubleColumn("stockPurchaseTotalIncVat",p.purchaseIncVat,null);
		stockPurchaseTotalExcVatColumn = new DoubleColumn("stockPurchaseTotalExcVat",p.purchaseIncVat,null);
		
		// These columns have no source column; their value exists only through the expression
		// built for them in buildCreateViewSql.
		stockExpectedProfitIncVatOne = new DoubleColumn("stockExpectedProfitTotalIncVat_1", RoundingKind.General);
		stockExpectedProfitIncVatTwo = new DoubleColumn("stockExpectedProfitTotalIncVat_2", RoundingKind.General);
		stockExpectedProfitIncVatThree = new DoubleColumn("stockExpectedProfitTotalIncVat_3", RoundingKind.General);
		stockExpectedProfitExcVatOne = new DoubleColumn("stockExpectedProfitTotalExcVat_1", RoundingKind.General);
		stockExpectedProfitExcVatTwo = new DoubleColumn("stockExpectedProfitTotalExcVat_2", RoundingKind.General);
		stockExpectedProfitExcVatThree = new DoubleColumn("stockExpectedProfitTotalExcVat_3", RoundingKind.General);
		
	}

	/**
	 * This is a plain CREATE VIEW without IF NOT EXISTS, so SQLite rejects the statement when a
	 * view of this name already exists.
	 */
	public void createView(BaseActivity act, SQLiteDatabase db) {
		DatabaseHelper.execSql(act, db, buildCreateViewSql());
	}

	/**
	 * Fragments are concatenated with no separator added here, so each helper's output must end
	 * where the next one begins. productBarcodeColumn closes the list through its string form
	 * because FROM follows it directly.
	 */
	public String buildCreateViewSql() {
		// Expected profit pairs each sale price with stockSaleQuantityColumn3, which wraps
		// p.purchaseIncVat, and then with stock. Sale price 12, purchase 8 and stock 5 give (12 −
		// 8) × 5 = 20 when taken in that order. The ExcVat variants also pass
		// stockSaleQuantityColumn, which wraps p.vat, before the Multiply step.
		return "CREATE VIEW " + getTableName()
				+ " AS SELECT *, "
				+stockSaleTotalIncVatOne.clampedProductRoundedAs(stockQuantityColumn)+stockSaleTotalExcVatOne.clampedProductAs(stockSaleQuantityColumn, stockQuantityColumn)
				+stockSaleTotalIncVatTwo.clampedProductRoundedAs(stockQuantityColumn)+stockSaleTotalExcVatTwo.clampedProductAs(stockSaleQuantityColumn, stockQuantityColumn)
				+stockSaleTotalIncVatThree.clampedProductRoundedAs(stockQuantityColumn)+stockSaleTotalExcVatThree.clampedProductAs(stockSaleQuantityColumn, stockQuantityColumn)
				+stockPurchaseTotalIncVatColumn.clampedProductRoundedAs(stockQuantityColumn)+stockPurchaseTotalExcVatColumn.clampedProductAs(stockSaleQuantityColumn, stockQuantityColumn)
				+stockExpectedProfitIncVatOne.clampedMultiply(stockSaleTotalIncVatColumn, Minus, stockSaleQuantityColumn3, stockQuantityColumn)
				+stockExpectedProfitIncVatTwo.clampedMultiply(stockSaleTotalIncVatColumn2, Minus, stockSaleQuantityColumn3, stockQuantityColumn)
				+stockExpectedProfitIncVatThree.clampedMultiply(stockSaleTotalIncVatColumn3, Minus, stockSaleQuantityColumn3, stockQuantityColumn)
				+stockExpectedProfitExcVatOne.clampedChainAs(stockSaleTotalIncVatColumn,Minus,stockSaleQuantityColumn3,stockSaleQuantityColumn,Multiply,stockQuantityColumn)
				+stockExpectedProfitExcVatTwo.clampedChainAs(stockSaleTotalIncVatColumn2,Minus,stockSaleQuantityColumn3,stockSaleQuantityColumn,Multiply,stockQuantityColumn)
				+stockExpectedProfitExcVatThree.clampedChainAs(stockSaleTotalIncVatColumn3,Minus,stockSaleQuantityColumn3,stockSaleQuantityColumn,Multiply,stockQuantityColumn)
				+productBarcodeColumn
				+ " FROM " + p.getTableName();
	}
}
