package sale;

import static support.Steps.one;
import static support.Steps.resetDatabase;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Before;
import org.robolectric.Robolectric;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;
import app.product.ProductRecord;
import app.screen.Shortcut;
import other.AppEnums;
import sale.form.ActSale;
import ui.AskClearableEditText;
import ui.AskTextView;

/** Steps shared by the sale tests: products, the barcode field, the total and the cash key. */
abstract class SaleTestBase {
    @Before
    public void freshDatabase() {
        resetDatabase();
    }

    /** Stores a product: barcode, sale prices 1-3, VAT rate, purchase price exc VAT, stock, automatic discount. */
    static void product(BaseActivity a, String barcode, double p1, double p2, double p3, double vat, double buy, double stock,
                        double autoDisc) {
        new ProductRecord(a, 0L).saveRecord(null, barcode, "P" + barcode, p1, p2, p3, vat, buy, buy * (1 + vat / 100), stock, autoDisc,
                0, 0, 0, 0, 0, 0, "", false);
    }

    static double num(BaseActivity a, String sql) {
        return Double.parseDouble(one(a, sql));
    }

    static void scan(ActSale a, String barcode) {
        AskClearableEditText edit = a.findViewById(R.id.edtBarcode);
        edit.setText(barcode);
        a.findViewById(edit.getEditTextId()).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static String total(ActSale a) {
        return ((AskTextView) a.findViewById(R.id.txvTotal)).getText().toString();
    }

    static ActSale saleScreen(Intent intent) {
        return Robolectric.buildActivity(ActSale.class, intent).setup().get();
    }

    /** Saves the basket at once with the cash key (F1). */
    static void payCash(ActSale a) {
        new Shortcut(a, AppEnums.ShortcutKey.SaleCash).save(AppEnums.ShortcutKey.SaleCash, AppEnums.ActivityId.ActSale,
                KeyEvent.KEYCODE_F1, false, false, false, false);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
    }
}
