/*
 * Checks the start of the program and the main menu. In the Ads flavor the licence gate starts the
 * menu and finishes. Each child of each menu group is then clicked in turn and must start the
 * screen named in a table of class names. Category children first open a popup whose first item is
 * chosen, while the backup and restore children show a question dialog, which is checked and
 * dismissed.
 */
package start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.moasoftware.barcodeposfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import otherForm.ActLicenseChecker;
import otherForm.ActMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuWalkTest {
    @Test
    public void launcherOpensTheMenuInTheAdsFlavor() {
        Activity gate = Robolectric.buildActivity(ActLicenseChecker.class).setup().get();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(ActMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void everyMenuChildOpensItsScreen() {
        // The table has one row per menu group, in menu order, and its sizes must match the
        // adapter's group and child counts. The two plain words in the Help row only label the
        // failure messages, because those children open a dialog instead of a screen.
        String[][] expected = {
                {"sale.form.ActSale", "otherForm.ActShowPrice", "sale.formList.ActSaleList"},
                {"product.form.ActProduct", "product.formList.ActProductList"},
                {"account.form.ActAccount", "account.formList.ActAccountList"},
                {"category.formList.ActCategoryList", "category.formList.ActCategoryList", "category.formList.ActCategoryList"},
                {"report.form.ActRprSaleProfitCon", "report.form.ActRprGeneralCon1", "report.form.ActRprGeneralCon1",
                        "report.form.ActRprGeneralCon1", "report.form.ActRprGeneralCon1", "report.form.ActRprGeneralCon2"},
                {"otherForm.ActSettingCurrency", "otherForm.ActSaleDelete", "receipt.printer.formList.ActPrinterList",
                        "receipt.design.formList.ActReceiptDesignList", "receipt.autoPrint.formList.ActAutoPrintList"},
                {"backup", "restore", "otherForm.ActAbout"}};
        ActMenu menu = Robolectric.buildActivity(ActMenu.class).setup().get();
        shadowOf(menu).getNextStartedActivity(); // the licence agreement on a first start
        ExpandableListView list = menu.findViewById(R.id.elvMenu);
        assertEquals(expected.length, list.getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < expected.length; g++) {
            // A group must be expanded before its children have flat positions to click.
            list.expandGroup(g);
            assertEquals(expected[g].length, list.getExpandableListAdapter().getChildrenCount(g));
            for (int c = 0; c < expected[g].length; c++) {
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                list.performItemClick(list, flat, 0);
                if (g == 3) {
                    // every kind's item has id 0: the first one is clicked
                    ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
                } else if (g == 6 && c < 2) {
                    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                    assertNotNull(expected[g][c], dialog);
                    assertTrue(dialog.isShowing());
                    dialog.dismiss();
                    continue;
                }
                // Taking the started intent also clears it, so each click is checked against the
                // screen it started.
                Intent started = shadowOf(menu).getNextStartedActivity();
                assertNotNull(expected[g][c], started);
                assertEquals(expected[g][c], started.getComponent().getClassName());
            }
        }
    }
}
