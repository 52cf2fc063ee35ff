/*
 * Holds the open connection, claimed interface and bulk OUT endpoint that
 * UsbPrinterManager.openConnection sets up.
 */
package app.printing2;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class UsbConnectionHolder {
    UsbDeviceConnection connection = null;
    UsbEndpoint endpoint = null;
    UsbInterface usbInterface = null;

    public UsbConnectionHolder(){}
}
