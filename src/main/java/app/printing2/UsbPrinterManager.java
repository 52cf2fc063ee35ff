/*
 * Finds USB printers, asks for access, and sends print jobs to them. print matches a printer
 * record to a known UsbPrinter, creates a PrintJob and queues it in printJobs. The job then starts
 * right away if permission is already held, or later from the permission broadcast. startPrintJob
 * shows a progress dialog and runs UsbPrintTask on a new thread; under the usbDevices lock, the
 * task opens or reuses a connection cached on the UsbPrinter, prints, posts 1 or 0 to
 * UsbPrintHandler and dequeues the job. The receiver also tracks attach and detach, and resume
 * registers it and rescans.
 */
package app.printing2;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.moasoftware.barcodeposfree.R;

import app.DialogHelper;
import app.base.BaseActivity;
import other.AppUtils;
import printer.PrinterRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class UsbPrinterManager {
    private Context context;
    private UsbManager usbManager;
    /**
     * UsbPrinter objects, at most one per vendor and product ID pair; UsbPrintTask and the detach
     * path synchronize on this Vector.
     */
    private Vector usbDevices;
    /**
     * PrintJobs waiting for permission or still printing; they are found by the vendor and product
     * ID of their device.
     */
    private Vector printJobs;
    private ProgressDialog progressDialog;
    private UsbPrintHandler printHandler = new UsbPrintHandler();
    /**
     * Set after a failure dialog and cleared only when startPrintJob creates a new progress
     * dialog; while set, openConnection opens no new device and no further failure dialog appears.
     */
    private boolean dialogShown = false;
    /**
     * Keeps resume from registering the receiver a second time.
     */
    private boolean receiverRegistered = false;

    public UsbPrinterManager(Context context) {
        this.context = context;
        usbManager = (UsbManager) context
                .getSystemService(Context.USB_SERVICE);
        usbDevices = new Vector();
        printJobs = new Vector();
        registerUsbReceiver();
    }

    /**
     * A device already listed with the same vendor and product ID is not added again.
     */
    private void addUsbDevice(UsbDevice usbDevice) {
        // A null device is ignored, and the toast appears only when a new printer is actually
        // added.
        if (usbDevice != null) {
            for (UsbPrinter existing : (Vector<UsbPrinter>) usbDevices) {
                if (existing.getProductId() == usbDevice.getProductId() && existing.getVendorId() == usbDevice.getVendorId())
                    return;
            }
            UsbPrinter usbPrinter = new UsbPrinter(usbDevice);
            usbDevices.add(usbPrinter);
            AppUtils.showToast(context, context.getResources().getString(
                    R.string.usb_device_attached_x, usbDevice.getProductId()));
        }
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            UsbDevice usbDevice;
            switch (action) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    addUsbDevice(usbDevice);
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (usbDevice != null) {
                        // Same lock as UsbPrintTask, so the connection is not released and closed
                        // while a print is using it.
                        synchronized (usbDevices) {
                            for (UsbPrinter usbPrinter : (Vector<UsbPrinter>) usbDevices) {
                                if (usbPrinter.getProductId() == usbDevice.getProductId() && usbPrinter.getVendorId() == usbDevice.getVendorId()) {
                                    UsbConnectionHolder holder = usbPrinter.getPrinter();
                                    // The claimed interface is released and the connection closed
                                    // before the printer is dropped, so a reattached device starts
                                    // from a fresh openConnection.
                                    if (holder != null && holder.connection != null) {
                                        holder.connection.releaseInterface(holder.usbInterface);
                                        holder.connection.close();
                                    }
                                    // The break right after removing is needed because continuing
                                    // a for-each over a Vector after remove throws
                                    // ConcurrentModificationException.
                                    usbDevices.remove(usbPrinter);
                                    break;
                                }
                            }

                            // Only the first queued job for this device is dropped.
                            for (PrintJob job : (Vector<PrintJob>) printJobs) {
                                if (job.usbDevice.getProductId() == usbDevice.getProductId() && job.usbDevice.getVendorId() == usbDevice.getVendorId()) {
                                    printJobs.remove(job);
                                    break;
                                }
                            }

                            AppUtils.showToast(UsbPrinterManager.this.context, UsbPrinterManager.this.context.getResources().getString(
                                    R.string.usb_device_detached_x, usbDevice.getProductId()));
                        }
                    }
                    break;
                // A job starts only when permission is granted and a queued job matches the
                // device. On denial the job is removed from printJobs.
                case "com.moasoftware.ACTION_USB_PERMISSION":
                    // Locking printJobs keeps findJob and the removal consistent with other code
                    // that locks the queue.
                    synchronized (printJobs) {
                        usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        if (usbDevice != null) {
                            if (intent.getBooleanExtra(
                                    UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                AppUtils.showToast(UsbPrinterManager.this.context, UsbPrinterManager.this.context.getResources().getString(
                                        R.string.printer_permission_granted_x, usbDevice
                                                .getProductId()));

                                PrintJob job = findJob(usbDevice);
                                // A granted job without an activity stays queued, because
                                // startPrintJob needs the activity for its dialog.
                                if (job != null && job.activity != null)
                                    startPrintJob(job);
                            } else {
                                PrintJob job = findJob(usbDevice);
                                if (job != null)
                                    printJobs.remove(job);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns the holder already cached on the UsbPrinter when there is one; otherwise it searches
     * only interface 0 and uses the first endpoint that is both bulk and OUT. For example, with
     * endpoints [bulk IN, bulk OUT], index 0 is skipped and index 1 is used. It returns null when
     * there is no such endpoint or the device cannot be opened.
     */
    private UsbConnectionHolder openConnection(PrintJob job) {
        UsbConnectionHolder holder = job.usbDevice.getPrinter();
        if (holder != null)
            return holder;

        UsbDevice usbDevice = job.usbDevice.getDevice();
        if (usbDevice == null)
            return null;

        UsbInterface usbInterface = usbDevice.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    holder = new UsbConnectionHolder();
                    // After a failure dialog has been shown, no device is opened, so the job fails
                    // quietly.
                    if (!dialogShown)
                        holder.connection = usbManager.openDevice(usbDevice);
                    else
                        holder.connection = null;

                    if (holder.connection == null)
                        return null;

                    holder.usbInterface = usbInterface;
                    holder.endpoint = endpoint;
                    // force=true lets the interface be claimed even when a kernel driver is bound
                    // to it.
                    holder.connection.claimInterface(holder.usbInterface, true);

                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first queued job whose device has the same vendor and product ID, or null.
     */
    private PrintJob findJob(UsbDevice usbDevice) {
        for (PrintJob job : (Vector<PrintJob>) printJobs) {
            if (job.usbDevice.getProductId() == usbDevice.getProductId() && job.usbDevice.getVendorId() == usbDevice.getVendorId())
                return job;
        }
        return null;
    }

    private void registerUsbReceiver() {
        if (receiverRegistered)
            return;
        IntentFilter intentFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction("com.moasoftware.ACTION_USB_PERMISSION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The permission intent is made explicit with setPackage, so a non-exported receiver
            // still gets it.
            context.registerReceiver(usbReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(usbReceiver, intentFilter);
        }
        receiverRegistered = true;
    }

    private void requestPermission(PrintJob job) {
        Intent permissionIntent = new Intent("com.moasoftware.ACTION_USB_PERMISSION");
        permissionIntent.setPackage(context.getPackageName());
        // From Android S the PendingIntent must be mutable so UsbManager can add the device and
        // permission-granted extras that the receiver reads.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, permissionIntent, flags);
        usbManager.requestPermission(job.usbDevice.getDevice(),
                mPermissionIntent);
    }

    /**
     * Registers the receiver if it is not registered yet and rescans for devices already attached.
     */
    public void resume() {
        registerUsbReceiver();
        scanDevices();
    }

    public void startPrintJob(PrintJob job) {
        // A dialog that is still showing is reused, so overlapping jobs share it and dialogShown
        // is not reset.
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(job.activity);
            progressDialog.setMessage(job.activity.getString(R.string.connecting));
            progressDialog.setCancelable(false);

            dialogShown = false;
            AppUtils.showDialog(job.activity, progressDialog);
        }

        Thread thread = new Thread(new UsbPrintTask(job));
        thread.start();
    }

    /**
     * Returns the live Vector, not a copy.
     */
    public Vector getUsbDevices() {
        return usbDevices;
    }

    public void print(BaseActivity activity, PrinterRecord printer, long rangeStart, long rangeEnd) {
        UsbPrinter usbPrinter = null;

        for (int i = 0; i < usbDevices.size(); i++) {
            // The record's port is compared with the vendor ID and its paperWidth with the product
            // ID; for example, port 1234 and paperWidth 5678 select the attached printer with
            // vendor 1234 and product 5678.
            if (((UsbPrinter) usbDevices.get(i)).getVendorId() == printer.port

                    && ((UsbPrinter) usbDevices.get(i)).getProductId() == printer.paperWidth) {
                usbPrinter = (UsbPrinter) usbDevices.get(i);
                break;
            }
        }
        if (usbPrinter != null) {
            PrintJob job = new PrintJob(activity, printer, usbPrinter, rangeStart, rangeEnd);
            // A failed job is neither queued nor reported here.
            if (job.connectFailed)
                return;

            // The job is queued before permission is requested, so the permission broadcast can
            // find it with findJob.
            printJobs.add(job);

            if (!usbManager.hasPermission(job.usbDevice.getDevice()))
                requestPermission(job);
            else
                startPrintJob(job);
        } else {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.you_must_plug_printer_to_usb_direct_or_with_otg_cable));
        }
    }

    /**
     * Adds devices that were attached before the receiver existed; addUsbDevice skips ones already
     * listed.
     */
    public void scanDevices() {
        if (usbManager != null) {
            HashMap deviceList = usbManager.getDeviceList();
            Iterator deviceIterator = deviceList.values().iterator();
            while (deviceIterator.hasNext()) {
                UsbDevice device = (UsbDevice) deviceIterator.next();
                addUsbDevice(device);
            }
        }
    }

    class UsbPrintTask implements Runnable {
        PrintJob job;

        public UsbPrintTask(PrintJob job) {
            this.job = job;
        }

        @Override
        public void run() {
            // Holding usbDevices serializes USB jobs and keeps a detach from closing the
            // connection mid-print.
            synchronized (usbDevices) {
                UsbConnectionHolder holder = openConnection(job);
                printHandler.setJob(job);

                if (holder != null) {
                    // The holder is stored on the printer, so later jobs skip openDevice and
                    // claimInterface until the device is detached.
                    job.usbDevice.setPrinter(holder);

                    if (job.print(job.usbDevice.getPrinter(), null))
                        printHandler.sendEmptyMessage(1);
                    else
                        printHandler.sendEmptyMessage(0);
                } else
                    // no connection: still dismiss the progress dialog
                    printHandler.sendEmptyMessage(0);
                // The job leaves the queue whether it succeeded or failed.
                printJobs.remove(job);
            }
        }
    }

    class UsbPrintHandler extends Handler {
        PrintJob job;

        public void setJob(PrintJob job) {
            this.job = job;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every result dismisses the progress dialog, so the next startPrintJob creates a new
            // one and clears dialogShown.
            AppUtils.dismissDialog(job.activity, progressDialog);

            if (msg.what == 0) {
                // Only the first failure shows this message; later failures stay silent until
                // dialogShown is reset, and exceptions from showing it are ignored.
                if (job.activity != null && !dialogShown) {
                    try {
                        DialogHelper.showMessageDialog(job.activity, job.activity.getString(R.string.the_printer_might_be_turned_off));
                        dialogShown = true;
                    } catch (Exception e) {}
                }
            }

            super.handleMessage(msg);
        }
    }
}
