package receipt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.answerYes;
import static support.Steps.idle;
import static support.Steps.message;
import static support.Steps.one;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.moasoftware.barcodeposfree.R;

import java.io.InputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import _core.formList.listView.FormListView;
import app.printing2.UsbPrinter;
import other.GlobalVars;
import receipt.autoPrint.form.ActAutoPrint;
import receipt.design.form.ActReceiptDesignTemplate;
import receipt.design.form.ActShowReceiptAsImage;
import receipt.design.formList.ActReceiptDesignListForSale;
import receipt.printer.form.ActPrinter;
import receipt.printer.formList.ActPrinterList;
import ui.AskCheckBox;
import ui.AskEditText;
import ui.NumberEditText;

/** Every test that uses port 9100 lives in this class, so that parallel test forks never share the port. */
public class PrinterTest extends ReceiptTestBase {

    static String read(InputStream in) throws Exception {
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return new String(bytes, "ISO-8859-1");
    }

    @Test
    public void networkPrinterIsSavedAndPrintsTheTestPage() throws Exception {
        try (LoopbackPrinter printer = new LoopbackPrinter()) {
            ActPrinter form = openPrinterForm("Kitchen", "127.0.0.1");
            pickCharset(form, R.id.spnTechnicalCharSet, "ISO-8859-9");
            ((AskCheckBox) form.findViewById(R.id.chkCut)).setChecked(true);
            ((NumberEditText) form.findViewById(R.id.edtBlankLineCount)).setValue(4);
            form.findViewById(R.id.btnPrintTestPage).performClick();
            String sent = new String(printer.bytes(), "ISO-8859-9");
            assertTrue(sent.startsWith("\u001b@\u001ba\u0001\u001bM\u0000\u001d!\u0000\u001bE\u0001"));
            assertTrue(sent.contains(form.getString(R.string.print_test_page_string) + "\r\nKitchen\r\n"));
            assertTrue(sent.endsWith("\u001bd\u0004\u001dVB\u0000"));
            form.findViewById(R.id.btnSave).performClick();
            assertTrue(form.isFinishing());
            assertEquals("Kitchen|2|127.0.0.1|ISO-8859-9|1|4|1", one(form,
                    "select name||'|'||connection||'|'||host||'|'||charset||'|'||autoCut||'|'||copies||'|'||style from printer"));
        }
    }

    @Test
    public void usbSearchFindsTheAttachedPrinterAndPrintsThroughIt() throws Exception {
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        usbInterface.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "c", 0, 0);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1208, 514, 7, 1, 2, "M", "P", "1",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() { public String getSerial(String p) { return "1"; } });
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        GlobalVars.getInstance().getAppHelper().scanDevices(); // as the main menu does on start
        GlobalVars.getInstance().getAppHelper().scanDevices(); // and again when it is created anew

        ActPrinter form = openPrinterForm("Usb", "127.0.0.1");
        form.findViewById(R.id.radUsb).performClick();
        form.findViewById(R.id.btnSearchPrinter).performClick();
        assertEquals("1208-514", ((TextView) form.findViewById(R.id.txvPrinterInfo)).getText().toString());
        form.findViewById(R.id.radSimple).performClick();
        pickCharset(form, R.id.spnSimpleCharSet, "Turkish");
        form.findViewById(R.id.btnPrintTestPage).performClick();
        Thread.sleep(500);
        idle();
        Object holder = ((UsbPrinter) GlobalVars.getInstance().getAppHelper().getUsbDevices().get(0)).getPrinter();
        UsbDeviceConnection connection = ReflectionHelpers.getField(holder, "connection");
        assertTrue(read(shadowOf(connection).getOutgoingDataStream()).contains("\r\nUsb\r\n"));
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("0|1208|514|cp857|0|", one(form, "select connection||'|'||port||'|'||paperWidth||'|'||charset||'|'||style||'|'||host from printer"));
    }

    @Test
    public void bluetoothSearchListsPairedPrintersAndPrintsToThePickedOne() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("BtPrinter");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);

        ActPrinter form = openPrinterForm("Bar", "127.0.0.1");
        form.findViewById(R.id.radBluetooth).performClick();
        form.findViewById(R.id.btnSearchPrinter).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        assertEquals("BtPrinter (00:11:22:33:44:55)", ((TextView) form.findViewById(R.id.txvPrinterInfo)).getText().toString());
        form.findViewById(R.id.btnPrintTestPage).performClick();
        Thread.sleep(500);
        idle();
        BluetoothSocket socket = GlobalVars.getInstance().getDataHelper().getSocket("00:11:22:33:44:55");
        assertTrue(read(shadowOf(socket).getOutputStreamSink()).contains("\r\nBar\r\n"));
        socket.close(); // the printer went away: the next print connects anew and keeps that socket
        form.findViewById(R.id.btnPrintTestPage).performClick();
        Thread.sleep(500);
        idle();
        socket = GlobalVars.getInstance().getDataHelper().getSocket("00:11:22:33:44:55");
        assertTrue(socket.isConnected());
        assertTrue(read(shadowOf(socket).getOutputStreamSink()).contains("\r\nBar\r\n"));
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("1|00:11:22:33:44:55|BtPrinter", one(form, "select connection||'|'||address||'|'||macAddress from printer"));
    }

    @Test
    public void saveRefusesDuplicateNameInvalidIpAndMissingDevice() {
        ActPrinter form = savePrinter("", "127.0.0.1"); // an empty name takes the default name
        String defaultName = one(form, "select name from printer");
        form = savePrinter(defaultName.toLowerCase(), "127.0.0.1");
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.this_name_added_before), message());
        form = savePrinter("B", "300.1.2.3");
        assertFalse(form.isFinishing());
        assertTrue(message().contains(((TextView) form.findViewById(R.id.txvPrinterIp)).getText()));
        form = openPrinterForm("C", "127.0.0.1");
        form.findViewById(R.id.radUsb).performClick();
        form.findViewById(R.id.btnSave).performClick();
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.you_must_tap_button_of_x, ((TextView) form.findViewById(R.id.btnSearchPrinter)).getText()), message());
        assertEquals("1", one(form, "select count(*) from printer"));
    }

    @Test
    public void testPrintToAPrinterThatDoesNotAnswerOffersToResetTheConnection() throws Exception {
        ActPrinter form = openPrinterForm("Off", "127.0.0.1"); // nothing listens on port 9100
        form.findViewById(R.id.btnPrintTestPage).performClick();
        String reset = form.getString(R.string.the_printer_might_be_turned_off_Reset_the_printer_connection_qm);
        for (int i = 0; i < 200 && !reset.equals(message()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(reset, message());
    }

    @Test
    public void listEditsAndDeletesPrinterWithItsAutoPrintRules() {
        savePrinter("A", "127.0.0.1");
        savePrinter("B", "127.0.0.1");
        openNewTemplate(1).findViewById(R.id.btnSave).performClick();
        Robolectric.buildActivity(ActAutoPrint.class).setup().get().findViewById(R.id.btnSave).performClick(); // rule on printer A

        ActPrinterList list = Robolectric.buildActivity(ActPrinterList.class).setup().get();
        FormListView rows = list.findViewById(R.id.lstPrinterList);
        assertEquals(2, rows.getRowCount());
        list.findViewById(R.id.btnShow).performClick();
        Intent show = shadowOf(list).getNextStartedActivity();
        ActPrinter edit = Robolectric.buildActivity(ActPrinter.class, show).setup().get();
        assertEquals("A", ((AskEditText) edit.findViewById(R.id.edtName)).getTextStr());
        ((AskEditText) edit.findViewById(R.id.edtName)).setText("A2");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("A2", one(edit, "select name from printer where id=" + show.getLongExtra("ID", 0)));

        list.findViewById(R.id.btnDelete).performClick();
        answerYes();
        assertEquals("B", one(list, "select group_concat(name) from printer"));
        assertEquals("0|0", one(list, "select (select count(*) from autoPrint)||'|'||(select count(*) from autoPrintItem)"));
    }

    @Test
    public void cashSalePrintsItsRuleTemplateOnItsPrinterAndTheSaleReceiptListPrintsSharesAndPreviews() throws Exception {
        ActPrinter printerForm = openPrinterForm("Counter", "127.0.0.1");
        printerForm.findViewById(R.id.radSimple).performClick();
        pickCharset(printerForm, R.id.spnSimpleCharSet, "Turkish");
        ((AskCheckBox) printerForm.findViewById(R.id.chkCut)).setChecked(true);
        ((NumberEditText) printerForm.findViewById(R.id.edtBlankLineCount)).setValue(3);
        printerForm.findViewById(R.id.btnSave).performClick();
        ActReceiptDesignTemplate designer = openNewTemplate(1);
        designer.findViewById(R.id.btnReceiptSetting).performClick();
        shadowOf(designer).receiveResult(shadowOf(designer).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("EXTRA_RECEIPT_NAME", "Slip")
                .putExtra("EXTRA_RECEIPT_COPY_COUNT", 2).putExtra("EXTRA_RECEIPT_MAX_CHAR_COUNT", 32).putExtra("EXTRA_RECEIPT_SALE_NO_BARCODE_TYPE", true)
                .putExtra("EXTRA_RECEIPT_BEEP_COUNT", 3).putExtra("EXTRA_RECEIPT_FONT_TYPE_FOR_PRINT", 1));
        designer.findViewById(R.id.btnSave).performClick();
        ActAutoPrint rule = Robolectric.buildActivity(ActAutoPrint.class).setup().get();
        ((CheckBox) rule.findViewById(R.id.chkCredit)).setChecked(false);
        rule.findViewById(R.id.btnSave).performClick();

        try (LoopbackPrinter printer = new LoopbackPrinter()) {
            Intent list = SaleReceiptTest.sell("Çay", 1);
            assertEquals(ActReceiptDesignListForSale.class.getName(), list.getComponent().getClassName());
            ActReceiptDesignListForSale forSale = Robolectric.buildActivity(ActReceiptDesignListForSale.class, list).setup().get();
            forSale.findViewById(R.id.btnPrint).performClick(); // the only printer prints at once
            byte[] bytes = printer.bytes();
            String sent = new String(bytes, "cp857");
            String copy = "\u001b@\u001bM\u0001\u001d!\u0000\u001bE\u0001";
            assertEquals(4, sent.split(copy, -1).length - 1); // two jobs of two copies
            assertTrue(sent.contains("Çay                         5.00\r\n"));
            assertTrue(sent.contains("\u001d!\u0001" + "Total                       5.00\r\n\u001d!\u0000"));
            assertTrue(sent.contains("\u001ba\u0001\u001dh(\u001dH\u0000\u001dw\u0002\u001dk\u0002" + "0000000000017\u0000"
                    + "\u001bd\u0003\u001dVB\u0000\u001bB\u0003\u0003"));
            assertFalse(new String(bytes, "UTF-8").contains("Çay"));
        }
        ActReceiptDesignListForSale forSale = Robolectric.buildActivity(ActReceiptDesignListForSale.class,
                new Intent().putExtra("EXTRA_ACTIVE_SALE_ID", 1L)).setup().get();
        forSale.findViewById(R.id.btnShare).performClick();
        Thread.sleep(300);
        idle();
        Intent text = shadowOf(forSale).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Çay                         5.00\n"));
        forSale.findViewById(R.id.btnPreview).performClick();
        Intent preview = shadowOf(forSale).getNextStartedActivity();
        assertEquals(ActShowReceiptAsImage.class.getName(), preview.getComponent().getClassName());
        assertEquals(1L, preview.getLongExtra("EXTRA_SALE_ID", 0));
    }
}
