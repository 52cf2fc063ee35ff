/*
 * Defines the saleProduct table's columns and create statement, and on creation also adds indexes
 * on saleId and productId. Base table creation is split out into createBaseTable. A subclass given
 * another name through the second constructor can then reuse all the columns and choose whether to
 * add the indexes.
 */
package app.schema;

import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.report.DoubleColumn;
import app.report.LongColumn;
import app.report.SqlColumn;
import app.report.TextColumn;
import app.table.DbTable;

public class SaleProductTable extends DbTable {

    public SaleProductTable() {

        super("saleProduct");
    }

    /**
     * Lets a subclass keep these columns under a different table name.
     */
    public SaleProductTable(String name) {

        super(name);
    }

    @Override
    public void createTable(BaseActivity activity, SQLiteDatabase db) {

        // The indexes are created after the table. Their SQL is built from getTableName(), so it
        // follows whatever name the constructor received.
        createBaseTable(activity, db);

        DatabaseHelper.execSql(activity, db, saleIdFilter());

        DatabaseHelper.execSql(activity, db, productIdFilter());
    }

    public void createBaseTable(BaseActivity activity, SQLiteDatabase db) {

        // Calls the inherited creation directly and bypasses this class's createTable override, so
        // no indexes are made here.
        super.createTable(activity, db);
    }

    protected String productIdFilter() {
        return DatabaseHelper.createIndexSql(getTableName(), productId);
    }

    protected String saleIdFilter() {
        return DatabaseHelper.createIndexSql(getTableName(), saleId);
    }

    @Override
    public String createTableSql() {
        // pageId is declared last but placed second here; only savedSaleProductId, the final
        // column, passes false.
        return id.getPrimaryKey(getTableName()) + pageId.toColumnDef(true) + saleId.toColumnDef(true)
                   + productId.toColumnDef(true) + quan.toColumnDef(true) + price.toColumnDef(true) + discRate.toColumnDef(true)
                       + vatRate.toColumnDef(true) + saleIncVat.toColumnDef(true)
                        + purchaseExcVat.toColumnDef(true)
                        + purchaseIncVat.toColumnDef(true)
                          + explain.toColumnDef(true)
                        + savedSaleProductId.toColumnDef(false);
    }

    public final LongColumn saleId = new LongColumn("saleId");
    public final LongColumn productId = new LongColumn("productId");
    public final DoubleColumn quan = new DoubleColumn("quan", 1.0, SqlColumn.RoundingKind.Quan);
    public final DoubleColumn price = new DoubleColumn("price", SqlColumn.RoundingKind.General);
    public final DoubleColumn discRate = new DoubleColumn("discRate", SqlColumn.RoundingKind.DiscRate);
    public final DoubleColumn vatRate = new DoubleColumn("vatRate", SqlColumn.RoundingKind.TaxRate);
    public final DoubleColumn saleIncVat = new DoubleColumn("saleIncVat", SqlColumn.RoundingKind.General);
    public final DoubleColumn purchaseExcVat = new DoubleColumn("purchaseExcVat", SqlColumn.RoundingKind.Purchase);
    public final DoubleColumn purchaseIncVat = new DoubleColumn("purchaseIncVat", SqlColumn.RoundingKind.Purchase);
    public final TextColumn explain = new TextColumn("explain", 150);
    public final LongColumn savedSaleProductId = new LongColumn("savedSaleProductId");
    public final LongColumn pageId = new LongColumn("pageId");

}
