/*
 * Describes a FLOAT report column that carries a rounding kind. The kind picks both the display
 * formatter and the number of fraction digits from the shared GlobalVars settings. formatValue and
 * roundValue apply those settings to Java values, while the SQL builders inherited from SqlColumn
 * use the same kind for their ROUND calls, so values on screen and in query results round alike.
 */
package app.report;

import java.math.BigDecimal;
import java.math.RoundingMode;

import other.GlobalVars;

import ui.FractionFormatter;

public class DoubleColumn extends SqlColumn {

    private double defaultValue;

    public DoubleColumn(String id, RoundingKind roundingKind) {
        super(id, ColumnType.Double);
        setDefaults(0.0, roundingKind);
    }

    public DoubleColumn(String id, double defaultValue, RoundingKind roundingKind) {
        super(id, ColumnType.Double);
        setDefaults(defaultValue, roundingKind);
    }

    public DoubleColumn(DoubleColumn column) {
        super(column);
        this.defaultValue = column.getDefaultValue();
    }

    public DoubleColumn(String id, DoubleColumn column, String tableAlias) {
        super(id, column, tableAlias);
        this.defaultValue = column.getDefaultValue();
    }

    public DoubleColumn(DoubleColumn column, String tableAlias) {
        super(column, tableAlias);
        this.defaultValue = column.getDefaultValue();
    }

    private void setDefaults(double dv, RoundingKind roundingKind) {
        defaultValue = dv;
        // Runs after the superclass constructor has already stored General, and overrides it.
        this.rounding = roundingKind;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public String formatValue(double val) {

        FractionFormatter formatter;

        // General is not listed, so it falls through to the default formatter.
        switch (getRounding()) {
            case Purchase:
                formatter = GlobalVars.getInstance().getPurchaseFormatter();
                break;
            case Quan:
                formatter = GlobalVars.getInstance().getQuanFormatter();
                break;
            case DiscRate:
                formatter = GlobalVars.getInstance().getDiscRateFormatter();
                break;
            case TaxRate:
                formatter = GlobalVars.getInstance().getTaxRateFormatter();
                break;
            default:
                formatter = GlobalVars.getInstance().getFractionDigitsFormatter();
                break;
        }

        return formatter.format(val);
    }

    public double roundValue(double val) {
        // Going through Double.toString keeps the short decimal form. 2.675 stays exactly 2.675,
        // and HALF_UP at two digits gives 2.68. new BigDecimal(2.675) would instead hold a value
        // just below it and give 2.67.
        BigDecimal bd = new BigDecimal(Double.toString(val));
        int fractionDigits;

        switch (getRounding()) {
            case Purchase:
                fractionDigits = GlobalVars.getInstance().getPurchaseFractionDigits();
                break;
            case Quan:
                fractionDigits = GlobalVars.getInstance().getQuanFractionDigits();
                break;
            case DiscRate:
                fractionDigits = GlobalVars.getInstance().getDiscRateFractionDigits();
                break;
            case TaxRate:
                fractionDigits = GlobalVars.getInstance().getTaxRateFractionDigits();
                break;
            default:
                fractionDigits = GlobalVars.getInstance().getFractionDigits();
                break;
        }
        // The digits are read on each call, so a settings change applies to the next rounding.
        bd = bd.setScale(fractionDigits, RoundingMode.HALF_UP);

        return bd.doubleValue();
    }

    public String toColumnDef(boolean addComma) {
        // Concatenating a double writes 0.0 for the zero default, so the definition reads DEFAULT
        // '0.0'.
        String defaultVal = " DEFAULT '" + defaultValue + "'";
        String isNull = " NOT NULL";
        String s = this + " " + type.getSqlName() + defaultVal + isNull;
        return addComma ? s + "," : s + ")";
    }
}
