/*
 * Walks the settings jobs through their screens. The number format and the list-view settings are
 * saved, then checked in freshly built lists and reports. The licence, About, language and
 * licence-gate screens are driven by clicks and by the intents they start. open() builds the
 * screen that a caller has just started but leaves that intent queued. answer(caller, callee)
 * later takes the intent and hands back the callee's result, so each round-trip needs open first
 * and answer last. productList() gives a product list with at least one row whose numbers show the
 * formatting.
 */
package settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.moasoftware.barcodeposfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.formList.ActAccountList;
import app.product.ProductRecord;
import listSetting.form.ActSettingListActivityColumnWidthItemSet;
import listSetting.formList.ActSettingListActivity;
import other.AppEnums;
import other.GlobalVars;
import otherForm.*;
import product.formList.ActProductList;
import records.ZalteNorSettingRecord;
import report.form.ActRprGeneralCon2;
import ui.AskEditTextBtn;
import ui.AskNumEditDoubleDecimal2;
import ui.AskNumEditInteger;

/** The settings, licence, About, language and gate jobs, run through the screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Before
    public void freshDatabase() {
        resetDatabase();
    }

    /** Builds the screen the caller started last; answer() hands its result back. */
    static <T extends Activity> T open(Activity caller, Class<T> screen) {
        // Peeks instead of taking, so the intent stays queued for answer(caller, callee), which
        // takes it to return the result.
        return Robolectric.buildActivity(screen, shadowOf(caller).peekNextStartedActivity()).setup().get();
    }

    static String cell(Activity list, int id) {
        ListView rows = list.findViewById(R.id.lstProductList);
        // Builds the first row's view straight from the adapter and reads one of its text views.
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(id)).getText().toString();
    }

    static ActProductList productList() {
        ActProductList list = Robolectric.buildActivity(ActProductList.class).setup().get();
        // A product is saved only when the list is empty, and the list is built again because the
        // first one loaded its rows during setup. Price 1234567.125, VAT 18.5 and stock 5.25 each
        // show how they are rounded.
        if (((ListView) list.findViewById(R.id.lstProductList)).getAdapter().getCount() == 0) {
            new ProductRecord(list, 0L).saveRecord(null, "1", "P", 1234567.125, 2, 3, 18.5, 1, 1, 5.25, 0, 0, 0, 0, 0, 0, 0, "", false);
            list = Robolectric.buildActivity(ActProductList.class).setup().get();
        }
        return list;
    }

    static void pickSymbol(Activity a, int field, int item) {
        a.findViewById(field).findViewById(R.id.btnAction_AskEditTextBtn).performClick();
        // Picks an entry from the symbol list that the field's button opens; the inline notes give
        // item 0 as ".", 1 as "," and 2 as a space.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    @Test
    public void numberFormatChangesWhatListsAndReportsShow() {
        ActProductList list = productList();
        // The default format shows two decimals, so 1,234,567.125 rounds to 1,234,567.13 and a VAT
        // of 18.5 shows as 18.50.
        assertEquals("1,234,567.13 5.25 18.50 0.00", cell(list, R.id.txvSalePrice1) + " " + cell(list, R.id.txvStock)
                + " " + cell(list, R.id.txvVat) + " " + cell(list, R.id.txvAutoDiscRate));
        ActSettingCurrency form = Robolectric.buildActivity(ActSettingCurrency.class).setup().get();
        pickSymbol(form, R.id.cmbDecimalSymbol, 1);  // ","
        pickSymbol(form, R.id.cmbDigitGroupingSymbol, 1);  // "," too: refused
        form.findViewById(R.id.btnSave).performClick();
        // Equal decimal and grouping symbols are refused with a message, and the form stays open.
        assertEquals(form.getString(R.string.the_decimal_symbol_and_the_digit_grouping_symbol_are_same), message());
        assertFalse(form.isFinishing());
        ((AskEditTextBtn) form.findViewById(R.id.cmbDecimalSymbol)).setText("");  // saved as a space
        pickSymbol(form, R.id.cmbDigitGroupingSymbol, 2);  // " ": refused too
        form.findViewById(R.id.btnSave).performClick();
        // A space against a space is refused as well; this time the message isn't checked.
        assertFalse(form.isFinishing());

        pickSymbol(form, R.id.cmbDecimalSymbol, 1);  // ","
        pickSymbol(form, R.id.cmbDigitGroupingSymbol, 0);  // "."
        int[] spinners = {R.id.spnTopInfoLineCount, R.id.spnTitleLineCount, R.id.spnColumnDataLineCount, R.id.spnSummaryLineCount, R.id.spnFooterLineCount};
        int[] positions = {3, 3, 1, 4, 0};  // grouping 3; amounts 3, quantities 1, discount rates 4, tax rates 0 digits
        for (int i = 0; i < spinners.length; i++) ((Spinner) form.findViewById(spinners[i])).setSelection(positions[i]);
        // Idling lets the spinner listeners run and refresh the sample texts before they are read.
        idle();
        // Discount rates now show four decimals and tax rates none, with "." for grouping and ","
        // for decimals.
        assertEquals("123.456.789,0000", text(form, R.id.txvSampleDiscRate));
        assertEquals("123.456.789", text(form, R.id.txvSampleTaxRate));
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());

        list = productList();
        // Amounts keep three decimals, so 1234567.125 shows in full. Stock 5.25 with one decimal
        // shows as 5,3, VAT 18.5 with none shows as 19, and the discount 0 with four shows as
        // 0,0000.
        assertEquals("1.234.567,125", cell(list, R.id.txvSalePrice1));
        assertEquals("5,3", cell(list, R.id.txvStock));
        assertEquals("19", cell(list, R.id.txvVat));
        assertEquals("0,0000", cell(list, R.id.txvAutoDiscRate));
        // The inventory condition screen opens its report through a started intent, and that
        // intent is built here to check that the report footer uses the same format.
        Intent inventory = new Intent(list, ActRprGeneralCon2.class).putExtra("REPORT_TYPE", ActMenu.ReportMenuItem.Inventory.ordinal());
        ActRprGeneralCon2 condition = Robolectric.buildActivity(ActRprGeneralCon2.class, inventory).setup().get();
        condition.findViewById(R.id.btnShowReport).performClick();
        Activity report = Robolectric.buildActivity(report.formList.ActRprInventory.class, shadowOf(condition).getNextStartedActivity()).setup().get();
        assertEquals("5,3", text(report, R.id.txvFtrStock));
        // A new currency screen reads the saved settings back, and its amount sample shows three
        // decimals.
        assertEquals("123.456.789,000", text(Robolectric.buildActivity(ActSettingCurrency.class).setup().get(), R.id.txvSample));
    }

    static ActSettingListActivity listSettings(Activity list) {
        list.findViewById(R.id.btnMenu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.optListViewSetting).performClick();
        return open(list, ActSettingListActivity.class);
    }

    static String looks(Activity list) {
        TextView header = list.findViewById(R.id.txvHdrName);
        ListView rows = list.findViewById(R.id.lstProductList);
        TextView cell = rows.getAdapter().getView(0, null, rows).findViewById(R.id.txvName);
        // Joins the Name header's width, text size and background colour, the first row's Name
        // cell height, and the Barcode header's width. The defaults are 120, 14, a cell height of
        // −2 (WRAP_CONTENT) and 120.
        return header.getLayoutParams().width + " " + header.getTextSize() + " " + Integer.toHexString(((ColorDrawable) header.getBackground()).getColor())
                + " " + cell.getLayoutParams().height + " " + ((TextView) list.findViewById(R.id.txvHdrBarcode)).getLayoutParams().width;
    }

    @Test
    public void listSettingsAreStoredAndShownWhenTheListIsReopened() {
        ActProductList list = productList();
        assertEquals("120 14.0 ff455a64 -2 120", looks(list));
        ActSettingListActivity settings = listSettings(list);
        ListView columns = settings.findViewById(R.id.lstColumnList);
        // The product list offers 17 columns: row 0 is Barcode and row 1 is Name.
        assertEquals(17, columns.getAdapter().getCount());
        columns.getAdapter().getView(1, null, columns).performClick();  // Name
        ActSettingListActivityColumnWidthItemSet width = open(settings, ActSettingListActivityColumnWidthItemSet.class);
        ((AskNumEditInteger) width.findViewById(R.id.edtWidth)).setValue(250.0);
        // The up button raises the typed 250 to the 260 that is checked below.
        width.findViewById(R.id.btnUp).performClick();
        width.findViewById(R.id.btnOk).performClick();
        // Robolectric delivers a started screen's result only when answer() hands it back to the
        // screen that asked.
        answer(settings, width);
        columns.getAdapter().getView(0, null, columns).findViewById(R.id.chkHidden).performClick();  // Barcode hidden
        ((AskNumEditDoubleDecimal2) settings.findViewById(R.id.edtTextSize)).setValue(20.0);
        ((AskNumEditInteger) settings.findViewById(R.id.edtRowHeight)).setValue(40.0);
        settings.findViewById(R.id.cmbColorBgHeader).findViewById(R.id.btnOpenList_AskComboBoxColor).performClick();
        ActSelectColor color = open(settings, ActSelectColor.class);
        ((SeekBar) color.findViewById(R.id.skbRed)).setProgress(200);
        color.findViewById(R.id.txvRedValue).performClick();
        ((SeekBar) color.findViewById(R.id.skbBlack)).setProgress(20);
        color.findViewById(R.id.btnOk).performClick();
        answer(settings, color);
        // The setting is applied to all lists, so the account list also gets text size 20.
        settings.findViewById(R.id.chkSetAllList).performClick();
        settings.findViewById(R.id.btnOk).performClick();
        answer(list, settings);
        // Name is now 260 wide with text size 20, the new colour and row height 40, and the hidden
        // Barcode column has width 0.
        assertEquals("260 20.0 ffc95a14 40 0", looks(productList()));
        ActAccountList accounts = Robolectric.buildActivity(ActAccountList.class).setup().get();
        assertEquals(20.0, ((TextView) accounts.findViewById(R.id.txvHdrName)).getTextSize(), 0);

        settings = listSettings(list);
        settings.findViewById(R.id.chkBackToDefaultColumnWidth).performClick();
        settings.findViewById(R.id.chkBackToDefaultTextSize).performClick();
        // This reset is limited to the product list. Width and text size go back to 120 and 14,
        // and Barcode shows again at 120, while the colour and row height stay; the account list
        // keeps size 20.
        settings.findViewById(R.id.radForThisList).performClick();
        settings.findViewById(R.id.btnOk).performClick();
        answer(list, settings);
        assertEquals("120 14.0 ffc95a14 40 120", looks(productList()));
        accounts = Robolectric.buildActivity(ActAccountList.class).setup().get();
        assertEquals(20.0, ((TextView) accounts.findViewById(R.id.txvHdrName)).getTextSize(), 0);
    }

    @Test
    public void licenceAgreementAcceptRefuseAndTurkishText() {
        ActMenu menu = Robolectric.buildActivity(ActMenu.class).setup().get();
        ActLicense licence = open(menu, ActLicense.class);
        // The licence text is a format string filled in with the app's name.
        assertEquals(licence.getString(R.string.license_en, licence.getString(R.string.appAndFolder_name)), text(licence, R.id.txvLicense));
        licence.findViewById(R.id.txvShowLicenseTr).performClick();
        ActLicenseTr turkish = Robolectric.buildActivity(ActLicenseTr.class, shadowOf(licence).getNextStartedActivity()).setup().get();
        assertEquals(licence.getString(R.string.license_tr, licence.getString(R.string.appAndFolder_name)), text(turkish, R.id.txvLicense));
        assertNotEquals(text(licence, R.id.txvLicense), text(turkish, R.id.txvLicense));
        licence.findViewById(R.id.btnRefuse).performClick();
        // Refusing the licence finishes the menu that asked for it.
        answer(menu, licence);
        assertTrue(menu.isFinishing());

        menu = Robolectric.buildActivity(ActMenu.class).setup().get();
        licence = open(menu, ActLicense.class);
        licence.findViewById(R.id.btnAccept).performClick();
        answer(menu, licence);
        assertFalse(menu.isFinishing());
        // After acceptance a new menu starts no licence screen, so the acceptance was stored.
        assertNull(shadowOf(Robolectric.buildActivity(ActMenu.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionAndRateOpensTheStorePage() {
        ActMenu menu = Robolectric.buildActivity(ActMenu.class).setup().get();
        // The licence screen started on a first run is taken here, so the next started activity is
        // the About screen.
        shadowOf(menu).getNextStartedActivity();
        ExpandableListView list = menu.findViewById(R.id.elvMenu);
        list.expandGroup(6);
        // Child 2 of the Help group opens About.
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(6, 2)), 0);
        ActAbout about = open(menu, ActAbout.class);
        assertEquals("1.0", text(about, R.id.txvVersion));
        about.findViewById(R.id.btnRate).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + about.getPackageName(), store.getDataString());

        // Only onCreate runs on the gate, and its About button already starts the About screen.
        ActLicenseChecker gate = Robolectric.buildActivity(ActLicenseChecker.class).create().get();
        gate.findViewById(R.id.btnAbout).performClick();
        assertEquals(ActAbout.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageChoiceIsStoredClearsCaptionsAndRelaunches() {
        ActMenu menu = Robolectric.buildActivity(ActMenu.class).setup().get();
        shadowOf(menu).getNextStartedActivity();
        // A custom caption stored before the change shows whether changing the language clears it.
        new ZalteNorSettingRecord(menu, AppEnums.ActivityId.A6, "k", "Default").saveRecord("Mine", false);
        Spinner language = menu.findViewById(R.id.spnLanguage);
        language.setSelection(12);  // no touch: nothing happens
        idle();
        assertFalse(menu.isFinishing());
        long now = SystemClock.uptimeMillis();
        // The spinner is touched first, because only a selection after a touch is taken as a
        // choice, as the earlier no-touch step shows.
        language.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        language.setSelection(4);
        idle();
        assertEquals("de", GlobalVars.getInstance().getLanguage());
        // The custom caption is gone, and the record falls back to its default.
        assertEquals("Default", new ZalteNorSettingRecord(menu, AppEnums.ActivityId.A6, "k", "Default").getCaption(true));
        assertTrue(menu.isFinishing());
        Intent relaunch = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActLicenseChecker.class.getName(), relaunch.getComponent().getClassName());
        // Reloads the global settings, so the relaunched gate applies the stored language.
        GlobalVars.getInstance().initSettings();
        Activity gate = Robolectric.buildActivity(ActLicenseChecker.class, relaunch).setup().get();
        assertEquals("de", gate.getResources().getConfiguration().getLocales().get(0).getLanguage());
        ActMenu german = open(gate, ActMenu.class);
        ExpandableListView groups = german.findViewById(R.id.elvMenu);
        View sale = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
        // Group 0 now shows its German title.
        assertEquals("Verkauf", ((TextView) sale.findViewById(R.id.txvGroup)).getText().toString());
    }

    @Test
    public void mercenaryGateRefusedByTheLicenceServerNeverOpensTheMenu() {
        // The flavor is a static field, so the finally block sets it back to Ads for the tests
        // that follow.
        AppEnums.flavor = AppEnums.BuildFlavor.Mercenary;
        try {
            ActLicenseChecker gate = Robolectric.buildActivity(ActLicenseChecker.class).setup().get();
            idle();
            // The refused check shows the not-licensed status and a purchase dialog, and it starts
            // no screen, not even after Retry.
            assertEquals(gate.getString(R.string.application_not_licensed), text(gate, R.id.txvStatusText));
            AlertDialog purchase = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(purchase.isShowing());
            assertEquals(gate.getString(R.string.purchase_application), shadowOf(purchase).getMessage().toString());
            assertNull(shadowOf(gate).getNextStartedActivity());
            gate.findViewById(R.id.btnRetry).performClick();
            idle();
            assertNull(shadowOf(gate).getNextStartedActivity());
            purchase.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Only the purchase answer leaves the gate: it opens the store page and finishes.
            assertEquals("market://details?id=" + gate.getPackageName(), shadowOf(gate).getNextStartedActivity().getDataString());
            assertTrue(gate.isFinishing());
        } finally {
            AppEnums.flavor = AppEnums.BuildFlavor.Ads;
        }
    }
}
