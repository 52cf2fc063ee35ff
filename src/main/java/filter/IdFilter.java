/*
 * Declares a two-column table that pairs a sale id with that sale's account id. It also builds the
 * SQLite trigger statements that replay each insert, update and delete on the sale table into this
 * table.
 */
package filter;

import app.report.LongColumn;
import app.schema.SaleTable;
import app.table.DbTable;

/**
 * The account of each sale (id = sale id), kept in step with the sale table by triggers, so that
 * an account still in use is only marked deleted.
 */
public class IdFilter extends DbTable {

    public enum TriggerType {AfterDelete, AftetUpdate, AfterInsert}

    public final LongColumn accountId = new LongColumn("accountId");

    public IdFilter() {
        super("idFilter");
    }

    @Override
    public String createTableSql() {
        return id.getPrimaryKey(getTableName()) + accountId.toColumnDef(false);
    }

    /**
     * The trigger name joins the sale table's name and the constant's name, so each type gives a
     * distinct trigger. The update branch matches on OLD id and writes the NEW id and account id,
     * so a sale whose id changes moves its row along. Every type other than AfterDelete and
     * AftetUpdate falls into the insert branch.
     */
    public String triggerSql(TriggerType type) {
        SaleTable sale = new SaleTable();
        String head = "CREATE TRIGGER tr_" + sale.getTableName() + "_" + type + " ";
        switch (type) {
            case AfterDelete:
                return head + "AFTER DELETE ON " + sale.getTableName() + " BEGIN DELETE FROM " + getTableName()
                        + " WHERE " + id + "=OLD." + sale.id + "; END";
            case AftetUpdate:
                return head + "AFTER UPDATE ON " + sale.getTableName() + " BEGIN UPDATE " + getTableName()
                        + " SET " + id + "=NEW." + sale.id + "," + accountId + "=NEW." + sale.accountId
                        + " WHERE " + id + "=OLD." + sale.id + "; END";
            default:
                return head + "AFTER INSERT ON " + sale.getTableName() + " BEGIN INSERT INTO " + getTableName()
                        + "(" + id + "," + accountId + ") VALUES (NEW." + sale.id + ",NEW." + sale.accountId + "); END";
        }
    }
}
