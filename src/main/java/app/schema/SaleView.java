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
 * Definition of the vSale view: each sale row joined with its account and up to three categories,
 * plus localized labels and VAT and profit totals computed in SQL. Columns are built once in the
 * constructor and rendered into SQL by buildViewSql.
 */
public class SaleView extends BaseView
{
    // String fields
    private final String saleAlias;
    private final String accountAlias;

    // Columns from the sales table
    public final LongColumn saleId;
    public final DateTimeColumn saleTime;
    public final IntegerColumn saleType;
    public final IntegerColumn paymentType;
    public final IntegerColumn status;
    public final DoubleColumn subtotal;
    public final DoubleColumn discount;
    public final DoubleColumn tax;
    public final DoubleColumn cost;
    public final DoubleColumn margin;
    public final DoubleColumn quantity;
    public final DoubleColumn lineTotal;
    public final TextColumn remark;
    public final TextColumn transName;
    public final TextColumn collectName;

    public final DoubleColumn profitTotalIncVat;
    public final DoubleColumn profitTotalExcVat;
    public final DoubleColumn purchaseTotalExcVat;
    public final DoubleColumn saleTotalExcVat;
    public final LargeTextColumn saleNote;
    
    // Columns from the account table
    public final LongColumn customerId;
    // Name from the account table, used to build the accountName expression
    private final TextColumn accountIdCol;
    public final TextColumn accountName;
    public final TextColumn accountId;
    public final BooleanColumn accountBalance;
    public final TextColumn accountAddress;
    public final TextColumn accountEmail;
    public final LargeTextColumn accountMemo;
    public final TextColumn accountCode;
    public final LargeTextColumn accountNote;
    public final TextColumn accountCity;
    public final TextColumn accountState;
    public final TextColumn accountZip;
    public final TextColumn accountCountry;
    public final TextColumn accountFax;
    public final TextColumn accountRegion;
    public final TextColumn accountWebsite;
    public final TextColumn accountTaxNo;
    public final TextColumn accountCreditLimit;
    public final TextColumn accountCurrency;
    public final TextColumn accountTag;


    // Columns from category table, 3 table is joined
    public final LongColumn saleCategoryId1;
    public final LongColumn saleCategoryId2;
    public final LongColumn saleCategoryId3;
    private final TextColumn categoryNameCol;
    public final TextColumn saleCategoryName1;
    public final TextColumn saleCategoryName2;
    public final TextColumn saleCategoryName3;

    /**
     * Private fields
     */
    private SaleTable table = new SaleTable();
    private CategoryQuery paramBuilder = new CategoryQuery();
    private AccountTable dataSource = new AccountTable();
    
    /**
     * Creates the definition of the vSale view.
     */
    public SaleView()
    {
        super("vSale");
        // These aliases are used both when the columns are qualified here and in the FROM and JOIN
        // clauses, so the column names and the join aliases stay in step.
        saleAlias = "S";
        accountAlias = "ACCOUNT";
        // S
        saleId = new LongColumn(table.id, saleAlias);
        saleTime = new DateTimeColumn(table.dateTime, saleAlias);
        saleType = new IntegerColumn(table.transType, saleAlias);
        paymentType = new IntegerColumn(table.collectType, saleAlias);
        status = new IntegerColumn(table.priceType, saleAlias);
        subtotal = new DoubleColumn(table.saleTotalIncVat, saleAlias);
        discount = new DoubleColumn(table.purchaseTotalIncVat, saleAlias);
        tax = new DoubleColumn(table.discRate, saleAlias);
        cost = new DoubleColumn(table.discTotalIncVat, saleAlias);
        margin = new DoubleColumn(table.discTotalExcVat, saleAlias);
        quantity = new DoubleColumn(table.vatSaleTotal, saleAlias);
        lineTotal = new DoubleColumn(table.vatPurchaseTotal, saleAlias);
        remark = new TextColumn(table.explain, saleAlias);
        // Alias for expressions
        transName = new TextColumn("transName", 0);
        collectName = new TextColumn("collectName", 0);


        // Computed columns with no source table. purchaseTotalExcVat uses Purchase rounding; the
        // other three use General rounding.
        profitTotalIncVat = new DoubleColumn("profitTotalIncVat",DoubleColumn.RoundingKind.General);
        profitTotalExcVat = new DoubleColumn("profitTotalExcVat",DoubleColumn.RoundingKind.General);;
        purchaseTotalExcVat = new DoubleColumn("purchaseTotalExcVat",DoubleColumn.RoundingKind.Purchase);
        saleTotalExcVat = new DoubleColumn("saleTotalExcVat",DoubleColumn.RoundingKind.General);

        saleNote = new LargeTextColumn("saleNote", table.note, saleAlias);
        // The sale's account id. The same table column is the left side of the ACCOUNT join.
        customerId = new LongColumn(table.accountId, saleAlias);

        // name column is used in the expression of column 'accountName'
        accountIdCol = new TextColumn(dataSource.name);
        // Deleted accounts show the deleted prefix before the customer name
        accountName = new TextColumn("accountName", accountIdCol, accountAlias);
        accountId = new TextColumn(dataSource.accountNumber, accountAlias);
        // accountBalance is using as 'deleted' flag of accounts
        accountBalance = new BooleanColumn(dataSource.deleted, accountAlias);
        accountAddress = new TextColumn(dataSource.authorized, accountAlias);
        accountEmail = new TextColumn(dataSource.phone, accountAlias);
        accountMemo = new LargeTextColumn(dataSource.otherPhones, accountAlias);
        accountCode = new TextColumn(dataSource.email, accountAlias);
        accountNote = new LargeTextColumn(dataSource.otherEmails, accountAlias);
        accountCity = new TextColumn(dataSource.address1, accountAlias);
        accountState = new TextColumn(dataSource.address2, accountAlias);
        accountZip = new TextColumn(dataSource.street, accountAlias);
        accountCountry = new TextColumn(dataSource.county, accountAlias);
        accountFax = new TextColumn(dataSource.city, accountAlias);
        accountRegion = new TextColumn(dataSource.state, accountAlias);
        accountWebsite = new TextColumn(dataSource.zipCode, accountAlias);
        accountTaxNo = new TextColumn(dataSource.country, accountAlias);
        accountCreditLimit = new TextColumn(dataSource.taxNumber, accountAlias);
        accountCurrency = new TextColumn(dataSource.taxOffice, accountAlias);
        accountTag = new TextColumn(dataSource.iban, accountAlias);
        // Category columns
        saleCategoryId1 = new LongColumn("saleCategoryId1", table.categoryId1, saleAlias);
        saleCategoryId2 = new LongColumn("saleCategoryId2", table.categoryId2, saleAlias);
        saleCategoryId3 = new LongColumn("saleCategoryId3", table.categoryId3, saleAlias);
        categoryNameCol = new TextColumn(paramBuilder.name);
        // One category name column is shared and re-qualified three times. "C1", "C2" and "C3"
        // must match the join aliases written literally in buildViewSql.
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
        // Localized labels are embedded in the SQL text, so the view keeps the wording of the
        // language active when it was created.
        String sql = buildViewSql(activity);
        // This is a plain CREATE VIEW, so the view must not already exist in this database.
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
        // The fragments below are concatenated with no separators, so every select and rounded
        // fragment is relied on to end with its own comma. The hand-written CASE expressions add
        // their commas explicitly. collectName, the last item before FROM, has none.
        String viewName = getTableName();

        String saleId_ = this.saleId.selectClause();
        String saleTime_ = this.saleTime.selectClause();
        String saleType_ = this.saleType.selectClause();
        String paymentType_ = this.paymentType.selectClause();
        String status = this.status.selectClause();
        String subtotal = this.subtotal.roundedAs();
        String discount = this.discount.roundedAs();
        String tax = this.tax.roundedAs();
        String cost = this.cost.roundedAs();
        String margin = this.margin.roundedAs();
        String quantity = this.quantity.roundedAs();
        String lineTotal = this.lineTotal.roundedAs();
        String customerId = this.customerId.selectClause();
        // accountBalance holds the account's deleted flag. If a sale has no matching account, the
        // LEFT JOIN leaves the flag NULL, and NULL = 0 is not true. The ELSE branch then
        // concatenates the prefix with a NULL name, which yields NULL. Such sales still appear,
        // with a NULL accountName.
        String accountBalance = this.accountBalance.qualifiedName();
        String accountName = this.accountName.qualifiedName();
        // Localized prefix shown before the names of deleted accounts.
        String deletedForView = activity.getString(R.string.deleted_for_view);
        String accountName_1 = this.accountName.qualifiedName();
        // The column's string form serves as the output alias, the same way transName and
        // collectName are named below.
        String accountName_2 = String.valueOf(this.accountName);
        String accountId = this.accountId.selectClause();
        String accountAddress = this.accountAddress.selectClause();
        String accountEmail = this.accountEmail.selectClause();
        String accountMemo = this.accountMemo.selectClause();
        String accountCode = this.accountCode.selectClause();
        String accountNote = this.accountNote.selectClause();
        String accountCity = this.accountCity.selectClause();
        String accountState = this.accountState.selectClause();
        String accountZip = this.accountZip.selectClause();
        String accountCountry = this.accountCountry.selectClause();
        String accountFax = this.accountFax.selectClause();
        String accountRegion = this.accountRegion.selectClause();
        String accountWebsite = this.accountWebsite.selectClause();
        String accountTaxNo = this.accountTaxNo.selectClause();
        String accountCreditLimit = this.accountCreditLimit.selectClause();
        String accountCurrency = this.accountCurrency.selectClause();
        String accountTag = this.accountTag.selectClause();

        // Category ids come from the sale row, and names come from the C1 to C3 joins. A sale
        // whose category id matches no category row still appears, with a NULL name for that slot.
        String saleCategoryId1 = this.saleCategoryId1.selectClause();
        String saleCategoryId2 = this.saleCategoryId2.selectClause();
        String saleCategoryId3 = this.saleCategoryId3.selectClause();
        String saleCategoryName1 = this.saleCategoryName1.selectClause();
        String saleCategoryName2 = this.saleCategoryName2.selectClause();
        String saleCategoryName3 = this.saleCategoryName3.selectClause();
        String saleNote = this.saleNote.selectClause();
        String remark = this.remark.selectClause();

        // Sale total excluding VAT: the saleTotalIncVat column (subtotal) minus the vatSaleTotal
        // column (quantity), e.g. 118 − 18 = 100.
        String saleTotalExcVat =this.saleTotalExcVat.applyOperatorAliased( this.subtotal, AppEnums.ArithmeticOperator.Minus,this.quantity );
        // Purchase total excluding VAT: the purchaseTotalIncVat column (discount) minus the
        // vatPurchaseTotal column (lineTotal), e.g. 59 − 9 = 50.
        String purchaseTotalExcVat =this.purchaseTotalExcVat.applyOperatorAliased(this.discount,AppEnums.ArithmeticOperator.Minus,this.lineTotal) ;
        // Profit including VAT: the saleTotalIncVat column (subtotal) minus the
        // purchaseTotalIncVat column (discount), e.g. 118 − 59 = 59.
        String profitTotalIncVat =this.profitTotalIncVat.applyOperatorAliased(this.subtotal, AppEnums.ArithmeticOperator.Minus,this.discount) ;
        // Subtracts quantity, discount and lineTotal from subtotal, all with Minus.
        String profitTotalExcVat =this.profitTotalExcVat.combineThree(this.subtotal, AppEnums.ArithmeticOperator.Minus,this.quantity,AppEnums.ArithmeticOperator.Minus,this.discount,AppEnums.ArithmeticOperator.Minus,this.lineTotal) ;
        // Any sale type other than SaleType.Sale is labelled as a sales return.
        String transName = " CASE WHEN " + this.saleType + " = " + SaleRecord.SaleType.Sale + " THEN '" + activity.getString(R.string.sale) +
                "' ELSE '" + activity.getString(R.string.sales_return) + "' END AS " + this.transName;
        // Any payment type other than PaymentType.Cash is labelled as credit card.
        String collectName = "CASE WHEN " + this.paymentType + " = " + SaleRecord.PaymentType.Cash + " THEN '" + activity.getString(R.string.cash) +
                "' ELSE '" + activity.getString(R.string.credit_card) + "' END AS " + this.collectName;



        // Begin SQL statement.
        String sql = "CREATE VIEW " + viewName + " AS SELECT " +
                saleId_ + saleTime_ + saleType_ + paymentType_ + status + subtotal + discount + tax + cost + margin + quantity + lineTotal + customerId +
                // Deleted accounts show the deleted prefix before the customer name
                "CASE WHEN " + accountBalance + "= 0" +
                " THEN " + accountName + " ELSE '" + deletedForView + "' || " + accountName_1 + " END AS " + accountName_2 + "," +
                accountId + accountAddress + accountEmail + accountMemo + accountCode + accountNote + accountCity + accountState + accountZip + accountCountry + accountFax + accountRegion + accountWebsite + accountTaxNo + accountCreditLimit + accountCurrency + accountTag +
                saleCategoryId1 + saleCategoryId2 + saleCategoryId3 + saleCategoryName1 + saleCategoryName2 + saleCategoryName3 +saleNote+remark+
                saleTotalExcVat+purchaseTotalExcVat+profitTotalIncVat+profitTotalExcVat+
                transName  + ", " + collectName +
                // From table, join related account and category tables
                " FROM " + this.table.getTableName() + " " + saleAlias +
                "  LEFT JOIN " + this.dataSource.getTableName() + " " + accountAlias + " ON " +
                saleAlias + "." + this.table.accountId + "= " + accountAlias + "." + dataSource.id.getName() +
                " LEFT JOIN " + paramBuilder.getTableName() + " C1 ON " + saleAlias + "." + this.table.categoryId1 +"= C1." + paramBuilder.id.getName() +
                " LEFT JOIN " + paramBuilder.getTableName() + " C2 ON " + saleAlias + "." + this.table.categoryId2 + "= C2." + paramBuilder.id.getName() +
                " LEFT JOIN " + paramBuilder.getTableName() + " C3 ON " + saleAlias + "." + this.table.categoryId3 +"= C3." + paramBuilder.id.getName();

        return sql;
    }
}
