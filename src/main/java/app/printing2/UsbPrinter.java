/*
 * Wraps a UsbDevice, passing on its vendor and product ids, and holds a UsbConnectionHolder that
 * stays null until setPrinter stores one; PrintJob.sendBytes uses such a holder's connection and
 * endpoint.
 */
package app.printing2;

import android.hardware.usb.UsbDevice;

public class UsbPrinter {
    private UsbDevice device;
    private UsbConnectionHolder printer = null;

    public UsbPrinter(UsbDevice device) {
        this.device = device;
    }

    public int getProductId() {
        return device.getProductId();
    }

    public UsbConnectionHolder getPrinter() {
        return printer;
    }

    public UsbDevice getDevice() {
        return device;
    }

    public int getVendorId() {
        return device.getVendorId();
    }

    public void setPrinter(UsbConnectionHolder printer) {
        this.printer = printer;
    }
}
