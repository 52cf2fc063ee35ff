/*
 * Sends print jobs to a Bluetooth printer over an RFCOMM socket and keeps connected sockets in a
 * list so later jobs to the same address can reuse them. print saves the printer record, job id
 * and barcode number, makes sure an adapter exists and asks the user to turn Bluetooth on if it is
 * off, then startPrint shows a progress dialog and builds a PrintJob. A PrintTask on a new thread
 * holds the connections lock, finds or opens the socket for the job's address, writes the job, and
 * posts message 1 on success or 0 on failure to PrintResultHandler. The handler dismisses the
 * progress dialog, and on a failure it offers once to drop the stored connection. A receiver
 * registered at construction clears the adapter, the device and every stored socket when Bluetooth
 * goes off.
 */
package app.printing2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.moasoftware.barcodeposfree.R;

import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;

import app.DialogHelper;
import app.base.BaseActivity;
import printer.PrinterRecord;
import other.AppEnums;
import other.AppUtils;

public class BluetoothPrinter {
    /**
     * Used only to register the state receiver; the dialogs use the BaseActivity passed to each
     * call instead.
     */
    private Context activity;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothDevice bluetoothDevice;
    /**
     * Holds ConnectedDevice entries. PrintTask and the state receiver change it only while holding
     * its monitor. The only add, in PrintTask, first removes any entry with the same address, so
     * each address appears at most once.
     */
    private Vector connections = new Vector();

    private ProgressDialog progressDialog;
    private PrinterRecord printSettings;
    private long barcodeNumber;
    private long jobId;
    /**
     * Set once the reset prompt has been shown, and cleared only when startPrint creates a new
     * progress dialog. While it is true, new sockets are closed instead of stored and no further
     * prompt appears.
     */
    private boolean dialogShown = false;
    private UUID serviceUuid = null;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this object, and results posted from the print thread are handled there.
     */
    private PrintResultHandler resultHandler = new PrintResultHandler();


    /**
     * The receiver is registered right away, so Bluetooth-off events are seen from construction
     * on.
     */
    public BluetoothPrinter(Context activity) {
        this.activity = activity;

        registerStateReceiver();
    }


    /**
     * Compares addresses case-insensitively, the same way getSocket and removeConnection do.
     */
    private boolean hasConnection(String address){
        for(int connCounter=0; connCounter < connections.size(); connCounter++) {
            if (((ConnectedDevice)connections.get(connCounter)).getAddress().equalsIgnoreCase(address))
                return true;
        }

        return false;
    }


    private void registerStateReceiver() {
        // Register for system Bluetooth events
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 26 on, the overload that takes a flags argument is used; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            activity.registerReceiver(stateReceiver, filter, 2);
        else
            activity.registerReceiver(stateReceiver, filter);
    }


    // Drop the adapter, device and connections when Bluetooth is turned off
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // A missing extra gives ERROR, which matches neither case, so the broadcast is
                // ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state)
                {
                    // Both the turning-off and the off state drop everything; turning on and on do
                    // nothing here.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                    case BluetoothAdapter.STATE_OFF:
                    {
                        bluetoothAdapter = null;
                        bluetoothDevice = null;

                        // Takes the same lock as PrintTask.run, so the list is not cleared while a
                        // job is connecting or writing.
                        synchronized(connections) {
                            clearConnections();
                        }

                        break;
                    }
                }
            }
        }
    };


    /**
     * Closes and removes only the first entry whose address matches; an unknown address does
     * nothing.
     */
    private void removeConnection(String address){
        for(int connCounter=0; connCounter < connections.size(); connCounter++) {
            if (((ConnectedDevice)connections.get(connCounter)).getAddress().equalsIgnoreCase(address)) {
                closeSocket(((ConnectedDevice)connections.get(connCounter)).getSocket());
                connections.remove(connCounter);
                return;
            }
        }
    }


    /**
     * The user's answer comes back to the activity's onActivityResult under the
     * OpenBluetoothToConnect ordinal as the request code.
     */
    private void requestBluetoothEnable(BaseActivity activity) {
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled())
            activity.startActivityForResult(new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE), AppEnums.RequestCode.OpenBluetoothToConnect.ordinal());
    }


    /**
     * Closes every socket before emptying the list, so no open socket is left without a reference.
     */
    private void clearConnections(){
        for(int connCounter=0; connCounter < connections.size(); connCounter++)
            closeSocket(((ConnectedDevice)connections.get(connCounter)).getSocket());
        connections.clear();
    }


    /**
     * Exceptions from close are ignored, and a null socket is skipped, so callers can pass
     * whatever they hold.
     */
    public void closeSocket(BluetoothSocket socket) {
        if (socket != null)
            try { socket.close(); } catch (Exception ex) { }
    }


    /**
     * Reads printSettings, jobId and barcodeNumber saved by an earlier print call; PrintJob reads
     * the printer's fields, so a null printSettings fails there. A dialog that is still showing is
     * kept, and dialogShown is left as it was.
     */
    public void startPrint(BaseActivity activity) {
        if ((progressDialog == null) || (progressDialog != null && !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.connecting));
            progressDialog.setCancelable(false);
            dialogShown = false;

            AppUtils.showDialog(activity, progressDialog);
        }

        // The receipt is built on the calling thread; connectFailed is set when it cannot be
        // built, and then nothing is sent.
        PrintJob job = new PrintJob(activity, printSettings, null, jobId, barcodeNumber);
        if (!job.connectFailed) {
            new Thread(new PrintTask(job)).start();
        }
        else {
            AppUtils.dismissDialog(activity, progressDialog);
            return;
        }
    }


    /**
     * The fields are saved first so that startPrint can be called again later with the same job,
     * for example after Bluetooth has been turned on.
     */
    public void print(BaseActivity activity, PrinterRecord printer, long jobId, long barcodeNumber) {
        this.printSettings = printer;
        this.jobId = jobId;
        this.barcodeNumber = barcodeNumber;

        // Make sure Bluetooth is available
        if (!checkBluetoothAvailable(activity, true)) return;

        // Ensure Bluetooth is switched on
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            // Only the request is made here and the job is not printed; printing has to be started
            // again once Bluetooth is on.
            requestBluetoothEnable(activity);
            return;
        }

        // Print a job
        startPrint(activity);
    }


    public BluetoothAdapter getBluetoothAdapter(){
        return bluetoothAdapter;
    }


    /**
     * Returns the first socket stored for the address, connected or not, or null if there is none.
     */
    public BluetoothSocket getSocket(String address){
        for(int connCounter=0; connCounter < connections.size(); connCounter++) {
            if (((ConnectedDevice)connections.get(connCounter)).getAddress().equalsIgnoreCase(address))
                return ((ConnectedDevice)connections.get(connCounter)).getSocket();
        }

        return null;
    }


    /**
     * Fetches the default adapter again on every call, so an adapter nulled by the state receiver
     * is restored before the next job.
     */
    public boolean checkBluetoothAvailable(BaseActivity activity, boolean reportError) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Device does not support Bluetooth
            if (reportError)
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.there_is_no_a_bluetooth_on_device));
            return false;
        }

        return true;
    }


    /**
     * Pairs a socket with the address it was opened for; both are fixed at construction.
     */
    class ConnectedDevice {
        private BluetoothSocket socket;
        private String address;

        public ConnectedDevice(BluetoothSocket socket, String address) {
            this.socket = socket;
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public BluetoothSocket getSocket(){
            return socket;
        }
    }


    /**
     * Runs one job on a background thread. The whole connect-and-write sequence holds the
     * connections lock, so jobs run one at a time.
     */
    class PrintTask implements Runnable {
        PrintJob job;

        
        public PrintTask(PrintJob job){
            this.job = job;
        }


        @Override
        public void run() {
            // A stored socket that is still connected is reused; any other case opens a new one
            // below.
            synchronized(connections) {
                // Get the socket for this device
                BluetoothSocket socket = getSocket(job.topText);

                // Check to see if the device is connected to the printer
                if (socket == null || !socket.isConnected()) {
                    // Connect to the device using its address
                    bluetoothDevice = bluetoothAdapter.getRemoteDevice(job.topText);

                    // Set when the device's UUID list cannot be read, so the fixed fallback UUID
                    // is used instead.
                    boolean executeReflectionError = false;

                    try {
                        // getUuids can return null or an empty array, and either makes this line
                        // throw.
                        serviceUuid = bluetoothDevice.getUuids()[0].getUuid();
                    } catch (Exception ex) {
                        // Failed to load the service UUID to connect to the printer
                        executeReflectionError = true;
                    }

                    if (executeReflectionError) {
                        try {
                            // Fall back to a fixed service UUID
                            serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                        } catch (Exception e) { }
                    }

                    // createRfcommSocket is called through reflection with channel 1. If the
                    // lookup or the call throws, socket keeps its earlier value: the stale stored
                    // socket, or null.
                    try {
                        // Create an RFCOMM socket on channel 1 through reflection
                        socket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(bluetoothDevice, 1);
                        try {
                            // A failed connect is ignored, which leaves a socket that is not
                            // connected; it is not stored, but it still reaches the stream step
                            // below.
                            socket.connect();
                        } catch (Exception ex) { } // Failed to connect to the bluetooth device
                    } catch (Exception ex) { }     // Failed to create a connection socket to the device

                    // Once the reset prompt has been shown, new sockets are not kept until the
                    // next progress dialog.
                    if (dialogShown) {
                        // The reset prompt has already been shown, so drop this connection
                        closeSocket(socket);
                    }
                    else if (socket != null && socket.isConnected()) {
                        // A disconnected socket stored for the address is closed and replaced
                        if (hasConnection(bluetoothDevice.getAddress()))
                            removeConnection(bluetoothDevice.getAddress());
                        // This is the only place entries are added, which keeps one entry per
                        // address.
                        connections.add(new ConnectedDevice(socket, bluetoothDevice.getAddress()));
                    }
                }

                OutputStream printerOutputStream = null;

                // Getting the stream or writing to it can fail on a socket that never connected;
                // either way the result is message 0.
                if (socket != null) {
                    try {
                        printerOutputStream = socket.getOutputStream();
                    } catch (Exception ex) { }

                }

                // The handler reads the job's activity and address, so the job is set before any
                // message is posted.
                resultHandler.setJob(job);

                // Print the job
                if (printerOutputStream != null) {
                    // We have the connection to the printer so send the receipt
                    if (job.print(null, printerOutputStream))
                        resultHandler.sendEmptyMessage(1);
                    else
                        resultHandler.sendEmptyMessage(0);
                } else
                    resultHandler.sendEmptyMessage(0);

            }
        }
    }


    /**
     * Message what is 1 for success and 0 for failure.
     */
    class PrintResultHandler extends android.os.Handler {
        PrintJob job;

        public void setJob(PrintJob job) {
            this.job = job;
        }


        @Override
        public void handleMessage(android.os.Message msg) {
            // The progress dialog is dismissed for both results.
            AppUtils.dismissDialog(job.activity, progressDialog);

            // See if there is an error
            if (msg.what == 0) {
                // Make sure the activity is still active and prompt the user to see if they want to retry the connection
                if (job.activity != null && !dialogShown) {
                    // Any exception while building or showing the prompt skips it and leaves
                    // dialogShown unchanged.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(job.activity);
                        builder.setMessage(job.activity.getString(R.string.the_printer_might_be_turned_off_Reset_the_printer_connection_qm)).setCancelable(false).setNegativeButton(job.activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        // Hide the dialog
                                    }
                                }
                        ).setPositiveButton(job.activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        // Remove the stored connection for this printer
                                        removeConnection(job.topText);
                                        DialogHelper.showMessageDialog(job.activity, job.activity.getString(R.string.please_try_again));
                                    }
                                }
                        );

                        AlertDialog alert = builder.show();
                        job.activity.styleDialog(alert);

                        // Set after the prompt is shown, so further failures before the next
                        // progress dialog do not prompt again.
                        dialogShown = true;
                    }
                    catch (Exception ex) { }
                }
            }

            super.handleMessage(msg);
        }
    }
}
