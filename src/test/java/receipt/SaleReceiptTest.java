/*
 * Checks what a finished sale leads to, such as a receipt preview that fills a template's fields
 * with the sale's values and shares the page as an image. An auto-print rule must keep the
 * printer, template and payment types it was saved with, and each simple-printer code page must
 * name a charset the JVM can encode. sell builds a whole sale through the product, account, sale
 * and payment screens and returns the screen started afterwards; PrinterTest reuses it to reach
 * the receipt list for a sale.
 */
package receipt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.idle;
import static support.Steps.message;
import static support.Steps.one;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.moasoftware.barcodeposfree.R;

import java.io.File;
import java.nio.charset.Charset;

import org.junit.Test;
import org.robolectric.Robolectric;

import account.form.ActAccount;
import app.printing2.CodePageLanguage;
import product.form.ActProduct;
import receipt.autoPrint.form.ActAutoPrint;
import receipt.design.form.ActReceiptDesignTemplate;
import receipt.design.form.ActShowReceiptAsImage;
import sale.form.ActSale;
import ui.AskEditText;
import ui.NumberEditText;

public class SaleReceiptTest extends ReceiptTestBase {

    /** Adds the product and the account, then sells 2 of it on the sale screen; returns the screen opened after the sale. */
    static Intent sell(String productName, int payment) {
        // Barcode 869 is what the sale screen types later to find this product; price 2.5 times
        // the quantity of 2 gives the 5.00 line total the tests expect.
        ActProduct product = Robolectric.buildActivity(ActProduct.class).setup().get();
        ((AskEditText) product.findViewById(R.id.edtBarcode)).setText("869");
        ((AskEditText) product.findViewById(R.id.edtName)).setText(productName);
        ((NumberEditText) product.findViewById(R.id.edtSalePrice1)).setValue(2.5);
        ((NumberEditText) product.findViewById(R.id.edtVat)).setValue(8);
        product.findViewById(R.id.btnSave).performClick();
        // This account's ID is read later from its result intent under EXTRA_ID_FOCUS_ON_LIST and
        // attached to the sale.
        ActAccount account = Robolectric.buildActivity(ActAccount.class).setup().get();
        ((AskEditText) account.findViewById(R.id.edtAccountNumber)).setText("A1");
        ((AskEditText) account.findViewById(R.id.edtName)).setText("Ali Veli");
        account.findViewById(R.id.btnSave).performClick();

        ActSale sale = Robolectric.buildActivity(ActSale.class).setup().get();
        ((TextView) sale.findViewById(R.id.edtText_AskClearableEditText)).setText("869");
        ((NumberEditText) sale.findViewById(R.id.edtQuan)).setValue(2);
        // Typing the barcode and tapping this adds 2 of the product to the basket.
        sale.findViewById(R.id.btnAddToBasketByEdtBarcode).performClick();
        // Save starts the payment screen instead of finishing the sale.
        sale.findViewById(R.id.btnSave).performClick();
        // The payment result is fed straight back. Tests pass 1 for the cash sale in PrinterTest
        // and 2 where the preview expects the credit card label.
        shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_COLLECT_TYPE", payment).putExtra("EXTRA_ACCOUNT_ID", shadowOf(account).getResultIntent().getLongExtra("EXTRA_ID_FOCUS_ON_LIST", 0)));
        // The screen started after payment carries EXTRA_ACTIVE_SALE_ID, which callers use to open
        // the preview or the receipt list.
        return shadowOf(sale).getNextStartedActivity();
    }

    @Test
    public void previewShowsTheSaleValuesInTheirFieldsAndSharesTheImage() {
        ActReceiptDesignTemplate designer = openNewTemplate(0); // 80 mm sample
        // Adds the VAT rate and VAT total fields to rows 9 and 11 of the sample.
        TemplateTest.addField(designer, 9, R.string.tax_rate); // product name, line total, VAT rate
        TemplateTest.addField(designer, 11, R.string.tax_total);
        designer.findViewById(R.id.btnSave).performClick();
        Intent list = sell("Tea", 2);

        // In a fresh database the design just saved has ID 1, so it is the card shown.
        ActShowReceiptAsImage preview = Robolectric.buildActivity(ActShowReceiptAsImage.class, new Intent()
                .putExtra("EXTRA_RECEIPT_CARD_ID", 1L).putExtra("EXTRA_SALE_ID", list.getLongExtra("EXTRA_ACTIVE_SALE_ID", 0))).setup().get();
        // Lets the posted layout work finish, so the page's views hold their values before they
        // are read.
        idle();
        String page = texts(preview.findViewById(R.id.layPage));
        // The fragments follow the brackets of texts(); "[869][2.50][ x ][2.00]" puts barcode,
        // unit price, a separator and the quantity on one row.
        for (String value : new String[]{"[Ali Veli]", "[" + preview.getString(R.string.credit_card) + "]", "[869][2.50][ x ][2.00]", "[Tea][5.00][8.00]", "[5.00][0.38]"})
            assertTrue(value + " in " + page, page.contains(value));
        preview.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A non-empty receipt.jpg in the temp folder shows the page was rendered to an image
        // before sharing.
        assertTrue(new File(new app.AppStorage(preview).getTempPath(), "receipt.jpg").length() > 0);
    }

    @Test
    public void autoPrintRuleKeepsItsOwnPrinterAndTemplateAndNeedsAPaymentType() {
        // Both printers and both templates get IDs 1 and 2 in the fresh database; selecting
        // position 1 in each spinner therefore picks printer B and design 2.
        savePrinter("A", "127.0.0.1");
        savePrinter("B", "127.0.0.1");
        openNewTemplate(1).findViewById(R.id.btnSave).performClick();
        openNewTemplate(0).findViewById(R.id.btnSave).performClick();
        ActAutoPrint rule = Robolectric.buildActivity(ActAutoPrint.class).setup().get();
        ((Spinner) rule.findViewById(R.id.spnPrinter)).setSelection(1);
        ((Spinner) rule.findViewById(R.id.spnDesign)).setSelection(1);
        ((CheckBox) rule.findViewById(R.id.chkCash)).setChecked(false);
        ((CheckBox) rule.findViewById(R.id.chkCredit)).setChecked(false);
        // With both payment types cleared, the save is refused with a message.
        rule.findViewById(R.id.btnSave).performClick();
        assertEquals(rule.getString(R.string.you_must_pick_payment_type), message());
        ((CheckBox) rule.findViewById(R.id.chkCredit)).setChecked(true);
        rule.findViewById(R.id.btnSave).performClick();
        // The join has no condition, so it yields a single row only because each table holds one
        // row here.
        assertEquals("2|2|2", one(rule, "select printerId||'|'||receiptId||'|'||itemId from autoPrint, autoPrintItem"));

        // Reopening rule 1 must restore the printer, the design and the payment checkboxes exactly
        // as saved.
        ActAutoPrint reopened = Robolectric.buildActivity(ActAutoPrint.class, new Intent().putExtra("ID", 1L)).setup().get();
        assertEquals("B", ((Spinner) reopened.findViewById(R.id.spnPrinter)).getSelectedItem().toString());
        // The expected design name comes from the database because the app chooses the name of a
        // new template.
        assertEquals(one(rule, "select name from design where id=2"), ((Spinner) reopened.findViewById(R.id.spnDesign)).getSelectedItem().toString());
        assertFalse(((CheckBox) reopened.findViewById(R.id.chkCash)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.chkCredit)).isChecked());
    }

    @Test
    public void everySimplePrinterLanguageNamesACharsetThisDeviceCanEncode() {
        // isSupported is checked first, because forName throws for an unknown name; canEncode then
        // proves the charset can encode text.
        for (CodePageLanguage language : CodePageLanguage.values())
            assertTrue(language.name(), Charset.isSupported(language.getCode()) && Charset.forName(language.getCode()).canEncode());
    }
}
