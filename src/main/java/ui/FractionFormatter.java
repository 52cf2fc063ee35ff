package ui;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import other.GlobalVars;

/**
 * Formats and reads numbers with a fixed count of fraction digits, in the separators and grouping
 * size of the global settings at the time it is created.
 */
public class FractionFormatter {

    private final int fractionDigits;
    private final char decimalSeparator;
    private final char groupingSeparator;
    private final DecimalFormat decimalFormat;

    public FractionFormatter(int fractionDigits) {
        GlobalVars settings = GlobalVars.getInstance();
        this.fractionDigits = fractionDigits;
        this.decimalSeparator = settings.getDecimalSeparator();
        this.groupingSeparator = settings.getGroupingSeparator();

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalSeparator);
        symbols.setGroupingSeparator(groupingSeparator);
        symbols.setMinusSign('-');
        decimalFormat = new DecimalFormat("0", symbols);
        decimalFormat.setGroupingSize(settings.getGroupingSize());
        decimalFormat.setGroupingUsed(settings.getGroupingSize() > 0);
        decimalFormat.setMinimumFractionDigits(fractionDigits);
        decimalFormat.setMaximumFractionDigits(fractionDigits);
        // Half away from zero, as DoubleColumn.roundValue and SQLite's ROUND.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    /**
     * Display text, e.g. 1234.5 with 2 digits, ',' and '.' gives "1.234,50". The value goes
     * through its shortest decimal text, so 1.005 rounds to 1.01 as in DoubleColumn.roundValue.
     */
    public String format(double value) {
        return decimalFormat.format(BigDecimal.valueOf(value));
    }

    /**
     * Reads text typed with these separators; grouping separators are skipped. Blank or
     * unreadable text gives 0.
     */
    public double parse(String text) {
        if (text == null) {
            return 0;
        }
        StringBuilder plain = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            if (c == decimalSeparator) {
                plain.append('.');
            } else if (c != groupingSeparator) {
                plain.append(c);
            }
        }
        try {
            return Double.parseDouble(plain.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The typed value as SQL reads it, rounded to the digits: "1.234,567" gives "1234.57" and
     * blank text "0".
     */
    public String normalize(String text) {
        return BigDecimal.valueOf(parse(text)).setScale(fractionDigits, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
