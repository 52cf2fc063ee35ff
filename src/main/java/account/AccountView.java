/*
 * Builds and runs a CREATE VIEW statement that shows the live rows of the account table together
 * with the names of up to three categories. Each public column mirrors an AccountTable column, and
 * most of them are qualified with the alias TA, which is given to the account table in the FROM
 * clause. viewSql joins the select clauses in a fixed order, adds three category-name columns from
 * three LEFT JOINs on the category table, and drops logically deleted accounts. createView sends
 * that text to the database.
 */
package account;

import android.database.sqlite.SQLiteDatabase;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.report.BooleanColumn;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.IntegerColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.TextColumn;
import app.view.BaseView;
import query.CategoryQuery;

/**
 * Define a view on the account table, plus the category info
 *
 */
public class AccountView extends BaseView
{
    /**
     * Source of every mirrored column and of the table name used in the FROM clause.
     */
    private AccountTable account = new AccountTable();                 // The related table
    /**
     * Used only for its table name and id column when building the three category joins.
     */
    CategoryQuery categoryTable = new CategoryQuery();
    /**
     * The FROM clause gives the account table this alias, and the aliased columns, the join
     * conditions and the WHERE clause all qualify names with it, so it must stay the same across
     * all of them.
     */
    private final String alias = "TA";
    
    public final LongColumn accountId = new LongColumn(account.id,alias);                               // Account ID
    public final LargeTextColumn accountNumber = new LargeTextColumn(account.accountNumber,alias);      // The account number
    public final TextColumn name = new TextColumn(account.name,alias);                                    // The account name
    public final DateTimeColumn dateTime = new DateTimeColumn(account.dateTime,alias);                  // Date and time
    public final TextColumn authorized = new TextColumn(account.authorized,alias);
    public final IntegerColumn priceType = new IntegerColumn(account.priceType);
    public final IntegerColumn accountType = new IntegerColumn(account.accountType);
    public final LongColumn categoryId1 = new LongColumn(account.categoryId1,alias);                               // Category of the account
    public final LongColumn categoryId2 = new LongColumn(account.categoryId2,alias);                               // Category of the account
    public final LongColumn categoryId3 = new LongColumn(account.categoryId3,alias);                               // Category of the account
    // Address and data
    public final LargeTextColumn address1 = new LargeTextColumn(account.address1,alias);                        // Address 1
    public final LargeTextColumn address2 = new LargeTextColumn(account.address2,alias);                        // Address 2
    public final TextColumn street = new TextColumn(account.street,alias);                                // street
    public final TextColumn county = new TextColumn(account.county,alias);                                 // county
    public final TextColumn city = new TextColumn(account.city,alias);                                   // city
    public final TextColumn state = new TextColumn(account.state,alias);                                   // state
    public final TextColumn zipCode = new TextColumn(account.zipCode,alias);                                // zip code
    public final TextColumn country = new TextColumn(account.country,alias);                                // country
    public final TextColumn taxOffice = new TextColumn(account.taxOffice,alias);                             // Tax Office 
    public final LargeTextColumn taxNumber = new LargeTextColumn(account.taxNumber,alias);                        // Tax Number
    public final LargeTextColumn iban = new LargeTextColumn(account.iban,alias);                               // IBAN
    public final DoubleColumn autoDiscRate = new DoubleColumn(account.autoDiscRate,alias);              // Automatic discount rate 
    public final TextColumn phone = new TextColumn(account.phone,alias);                                  // Phone
    public final LargeTextColumn otherPhones = new LargeTextColumn(account.otherPhones,alias);                // Other Phones
    public final TextColumn email = new TextColumn(account.email,alias);                                  // email
    public final LargeTextColumn otherEmails = new LargeTextColumn(account.otherEmails,alias);                // Other emails
    // Other data
    public final LargeTextColumn note = new LargeTextColumn(account.note,alias);                             // Note
    public final LargeTextColumn imagePath = new LargeTextColumn(account.imagePath,alias);                        // Image path
      // Balancing
    public final DoubleColumn debt = new DoubleColumn(account.debt,alias);
    public final DoubleColumn credit = new DoubleColumn(account.credit,alias);
    public final BooleanColumn deleted = new BooleanColumn(account.deleted,alias);
 // Category names
    public final TextColumn categoryName1 = new TextColumn("accountCategoryName1",name,null);    // Names of the categories
    public final TextColumn categoryName2 = new TextColumn("accountCategoryName2",name,null);    // Names of the categories
    public final TextColumn categoryName3 = new TextColumn("accountCategoryName3",name,null);    // Names of the categories

    /**
     * Runs the text from viewSql through DatabaseHelper on the given database. The statement has
     * no IF NOT EXISTS, so SQLite rejects it when a view of that name already exists.
     */
    public void createView(BaseActivity context,SQLiteDatabase db)
    {
        DatabaseHelper.execSql(context,db,viewSql());
    }
    
      /**
     * Generate SQL statement for this view.
     * @return  SQL Statement as a string.
     */
    public String viewSql()
    {
        String sql = "CREATE VIEW " + getTableName()+ " AS SELECT ";
        // Each selectClause call adds one column, so the order of these lines fixes the column
        // order of the view.
        sql+=accountId.selectClause();
        sql+=accountNumber.selectClause();
        sql+=name.selectClause();
        sql+=dateTime.selectClause();
        sql+=authorized.selectClause();
        sql+=priceType.selectClause();
        sql+=accountType.selectClause();
        sql+=phone.selectClause();
        sql+=otherPhones.selectClause();
        sql+=email.selectClause();
        sql+=otherEmails.selectClause();
        sql+=categoryId1.selectClause();
        sql+=categoryId2.selectClause();
        sql+=categoryId3.selectClause();
        sql+=address1.selectClause();
        sql+=address2.selectClause();
        sql+=street.selectClause();
        sql+=county.selectClause();
        sql+=city.selectClause();
        sql+=state.selectClause();
        sql+=zipCode.selectClause();
        sql+=country.selectClause();
        sql+=taxOffice.selectClause();
        sql+=taxNumber.selectClause();
        sql+=iban.selectClause();
        // The three double columns (autoDiscRate, debt, credit) use roundedAs instead of
        // selectClause. In AccountTable they carry a RoundingKind: DiscRate for this one and
        // General for debt and credit.
        sql+=autoDiscRate.roundedAs();
        sql+=note.selectClause();
        sql+=imagePath.selectClause();
        sql+=debt.roundedAs();
        sql+=credit.roundedAs();
        sql+=deleted.selectClause();
        // Category names (helper table)
        sql += " C1." + name + " AS " + categoryName1;
        sql += ", C2." + name + " AS " + categoryName2;
        sql += ", C3." + name + " AS " + categoryName3;
        sql += " FROM " + account.getTableName() + " " + alias + " ";
        // Join the category table
        sql += " LEFT JOIN " + categoryTable.getTableName() + " C1 ";
        sql += " ON " + alias+"." + account.categoryId1 + "=C1." + categoryTable.id.getName() ;
        sql += " LEFT JOIN " + categoryTable.getTableName() + " C2 ";
        sql += " ON " + alias+"." + account.categoryId2 + "=C2." + categoryTable.id.getName() ;
        sql += " LEFT JOIN " + categoryTable.getTableName() + " C3 ";
        sql += " ON " + alias+"." + account.categoryId3 + "=C3." + categoryTable.id.getName() ;
        // Keeps only rows whose deleted column equals 0. The deleted column is still selected.
        sql += " WHERE " + alias + "." + account.deleted + "=0";
        return sql;
    }
    
    /**
     * Instantiate the view.
     */
    public AccountView()
    {
        // Name under which the view is created and then read.
        super("vAccount");
    }
}
