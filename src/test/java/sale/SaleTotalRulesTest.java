/*
 * Drives the sale screen through the shared steps: it stores a product, scans its barcode, changes
 * a discount, the return flag or the price type, and pays in cash. It then checks the total on
 * screen and the values saved in the sale tables and views. Each test starts on a fresh database.
 */
package sale;

import static org.junit.Assert.*;
import static support.Steps.one;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.moasoftware.barcodeposfree.R;

import sale.form.ActSale;
import ui.AskCheckBox;

/** The rules of a sale's total: line and sale discount, return, price type. */
@RunWith(RobolectricTestRunner.class)
public class SaleTotalRulesTest extends SaleTestBase {

    @Test
    public void discountsOfLineAndSaleBothLowerTheTotal() {
        ActSale a = saleScreen(null);
        product(a, "111", 100, 0, 0, 18, 10, 10, 10);
        scan(a, "111");
        scan(a, "111");
        // Two scans at 100 with a 10% automatic discount give 200 − 20 = 180.
        assertEquals("180.00", total(a));
        ((EditText) a.findViewById(R.id.edtDiscRate)).setText("50");
        assertEquals("90.00", total(a));
        payCash(a);
        // 50% off 180 leaves 90, and the discount total is 200 − 90 = 110. The VAT inside 90 at
        // 18% is 90 − 90/1.18 = 13.73.
        assertEquals("90.0|110.0|13.73|50.0", one(a, "SELECT saleTotalIncVat||'|'||discTotalIncVat||'|'||vatSaleTotal||'|'||discRate FROM sale"));
        assertEquals(45, num(a, "SELECT saleIncVat FROM saleProduct"), 0);
        // Purchase price 10 plus 18% VAT is 11.8 a unit, so the profit is 90 − 2 × 11.8 = 66.4.
        assertEquals(66.4, num(a, "SELECT profitTotalIncVat FROM vSale"), 1e-9);
    }

    @Test
    public void returnRaisesStockAndCountsNegative() {
        ActSale a = saleScreen(null);
        product(a, "111", 100, 0, 0, 0, 50, 10, 0);
        scan(a, "111");
        ((AskCheckBox) a.findViewById(R.id.chkSalesReturn)).setChecked(true);
        payCash(a);
        assertEquals("1", one(a, "SELECT transType FROM sale"));
        // The return puts the unit back, so stock 10 becomes 11, and the signed views count it as
        // −1 and −100.
        assertEquals(11, num(a, "SELECT stock FROM product"), 0);
        assertEquals(-100, num(a, "SELECT saleTotalIncVat_PN FROM vSaleProfit"), 0);
        assertEquals(-1, num(a, "SELECT quan FROM vSaleProductPosNeg"), 0);
    }

    @Test
    public void priceTypeAppliesToEveryLineAndIsSaved() {
        ActSale a = saleScreen(null);
        product(a, "111", 10, 20, 30, 0, 5, 10, 0);
        scan(a, "111");
        // The price changes to the second one, 20, after a line was scanned at 10; a total of 2 ×
        // 20 = 40 and a minimum price of 20 show that the earlier line was repriced too.
        a.changePriceTypeClick.onClick(null);
        scan(a, "111");
        assertEquals("40.00", total(a));
        payCash(a);
        assertEquals("2|40.0", one(a, "SELECT priceType||'|'||saleTotalIncVat FROM sale"));
        assertEquals(20, num(a, "SELECT MIN(price) FROM saleProduct"), 0);
    }
}
