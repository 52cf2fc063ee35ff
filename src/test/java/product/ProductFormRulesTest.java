/*
 * Checks the rules ActProduct applies before saving: a required name and first price, the purchase
 * price against each sale price, a barcode clash, and the prompts for a blank barcode and a
 * repeated name. Each test starts on a fresh database and uses addProduct and query, shared from
 * ProductJobsTest, to seed rows and read them back.
 */
package product;

import static org.junit.Assert.*;
import static product.ProductJobsTest.*;
import static support.Steps.*;

import com.moasoftware.barcodeposfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import product.form.ActProduct;

@RunWith(RobolectricTestRunner.class)
public class ProductFormRulesTest {

    @Before
    public void freshDatabase() {
        resetDatabase();
    }

    private ActProduct fill(String barcode, String name, String price1, String purchaseIncVat) {
        ActProduct form = Robolectric.buildActivity(ActProduct.class).setup().get();
        type(form, R.id.edtBarcode, barcode);
        type(form, R.id.edtName, name);
        type(form, R.id.edtSalePrice1, price1);
        type(form, R.id.edtPurchasePriceIncludedVat, purchaseIncVat);
        return form;
    }

    /**
     * A refused save leaves the form open and adds no product, so only the Old row some tests
     * create may exist; a null message skips the message check.
     */
    private void assertRefused(ActProduct form, String message) {
        form.findViewById(R.id.btnSave).performClick();
        if (message != null) assertEquals(message, message());
        assertFalse(form.isFinishing());
        assertEquals("", query(form, "SELECT id FROM product WHERE name <> 'Old'"));
    }

    @Test
    public void emptyNameIsRefused() {
        ActProduct form = fill("1", "", "10", "0");
        assertRefused(form, null);
        // Focus moves to the field that failed, here the name.
        assertTrue(form.findViewById(R.id.edtName).isFocused());
    }

    @Test
    public void emptyPrice1IsRefused() {
        ActProduct form = fill("1", "New", "", "0");
        assertRefused(form, null);
        assertTrue(form.findViewById(R.id.edtSalePrice1).isFocused());
    }

    @Test
    public void purchasePriceAboveASalePriceIsRefused() {
        // A purchase price of 11 against a first sale price of 10 is refused; after lowering it to
        // 9, a second sale price of 8 trips the second check.
        ActProduct form = fill("1", "New", "10", "11");
        assertRefused(form, form.getString(R.string.the_purchase_price_is_higher_than_the_sale_price1));
        type(form, R.id.edtPurchasePriceIncludedVat, "9");
        type(form, R.id.edtSalePrice2, "8");
        assertRefused(form, form.getString(R.string.the_purchase_price_is_higher_than_the_sale_price2));
    }

    @Test
    public void barcodeOfAnotherProductIsRefused() {
        ActProduct form = fill("111", "New", "10", "0");
        // Another product already holds barcode 111, saved through ProductRecord while the form is
        // open.
        addProduct(form, "111", "Old", 5, 0);
        assertRefused(form, form.getString(R.string.this_barcode_added_before_you_must_change_this_barcode));
    }

    @Test
    public void blankBarcodeIsOfferedFromTheIdAndDuplicateNameIsAsked() {
        ActProduct form = fill("", "Old", "10", "0");
        addProduct(form, "111", "Old", 5, 0);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals(form.getString(R.string.the_barcode_field_is_blank_fill_automatically_qm), message());
        answerYes();
        // After yes, the blank barcode is filled from the new record's id, 2, as five digits; the
        // name Old then raises the duplicate-name question.
        assertEquals("00002", text(form, R.id.edtBarcode));
        assertEquals(form.getString(R.string.this_name_added_before_save_anyway), message());
        answerYes();
        assertTrue(form.isFinishing());
        assertEquals("00002|Old;", query(form, "SELECT barcode, name FROM product WHERE id = 2"));
    }
}
