/*
 * Builds the SQL for the vProduct view of products not marked deleted, together with six category
 * names. The constructor copies each ProductTable column under the alias P and makes six aliased
 * copies, C1 to C6, of the category name column. createViewSql lists these in the select part and
 * joins the category table once per alias, and createView runs that SQL. The alias each column
 * copy receives must match the alias written into its join.
 */
package app.product2;

import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;

import app.report.BooleanColumn;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.TextColumn;

import app.view.BaseView;

import query.CategoryQuery;

public class ProductView extends BaseView {

  /**
   * These objects exist before the constructor body runs, so the constructor can copy their
   * columns and table name.
   */
  private ProductTable product = new ProductTable();
  private CategoryQuery category = new CategoryQuery();
  private final String alias;

  public ProductView() {
    super("vProduct");
    // alias must be set before the column copies below, since each copy receives it.
    alias = "P";

    id = new LongColumn(product.id, alias);

    barcode = new LargeTextColumn(product.barcode, alias);
    name = new TextColumn(product.name, alias);

    salePrice1 = new DoubleColumn(product.salePrice1, alias);
    salePrice2 = new DoubleColumn(product.salePrice2, alias);
    salePrice3 = new DoubleColumn(product.salePrice3, alias);

    vat = new DoubleColumn(product.vat, alias);

    purchaseExcVat = new DoubleColumn(product.purchaseExcVat, alias);
    purchaseIncVat = new DoubleColumn(product.purchaseIncVat, alias);

    stock = new DoubleColumn(product.stock, alias);

    autoDiscRate = new DoubleColumn(product.autoDiscRate, alias);

    categoryId1 = new LongColumn(product.categoryId1, alias);
    categoryId2 = new LongColumn(product.categoryId2, alias);
    categoryId3 = new LongColumn(product.categoryId3, alias);
    categoryId4 = new LongColumn(product.categoryId4, alias);
    categoryId5 = new LongColumn(product.categoryId5, alias);
    categoryId6 = new LongColumn(product.categoryId6, alias);

    imagePath = new LargeTextColumn(product.imagePath, alias);
    dateTime = new DateTimeColumn(product.dateTime, alias);
    deleted = new BooleanColumn(product.deleted, alias);

    // Template built from the category query's name column. It is only copied below and is not
    // selected itself.
    categoryName = new TextColumn(this.category.name);

    // Each copy gets its own output name and the alias of one join, so categoryNameN reads the
    // category matched by categoryIdN.
    categoryName1 = new TextColumn("categoryName1", categoryName, "C1");
    categoryName2 = new TextColumn("categoryName2", categoryName, "C2");
    categoryName3 = new TextColumn("categoryName3", categoryName, "C3");
    categoryName4 = new TextColumn("categoryName4", categoryName, "C4");
    categoryName5 = new TextColumn("categoryName5", categoryName, "C5");
    categoryName6 = new TextColumn("categoryName6", categoryName, "C6");
  }

  /**
   * Runs the view's creation SQL on the given database through DatabaseHelper, passing the
   * activity along.
   */
  public void createView(BaseActivity act, SQLiteDatabase db) {
    DatabaseHelper.execSql(act, db, createViewSql());
  }

  /**
   * The columns built with a rounding kind in ProductTable (prices, vat, stock and the discount
   * rate) go through roundedAs. Id, text and date columns use selectClause.
   */
  public String createViewSql() {
    // Each category join is a LEFT JOIN, so a product whose category id matches no row still
    // appears, with that category name NULL.
    return "CREATE VIEW " + getTableName() + " AS SELECT "

            + id.selectClause()

            + barcode.selectClause()
            + name.selectClause()

            + dateTime.selectClause()

            + salePrice1.roundedAs()
            + salePrice2.roundedAs()
            + salePrice3.roundedAs()

            + vat.roundedAs()

            + purchaseIncVat.roundedAs()
            + purchaseExcVat.roundedAs()

            + stock.roundedAs()

            + autoDiscRate.roundedAs()

            + categoryId1.selectClause()
            + categoryId2.selectClause()
            + categoryId3.selectClause()
            + categoryId4.selectClause()
            + categoryId5.selectClause()
            + categoryId6.selectClause()

            + categoryName1.selectClause()
            + categoryName2.selectClause()
            + categoryName3.selectClause()
            + categoryName4.selectClause()
            + categoryName5.selectClause()
            + categoryName6.selectClause()

            + imagePath.selectClause()

            + deleted

            + " FROM " + product.getTableName() + " " + alias + " " 
            + " LEFT JOIN " + category.getTableName() + " C1 ON " + alias + "." + product.categoryId1 + "= C" + 1 + "." + category.id.getName() 
            + " LEFT JOIN " + category.getTableName() + " C2 ON " + alias + "." + product.categoryId2 + "= C" + 2 + "." + category.id.getName() 
            + " LEFT JOIN " + category.getTableName() + " C3 ON " + alias + "." + product.categoryId3 + "= C" + 3 + "." + category.id.getName() 
            + " LEFT JOIN " + category.getTableName() + " C4 ON " + alias + "." + product.categoryId4 + "= C" + 4 + "." + category.id.getName() 
            + " LEFT JOIN " + category.getTableName() + " C5 ON " + alias + "." + product.categoryId5 + "= C" + 5 + "." + category.id.getName() 
            + " LEFT JOIN " + category.getTableName() + " C6 ON " + alias + "." + product.categoryId6 + "= C" + 6 + "." + category.id.getName() 
            
            + " WHERE " + alias + "." + product.deleted + "=0";   // do not show deleted records in vProduct (visible products)
  }

  /**
   * Each column field is assigned once in the constructor, wrapping the matching ProductTable
   * column with the alias.
   */
  public final LongColumn id;

  public final LargeTextColumn barcode;
  public final TextColumn name;

  public final DoubleColumn salePrice1;
  public final DoubleColumn salePrice2;
  public final DoubleColumn salePrice3;

  public final DoubleColumn vat;

  public final DoubleColumn purchaseExcVat;
  public final DoubleColumn purchaseIncVat;

  public final DoubleColumn stock;

  public final DoubleColumn autoDiscRate;

  public final LongColumn categoryId1;
  public final LongColumn categoryId2;
  public final LongColumn categoryId3;
  public final LongColumn categoryId4;
  public final LongColumn categoryId5;
  public final LongColumn categoryId6;

  public final LargeTextColumn imagePath;

  public final DateTimeColumn dateTime;

  public final BooleanColumn deleted;

  private final TextColumn categoryName;
  /**
   * The output names categoryName1 to categoryName6 keep the six copies apart in the view's rows.
   */
  public final TextColumn categoryName1;
  public final TextColumn categoryName2;
  public final TextColumn categoryName3;
  public final TextColumn categoryName4;
  public final TextColumn categoryName5;
  public final TextColumn categoryName6;
}
