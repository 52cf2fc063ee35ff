/*
 * Defines the vSale SQLite view, which lists each sale row with its customer account details, up
 * to three category names and derived totals. The constructor binds column objects to the aliases
 * S (sale), ACCOUNT and C1 to C3. buildViewSql turns them into select fragments and CASE
 * expressions and joins them into one CREATE VIEW statement, which createView then runs. Localized
 * labels are read from the activity and written into the SQL text, so the view keeps the wording
 * of the locale in use when it was created. Other code uses the public column fields to name the
 * view's columns.
 */
package app.schema;

import android.database.sqlite.SQLiteDatabase;

import account.AccountTable;
import app.base.BaseActivity;
import query.CategoryQuery;
import app.database.DatabaseHelper;
import app.view.BaseView;
import app.report.BooleanColumn;
import app.report.DateTimeColumn;
import app.report.DoubleColumn;
import app.report.IntegerColumn;
import app.report.LargeTextColumn;
import app.report.LongColumn;
import app.report.TextColumn;
import app.sale.SaleRecord;
import other.AppEnums;

import com.moasoftware.barcodeposfree.R;

/**
 * Each public column field both defines part of the view and lets callers name a view column. The
 * String aliases tie column qualifiers to the FROM and JOIN clauses.
 */
public class SaleView extends BaseView
{
    // String fields
    private final String saleAlias;
    /**
     * Alias of the account table. The SELECT list and the join condition both qualify account
     * columns with it, so the two must stay equal.
     */
    private final String accountAlias;

    // Columns from the sales table
    public final LongColumn saleId;
    public final DateTimeColumn saleTime;
    public final IntegerColumn saleType;
    public final IntegerColumn paymentType;
    public final IntegerColumn priceType;
    public final DoubleColumn saleTotalIncVat;
    public final DoubleColumn purchaseTotalIncVat;
    public final DoubleColumn discRate;
    public final DoubleColumn discTotalIncVat;
    public final DoubleColumn discTotalExcVat;
    public final DoubleColumn vatSaleTotal;
    public final DoubleColumn vatPurchaseTotal;
    public final TextColumn remark;
    public final TextColumn transName;
    public final TextColumn collectName;

    /**
     * Derived totals get only a name and rounding kind here. buildViewSql supplies the arithmetic,
     * so profit and excluding-VAT values are computed in the view rather than read from the sale
     * table.
     */
    public final DoubleColumn profitTotalIncVat;
    public final DoubleColumn profitTotalExcVat;
    public final DoubleColumn purchaseTotalExcVat;
    public final DoubleColumn saleTotalExcVat;
    public final LargeTextColumn saleNote;
    
    // Columns from the account table
    public final LongColumn customerId;
    // Name from the account table, used to build the accountName expression
    private final TextColumn accountNameCol;
    /**
     * The view's accountName: the account's name, or the localized deleted prefix joined to it
     * when the account is flagged deleted.
     */
    public final TextColumn accountName;
    public final TextColumn accountNumber;
    public final BooleanColumn accountDeleted;
    public final TextColumn authorized;
    public final TextColumn phone;
    public final LargeTextColumn otherPhones;
    public final TextColumn email;
    public final LargeTextColumn otherEmails;
    public final TextColumn address1;
    public final TextColumn address2;
    public final TextColumn street;
    public final TextColumn county;
    public final TextColumn city;
    public final TextColumn state;
    public final TextColumn zipCode;
    public final TextColumn country;
    public final TextColumn taxNumber;
    public final TextColumn taxOffice;
    public final TextColumn iban;


    // Columns from category table, 3 table is joined
    public final LongColumn saleCategoryId1;
    public final LongColumn saleCategoryId2;
    public final LongColumn saleCategoryId3;
    /**
     * One category name column serves all three category joins. Only the alias (C1, C2 or C3)
     * tells the copies apart.
     */
    private final TextColumn categoryNameCol;
    public final TextColumn saleCategoryName1;
    public final TextColumn saleCategoryName2;
    public final TextColumn saleCategoryName3;

    /**
     * Private fields
     */
    private SaleTable saleTable = new SaleTable();
    /**
     * Supplies the category table name, id and name column. buildViewSql joins this same table
     * three times.
     */
    private CategoryQuery categoryTable = new CategoryQuery();
    private AccountTable accountTable = new AccountTable();
    
    /**
     * Creates the definition of the vSale view.
     */
    public SaleView()
    {
        // getTableName returns this name, and buildViewSql uses it as the view name in CREATE
        // VIEW.
        super("vSale");
        saleAlias = "S";
        accountAlias = "ACCOUNT";
        // S
        saleId = new LongColumn(saleTable.id, saleAlias);
        saleTime = new DateTimeColumn(saleTable.dateTime, saleAlias);
        saleType = new IntegerColumn(saleTable.transType, saleAlias);
        paymentType = new IntegerColumn(saleTable.collectType, saleAlias);
        priceType = new IntegerColumn(saleTable.priceType, saleAlias);
        saleTotalIncVat = new DoubleColumn(saleTable.saleTotalIncVat, saleAlias);
        purchaseTotalIncVat = new DoubleColumn(saleTable.purchaseTotalIncVat, saleAlias);
        discRate = new DoubleColumn(saleTable.discRate, saleAlias);
        discTotalIncVat = new DoubleColumn(saleTable.discTotalIncVat, saleAlias);
        discTotalExcVat = new DoubleColumn(saleTable.discTotalExcVat, saleAlias);
        vatSaleTotal = new DoubleColumn(saleTable.vatSaleTotal, saleAlias);
        vatPurchaseTotal = new DoubleColumn(saleTable.vatPurchaseTotal, saleAlias);
        remark = new TextColumn(saleTable.explain, saleAlias);
        // Alias for expressions
        transName = new TextColumn("transName", 0);
        collectName = new TextColumn("collectName", 0);


        profitTotalIncVat = new DoubleColumn("profitTotalIncVat",DoubleColumn.RoundingKind.General);
        profitTotalExcVat = new DoubleColumn("profitTotalExcVat",DoubleColumn.RoundingKind.General);;
        // The purchase total excluding VAT uses the Purchase rounding kind, while the other
        // derived totals use General.
        purchaseTotalExcVat = new DoubleColumn("purchaseTotalExcVat",DoubleColumn.RoundingKind.Purchase);
        saleTotalExcVat = new DoubleColumn("saleTotalExcVat",DoubleColumn.RoundingKind.General);

        // The sale's note column is exposed under the explicit name saleNote.
        saleNote = new LargeTextColumn("saleNote", saleTable.note, saleAlias);
        // The customer id is read from the sale table's account id, so it is filled even when no
        // account row matches the join.
        customerId = new LongColumn(saleTable.accountId, saleAlias);

        // name column is used in the expression of column 'accountName'
        accountNameCol = new TextColumn(accountTable.name);
        // Deleted accounts show the deleted prefix before the customer name
        accountName = new TextColumn("accountName", accountNameCol, accountAlias);
        accountNumber = new TextColumn(accountTable.accountNumber, accountAlias);
        accountDeleted = new BooleanColumn(accountTable.deleted, accountAlias);
        authorized = new TextColumn(accountTable.authorized, accountAlias);
        phone = new TextColumn(accountTable.phone, accountAlias);
        otherPhones = new LargeTextColumn(accountTable.otherPhones, accountAlias);
        email = new TextColumn(accountTable.email, accountAlias);
        otherEmails = new LargeTextColumn(accountTable.otherEmails, accountAlias);
        address1 = new TextColumn(accountTable.address1, accountAlias);
        address2 = new TextColumn(accountTable.address2, accountAlias);
        street = new TextColumn(accountTable.street, accountAlias);
        county = new TextColumn(accountTable.county, accountAlias);
        city = new TextColumn(accountTable.city, accountAlias);
        state = new TextColumn(accountTable.state, accountAlias);
        zipCode = new TextColumn(accountTable.zipCode, accountAlias);
        country = new TextColumn(accountTable.country, accountAlias);
        taxNumber = new TextColumn(accountTable.taxNumber, accountAlias);
        taxOffice = new TextColumn(accountTable.taxOffice, accountAlias);
        iban = new TextColumn(accountTable.iban, accountAlias);
        // Category columns
        saleCategoryId1 = new LongColumn("saleCategoryId1", saleTable.categoryId1, saleAlias);
        saleCategoryId2 = new LongColumn("saleCategoryId2", saleTable.categoryId2, saleAlias);
        saleCategoryId3 = new LongColumn("saleCategoryId3", saleTable.categoryId3, saleAlias);
        categoryNameCol = new TextColumn(categoryTable.name);
        saleCategoryName1 = new TextColumn("saleCategoryName1", categoryNameCol, "C1");
        saleCategoryName2 = new TextColumn("saleCategoryName2", categoryNameCol, "C2");
        saleCategoryName3 = new TextColumn("saleCategoryName3", categoryNameCol, "C3");
    }

    /**
     * Instantiate the SQLite VIEW object
     * @param database SQLite database object
     */
    public void createView(BaseActivity activity, SQLiteDatabase database)
    {
        // The SQL has no IF NOT EXISTS clause, so SQLite rejects it when a vSale view already
        // exists. The string is built fresh on each call, with labels from the given activity.
        String sql = buildViewSql(activity);
        DatabaseHelper.execSql(activity, database, sql);
    }

    /**
     * Build the SQL statement of SQLite VIEW object
     * @return Generated SQL sentence
     * Generated SQL outline:
     *  CREATE VIEW vSale AS SELECT
     *      S.(columns), account columns, category names, computed totals,
     *      CASE WHEN deleted = 0 THEN name ELSE '(localized deleted prefix)' || name END AS accountName
     *  FROM (sale table) S
     *  LEFT JOIN (account table) ACCOUNT ON S.accountId = ACCOUNT.id
     *  LEFT JOIN (category table) C1, C2, C3 on the three category ids
     */
    public String buildViewSql(BaseActivity activity)
    {
        // getTableName gives vSale, the name passed to the superclass constructor.
        String viewName = getTableName();

        // The statement adds no separator of its own, except after the accountName CASE and
        // between transName and collectName. Every other fragment is relied on to end with its own
        // comma, and collectName, the last item before FROM, has none.
        String saleId_ = this.saleId.selectClause();
        String saleTime_ = this.saleTime.selectClause();
        String saleType_ = this.saleType.selectClause();
        String paymentType_ = this.paymentType.selectClause();
        String priceType = this.priceType.selectClause();
        // Stored money and rate values go through roundedAs, while ids, types and text go through
        // selectClause.
        String saleTotalIncVat = this.saleTotalIncVat.roundedAs();
        String purchaseTotalIncVat = this.purchaseTotalIncVat.roundedAs();
        String discRate = this.discRate.roundedAs();
        String discTotalIncVat = this.discTotalIncVat.roundedAs();
        String discTotalExcVat = this.discTotalExcVat.roundedAs();
        String vatSaleTotal = this.vatSaleTotal.roundedAs();
        String vatPurchaseTotal = this.vatPurchaseTotal.roundedAs();
        String customerId = this.customerId.selectClause();
        // accountDeleted holds the account's deleted flag. If a sale has no matching account, the
        // LEFT JOIN leaves the flag NULL, and NULL = 0 is not true. The ELSE branch then
        // concatenates the prefix with a NULL name, which yields NULL. Such sales still appear,
        // with a NULL accountName.
        String accountDeleted = this.accountDeleted.qualifiedName();
        String accountName = this.accountName.qualifiedName();
        // Read once here and inlined as a quoted literal, so the view keeps this text until it is
        // recreated.
        String deletedForView = activity.getString(R.string.deleted_for_view);
        String accountName_1 = this.accountName.qualifiedName();
        // The name placed after AS comes from the column's string form, while the two variables
        // above give the qualified form used in both CASE branches.
        String accountName_2 = String.valueOf(this.accountName);
        String accountNumber = this.accountNumber.selectClause();
        String authorized = this.authorized.selectClause();
        String phone = this.phone.selectClause();
        String otherPhones = this.otherPhones.selectClause();
        String email = this.email.selectClause();
        String otherEmails = this.otherEmails.selectClause();
        String address1 = this.address1.selectClause();
        String address2 = this.address2.selectClause();
        String street = this.street.selectClause();
        String county = this.county.selectClause();
        String city = this.city.selectClause();
        String state = this.state.selectClause();
        String zipCode = this.zipCode.selectClause();
        String country = this.country.selectClause();
        String taxNumber = this.taxNumber.selectClause();
        String taxOffice = this.taxOffice.selectClause();
        String iban = this.iban.selectClause();

        // Because of the LEFT JOINs, a sale whose category id has no match still appears, with a
        // NULL name in that slot.
        String saleCategoryId1 = this.saleCategoryId1.selectClause();
        String saleCategoryId2 = this.saleCategoryId2.selectClause();
        String saleCategoryId3 = this.saleCategoryId3.selectClause();
        String saleCategoryName1 = this.saleCategoryName1.selectClause();
        String saleCategoryName2 = this.saleCategoryName2.selectClause();
        String saleCategoryName3 = this.saleCategoryName3.selectClause();
        String saleNote = this.saleNote.selectClause();
        String remark = this.remark.selectClause();

        // Sale total excluding VAT: saleTotalIncVat minus vatSaleTotal, e.g. 118 − 18 = 100.
        String saleTotalExcVat =this.saleTotalExcVat.applyOperatorAliased( this.saleTotalIncVat, AppEnums.ArithmeticOperator.Minus,this.vatSaleTotal );
        // Purchase total excluding VAT: purchaseTotalIncVat minus vatPurchaseTotal, e.g. 59 − 9 = 50.
        String purchaseTotalExcVat =this.purchaseTotalExcVat.applyOperatorAliased(this.purchaseTotalIncVat,AppEnums.ArithmeticOperator.Minus,this.vatPurchaseTotal) ;
        // Profit including VAT: saleTotalIncVat minus purchaseTotalIncVat, e.g. 118 − 59 = 59.
        String profitTotalIncVat =this.profitTotalIncVat.applyOperatorAliased(this.saleTotalIncVat, AppEnums.ArithmeticOperator.Minus,this.purchaseTotalIncVat) ;
        // (saleTotalIncVat − vatSaleTotal) − (purchaseTotalIncVat − vatPurchaseTotal): sale minus
        // purchase, both excluding VAT.
        String profitTotalExcVat =this.profitTotalExcVat.combineThree(this.saleTotalIncVat, AppEnums.ArithmeticOperator.Minus,this.vatSaleTotal,AppEnums.ArithmeticOperator.Minus,this.purchaseTotalIncVat,AppEnums.ArithmeticOperator.Minus,this.vatPurchaseTotal) ;
        // The sale type is compared with SaleRecord.SaleType.Sale. An equal value gives the
        // localized sale label, and any other value, NULL included, gives the sales return label.
        String transName = " CASE WHEN " + this.saleType + " = " + SaleRecord.SaleType.Sale + " THEN '" + activity.getString(R.string.sale) +
                "' ELSE '" + activity.getString(R.string.sales_return) + "' END AS " + this.transName;
        // Likewise, a payment type equal to SaleRecord.PaymentType.Cash gives the cash label, and
        // every other value, NULL included, gives the credit card label.
        String collectName = "CASE WHEN " + this.paymentType + " = " + SaleRecord.PaymentType.Cash + " THEN '" + activity.getString(R.string.cash) +
                "' ELSE '" + activity.getString(R.string.credit_card) + "' END AS " + this.collectName;



        // Begin SQL statement.
        String sql = "CREATE VIEW " + viewName + " AS SELECT " +
                saleId_ + saleTime_ + saleType_ + paymentType_ + priceType + saleTotalIncVat + purchaseTotalIncVat + discRate + discTotalIncVat + discTotalExcVat + vatSaleTotal + vatPurchaseTotal + customerId +
                // Deleted accounts show the deleted prefix before the customer name
                "CASE WHEN " + accountDeleted + "= 0" +
                " THEN " + accountName + " ELSE '" + deletedForView + "' || " + accountName_1 + " END AS " + accountName_2 + "," +
                accountNumber + authorized + phone + otherPhones + email + otherEmails + address1 + address2 + street + county + city + state + zipCode + country + taxNumber + taxOffice + iban +
                saleCategoryId1 + saleCategoryId2 + saleCategoryId3 + saleCategoryName1 + saleCategoryName2 + saleCategoryName3 +saleNote+remark+
                saleTotalExcVat+purchaseTotalExcVat+profitTotalIncVat+profitTotalExcVat+
                transName  + ", " + collectName +
                // From table, join related account and category tables
                " FROM " + this.saleTable.getTableName() + " " + saleAlias +
                "  LEFT JOIN " + this.accountTable.getTableName() + " " + accountAlias + " ON " +
                saleAlias + "." + this.saleTable.accountId + "= " + accountAlias + "." + accountTable.id.getName() +
                " LEFT JOIN " + categoryTable.getTableName() + " C1 ON " + saleAlias + "." + this.saleTable.categoryId1 +"= C1." + categoryTable.id.getName() +
                " LEFT JOIN " + categoryTable.getTableName() + " C2 ON " + saleAlias + "." + this.saleTable.categoryId2 + "= C2." + categoryTable.id.getName() +
                " LEFT JOIN " + categoryTable.getTableName() + " C3 ON " + saleAlias + "." + this.saleTable.categoryId3 +"= C3." + categoryTable.id.getName();

        return sql;
    }
}
