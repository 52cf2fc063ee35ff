/*
 * Describes the product table. Each public field is a typed column with a name and, for numeric
 * columns, a rounding kind. createTableSql joins the inherited id's primary-key definition with
 * every column's definition into the creation SQL. ProductView wraps these field objects to refer
 * to the same columns.
 */
package app.product2;

import app.report.BooleanColumn;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.SqlColumn.RoundingKind;
import app.report.TextColumn;

import app.table.DbTable;

public class ProductTable extends DbTable {

  public ProductTable() {
    super("product");
  }

  /**
   * Columns appear in a fixed order that differs from the field order, e.g. dateTime third and
   * stock after the purchase prices. deleted comes last and is the only column passed false.
   */
  @Override
  public String createTableSql() {

    return id.getPrimaryKey(getTableName())
            + barcode.toColumnDef(true)
            + name.toColumnDef(true)
            + dateTime.toColumnDef(true)

            + salePrice1.toColumnDef(true)
            + salePrice2.toColumnDef(true)
            + salePrice3.toColumnDef(true)

            + vat.toColumnDef(true)

            + purchaseExcVat.toColumnDef(true)
            + purchaseIncVat.toColumnDef(true)

            + stock.toColumnDef(true)

            + autoDiscRate.toColumnDef(true)

            + categoryId1.toColumnDef(true)
            + categoryId2.toColumnDef(true)
            + categoryId3.toColumnDef(true)
            + categoryId4.toColumnDef(true)
            + categoryId5.toColumnDef(true)
            + categoryId6.toColumnDef(true)

            + imagePath.toColumnDef(true)

            + deleted.toColumnDef(false)
            ;
  }

  public final LargeTextColumn barcode = new LargeTextColumn("barcode");
  /**
   * name is given length 300, while barcode and imagePath use the large text kind with no length.
   */
  public final TextColumn name = new TextColumn("name", 300);

  /**
   * Each money or rate column carries a rounding kind: General for sale prices, Purchase for
   * purchase prices, TaxRate for vat, DiscRate for autoDiscRate and Quan for stock.
   */
  public final DoubleColumn salePrice1 = new DoubleColumn("salePrice1", RoundingKind.General);
  public final DoubleColumn salePrice2 = new DoubleColumn("salePrice2", RoundingKind.General);
  public final DoubleColumn salePrice3 = new DoubleColumn("salePrice3", RoundingKind.General);

  public final DoubleColumn vat = new DoubleColumn("vat", RoundingKind.TaxRate);

  public final DoubleColumn purchaseExcVat = new DoubleColumn("purchaseExcVat", RoundingKind.Purchase);
  public final DoubleColumn purchaseIncVat = new DoubleColumn("purchaseIncVat", RoundingKind.Purchase);

  public final DoubleColumn autoDiscRate = new DoubleColumn("autoDiscRate", RoundingKind.DiscRate);

  /**
   * Six separate category id columns, each one matched against the category table by its own join
   * in ProductView.
   */
  public final LongColumn categoryId1 = new LongColumn("categoryId1");
  public final LongColumn categoryId2 = new LongColumn("categoryId2");
  public final LongColumn categoryId3 = new LongColumn("categoryId3");
  public final LongColumn categoryId4 = new LongColumn("categoryId4");
  public final LongColumn categoryId5 = new LongColumn("categoryId5");
  public final LongColumn categoryId6 = new LongColumn("categoryId6");

  public final LargeTextColumn imagePath = new LargeTextColumn("imagePath");

  public final DateTimeColumn dateTime = new DateTimeColumn("dateTime");

  public final BooleanColumn deleted = new BooleanColumn("deleted");

  public final DoubleColumn stock = new DoubleColumn("stock", RoundingKind.Quan);

}
