/*
 * Defines the sale-product table under a separate name, reusing every SaleProductTable column but
 * creating only the base table.
 */
package app.schema;

import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;

public class SaleProductTempTable extends SaleProductTable {

    public SaleProductTempTable() {

        super("saleProductTemp");
    }

    //	The temporary table gets no indexes
    @Override
    public void createTable(BaseActivity activity, SQLiteDatabase db) {

        createBaseTable(activity, db);
    }
}
