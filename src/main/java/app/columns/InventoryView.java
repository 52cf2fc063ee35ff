/*
 * Builds and runs a CREATE VIEW statement for vInventory. The view returns every row and column of
 * the ProductView table, plus computed stock value and expected profit columns. The constructor
 * wraps product columns in report column objects and creates named output columns.
 * buildCreateViewSql strings their SQL fragments together, and createView passes the result to
 * DatabaseHelper.execSql. The column objects are final and set once in the constructor, and
 * because the view reads a single table, none of them carries an alias.
 */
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

public class InventoryView extends BaseView {
	/**
	 * Field initializers run before the constructor body, so p is ready when the constructor reads
	 * its columns; it also supplies the table name placed after FROM.
	 */
	private ProductView p = new ProductView();

	public final LongColumn productIdColumn;
	public final TextColumn productNameColumn;
	public final LargeTextColumn productBarcodeColumn;
	
	/**
	 * Stock, the three sale prices, VAT and the VAT-inclusive purchase price are the operands that
	 * buildCreateViewSql combines into the computed columns.
	 */
	public final DoubleColumn stockQuantityColumn;
	public final DoubleColumn salePrice1Column;
	public final DoubleColumn salePrice2Column;
	public final DoubleColumn salePrice3Column;
	public final DoubleColumn vatColumn;
	public final DoubleColumn purchaseExcVatColumn;
	public final DoubleColumn purchaseIncVatColumn;

	/**
	 * The suffixes One, Two and Three pair with salePrice1, salePrice2 and salePrice3, and the
	 * output names end in _1, _2 and _3 to keep the three price levels apart in the view.
	 */
	public final DoubleColumn stockSaleTotalIncVatOne;
	public final DoubleColumn stockSaleTotalIncVatTwo;
	public final DoubleColumn stockSaleTotalIncVatThree;
	public final DoubleColumn stockSaleTotalExcVatOne;
	public final DoubleColumn stockSaleTotalExcVatTwo;
	public final DoubleColumn stockSaleTotalExcVatThree;
	
	public final DoubleColumn stockPurchaseTotalIncVatColumn;
	public final DoubleColumn stockPurchaseTotalExcVatColumn;
	
	/**
	 * These have no source column, only an output name and RoundingKind.General, so their values
	 * exist only through the expressions built in buildCreateViewSql.
	 */
	public final DoubleColumn stockExpectedProfitIncVatOne;
	public final DoubleColumn stockExpectedProfitIncVatTwo;
	public final DoubleColumn stockExpectedProfitIncVatThree;
	public final DoubleColumn stockExpectedProfitExcVatOne;
	public final DoubleColumn stockExpectedProfitExcVatTwo;
	public final DoubleColumn stockExpectedProfitExcVatThree;
	
	/**
	 * The category columns are not named in buildCreateViewSql; the view's SELECT * is what
	 * carries the product table's own columns through.
	 */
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

	public InventoryView() {
		super("vInventory");
		categoryId1Column = new LongColumn(p.categoryId1);
		categoryId2Column = new LongColumn(p.categoryId2);
		categoryId3Column = new LongColumn(p.categoryId3);
		categoryId4Column = new LongColumn(p.categoryId4);
		categoryId5Column = new LongColumn(p.categoryId5);
		categoryId6Column = new LongColumn(p.categoryId6);

		categoryName1Column = new TextColumn(p.categoryName1);
		categoryName2Column = new TextColumn(p.categoryName2);
		categoryName3Column = new TextColumn(p.categoryName3);
		categoryName4Column = new TextColumn(p.categoryName4);
		categoryName5Column = new TextColumn(p.categoryName5);
		categoryName6Column = new TextColumn(p.categoryName6);

		productIdColumn = new LongColumn(p.id);
		productNameColumn = new TextColumn(p.name);
		productBarcodeColumn = new LargeTextColumn(p.barcode);

		stockQuantityColumn = new DoubleColumn(p.stock);
		salePrice1Column = new DoubleColumn(p.salePrice1);
		salePrice2Column = new DoubleColumn(p.salePrice2);
		salePrice3Column = new DoubleColumn(p.salePrice3);
		vatColumn = new DoubleColumn(p.vat);
		purchaseExcVatColumn = new DoubleColumn(p.purchaseExcVat);
		purchaseIncVatColumn = new DoubleColumn(p.purchaseIncVat);

		// The arguments are the output name, the price the total starts from, and null in the slot
		// where the joined views pass a table alias.
		stockSaleTotalIncVatOne = new DoubleColumn("stockSaleTotalIncVat_1", p.salePrice1, null);
		stockSaleTotalIncVatTwo = new DoubleColumn("stockSaleTotalIncVat_2", p.salePrice2, null);
		stockSaleTotalIncVatThree = new DoubleColumn("stockSaleTotalIncVat_3", p.salePrice3, null);
		stockSaleTotalExcVatOne = new DoubleColumn("stockSaleTotalExcVat_1", p.salePrice1, null);
		stockSaleTotalExcVatTwo = new DoubleColumn("stockSaleTotalExcVat_2", p.salePrice2, null);
		stockSaleTotalExcVatThree = new DoubleColumn("stockSaleTotalExcVat_3", p.salePrice3, null);
		
		// Both purchase totals start from p.purchaseIncVat. buildCreateViewSql combines the IncVat
		// form with stock alone and the ExcVat form with VAT and stock, as it does for the sale
		// totals.
		stockPurchaseTotalIncVatColumn = new DoubleColumn("stockPurchaseTotalIncVat",p.purchaseIncVat,null);
		stockPurchaseTotalExcVatColumn = new DoubleColumn("stockPurchaseTotalExcVat",p.purchaseIncVat,null);
		
		stockExpectedProfitIncVatOne = new DoubleColumn("stockExpectedProfitTotalIncVat_1", RoundingKind.General);
		stockExpectedProfitIncVatTwo = new DoubleColumn("stockExpectedProfitTotalIncVat_2", RoundingKind.General);
		stockExpectedProfitIncVatThree = new DoubleColumn("stockExpectedProfitTotalIncVat_3", RoundingKind.General);
		stockExpectedProfitExcVatOne = new DoubleColumn("stockExpectedProfitTotalExcVat_1", RoundingKind.General);
		stockExpectedProfitExcVatTwo = new DoubleColumn("stockExpectedProfitTotalExcVat_2", RoundingKind.General);
		stockExpectedProfitExcVatThree = new DoubleColumn("stockExpectedProfitTotalExcVat_3", RoundingKind.General);
		
	}

	/**
	 * SQLite rejects a plain CREATE VIEW when a view of that name already exists, so this runs
	 * against a database that does not have vInventory yet.
	 */
	public void createView(BaseActivity act, SQLiteDatabase db) {
		DatabaseHelper.execSql(act, db, buildCreateViewSql());
	}

	/**
	 * The fragments after "SELECT *, " are concatenated with no separator added between calls, so
	 * each must end with its own comma. productBarcodeColumn, added through its string form, is
	 * the final item and sits directly before FROM, so removing or reordering an item means moving
	 * that last-item role too.
	 */
	public String buildCreateViewSql() {
		// Expected profit pairs each sale price with purchaseIncVatColumn, which wraps
		// p.purchaseIncVat, and then with stock. Sale price 12, purchase 8 and stock 5 give (12 −
		// 8) × 5 = 20 when taken in that order. The ExcVat variants also pass
		// vatColumn, which wraps p.vat, before the Multiply step.
		return "CREATE VIEW " + getTableName()
				+ " AS SELECT *, "
				+stockSaleTotalIncVatOne.clampedProductRoundedAs(stockQuantityColumn)+stockSaleTotalExcVatOne.clampedProductAs(vatColumn, stockQuantityColumn)
				+stockSaleTotalIncVatTwo.clampedProductRoundedAs(stockQuantityColumn)+stockSaleTotalExcVatTwo.clampedProductAs(vatColumn, stockQuantityColumn)
				+stockSaleTotalIncVatThree.clampedProductRoundedAs(stockQuantityColumn)+stockSaleTotalExcVatThree.clampedProductAs(vatColumn, stockQuantityColumn)
				+stockPurchaseTotalIncVatColumn.clampedProductRoundedAs(stockQuantityColumn)+stockPurchaseTotalExcVatColumn.clampedProductAs(vatColumn, stockQuantityColumn)
				+stockExpectedProfitIncVatOne.clampedMultiply(salePrice1Column, Minus, purchaseIncVatColumn, stockQuantityColumn)
				+stockExpectedProfitIncVatTwo.clampedMultiply(salePrice2Column, Minus, purchaseIncVatColumn, stockQuantityColumn)
				+stockExpectedProfitIncVatThree.clampedMultiply(salePrice3Column, Minus, purchaseIncVatColumn, stockQuantityColumn)
				+stockExpectedProfitExcVatOne.clampedChainAs(salePrice1Column,Minus,purchaseIncVatColumn,vatColumn,Multiply,stockQuantityColumn)
				+stockExpectedProfitExcVatTwo.clampedChainAs(salePrice2Column,Minus,purchaseIncVatColumn,vatColumn,Multiply,stockQuantityColumn)
				+stockExpectedProfitExcVatThree.clampedChainAs(salePrice3Column,Minus,purchaseIncVatColumn,vatColumn,Multiply,stockQuantityColumn)
				+productBarcodeColumn
				+ " FROM " + p.getTableName();
	}
}
