/*
 * Turns a sale receipt, or a test page when there is no valid job, into an ESC/POS byte sequence
 * and sends it to a printer. The constructor copies the printer record and the receipt settings
 * into fields and fills lines, and it sets connectFailed when the receipt cannot be built. print
 * then sends, for each copy, the initialization and font commands, every line, an optional EAN-13
 * barcode, blank lines, a cut and a beep. All output goes through sendBytes, which writes to a USB
 * connection if one is given and otherwise to a Bluetooth stream.
 */
package app.printing2;

import com.moasoftware.barcodeposfree.R;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Vector;

import app.base.BaseActivity;
import printer.PrinterRecord;
import app.receipt.SaleReceipt;
import other.AppUtils;

public class PrintJob {
    /**
     * The printer record's address; BluetoothPrinter uses it as the Bluetooth device address.
     */
    String topText = "";
    String bottomText = "";
    /**
     * The printer record's note; it is used only to build the test page.
     */
    String middleText = "";
    boolean cutPaper = false;
    int beepCount = 0;
    /**
     * Filled by the constructor, and left null when the receipt fails; print must not be called
     * then.
     */
    Vector lines = null;
    int copies = 1;
    int fontSize = 0;
    int fontType = 0;
    /**
     * The value 1 turns on the EAN-13 barcode at the end of each copy.
     */
    int barcodeFlag = 0;
    boolean boldText = true;
    /**
     * Taken from the printer record's copies field and sent as the blank-line feed count.
     */
    int blankLineCount = 0;

    boolean testPage = false;
    long barcodeValue = 0;
    long jobId = 0;

    UsbPrinter usbDevice = null;

    /**
     * Set only when the sale receipt fails; BluetoothPrinter checks it before starting the print
     * thread.
     */
    boolean connectFailed = false;
    BaseActivity activity;
    /**
     * Passed to Charset.forName for every text line, so it must name a charset that is supported.
     */
    String charsetName;


    public PrintJob(BaseActivity activity, PrinterRecord printer, UsbPrinter usbDevice, long jobId, long barcodeNumber) {
        this.activity = activity;
        this.topText = printer.address;
        this.bottomText = printer.host;
        this.middleText = printer.note;
        this.charsetName = printer.charset;
        this.cutPaper = printer.autoCut;
        this.blankLineCount = printer.copies;

        this.barcodeValue = barcodeNumber;
        this.jobId = jobId;
        this.usbDevice = usbDevice;


        // A job id or barcode number of zero or less means a test page; the test page keeps the
        // defaults of one copy, no barcode, no beep and bold on.
        if (jobId <= 0  || barcodeNumber <= 0)
            testPage = true;

        if (!testPage) {
            // The receipt settings supply the barcode, beep, copy, bold and font values; these are
            // only read when the receipt succeeds.
            SaleReceipt printReceipt = new SaleReceipt(activity, SaleReceipt.OutputMode.Print, jobId, barcodeNumber);
            if (!printReceipt.isFailed()) {
                lines = printReceipt.getLines();

                this.barcodeFlag = printReceipt.getSettings().saleNoBarcodeType;
                this.beepCount = printReceipt.getSettings().beepCount;
                this.copies = printReceipt.getSettings().copyCount;
                boldText = printReceipt.getSettings().printBold;
                fontSize = printReceipt.getSettings().printFontSize;
                fontType = printReceipt.getSettings().printFontType;
            }
            else {
                this.connectFailed = true;
                return;
            }
        }
        else {
            lines = new Vector();
            String line = activity.getResources().getString(R.string.print_test_page_string) + "\r\n";

            // With an empty note, the test page is the test string five times; otherwise it is the
            // test string once and the note line three times.
            if (middleText.equalsIgnoreCase(""))
                for (int i = 0; i < 5; i++) {
                    lines.add(line);
                }
            else {
                String middleLine = AppUtils.fitText(middleText, 0, 31) + "\r\n";

                lines.add(line);
                lines.add(middleLine);
                lines.add(middleLine);
                lines.add(middleLine);
            }
        }
    }


    /**
     * Left-pads the value with zeros to 12 digits and appends the check digit, for example 123
     * becomes 000000000123 plus 6. A value longer than 12 digits makes zeroCount negative, and the
     * array allocation then throws.
     */
    private String formatBarcode(long barcodeValue) {
        int zeroCount = 12 - String.valueOf(barcodeValue).length();
        String barcode = new String(new char[zeroCount]).replace("\0", "0") + String.valueOf(barcodeValue);

        barcode += computeEan13Checksum(barcode);

        return barcode;
    }


    /**
     * Digits at the odd indexes 1, 3, …, 11 are weighted 3 and the rest 1. For 000000000123 the
     * odd indexes sum to 1+3=4, times 3 is 12; the even indexes add 2, giving 14; 14 mod 10 is 4,
     * so the check digit is 10-4=6.
     */
    private String computeEan13Checksum(String barcode) {
        int ENCODING_WIDTH = 12;
        int sum = 0;

        if (barcode.length() == ENCODING_WIDTH) {
            for (int index = 0; index < ENCODING_WIDTH; index++)
                if (index % 2 != 0) sum += Character.getNumericValue(barcode.charAt(index));

            // 1, 3, 5, 7, 9, 11
            sum = sum * 3;

            for (int index = 0; index < ENCODING_WIDTH; index++)
                if (index % 2 == 0) sum += Character.getNumericValue(barcode.charAt(index));

            // 0, 2, 4, 6, 8, 10
            sum = sum % 10;

            if (sum != 0)
                sum = 10 - sum;

            return String.valueOf(sum);
        }

        // Any length other than 12 gives "0"; formatBarcode always passes 12 digits.
        return String.valueOf(0);
    }


    /**
     * USB wins when both targets are given. A negative bulkTransfer count or a write exception
     * returns false.
     */
    private boolean sendBytes(UsbConnectionHolder usbPrinter, OutputStream btPrinterStream, byte[] data) {
        if ((usbPrinter == null) && (btPrinterStream == null)) return false;

        if (usbPrinter != null)
        {
            // The transfer waits up to 5000 ms.
            int transferredBytes = usbPrinter.connection.bulkTransfer(usbPrinter.endpoint, data, data.length, 5000);
            if (transferredBytes >= 0)
                return true;
        }
        else {
            try {
                btPrinterStream.write(data);
                return true;
            }
            catch (Exception ex) {
                return false;
            }
        }

        return false;
    }


    /**
     * Stops at the first failed send and returns false, so the remaining copies are not sent. With
     * copies at zero nothing is sent and it returns true.
     */
    public boolean print(UsbConnectionHolder usbDevice, OutputStream btPrinterStream) {
        for (int copyCount = 1; copyCount <= copies; copyCount++) {
            // Initialize printer
            if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.Initialize.getData()))
                return false;

            if (testPage)
                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.AlignCenter.getData()))
                    return false;

            // Set font type
            EscPosCommand cmd = EscPosCommand.SetFontType;
            if (!sendBytes(usbDevice, btPrinterStream, cmd.withParams(new int[] { fontType })))
                return false;

            cmd = EscPosCommand.SetFontSize;
            if (!sendBytes(usbDevice, btPrinterStream, cmd.withParams(new int[] { fontSize })))
                return false;

            if (boldText)
                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.Bold.getData()))
                    return false;

            // Print receipt content
            for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                String line = ((String) lines.get(lineIndex));
                // A line holding the marker is printed without it, one font size larger, and the
                // size is then set back to fontSize.
                if (line.contains("#b1!#")) {
                    line = line.replace("#b1!#", "");
                    cmd = EscPosCommand.SetFontSize;
                    if (!sendBytes(usbDevice, btPrinterStream, cmd.withParams(new int[] { fontSize + 1 })))
                        return false;

                    if (!sendBytes(usbDevice, btPrinterStream, line.getBytes(Charset.forName(charsetName))))
                        return false;

                    cmd = EscPosCommand.SetFontSize;
                    if (!sendBytes(usbDevice, btPrinterStream, cmd.withParams(new int[] { fontSize })))
                        return false;
                }
                else {
                    if (!sendBytes(usbDevice, btPrinterStream, line.getBytes(Charset.forName(charsetName))))
                        return false;
                }
            }

            // Add a barcode if required
            if (barcodeFlag == 1) {
                // The barcode is centred, given height 40 and set with its digits hidden, then
                // sent as 13 ASCII digits followed by a NUL byte.
                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.AlignCenter.getData()))
                       return false;

                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.SetBarcodeHeight.withParams(new int[] { 40 })))
                    return false;

                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.SetBarcodeCodeInvisible.getData()))
                    return false;

                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.SetBarcodeWidth.getData()))
                    return false;

                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.SetBarcodeTypeEAN13.getData()))
                    return false;

                if (!sendBytes(usbDevice, btPrinterStream, formatBarcode(barcodeValue).getBytes()))
                    return false;

                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.Null.getData()))
                    return false;
            }

            // Print blank lines if required
            if (blankLineCount > 0){
                // The blank-line count goes into the last byte of the feed command, so only values
                // up to 255 change it.
                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.BlankLine.withParams(new int[] { blankLineCount }))) {
                    return false;
                }
            }

            // Cut the paper if required
            if (cutPaper) {
                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.Cut.getData())) {
                    return false;
                }
            }

            // Sound the printer 'beep' if required
            if (beepCount > 0) {
                // Passes beepCount and 3 as the command's last two bytes.
                if (!sendBytes(usbDevice, btPrinterStream, EscPosCommand.Beep.withParams(new int[] { beepCount, 3 })))
                    return false;
            }
        }

        // The printing has been successful
        return true;
    }
}
