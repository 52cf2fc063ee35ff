package account;

import app.report.BooleanColumn;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.IntegerColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.SqlColumn;
import app.report.TextColumn;
import app.table.DbTable;

/**
 * Define the account table in the database.
 *
 */
public class AccountTable extends DbTable
{   
    /**
     * Each column added here must also go into createTableSql, and into AccountView to be visible
     * through vAccount.
     */
    public final LargeTextColumn accountNumber = new LargeTextColumn("accountNumber");        // The account number
    public final TextColumn name = new TextColumn("name",300);                                  // The account name
    public final DateTimeColumn dateTime = new DateTimeColumn("dateTime");                    // Date and time
    public final TextColumn authorized = new TextColumn("authorized",100);
    public final  IntegerColumn accountType = new IntegerColumn("accountType",0);             // The account type
    public final IntegerColumn priceType = new IntegerColumn("priceType",0);               // The price type
    public final TextColumn phone = new TextColumn("phone",50);                                // Phone
    public final LargeTextColumn otherPhones = new LargeTextColumn("otherPhones");            // Other Phones
    public final TextColumn email = new TextColumn("email",250);                               // email
    public final LargeTextColumn otherEmails = new LargeTextColumn("otherEmails");                // Other emails
    /**
     * AccountView joins each category id to the category table's id column, and an unmatched id
     * leaves that name null.
     */
    public final LongColumn categoryId1 = new LongColumn("categoryId1");                             // Category of the account
    public final LongColumn categoryId2 = new LongColumn("categoryId2");                             // Category of the account
    public final LongColumn categoryId3 = new LongColumn("categoryId3");                             // Category of the account
    // Address and data
    public final LargeTextColumn address1 = new LargeTextColumn("address1");                      // Address 1
    public final LargeTextColumn address2 = new LargeTextColumn("address2");                      // Address 2
    public final TextColumn street = new TextColumn("street",100);                             // street
    public final TextColumn county = new TextColumn("county",100);                             // county
    public final TextColumn city = new TextColumn("city",100);                                 // city
    public final TextColumn state = new TextColumn("state",100);                                // state
    public final TextColumn zipCode = new TextColumn("zipCode",100);                            // zip code
    public final TextColumn country = new TextColumn("country",100);                            // country
    public final TextColumn taxOffice = new TextColumn("taxOffice",100);                           // Tax Office 
    public final LargeTextColumn taxNumber = new LargeTextColumn("taxNumber");                    // Tax Number
    public final LargeTextColumn iban = new LargeTextColumn("iban");                             // IBAN
    /**
     * The discount rate rounds with DiscRate and debt and credit with General; AccountView selects
     * all three through roundedAs.
     */
    public final DoubleColumn autoDiscRate = new DoubleColumn("autoDiscRate",SqlColumn.RoundingKind.DiscRate);            // Automatic discount rate 
    // Other data
    public final LargeTextColumn note = new LargeTextColumn("note");
    public final LargeTextColumn imagePath = new LargeTextColumn("imagePath");                           // Image path
    public final DoubleColumn debt = new DoubleColumn("debt",SqlColumn.RoundingKind.General);
    public final DoubleColumn credit = new DoubleColumn("credit",SqlColumn.RoundingKind.General);
    /**
     * AccountView shows only rows where this equals 0.
     */
    public final BooleanColumn deleted = new BooleanColumn("deleted");                         // Logical deletion
    
    /**
     * Instantiate a table value.
     */
    public AccountTable()
    {
        // The table name is account. AccountView reads it through getTableName, so a rename
        // carries over to the view SQL.
        super("account");
    }
    
    /**
     * Generate the SQL create statement for this table.
     * @return an SQL Create statement for this table
     */
    @Override
    public String createTableSql()
    {
        // Columns are emitted in this order after the id column begun by getPrimaryKey.
        String sql=id.getPrimaryKey(getTableName());
        sql += accountNumber.toColumnDef(true);
        sql += name.toColumnDef(true);
        sql += dateTime.toColumnDef(true);
        sql += authorized.toColumnDef(true);
        sql += accountType.toColumnDef(true);
        sql += priceType.toColumnDef(true);
        sql += phone.toColumnDef(true);
        sql += otherPhones.toColumnDef(true);
        sql += email.toColumnDef(true);
        sql += otherEmails.toColumnDef(true);
        sql += categoryId1.toColumnDef(true);
        sql += categoryId2.toColumnDef(true);
        sql += categoryId3.toColumnDef(true);
        sql += address1.toColumnDef(true);
        sql += address2.toColumnDef(true);
        sql += street.toColumnDef(true);
        sql += county.toColumnDef(true);
        sql += city.toColumnDef(true);
        sql += state.toColumnDef(true);
        sql += zipCode.toColumnDef(true);
        sql += country.toColumnDef(true);
        sql += taxOffice.toColumnDef(true);
        sql += taxNumber.toColumnDef(true);
        sql += iban.toColumnDef(true);
        sql += autoDiscRate.toColumnDef(true);
        sql += note.toColumnDef(true);
        sql += imagePath.toColumnDef(true);
        sql += debt.toColumnDef(true);
        sql += credit.toColumnDef(true);
        // Every column passes true except this last one, which passes false; keep that pattern
        // when a column is appended after it.
        sql += deleted.toColumnDef(false);
        return sql;
    }
}
