package columns;

import app.report.BooleanColumn;
import app.report.IntegerColumn;
import app.report.TextColumn;
import app.table.DbTable;

/**
 * The receipt template table. The generic column names hold: width the characters per line,
 * height the sale-number barcode (0/1), align the beep count, color the copies, spacing the
 * preview font size, padding and border the print font size and type positions, visible the
 * preview bold and bold the print bold.
 */
public class DesignColumns extends DbTable {

    public final TextColumn name = new TextColumn("name", 20);
    public final IntegerColumn width = new IntegerColumn("width", 32);
    public final IntegerColumn height = new IntegerColumn("height", 0);
    public final IntegerColumn align = new IntegerColumn("align", 0);
    public final IntegerColumn color = new IntegerColumn("color", 1);
    public final IntegerColumn spacing = new IntegerColumn("spacing", 14);
    public final IntegerColumn padding = new IntegerColumn("padding", 0);
    public final IntegerColumn border = new IntegerColumn("border", 0);
    public final BooleanColumn visible = new BooleanColumn("visible", true);
    public final BooleanColumn bold = new BooleanColumn("bold", true);

    public DesignColumns() {
        super("design");
    }

    @Override
    public String createTableSql() {
        return id.getPrimaryKey(getTableName()) + name.toColumnDef(true) + width.toColumnDef(true) + height.toColumnDef(true)
                + align.toColumnDef(true) + color.toColumnDef(true) + spacing.toColumnDef(true) + padding.toColumnDef(true)
                + border.toColumnDef(true) + visible.toColumnDef(true) + bold.toColumnDef(false);
    }
}
