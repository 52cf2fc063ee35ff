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
	public final IntegerColumn saleColumn13;
	public final TextColumn saleColumn14;
	public final IntegerColumn saleColumn15;
	public final TextColumn saleColumn16;
	public final IntegerColumn saleColumn17;
	public final DoubleColumn saleColumn18;
	public final DoubleColumn saleColumn19;
	public final DoubleColumn saleColumn20;
	public final DoubleColumn saleColumn21;
	public final DoubleColumn saleColumn22;
	public final DoubleColumn saleColumn23;
	public final DoubleColumn saleColumn24;
	public final DoubleColumn saleColumn25;
	public final LongColumn saleColumn26;
	public final LongColumn saleColumn27;
	public final DoubleColumn saleColumn28;
	public final DoubleColumn saleColumn29;
	public final DoubleColumn saleColumn30;
	public final DoubleColumn saleColumn31;
	public final DoubleColumn saleColumn32;
	public final DoubleColumn saleColumn33;
	public final DoubleColumn saleColumn34;
	public final DoubleColumn saleColumn35;
	public final DoubleColumn saleColumn36;
	public final DoubleColumn saleColumn37;
	public final DoubleColumn saleColumn38;
	public final DoubleColumn saleColumn39;
	public final DoubleColumn saleColumn40;
	public final DoubleColumn saleColumn41;
	public final DoubleColumn saleColumn42;
	public final LongColumn saleColumn43;
	public final TextColumn saleColumn44;
	public final TextColumn saleColumn45;
	public final LongColumn saleColumn46;
	public final LongColumn saleColumn47;
	public final LongColumn saleColumn48;
	public final TextColumn saleColumn49;
	public final TextColumn saleColumn50;
	public final TextColumn saleColumn51;
	public final LargeTextColumn saleColumn52;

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
	saleColumn13 =new IntegerColumn(SP.saleQuantityColumn7, transactionTypeSp);
	saleColumn14 =new TextColumn(SP.saleQuantityColumn9, transactionTypeSp);
	saleColumn15 =new IntegerColumn(SP.saleQuantityColumn8, transactionTypeSp);
	saleColumn16 =new TextColumn(SP.saleQuantityColumn10, transactionTypeSp);
	saleColumn17 =new IntegerColumn(SP.saleQuantityColumn11, transactionTypeSp);
	saleColumn18 =new DoubleColumn(SP.saleQuantityColumn6, transactionTypeSp);
	saleColumn19 =new DoubleColumn(SP.saleQuantityColumn, transactionTypeSp);
	saleColumn20 =new DoubleColumn(SP.saleQuantityColumn2, transactionTypeSp);
	saleColumn21 =new DoubleColumn(SP.saleQuantityColumn3, transactionTypeSp);
	saleColumn22 =new DoubleColumn(SP.saleQuantityColumn4, transactionTypeSp);
	saleColumn23 =new DoubleColumn(SP.saleQuantityColumn5, transactionTypeSp);
	saleColumn24 =new DoubleColumn(SP.saleQuantityColumn12, transactionTypeSp);
	saleColumn25 =new DoubleColumn(SP.productPriceColumn, transactionTypeSp);
	saleColumn26 = new LongColumn(SP.saleNoColumn, transactionTypeSp);
	saleColumn27 = new LongColumn(SP.productNameColumn, transactionTypeSp);
	saleColumn28 =new DoubleColumn(SP.profitIncVatColumn, transactionTypeSp);
	saleColumn29 =new DoubleColumn(SP.profitExcVatColumn, transactionTypeSp);
	saleColumn30= new DoubleColumn(SP.discountIncVatColumn, transactionTypeSp);
	saleColumn31 =new DoubleColumn(SP.discountExcVatColumn, transactionTypeSp);
	saleColumn32 =new DoubleColumn(SP.saleExcVatColumn, transactionTypeSp);
	saleColumn33 =new DoubleColumn(SP.saleVatColumn, transactionTypeSp);
	saleColumn34 =new DoubleColumn(SP.saleVatTotalColumn, transactionTypeSp);
	saleColumn35 =new DoubleColumn(SP.saleTotalIncVatColumn, transactionTypeSp);
	saleColumn36 =new DoubleColumn(SP.saleTotalExcVatColumn, transactionTypeSp);
	saleColumn37 =new DoubleColumn(SP.purchaseTotalIncVatColumn, transactionTypeSp);
	saleColumn38 =new DoubleColumn(SP.purchaseTotalExcVatColumn, transactionTypeSp);
	saleColumn39 =new DoubleColumn(SP.profitTotalIncVatColumn, transactionTypeSp);
	saleColumn40=new DoubleColumn(SP.profitTotalExcVatColumn, transactionTypeSp);
	saleColumn41 =new DoubleColumn(SP.discountTotalIncVatColumn, transactionTypeSp);
	saleColumn42 =new DoubleColumn(SP.discountTotalExcVatColumn, transactionTypeSp);
	saleColumn43 = new LongColumn(SP.saleDateColumn, transactionTypeSp);
	saleColumn44 = new TextColumn(SP.saleTimeColumn, transactionTypeSp);
	saleColumn45 = new TextColumn(SP.saleRemarkColumn, transactionTypeSp);
	saleColumn46 = new LongColumn(SP.saleStatusColumn, transactionTypeSp);
	saleColumn47 = new LongColumn(SP.saleNoteColumn, transactionTypeSp);
	saleColumn48 = new LongColumn(SP.saleCodeColumn, transactionTypeSp);
	saleColumn49 = new TextColumn(SP.saleUnitColumn, transactionTypeSp);
	saleColumn50 = new TextColumn(SP.saleUnitColumn2, transactionTypeSp);
	saleColumn51 = new TextColumn(SP.saleCostColumn, transactionTypeSp);
	saleColumn52 = new LargeTextColumn(SP.saleBarcodeColumn, transactionTypeSp);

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
		// their formulas change there, not here. saleColumn26 is appended through its string form
		// and closes the list because FROM follows it directly. Each selectClause fragment before
		// it therefore has to carry its own separator.
		return "CREATE VIEW " + getName()
				
				+" AS SELECT "
				+saleColumn27.selectClause()+transactionDateColumn.selectClause()+transactionIdColumn.selectClause()
				+productNameColumn.selectClause()+productBarcodeColumn.selectClause()+saleColumn25.selectClause()
				+saleColumn.selectClause()+saleColumn2.selectClause()+saleColumn3.selectClause()
				+saleColumn4.selectClause()+saleColumn5.selectClause()+saleColumn6.selectClause()
				+saleColumn7.selectClause()+saleColumn8.selectClause()+saleColumn9.selectClause()
				+saleColumn10.selectClause()+saleColumn11.selectClause()+saleColumn12.selectClause()
				
				+saleColumn13.selectClause()+saleColumn14.selectClause()+saleColumn15.selectClause()+saleColumn16.selectClause()
				+saleColumn17.selectClause()+saleColumn18.selectClause()+saleColumn24.selectClause()+saleColumn19.selectClause()
				+saleColumn23.selectClause()+saleColumn33.selectClause()+saleColumn34.selectClause()+saleColumn22.selectClause()
				+saleColumn35.selectClause()+saleColumn20.selectClause()+saleColumn37.selectClause()+saleColumn28.selectClause()
				+saleColumn39.selectClause()+saleColumn32.selectClause()+saleColumn36.selectClause()+saleColumn21.selectClause()
				+saleColumn38.selectClause()+saleColumn29.selectClause()+saleColumn40.selectClause()+saleColumn30.selectClause()
				+saleColumn41.selectClause()+saleColumn31.selectClause()+saleColumn42.selectClause()
				+saleColumn43.selectClause()+saleColumn44.selectClause()+saleColumn45.selectClause()+saleColumn46.selectClause()
				+saleColumn47.selectClause()+saleColumn48.selectClause()+saleColumn49.selectClause()+saleColumn50.selectClause()
				+saleColumn51.selectClause()+saleColumn52.selectClause()
				
				+saleColumn26
				
				+ (" FROM " + SP.getName() + " "+transactionTypeSp
				
				+ " LEFT JOIN " + p.getName() + " " + transactionTypeP
				+ " ON " + transactionTypeSp + "." + SP.productIdColumn + "=" + transactionTypeP + "."
				+ p.id);

	}
}
