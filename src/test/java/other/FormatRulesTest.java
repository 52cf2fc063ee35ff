/*
 * Checks rounding, formatting and parsing of numbers under the separator and digit settings held
 * by the GlobalVars singleton. setUp writes a known set of settings and calls initSettings so they
 * take effect, and the tests then read values through report columns, formatters and number
 * fields.
 */
package other;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.report.DoubleColumn;
import app.report.SqlColumn.RoundingKind;
import otherForm.ActAbout;
import ui.AskNumEditDoublePurchase;
import ui.AskNumEditDoubleQuan;
import ui.FractionFormatter;

/**
 * Rounding and formatting of amounts by the number settings in GlobalVars.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    private GlobalVars settings;

    @Before
    public void setUp() {
        // GlobalVars is one shared instance, so every test resets it here rather than inheriting
        // an earlier test's values.
        settings = GlobalVars.getInstance();
        settings.setDecimalSeparator(",");
        settings.setGroupingSeparator(".");
        settings.setGroupingSize(3);
        settings.setFractionDigits(3);
        settings.setQuanFractionDigits(0);
        settings.initSettings();
    }

    @Test
    public void columnsRoundAndFormatByTheirKindsDigits() {
        DoubleColumn total = new DoubleColumn("total", RoundingKind.General);
        DoubleColumn quantity = new DoubleColumn("quantity", RoundingKind.Quan);

        // Three general digits, comma decimal and dot grouping: 1234.5678 becomes 1.234,568.
        assertEquals("1.234,568", AppUtils.formatAmount(total, 1234.5678));
        // Half away from zero on the decimal text, so display and stored value agree.
        assertEquals("1,001", AppUtils.formatAmount(total, 1.0005));
        assertEquals(1.001, AppUtils.roundValue(total, 1.0005), 0);
        // Quantities have no fraction digits here, so -2.5 rounds away from zero to -3 in both
        // text and value.
        assertEquals("-3", AppUtils.formatAmount(quantity, -2.5));
        assertEquals(-3.0, AppUtils.roundValue(quantity, -2.5), 0);
        assertEquals(180.0, AppUtils.roundValue(quantity, AppUtils.adjustTotal(200, 10)), 0);
    }

    @Test
    public void storedSettingsOutOfRangeAreCappedOnLoad() {
        settings.setFractionDigits(8);
        settings.setTaxRateFractionDigits(-1);
        settings.setGroupingSize(9);
        // initSettings caps out-of-range values: 8 fraction digits come down to 5, -1 tax digits
        // become 2, and a grouping size of 9 becomes 6.
        settings.initSettings();

        assertEquals(5, settings.getFractionDigits());
        assertEquals(2, settings.getTaxRateFractionDigits());
        assertEquals(6, settings.getGroupingSize());
        // With the capped settings, 1234567 is grouped by six and shown with two tax digits.
        assertEquals("1.234567,00", settings.getTaxRateFormatter().format(1234567));
    }

    @Test
    public void typedTextIsReadInTheSettingsSeparators() {
        FractionFormatter formatter = settings.getFractionDigitsFormatter();

        assertEquals(1234.5, formatter.parse("1.234,5"), 0);
        assertEquals(1234.5, AppUtils.parseNumber("1.234,5"), 0);
        // The SQL form of a filter value: rounded, plain, and "0" for blank text.
        assertEquals("1234.568", formatter.normalize("1.234,5678"));
        assertEquals("0", formatter.normalize(""));
        assertEquals(0, formatter.parse("abc"), 0);
    }

    @Test
    public void numberFieldsShowAndReadTheirKindsDigits() {
        settings.setPurchaseFractionDigits(4);
        // initSettings runs again so the four purchase digits set above take effect.
        settings.initSettings();
        ActAbout screen = Robolectric.buildActivity(ActAbout.class).setup().get();
        AskNumEditDoublePurchase purchase = new AskNumEditDoublePurchase(screen, null);
        AskNumEditDoubleQuan quantity = new AskNumEditDoubleQuan(screen, null);

        purchase.setValue(1234.56789);
        quantity.setValue(2.5);

        // Purchase fields show four digits (1234.56789 becomes 1.234,5679) and quantity fields
        // none (2.5 becomes 3).
        assertEquals("1.234,5679", purchase.getText().toString());
        assertEquals(1234.5679, purchase.getValue(), 0);
        assertEquals("3", quantity.getText().toString());
    }
}
