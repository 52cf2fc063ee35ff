package tables;

import app.report.IntegerColumn;
import app.report.TextColumn;
import app.table.DbTable;

/**
 * Captions the user gave to a screen's items, keyed by the screen (ActivityId ordinal) and a key name.
 */
public class ObjAttConfig extends DbTable {

    public final IntegerColumn activityTypeColumn = new IntegerColumn("activityType", 0);
    public final TextColumn keyNameColumn = new TextColumn("keyName", 100);
    public final TextColumn captionColumn = new TextColumn("caption", 250);

    public ObjAttConfig() {
        super("ObjAttConfig");
    }

    @Override
    public String createTableSql() {
        return id.getPrimaryKey(getTableName()) + activityTypeColumn.toColumnDef(true) + keyNameColumn.toColumnDef(true)
                + captionColumn.toColumnDef(false);
    }
}
