package shortcut;

import app.report.BooleanColumn;
import app.report.IntegerColumn;

import app.table.DbTable;

/**
 * A table for holding the short-cuts
 *
 */ 
public class ShortCut extends DbTable
{
    /**
     * The event
     */
    public final IntegerColumn event = new IntegerColumn("event");

    public final IntegerColumn activityNo = new IntegerColumn("activityNo");

    /**
     * The key code
     */
    public final IntegerColumn keyCode = new IntegerColumn("keyCode", -1);
    
    /**
     * Whether the Ctrl key is down
     */
    public final BooleanColumn isCtrl = new BooleanColumn("isCtrl", true);

    /**
     * Whether the shift key is down
     */
    public final BooleanColumn isShift = new BooleanColumn("isShift", false);

    /**
     * Whether the alt key is down
     */
    public final BooleanColumn isAlt = new BooleanColumn("isAlt", false);

    public ShortCut()
    {
        super("shortCut");
    }

    @Override
    public String createTableSql()
    {
        // Every column but the last is passed true; when a column is appended, only the final one
        // keeps false.
        return id.getPrimaryKey(getTableName()) +
            event.toColumnDef(true) +
            activityNo.toColumnDef(true) +
            keyCode.toColumnDef(true) +
            isCtrl.toColumnDef(true) +
            isShift.toColumnDef(true) +
            isAlt.toColumnDef(false);
    }    
}
