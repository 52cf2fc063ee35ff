/*
 * Describes the salePage table with one column object per stored field. It builds the create
 * statement from the inherited id primary key followed by each column's definition.
 */
package app.schema;

import app.report.BooleanColumn;
import app.report.DoubleColumn;
import app.report.IntegerColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.SqlColumn;
import app.table.DbTable;

public class SalePageTable extends DbTable {

      public SalePageTable () {
            super ("salePage");
      }

      @Override
      public String createTableSql () {
              // Columns appear in the order of this concatenation, not the order of declaration,
              // and only the last one, priceType, passes false to toColumnDef.
              return id.getPrimaryKey (getTableName ()) + saleId.toColumnDef (true) + edtBarcode.toColumnDef (true)
             + edtQuan.toColumnDef (true) + edtDiscRate.toColumnDef (true) + chkSalesReturn.toColumnDef (true) + activeViewId.toColumnDef (true)
                 + selectedRowId.toColumnDef (true) + scrollByX.toColumnDef (true)
                 +  priceType.toColumnDef (false);
    }


    /**
     * Each column's SQL name is the string given here, which matches the field name.
     */
    public final LongColumn saleId = new LongColumn ("saleId");
    public final LargeTextColumn edtBarcode = new LargeTextColumn("edtBarcode");
    public final DoubleColumn edtQuan = new DoubleColumn("edtQuan", 1.0, SqlColumn.RoundingKind.Quan);
    public final DoubleColumn edtDiscRate = new DoubleColumn("edtDiscRate", SqlColumn.RoundingKind.DiscRate);

    public final BooleanColumn chkSalesReturn = new BooleanColumn("chkSalesReturn");
    public final IntegerColumn activeViewId = new IntegerColumn ("activeViewId");
    public final LongColumn selectedRowId = new LongColumn("selectedRowId");
    public final IntegerColumn scrollByX = new IntegerColumn ("scrollByX");
    public final IntegerColumn priceType = new IntegerColumn ("priceType", 1);
}
