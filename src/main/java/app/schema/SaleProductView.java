package app.schema;

import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.view.BaseView;
import app.product2.ProductTable;
import app.report.BooleanColumn;
import app.report.DoubleColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.TextColumn;

import com.moasoftware.barcodeposfree.R;

/**
 * Definition of the vSaleProductTemp view: each row of the sale product temp table joined with its
 * product, plus line totals computed in SQL.
 */
public class SaleProductView extends BaseView
{
    // String fields
    private final String tempAlias;
    private final String productAlias;

    // Columns from the Temp table
    public final LongColumn tempId;
    public final LongColumn tempProductId;
    public final LongColumn tempCode;
    public final DoubleColumn tempQuantity;
    public final DoubleColumn tempPrice;
    public final DoubleColumn tempDiscRate;
    public final DoubleColumn tempVatRate;
    public final DoubleColumn tempSaleIncVat;
    public final DoubleColumn tempPurchaseExcVat;
    public final DoubleColumn tempPurchaseIncVat;
    public final TextColumn tempRemark;
    public final LongColumn tempSaleId;
    public final LongColumn tempPageId;


    // Columns from the product table
    private final BooleanColumn productDeleted;
    public final TextColumn productName;
    public final LargeTextColumn productBarcode;
    public final DoubleColumn totalIncVat;
    public final DoubleColumn totalExcVat;
    public final DoubleColumn discountTotalIncVat;
    public final DoubleColumn discountTotalExcVat;
    public final DoubleColumn vatTotal;




    /**
     * Private fields
     */
    private ProductTable productTable = new ProductTable();
    private SaleProductTempTable tempTable = new SaleProductTempTable();

    
    /**
     * Creates the definition of the vSaleProductTemp view.
     */
    public SaleProductView()
    {
        super("vSaleProductTemp");
        tempAlias = "SPT";
        productAlias = "P";
        // SPT
        tempId = new LongColumn(tempTable.id, tempAlias);
        tempProductId = new LongColumn(tempTable.productId, tempAlias);
        // productId again: this copy is the key matched to the product id in the join.
        tempCode = new LongColumn(tempTable.productId, tempAlias);
        tempQuantity = new DoubleColumn(tempTable.quan, tempAlias);
        tempPrice = new DoubleColumn(tempTable.price, tempAlias);
        tempDiscRate = new DoubleColumn(tempTable.discRate, tempAlias);
        tempVatRate = new DoubleColumn(tempTable.vatRate, tempAlias);
        tempSaleIncVat = new DoubleColumn(tempTable.saleIncVat, tempAlias);
        tempPurchaseExcVat = new DoubleColumn(tempTable.purchaseExcVat, tempAlias);
        tempPurchaseIncVat = new DoubleColumn(tempTable.purchaseIncVat, tempAlias);
        tempRemark = new TextColumn(tempTable.explain, tempAlias);
        tempSaleId = new LongColumn(tempTable.saleId, tempAlias);
        tempPageId = new LongColumn(tempTable.pageId, tempAlias);

        // Product columns

        productDeleted = new BooleanColumn(productTable.deleted, productAlias);
        // Reads the product name column. buildViewSql outputs it under this column's name,
        // prefixed for deleted products.
        productName = new TextColumn(productTable.name, productAlias);
        productBarcode = new LargeTextColumn(productTable.barcode, productAlias);

        // Expression-only totals with General rounding. Their SQL is built in buildViewSql from
        // the temp row's price, cost, discount and quantity.
        totalIncVat = new DoubleColumn("totalIncVat",DoubleColumn.RoundingKind.General);
        totalExcVat = new DoubleColumn("totalExcVat",DoubleColumn.RoundingKind.General);
        discountTotalIncVat = new DoubleColumn("discountTotalIncVat",DoubleColumn.RoundingKind.General);
        discountTotalExcVat = new DoubleColumn("discountTotalExcVat",DoubleColumn.RoundingKind.General);
        vatTotal = new DoubleColumn("vatTotal",DoubleColumn.RoundingKind.General);
    }

    /**
     * Instantiate the SQLite VIEW object
     * @param database SQLite database object
     */
    public void createView(BaseActivity activity, SQLiteDatabase database)
    {
        // The localized deleted prefix is embedded when the view is created. This is a plain
        // CREATE VIEW, so the view must not already exist.
        String sql = buildViewSql(activity);
        DatabaseHelper.execSql(activity, database, sql);
    }

    /**
     * Build the SQL statement of SQLite VIEW object
     * @return Generated SQL sentence
     */
    public String buildViewSql(BaseActivity activity)
    {
        // Fragments are joined with no separators, so every fragment before productName_ is relied
        // on to end with its own comma. productName_ is the last item before FROM and has none.
        String viewName = getTableName();

        String tempId_ = this.tempId.selectClause();
        String tempProductId_ = this.tempProductId.selectClause();
        String tempCode_ = this.tempCode.selectClause();
        String tempQuantity_ = this.tempQuantity.roundedAs();
        String tempPrice_ = this.tempPrice.roundedAs();
        String tempDiscRate_ = this.tempDiscRate.roundedAs();
        String tempVatRate_ = this.tempVatRate.roundedAs();
        String tempSaleIncVat_ = this.tempSaleIncVat.roundedAs();
        String tempPurchaseExcVat_ = this.tempPurchaseExcVat.roundedAs();
        String tempPurchaseIncVat_ = this.tempPurchaseIncVat.roundedAs();
        String tempRemark_ = this.tempRemark.selectClause();
        String tempSaleId_ = this.tempSaleId.selectClause();
        String tempPageId_ = this.tempPageId.selectClause();
        // The inc-VAT totals take price, cost and quantity. The exc-VAT totals and vatTotal also
        // take the discount column.
        String totalIncVat = this.totalIncVat.taxRoundedAs(this.tempPrice,this.tempDiscRate, this.tempQuantity);
        String totalExcVat = this.totalExcVat.taxOffsetAs(this.tempPrice,this.tempDiscRate,this.tempVatRate, this.tempQuantity);
        String productBarcode_ = this.productBarcode.selectClause();

        String discountTotalIncVat = this.discountTotalIncVat.multiplyRoundedAs(this.tempPrice,this.tempDiscRate,this.tempQuantity);
        String discountTotalExcVat = this.discountTotalExcVat.multiplyOffsetAs(this.tempPrice,this.tempDiscRate,this.tempVatRate,this.tempQuantity);
        String vatTotal = this.vatTotal.taxMultiplyAs(this.tempPrice,this.tempDiscRate,this.tempVatRate,this.tempQuantity);

        // If there is no matching product, the LEFT JOIN leaves the deleted flag NULL and the
        // comparison is not true. The ELSE branch then concatenates with NULL, so productName is
        // NULL while the temp columns remain.
        String productName_ = "CASE WHEN " + productDeleted.qualifiedName() + "= 0" +
                " THEN " + productName.qualifiedName() + " ELSE '" + activity.getString(R.string.deleted_for_view) + "' || " + productName.qualifiedName() + " END AS "
                + this.productName;



        // Begin SQL statement.
        String sql = "CREATE VIEW " + viewName + " AS SELECT " +
                tempId_ + tempProductId_ + tempCode_ + tempQuantity_ + tempPrice_ + tempDiscRate_ + tempVatRate_ + tempSaleIncVat_ + tempPurchaseExcVat_ + tempPurchaseIncVat_
                + tempRemark_ + tempSaleId_ + tempPageId_ + totalIncVat + totalExcVat + productBarcode_
                + discountTotalIncVat + discountTotalExcVat + vatTotal +
                // Deleted products show the deleted prefix before the product name
                productName_ +

                // From table, join related product table
                " FROM " + this.tempTable.getTableName() + " " + tempAlias +
                " LEFT JOIN " + this.productTable.getTableName() + " " + productAlias + " ON " +
                tempAlias + "." + this.tempTable.productId + "=" + productAlias + "." + productTable.id ;

        return sql;
    }


}
