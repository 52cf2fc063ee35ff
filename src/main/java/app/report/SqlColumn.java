/*
 * Turns one report column into SQL text: its plain or alias-qualified reference, select items, SUM
 * and ROUND wrappers, percent and tax arithmetic over other columns, and its own CREATE TABLE
 * definition. name is the output alias, columnName the source column copied from another instance,
 * and tableAlias the table prefix. Each arithmetic helper rounds every operand with that operand's
 * own precision and rounds the combined result with this column's precision. All digits are read
 * from GlobalVars at call time. Many builders end in AS name plus a comma, so calls can be chained
 * into a select list.
 */
package app.report;

import other.AppEnums;
import other.GlobalVars;

public class SqlColumn {

    private String columnName = null;
    protected String tableAlias = null;
    private String name = "";
    protected ColumnType type = ColumnType.Null;
    protected RoundingKind rounding = RoundingKind.General;

    public SqlColumn(String id, ColumnType type) {
        setFields(id, null, type, RoundingKind.General, null);
    }

    public SqlColumn(String id, ColumnType type, RoundingKind rounding) {
        setFields(id, null, type, rounding, null);
    }

    public SqlColumn(SqlColumn column, String tableAlias) {
        // Keeps the source name as both output alias and column, so price copied with alias t
        // selects t.price AS price.
        setFields(column.getName(), column.getName(), column.getType(), column.getRounding(), tableAlias);
    }

    public SqlColumn(String id, SqlColumn column, String tableAlias) {
        // Renames the output: price copied under id net_price with alias t selects t.price AS
        // net_price.
        setFields(id, column.getName(), column.getType(), column.getRounding(), tableAlias);
    }

    public SqlColumn(SqlColumn column) {
        setFields(column.getName(), null, column.getType(), column.getRounding(), null);
    }

    // ROUND(column, digits) with the precision of the given column
    private String roundedRef(SqlColumn col) {
        // The digits come from col, not from this, so each operand keeps its own precision inside
        // the outer roundExpr.
        return " ROUND(" + col.qualifiedName() + "," + col.precisionDigits() + ") ";
    }

    private String roundExpr(String expr) {
        return " ROUND((" + expr + ")," + precisionDigits() + ") ";
    }

    private void setFields(String id, String columnName, ColumnType type, RoundingKind rounding, String tableAlias) {
        this.name = id;
        this.columnName = columnName;
        this.type = type;
        this.rounding = rounding;
        this.tableAlias = tableAlias;
    }

    private String aliasSuffix() { return " AS " + name + ","; }

    public String qualifiedAs() {
        return qualifiedName() + " AS " + name;
    }

    public String selectClause() {
        // Only a column with neither an alias nor a source column is selected by bare name. A
        // copied column always gets AS name, even when its alias is null.
        return tableAlias == null && columnName == null ?
                name + "," : qualifiedAs() + ",";
    }

    protected String applyOperatorDivided(DoubleColumn column, AppEnums.ArithmeticOperator operator, DoubleColumn column2, DoubleColumn column3) {
        // The divisor is appended after the rounded operator result, so A + B with C = 10 divides
        // the whole rounded sum by 1.1 before the outer ROUND.
        return roundExpr(applyOperator(column, operator, column2) + divideByPercent(column3));
    }

    public String applyOperatorAs(DoubleColumn column, AppEnums.ArithmeticOperator operator, DoubleColumn column2, DoubleColumn column3) {
        return applyOperatorDivided(column, operator, column2, column3) + aliasSuffix();
    }

    public String applyOperatorAliased(DoubleColumn column, AppEnums.ArithmeticOperator operator, DoubleColumn column2) {
        String arg = applyOperator(column, operator, column2);

        return arg + aliasSuffix();
    }

    public String productBaseAs(DoubleColumn base, DoubleColumn qty) {
        return productBase(base, qty) + aliasSuffix();
    }

    public String clampedProductAs(DoubleColumn base, DoubleColumn qty) {
        // The test uses qty's bare name from toString, not its qualified reference, so the query
        // must expose qty under that name. A negative quantity yields 0.
        return " CASE WHEN " + qty + " < 0 THEN 0 ELSE "
                + productBase(base, qty) + " END " + aliasSuffix();
    }

    public String roundedAs() {
        return " ROUND(" + qualifiedName() + "," + precisionDigits() + ") " + aliasSuffix();
    }

    public String nullSafeAs() {
        // Missing values become 0. Unlike the aliasSuffix builders this adds no comma;
        // nullSafeAsComma adds it.
        return "IFNULL(" + qualifiedName() + ", 0) AS " + getName();
    }

    public String nullSafeAsComma() {
        return nullSafeAs() + ",";
    }

    public String getName() {
        return name;
    }

    // Each column type writes its own default and NULL rule over this plain form.
    public String toColumnDef(boolean addComma) {
        String s = this + " " + type.getSqlName();
        return addComma ? s + "," : s + ")";
    }

    public String qualifiedName() {
        // Resolution order: with neither field set the result is name; with only columnName it is
        // columnName; with an alias it is alias.columnName.
        if (tableAlias == null && columnName == null)
            return name;

        if (tableAlias == null) {
            return columnName;
        }

        return tableAlias + "." + columnName;
    }

    public int precisionDigits() {
        switch (rounding) {
            case Quan:
                return GlobalVars.getInstance().getQuanFractionDigits();
            case DiscRate:
                return GlobalVars.getInstance().getDiscRateFractionDigits();
            case TaxRate:
                return GlobalVars.getInstance().getTaxRateFractionDigits();
            case Purchase:
                return GlobalVars.getInstance().getPurchaseFractionDigits();
            default:
                return GlobalVars.getInstance().getFractionDigits();
        }
    }

    public String sumRounded() {
        return sumRoundedExpr(false);
    }

    // ROUND(SUM(ROUND(column, digits)), digits) AS name
    protected String sumRoundedExpr(boolean rawName) {
        String column = qualifiedName();

        if (rawName)
            column = name;

        // Each row is rounded before summing and the total is rounded again. At two digits, rows
        // 0.126 and 0.126 each become 0.13 and sum to 0.26, whereas the raw sum 0.252 would round
        // to 0.25.
        String arg = "SUM(ROUND(" + column + "," + precisionDigits() + "))";

        StringBuilder sb = new StringBuilder();
        sb.append("ROUND(").append(arg).append(",").append(precisionDigits()).append(")").append(" AS ").append(name);
        return sb.toString();
    }

    public String sumRoundedRaw() {
        return sumRoundedExpr(true);
    }

    public String sumRoundedComma() {
        return sumRounded() + ",";
    }

    public String discountAmountAs(DoubleColumn gross) {
        return discountAmount(gross) + aliasSuffix();
    }

    protected String discountAmount(DoubleColumn gross) {
        // Casts this to DoubleColumn, so on any other subtype it throws ClassCastException. The
        // result is R(this)*R(gross)/(100+R(gross)); for example, 220 and 10 give 2200/110 = 20.
        return taxFromGross((DoubleColumn) this, gross);
    }

    protected String quotient(DoubleColumn rate, DoubleColumn qty) {
        // Multiplies that amount by the rounded quantity; with the values above and qty 3 the
        // result is 60.
        return roundExpr(discountAmount(rate) + "*" + roundedRef(qty));
    }

    public String quotientAs(DoubleColumn rate, DoubleColumn qty) {
        return quotient(rate, qty) + aliasSuffix();
    }

    protected String productRounded(DoubleColumn column) {
        // Each operand is rounded with its own precision, then the product with this column's:
        // quantity 2.5 times price 4.00 gives 10.00.
        return roundExpr(roundedRef(this) + "*" + roundedRef(column));
    }

    public String productRoundedAs(DoubleColumn column) {
        return productRounded(column) + aliasSuffix();
    }

    public ColumnType getType() {
        return type;
    }

    public String clampedProductRoundedAs(DoubleColumn p) {
        return " CASE WHEN " + p + " < 0 THEN 0 ELSE "
                + productRounded(p) + " END " + aliasSuffix();
    }

    // base * (rate / 100)
    protected String percentOf(DoubleColumn base, DoubleColumn rate) {
        // With base 200 and rate 15 this gives 200*(15/100) = 30.
        return roundExpr(roundedRef(base) + "*(" + roundedRef(rate) + "/ 100)");
    }

    // base - base * rate / 100
    protected String minusPercent(DoubleColumn base, DoubleColumn rate) {
        // The same values give 200 - 30 = 170; the part subtracted is already rounded by
        // percentOf.
        return roundExpr(roundedRef(base) + "-" + percentOf(base, rate));
    }

    // base * rate / (100 + rate)
    protected String taxFromGross(DoubleColumn base, DoubleColumn rate) {
        // The product is rounded before dividing: base 110 and rate 10 give 1100/110 = 10, the
        // rate's share of an amount that already includes it.
        return roundExpr(
                roundExpr(roundedRef(base) + "*" + roundedRef(rate)) +
                        "/(100 + " + roundedRef(rate) + ")");
    }

    public String baseExprAs(DoubleColumn rate) {
        return baseExpr(rate) + aliasSuffix();
    }

    protected String baseExpr(DoubleColumn rate) {
        // With a rate, the value is divided by 1 + rate/100, so 110 with rate 10 gives 100.
        // Without a rate only the rounded reference remains, with no outer ROUND.
        if (rate != null)
            return roundExpr(roundedRef(this) + divideByPercent(rate));
        return roundedRef(this);
    }

    protected String divideByPercent(DoubleColumn rate) {
        // Returns only a fragment that starts with a slash, so it must be appended to an
        // expression; rate 10 divides by 1.1.
        return " / (1 + (" + roundedRef(rate) + "/100))";
    }

    protected String productBase(DoubleColumn base, DoubleColumn qty) {
        // The first argument is used as the rate for baseExpr on this column: this 110, base 10
        // and qty 2 give 100*2 = 200.
        return roundExpr(baseExpr(base) + "*" + roundedRef(qty));
    }

    public boolean isNonNumeric() {
        return type != ColumnType.Double &&
                type != ColumnType.Integer &&
                type != ColumnType.Long &&
                type != ColumnType.Boolean;
    }

    public RoundingKind getRounding() {
        return rounding;
    }

    protected String applyOperator(DoubleColumn a, AppEnums.ArithmeticOperator op, DoubleColumn b) {
        // The operator symbol sits between two rounded operands. At two digits, A 12.344 minus B
        // 2.3 becomes ROUND(12.34-2.3) = 10.04.
        return roundExpr(roundedRef(a) + op.getSymbol() + roundedRef(b));
    }

    public String multiplyRoundedAlias(DoubleColumn a, AppEnums.ArithmeticOperator op, DoubleColumn b, DoubleColumn c) {
        return multiplyRounded(a, op, b, c) + aliasSuffix();
    }

    // Example: Name = (A * B / 100) * C
    public String multiplyRoundedAs(DoubleColumn a, DoubleColumn b, DoubleColumn c) {
        return roundExpr(percentOf(a, b) +
                "*" + roundedRef(c)) + aliasSuffix();
    }

    // Example: Name = (A * B / 100) / (1 + C / 100) * D
    public String multiplyOffsetAs(DoubleColumn a, DoubleColumn b, DoubleColumn c, DoubleColumn d) {
        return roundExpr(roundExpr(percentOf(a, b) +
                divideByPercent(c)) + "*" + roundedRef(d)) + aliasSuffix();
    }

    // Example: Name = (A - A * B / 100) * C
    public String taxRoundedAs(DoubleColumn a, DoubleColumn b, DoubleColumn c) {
        return roundExpr(minusPercent(a, b) + "*" + roundedRef(c)) + aliasSuffix();
    }

    // Example: Name = (A - A * B / 100) / (1 + C / 100) * D
    public String taxOffsetAs(DoubleColumn a, DoubleColumn b, DoubleColumn c, DoubleColumn d) {
        return roundExpr(roundExpr(minusPercent(a, b) + divideByPercent(c)) + "*" + roundedRef(d)) + aliasSuffix();
    }

    protected String multiplyRounded(DoubleColumn a, AppEnums.ArithmeticOperator op, DoubleColumn b, DoubleColumn c) {
        return roundExpr(applyOperator(a, op, b) +
                "*" + roundedRef(c));
    }

    // Example: CASE WHEN C < 0 THEN 0 ELSE (A operator B) * C END
    public String clampedMultiply(DoubleColumn a, AppEnums.ArithmeticOperator op, DoubleColumn b, DoubleColumn condition) {
        return " CASE WHEN " + condition + " < 0 THEN 0 ELSE "
                + multiplyRounded(a, op, b, condition) + " END " + aliasSuffix();
    }

    // Example: Name = (A - A * B / 100) * C / (100 + C) * D
    public String taxMultiplyAs(DoubleColumn a, DoubleColumn b, DoubleColumn c, DoubleColumn d) {
        // Built from the inside out: minusPercent, times C, divided by 100 + C, then times D, each
        // step rounded with this column's digits. A 200, B 15, C 10, D 2 give 170*10 = 1700, then
        // 1700/110 = 15.45, then 30.9.
        return roundExpr(
                roundExpr(
                        roundExpr(minusPercent(a, b) +
                                "*" + roundedRef(c)) + "/(100 + " + roundedRef(c) + ")") +
                        "*" + roundedRef(d)) + aliasSuffix();
    }

    @Override
    public String toString() {
        // toColumnDef and the CASE WHEN clamp tests concatenate columns directly and rely on this
        // returning the bare name.
        return name;
    }

    public String conditionalAliasComma(SqlColumn cond, String dir) {
        return conditionalAlias(cond, dir) + ",";
    }

    // Example: Name = CASE WHEN <C><dir> THEN R(this) ELSE -1*R(this) END
    public String conditionalAlias(SqlColumn c, String dir) {
        // dir is pasted right after the reference, so it must carry its own operator, such as = 1.
        // Matching rows keep the rounded value and all others are negated.
        return " CASE WHEN " + c.qualifiedName() + dir + " THEN "
                + roundedRef(this) + " ELSE -1*" + roundedRef(this) + " END AS " + name;
    }

    protected String chainRounded(DoubleColumn sqlColumn, AppEnums.ArithmeticOperator op,
                                  DoubleColumn b, DoubleColumn c, AppEnums.ArithmeticOperator op2, DoubleColumn d) {
        // Computes (A op B) / (1 + C/100), then applies op2 with D. A 100 plus B 10 with C 10
        // gives 110/1.1 = 100, and times D 3 gives 300.
        return roundExpr(applyOperatorDivided(sqlColumn, op, b, c) + op2.getSymbol() +
                roundedRef(d));
    }

    public String chainRoundedAs(DoubleColumn sqlColumn, AppEnums.ArithmeticOperator op,
                                 DoubleColumn b, DoubleColumn c, AppEnums.ArithmeticOperator op2, DoubleColumn d) {
        return chainRounded(sqlColumn, op, b, c, op2, d) + aliasSuffix();
    }

    // Example: CASE WHEN D < 0 THEN 0 ELSE ((A operator B) / (1 + C / 100)) operator2 D END
    public String clampedChainAs(DoubleColumn sqlColumn, AppEnums.ArithmeticOperator op, DoubleColumn b, DoubleColumn c,
                                 AppEnums.ArithmeticOperator op2, DoubleColumn d) {
        return " CASE WHEN " + d + " < 0 THEN 0 ELSE "
                + chainRounded(sqlColumn, op, b, c, op2, d) + " END " + aliasSuffix();
    }

    public String combineThree(DoubleColumn sqlColumn, AppEnums.ArithmeticOperator op, DoubleColumn b,
                               AppEnums.ArithmeticOperator op2, DoubleColumn c, AppEnums.ArithmeticOperator op3, DoubleColumn d) {

        String arg = applyOperator(sqlColumn, op, b);

        String arg2 = applyOperator(c, op3, d);

        // Each pair is rounded on its own before op2 joins them, so operator precedence never
        // mixes terms across the two pairs.
        arg = roundExpr(arg + op2.getSymbol() + arg2);

        return arg + aliasSuffix();
    }

    public static enum ColumnType {
        Null(""),
        Integer("INTEGER"), Long("INTEGER"), Double("FLOAT"), Nvarchar("NVARCHAR"),
        Text("TEXT"), Boolean("BOOLEAN"), DateTime("DATETIME");

        String sqlName;

        ColumnType(String sqlName) {
            this.sqlName = sqlName;
        }

        public String getSqlName() {
            return sqlName;
        }
    }

    public static enum RoundingKind {
        General,
        Purchase,
        Quan,
        DiscRate,
        TaxRate
    }
}
