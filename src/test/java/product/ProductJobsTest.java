/*
 * Runs the product screens end to end under Robolectric: the product form, the stock dialog, the
 * product lists and pickers, the price look-up screen, the category pick list and key shortcuts.
 * Each test starts from a reset database, seeds rows with addProduct or plain SQL, drives buttons
 * and dialogs, and checks views and table rows through query. Robolectric only records started
 * activities, so each test builds the started activity from the recorded intent and, where a
 * result is needed, hands it back with receiveResult. ProductFormRulesTest also uses the two
 * static helpers.
 */
package product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.google.zxing.integration.android.IntentIntegrator;
import com.moasoftware.barcodeposfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.base.BaseActivity;
import app.category.CategoryActivity;
import app.database.DatabaseHelper;
import app.product.ProductRecord;
import app.screen.Shortcut;
import category.form.ActCategory;
import other.AppEnums.RequestCode;
import otherForm.ActShowPrice;
import product.form.ActProduct;
import product.form.ActProduct_sc;
import product.form.ActSetStock;
import product.formList.ActProductList;
import product.formList.ActProductListSelect;
import product.formList.ActProductSearchName;
import product.formList.listView.ProductListView;
import product.formList.listView.ProductSearchNameListView;
import sale.form.ActSale;
import shortcut.form.ActShortcut;
import spinner.formList.ActSpinner;
import spinner.formList.listView.SpinnerListView;
import ui.AskComboBoxId;
import ui.AskEditTextBtnSc;
import ui.AskImageView;
import ui.AskProductButton;
import ui.AskRadioButton;
import ui.AskSpinner;

@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    @Before
    public void freshDatabase() {
        resetDatabase();
    }

    /**
     * Saves through ProductRecord with no form and returns the new id; the second and third prices
     * are price1 + 1 and price1 + 2, which is why a product added at 10 later shows 11.00 as its
     * next price.
     */
    static long addProduct(BaseActivity a, String barcode, String name, double price1, long category1) {
        ProductRecord p = new ProductRecord(a, 0L);
        p.saveRecord(null, barcode, name, price1, price1 + 1, price1 + 2, 18, 1, 1.18, 4, 0, category1, 0, 0, 0, 0, 0, "", false);
        return p.id;
    }

    /**
     * Flattens each row into its columns joined by '|', with ';' after every row, so a query with
     * no rows gives an empty string; try-with-resources closes the cursor on return.
     */
    static String query(BaseActivity a, String sql) {
        try (Cursor c = DatabaseHelper.getDatabase(a).rawQuery(sql, null)) {
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
                sb.append(';');
            }
            return sb.toString();
        }
    }

    @Test
    public void addProductSavesWhatWasTypedAndReopensIt() throws Exception {
        ActProduct form = Robolectric.buildActivity(ActProduct.class).setup().get();
        // Fruit is saved first so that a real id exists for the picker result fed in further down.
        CategoryActivity fruit = new CategoryActivity(form, 0L, CategoryActivity.CategoryKind.PRODUCT_T1);
        fruit.save(CategoryActivity.CategoryKind.PRODUCT_T1, "Fruit", false);
        type(form, R.id.edtBarcode, "869001");
        type(form, R.id.edtName, "Apple");
        type(form, R.id.edtSalePrice1, "200");
        type(form, R.id.edtSalePrice2, "210");
        type(form, R.id.edtSalePrice3, "220");
        type(form, R.id.edtVat, "18");
        // Focus goes to the VAT-excluded price before typing so the form works out the
        // VAT-included one from it: 100 at 18 percent gives 118.00.
        form.findViewById(R.id.edtPurchasePriceExcludingVat).requestFocus();
        type(form, R.id.edtPurchasePriceExcludingVat, "100");
        assertEquals("118.00", text(form, R.id.edtPurchasePriceIncludedVat));
        type(form, R.id.edtAutoDiscRate, "5");
        type(form, R.id.edtStock, "7");
        // Hands the form the result the category picker returns when Fruit is chosen.
        form.onActivityResult(RequestCode.ProductCategory1.ordinal(), Activity.RESULT_OK, new Intent().putExtra("EXTRA_OUTPUT_ITEM_ID", fruit.id));
        File photo = new File(form.getCacheDir(), "apple.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes an actual 100x100 JPEG, so the picture result points at a readable file.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        form.onActivityResult(RequestCode.SelectPicture.ordinal(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        form.findViewById(R.id.btnSave).performClick();

        assertTrue(form.isFinishing());
        String imagePath = query(form, "SELECT imagePath FROM product").replace(";", "");
        // The stored path must end in the barcode plus .jpg and the file must exist, so the
        // picture is copied under a name taken from the barcode.
        assertTrue(imagePath, imagePath.endsWith("869001.jpg") && new File(imagePath).exists());
        assertEquals("869001|Apple|200|210|220|18|100|118|5|7|" + fruit.id + "|0;",
                query(form, "SELECT barcode, name, salePrice1, salePrice2, salePrice3, vat, purchaseExcVat, purchaseIncVat, autoDiscRate, stock, categoryId1, categoryId2 FROM product"));

        // Opening with the ID extra loads the record: the title is the name, and prices and VAT
        // show two decimals.
        ActProduct shown = Robolectric.buildActivity(ActProduct.class, new Intent().putExtra("ID", 1L)).setup().get();
        assertEquals("Apple", shown.getTitle().toString());
        assertEquals("869001", text(shown, R.id.edtBarcode));
        assertEquals("210.00", text(shown, R.id.edtSalePrice2));
        assertEquals("118.00", text(shown, R.id.edtPurchasePriceIncludedVat));
        assertEquals("18.00", text(shown, R.id.edtVat));
        assertEquals("Fruit", ((AskComboBoxId) shown.findViewById(R.id.cmbCategory1)).getText().toString());
        assertEquals(imagePath, ((AskImageView) shown.findViewById(R.id.imgProduct)).getPath());
    }

    @Test
    public void stockChangeIsShownAndSaved() {
        ActProduct form = Robolectric.buildActivity(ActProduct.class).setup().get();
        long id = addProduct(form, "1", "Pear", 10, 0);
        form = Robolectric.buildActivity(ActProduct.class, new Intent().putExtra("ID", id)).setup().get();
        form.findViewById(R.id.btnDecreaseStock).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        ActSetStock dialog = Robolectric.buildActivity(ActSetStock.class, request).setup().get();
        dialog.findViewById(R.id.btnUp).performClick();
        dialog.findViewById(R.id.btnUp).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        // receiveResult feeds the dialog's OK result into the form's onActivityResult; the new
        // stock shows at once and is stored only by the save below.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("1.00", text(form, R.id.edtStock));
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("1;", query(form, "SELECT stock FROM product"));
    }

    @Test
    public void productListSortsSearchesScansCopiesAndShowsPrice() {
        ActProductList list = Robolectric.buildActivity(ActProductList.class).setup().get();
        addProduct(list, "111", "Banana", 10, 0);
        addProduct(list, "1112", "Apple", 20, 0);
        addProduct(list, "222", "Cherry", 30, 0);
        // Rebuilt so the list loads the three products added after the first instance was set up.
        list = Robolectric.buildActivity(ActProductList.class).setup().get();
        ProductListView rows = list.findViewById(R.id.lstProductList);
        // Rows start sorted by name ascending, and a tap on the name header flips them to
        // descending.
        assertEquals("Apple Banana Cherry", rowNames(rows));
        list.findViewById(R.id.txvHdrName).performClick();
        assertEquals("Cherry Banana Apple", rowNames(rows));

        // On the default search field, an matches only Banana.
        type(list, R.id.edtSearchText, "an");
        list.findViewById(R.id.btnSearch).performClick();
        assertEquals("Banana", rowNames(rows));
        ((Spinner) list.findViewById(R.id.spnSearchField)).setSelection(1);
        // After switching the search field, 111 matches Banana but not Apple's 1112, so this
        // search compares the whole barcode.
        type(list, R.id.edtSearchText, "111");
        list.findViewById(R.id.btnSearch).performClick();
        assertEquals("Banana", rowNames(rows));
        // A scan comes back under SCAN_RESULT with the ZXing request code and filters the list to
        // barcode 222.
        list.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "222"));
        assertEquals("Cherry", rowNames(rows));

        // Cherry is now the only row, so row 0 is the product the menu copies.
        rows.selectRow(0);
        list.findViewById(R.id.btnMenu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.optCopy).performClick();
        ActProduct copy = Robolectric.buildActivity(ActProduct.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The copy's name is the copy_of_x string around Cherry, its barcode is empty and its
        // price is kept.
        assertEquals(list.getString(R.string.copy_of_x, "Cherry"), text(copy, R.id.edtName));
        assertEquals("", text(copy, R.id.edtBarcode));
        assertEquals("30.00", text(copy, R.id.edtSalePrice1));

        list.findViewById(R.id.btnMenu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.optShowPrice).performClick();
        ActShowPrice price = Robolectric.buildActivity(ActShowPrice.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Cherry", text(price, R.id.txvName));
    }

    @Test
    public void deleteRemovesAnUnusedProductAndOnlyMarksOneUsedInASale() {
        ActProductList list = Robolectric.buildActivity(ActProductList.class).setup().get();
        addProduct(list, "1", "Apple", 10, 0);
        long used = addProduct(list, "2", "Banana", 10, 0);
        // A saleProduct row now references Banana, so its delete must keep the product row.
        DatabaseHelper.getDatabase(list).execSQL("INSERT INTO saleProduct(id, saleId, productId) VALUES(1, 1, ?)", new Object[]{used});
        list = Robolectric.buildActivity(ActProductList.class).setup().get();
        ProductListView rows = list.findViewById(R.id.lstProductList);
        // Row 0 is Apple first and then Banana, because each delete takes the row off the list;
        // both confirmations are answered yes.
        for (int i = 0; i < 2; i++) {
            rows.selectRow(0);
            list.findViewById(R.id.btnDelete).performClick();
            answerYes();
        }
        assertEquals(0, rows.getRowCount());
        // Apple is gone from the table, while Banana stays with deleted set to 1 and no longer
        // appears in the list.
        assertEquals("2|Banana|1;", query(list, "SELECT id, name, deleted FROM product"));
    }

    @Test
    public void pickListsReturnTheChosenProduct() {
        ActSale sale = Robolectric.buildActivity(ActSale.class).setup().get();
        addProduct(sale, "111", "Banana", 10, 0);
        long apple = addProduct(sale, "222", "Apple", 20, 0);

        // Row 0 is Apple by name order, so the result must carry Apple's id under
        // EXTRA_OUTPUT_ITEM_ID.
        ActProductListSelect select = Robolectric.buildActivity(ActProductListSelect.class).setup().get();
        ((ProductListView) select.findViewById(R.id.lstProductList)).selectRow(0);
        select.findViewById(R.id.btnSelect).performClick();
        assertEquals(apple, shadowOf(select).getResultIntent().getLongExtra("EXTRA_OUTPUT_ITEM_ID", 0));

        sale.findViewById(R.id.btnSearchProductName).performClick();
        Intent request = shadowOf(sale).getNextStartedActivity();
        ActProductSearchName search = Robolectric.buildActivity(ActProductSearchName.class, request).setup().get();
        ProductSearchNameListView buttons = search.findViewById(R.id.lstProduct);
        type(search, R.id.edtSearchText, "app");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(1, buttons.getRowCount());
        // The search list shows product buttons, so the first one is taken from the adapter to
        // read its caption and click it.
        AskProductButton button = buttons.getAdapter().getView(0, null, buttons).findViewById(R.id.btnProduct);
        assertEquals("Apple", button.getText().toString());
        button.performClick();
        shadowOf(sale).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The returned id ends up in saleProductTemp.
        assertEquals(apple + ";", query(sale, "SELECT productId FROM saleProductTemp"));
    }

    @Test
    public void priceLookUpShowsNamePhotoAndCyclesPrices() {
        ActShowPrice screen = Robolectric.buildActivity(ActShowPrice.class).setup().get();
        long banana = addProduct(screen, "111", "Banana", 10, 0);
        addProduct(screen, "222", "Apple", 20, 0);
        // The path does not need to exist; only the stored value is compared below.
        DatabaseHelper.getDatabase(screen).execSQL("UPDATE product SET imagePath = '/none/banana.jpg'");
        type(screen, R.id.edtBarcode, "111");
        screen.findViewById(R.id.btnSearchBarcode).performClick();
        assertEquals("Banana", text(screen, R.id.txvName));
        assertEquals("10.00", text(screen, R.id.txvSalePrice));
        assertEquals("/none/banana.jpg", ((AskImageView) screen.findViewById(R.id.imgProduct)).getPath());
        long t = SystemClock.uptimeMillis();
        // A leftward swipe from x 500 to 100 over 40 ms moves on to the next price: Banana's
        // second price, 10 + 1, shows as 11.00.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 100, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals("11.00", text(screen, R.id.txvSalePrice));

        type(screen, R.id.edtBarcode, "999");
        screen.findViewById(R.id.btnSearchBarcode).performClick();
        assertEquals(screen.getString(R.string.no_record_found), message());
        // A scan result runs the same look-up as the barcode field and shows Apple.
        screen.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "222"));
        assertEquals("Apple", text(screen, R.id.txvName));
        screen.findViewById(R.id.btnProductSelect).performClick();
        // The select button starts the product pick list, and its answer, Banana's id, is handed
        // back below.
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActProductListSelect.class.getName(), request.getComponent().getClassName());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("EXTRA_OUTPUT_ITEM_ID", banana));
        assertEquals("Banana", text(screen, R.id.txvName));
    }

    @Test
    public void categoryPickListAddsPicksAndDeletesNames() {
        ActProduct form = Robolectric.buildActivity(ActProduct.class).setup().get();
        AskComboBoxId combo = form.findViewById(R.id.cmbCategory3);
        // The combo's list button starts the pick list; its request intent is kept so the picker
        // can be rebuilt fresh after each change.
        combo.findViewById(R.id.btnOpenList_AskComboBoxId).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        ActSpinner picker = Robolectric.buildActivity(ActSpinner.class, request).setup().get();
        picker.findViewById(R.id.btnMenu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.optAdd).performClick();
        ActCategory add = Robolectric.buildActivity(ActCategory.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        type(add, R.id.edtName, "Red");
        add.findViewById(R.id.btnSave).performClick();

        // Rebuilt from the same request so it reloads and shows the newly added Red.
        picker = Robolectric.buildActivity(ActSpinner.class, request).setup().get();
        SpinnerListView names = picker.findViewById(R.id.lstSpinner);
        assertEquals("Red", rowNames(names));
        names.selectRow(0);
        picker.findViewById(R.id.btnSelect).performClick();
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The picker's result puts the chosen name into the combo's text.
        assertEquals("Red", combo.getText().toString());

        picker = Robolectric.buildActivity(ActSpinner.class, request).setup().get();
        names = picker.findViewById(R.id.lstSpinner);
        names.selectRow(0);
        picker.findViewById(R.id.btnMenu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.optDelete).performClick();
        answerYes();
        assertEquals(0, names.getRowCount());
        // Delete empties both the pick list and the category table.
        assertEquals("", query(form, "SELECT name FROM category"));
    }

    @Test
    public void shortcutIsSavedRefusedTwiceAndRunsOnItsScreen() {
        ActProduct_sc settings = Robolectric.buildActivity(ActProduct_sc.class).setup().get();
        // Position of B in the shortcut key-name list, used to set the editor's spinner.
        int keyB = Shortcut.getKeyNames(settings).indexOfKey(KeyEvent.KEYCODE_B);
        AskEditTextBtnSc barcodeKey = settings.findViewById(R.id.cmbScSearchBarcode);
        barcodeKey.findViewById(R.id.btnAction_AskEditTextBtn).performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        ActShortcut editor = Robolectric.buildActivity(ActShortcut.class, request).setup().get();
        ((AskSpinner) editor.findViewById(R.id.spnKeyCodeNameList)).setSelection(keyB);
        // 0 is View.VISIBLE, so the Just option must not be showing for this key.
        assertNotEquals(0, editor.findViewById(R.id.radJust).getVisibility());
        ((AskRadioButton) editor.findViewById(R.id.radCtrl)).setChecked(true);
        editor.findViewById(R.id.btnSave).performClick();
        // The result carries no data, yet the field then reads Ctrl+B, so the editor stored the
        // shortcut itself and the settings screen reloads it.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("Ctrl+B", barcodeKey.getTextStr());

        settings.findViewById(R.id.cmbScSearchName).findViewById(R.id.btnAction_AskEditTextBtn).performClick();
        editor = Robolectric.buildActivity(ActShortcut.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((AskSpinner) editor.findViewById(R.id.spnKeyCodeNameList)).setSelection(keyB);
        ((AskRadioButton) editor.findViewById(R.id.radCtrl)).setChecked(true);
        editor.findViewById(R.id.btnSave).performClick();
        // Giving Ctrl+B to a second action on the same screen is refused with the duplicate
        // message, and the editor stays open.
        assertEquals(editor.getString(R.string.msg_this_record_added_before), message());
        assertFalse(editor.isFinishing());

        ActProduct form = Robolectric.buildActivity(ActProduct.class).setup().get();
        addProduct(form, "111", "Banana", 10, 0);
        type(form, R.id.edtBarcode, "111");
        long t = SystemClock.uptimeMillis();
        // Ctrl+B on the product form is consumed and runs the barcode search, which fills in the
        // name of product 111.
        assertTrue(form.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B, 0, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON)));
        assertEquals("Banana", text(form, R.id.edtName));
    }
}
