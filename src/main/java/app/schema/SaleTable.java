/*
 * Defines the sale table, which holds per-sale totals, type codes, an account, three category ids
 * and text fields, and creates it together with an index on dateTime. The create statement is the
 * inherited id primary key followed by each column definition, in the order written in
 * createTableSql.
 */
package app.schema;

import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.IntegerColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.SqlColumn;
import app.report.TextColumn;
import app.sale.SaleRecord;
import app.table.DbTable;

public class SaleTable extends DbTable {
    public SaleTable() {

        super("sale");
    }

    @Override
    public void createTable(BaseActivity activity, SQLiteDatabase db) {

        // The index is added only after the inherited creation, since it refers to this table.
        super.createTable(activity, db);

        DatabaseHelper.execSql(activity, db, dateTimeFilter());
    }

    private String dateTimeFilter() {
        return DatabaseHelper.createIndexSql(getTableName(), dateTime);
    }

    @Override
    public String createTableSql() {
        // note and explain come last here although they are declared elsewhere; explain, the final
        // column, is the only one that passes false.
        return id.getPrimaryKey(getTableName()) + dateTime.toColumnDef(true) + transType.toColumnDef(true) +
                collectType.toColumnDef(true) + saleTotalIncVat.toColumnDef(true) + discRate.toColumnDef(true) +
                discTotalIncVat.toColumnDef(true) + discTotalExcVat.toColumnDef(true) +
                purchaseTotalIncVat.toColumnDef(true) + vatSaleTotal.toColumnDef(true) +
                vatPurchaseTotal.toColumnDef(true) + priceType.toColumnDef(true) + accountId.toColumnDef(true) +
                categoryId1.toColumnDef(true) + categoryId2.toColumnDef(true) + categoryId3.toColumnDef(true) +
                note.toColumnDef(true) + explain.toColumnDef(false);
    }

    public final DateTimeColumn dateTime = new DateTimeColumn("dateTime");
    /**
     * The second argument is an enum ordinal, so reordering the SaleType or PaymentType constants
     * changes the number passed here.
     */
    public final IntegerColumn transType = new IntegerColumn("transType", SaleRecord.SaleType.Sale.ordinal());
    public final IntegerColumn collectType = new IntegerColumn("collectType", SaleRecord.PaymentType.Cash.ordinal());

    /**
     * Rounding kinds differ by column: purchaseTotalIncVat takes Purchase and discRate takes
     * DiscRate, while the other totals take General.
     */
    public final DoubleColumn saleTotalIncVat = new DoubleColumn("saleTotalIncVat", SqlColumn.RoundingKind.General);
    public final DoubleColumn purchaseTotalIncVat = new DoubleColumn("purchaseTotalIncVat", SqlColumn.RoundingKind.Purchase);
    public final DoubleColumn discRate = new DoubleColumn("discRate", SqlColumn.RoundingKind.DiscRate);
    public final DoubleColumn discTotalIncVat = new DoubleColumn("discTotalIncVat", SqlColumn.RoundingKind.General);
    public final DoubleColumn discTotalExcVat = new DoubleColumn("discTotalExcVat", SqlColumn.RoundingKind.General);
    public final DoubleColumn vatSaleTotal = new DoubleColumn("vatSaleTotal", SqlColumn.RoundingKind.General);
    public final DoubleColumn vatPurchaseTotal = new DoubleColumn("vatPurchaseTotal", SqlColumn.RoundingKind.General);

    public final IntegerColumn priceType = new IntegerColumn("priceType", 1);

    public final TextColumn explain = new TextColumn("explain", 150);
    public final LongColumn accountId = new LongColumn("accountId");
    public final LongColumn categoryId1 = new LongColumn("categoryId1");
    public final LongColumn categoryId2 = new LongColumn("categoryId2");
    public final LongColumn categoryId3 = new LongColumn("categoryId3");
    public final LargeTextColumn note = new LargeTextColumn("note");
}
