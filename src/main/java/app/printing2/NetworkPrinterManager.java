/*
 * Sends print jobs to network printers over TCP and keeps one open socket per printer address for
 * reuse. print stores the printer record and range, then startPrint shows a shared progress
 * dialog, builds a PrintJob and starts a NetworkPrintTask thread. That task holds the sockets lock
 * while it reuses or opens a socket to the job's address, writes the job, and posts 1 (success) or
 * 0 (failure) to NetworkPrintHandler. The handler dismisses the dialog and, on failure, offers to
 * drop the cached socket. A Wi-Fi receiver registered in the constructor closes every cached
 * socket on disconnect.
 */
package app.printing2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.moasoftware.barcodeposfree.R;

import app.DialogHelper;
import app.base.BaseActivity;
import other.AppUtils;
import printer.PrinterRecord;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

public class NetworkPrinterManager {
    private Context context;
    private long rangeStart;
    private long rangeEnd;
    private PrinterRecord settings;
    /**
     * Holds SocketEntry objects, at most one per address compared ignoring case, because run
     * checks hasSocket before adding; printing and Wi-Fi loss both synchronize on this Vector.
     */
    public Vector sockets = new Vector();
    private ProgressDialog progressDialog;
    /**
     * Set once a failure dialog is shown and reset only when startPrint creates a new progress
     * dialog; while set, failure dialogs are suppressed and freshly opened sockets are closed
     * instead of cached.
     */
    private boolean dialogShown = false;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs this manager; one instance is shared by every task.
     */
    private NetworkPrintHandler printHandler = new NetworkPrintHandler();

    public NetworkPrinterManager(Context context) {
        this.context = context;
        registerWifiReceiver();
    }

    private boolean hasSocket(String IP) {
        for (int i = 0; i < sockets.size(); i++) {
            if (((SocketEntry) sockets.get(i)).getAddress().equalsIgnoreCase(IP))
                return true;
        }
        return false;
    }

    /**
     * When Wi-Fi disconnects, all cached sockets are closed and dropped and progressDialog is
     * dismissed and forgotten, so the next startPrint builds a new dialog.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A missing connected extra defaults to false, so such an intent is treated as a
            // disconnect.
            if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                if (!connected) {
                    AppUtils.dismissDialog(context, progressDialog);
                    progressDialog = null;
                    // Same lock as NetworkPrintTask.run, so sockets are not closed in the middle
                    // of a print that is using them.
                    synchronized (sockets) {
                        clearSockets();
                    }
                }
            }
        }
    };

    private void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(wifiReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(wifiReceiver, intentFilter);
        }
    }

    /**
     * Closes and removes only the first matching entry; the break also stops the loop right after
     * the index shift caused by remove.
     */
    private void removeSocket(String IP) {
        for (int i = 0; i < sockets.size(); i++) {
            if (((SocketEntry) sockets.get(i)).getAddress().equalsIgnoreCase(IP)) {
                closeSocket(((SocketEntry) sockets.get(i)).getSocket());
                sockets.remove(i);
                break;
            }
        }
    }

    /**
     * Callers hold the sockets lock; the Vector is emptied after every socket is closed so no
     * stale entry is reused.
     */
    private void clearSockets() {
        for (int i = 0; i < sockets.size(); i++)
            closeSocket(((SocketEntry) sockets.get(i)).getSocket());
        sockets.clear();
    }

    /**
     * Accepts null, and any exception from close is ignored.
     */
    public void closeSocket(Socket socket) {
        try {
            if(socket != null)
                socket.close();
        } catch (Exception e) {
        }
    }

    public void startPrint(BaseActivity activity) {
        // A dialog that is still showing is reused, so overlapping prints share one dialog and
        // dialogShown keeps its value until that dialog is gone.
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.connecting));
            progressDialog.setCancelable(false);

            dialogShown = false;
            AppUtils.showDialog(activity, progressDialog);
        }

        PrintJob job = new PrintJob(activity, settings, null, rangeStart, rangeEnd);

        // If building the job fails, the dialog is dismissed and no thread is started.
        if (job.connectFailed) {
            AppUtils.dismissDialog(activity, progressDialog);
            return;
        }

        // Connecting and writing run off the calling thread; results come back through
        // printHandler.
        Thread thread = new Thread(new NetworkPrintTask(job));
        thread.start();
    }

    public void print(BaseActivity activity, PrinterRecord printerSettings, long rangeStart, long rangeEnd) {
        this.settings = printerSettings;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;

        // When there is no network the call returns with no dialog or message, but the new
        // settings and range are already stored.
        if (!AppUtils.isNetworkConnected(activity))
            return;

        startPrint(activity);
    }

    /**
     * Pairs a cached socket with the address string used to look it up.
     */
    class SocketEntry {
        private Socket socket;
        private String address;

        public SocketEntry(Socket socket, String address) {
            this.socket = socket;
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public Socket getSocket() {
            return socket;
        }
    }

    /**
     * Returns null when no entry matches; callers are expected to hold the sockets lock.
     */
    public Socket getSocket(String IP) {
        for (int i = 0; i < sockets.size(); i++) {
            if (((SocketEntry) sockets.get(i)).getAddress().equalsIgnoreCase(IP))
                return ((SocketEntry) sockets.get(i)).getSocket();
        }
        return null;
    }

    class NetworkPrintTask implements Runnable {
        PrintJob job;

        public NetworkPrintTask(PrintJob job) {
            this.job = job;
        }

        @Override
        public void run() {
            // The whole connect-and-write sequence holds the sockets lock, so jobs from this
            // manager run one at a time across all printers.
            synchronized (sockets) {
                Socket socket = getSocket(job.bottomText);
                // A new socket is opened when none is cached or the cached one never connected;
                // job.bottomText serves as the host address.
                if (socket == null || !socket.isConnected()) {
                    try {
                        // The connect uses a 5000 ms timeout; a failure is swallowed and leaves an
                        // unconnected socket, whose getOutputStream then throws, so the job ends
                        // with message 0.
                        socket = new Socket();
                        // raw printing port
                        socket.connect(new InetSocketAddress(job.bottomText, 9100), 5000);
                    } catch (Exception e) {
                    }

                    // Once a failure dialog has been shown, the new socket is closed instead of
                    // cached, so getOutputStream fails and the job reports failure without another
                    // dialog.
                    if (dialogShown)
                        closeSocket(socket);
                    else {
                        if (socket != null && socket.isConnected() && !hasSocket(job.bottomText))
                            sockets.add(new SocketEntry(socket, job.bottomText));
                    }
                }

                OutputStream outputStream = null;
                if (socket != null) {
                    try {
                        outputStream = socket.getOutputStream();
                    } catch (Exception e) {
                        outputStream = null;
                    }
                }

                // The shared handler reads the job when the message arrives, so it must be set
                // before either message is sent.
                printHandler.setJob(job);

                // Message 1 means the job was written, and 0 means it was not; the handler
                // dismisses the dialog in both cases.
                if (outputStream != null) {
                    if (job.print(null, outputStream))
                        printHandler.sendEmptyMessage(1);
                    else
                        printHandler.sendEmptyMessage(0);
                } else
                    printHandler.sendEmptyMessage(0);
            }
        }
    }

    class NetworkPrintHandler extends Handler {
        PrintJob job;

        public void setJob(PrintJob job) {
            this.job = job;
        }

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed for every result, which lets the next startPrint
            // create a new dialog and clear dialogShown.
            AppUtils.dismissDialog(job.activity, progressDialog);

            if (msg.what == 0) {
                // Only the first failure while dialogShown is false shows this prompt; exceptions
                // from showing it are ignored.
                if (job.activity != null && !dialogShown) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(job.activity);
                        builder.setMessage(job.activity.getString(R.string.the_printer_might_be_turned_off_Reset_the_printer_connection_qm))
                                .setCancelable(
                                        false)
                                .setNegativeButton(
                                        job.activity.getString(R.string.no),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                            }
                                        })
                                .setPositiveButton(
                                        job.activity.getString(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                // "Yes" closes and drops the cached socket for this
                                                // address, so the next print opens a new connection.
                                                removeSocket(job.bottomText);

                                                DialogHelper.showMessageDialog(job.activity, job.activity.getString(R.string.please_try_again));
                                            }
                                        });

                        AlertDialog alert = builder.show();
                        job.activity.styleDialog(alert);

                        // Later failures show no dialog until a new progress dialog resets this
                        // flag.
                        dialogShown = true;
                    } catch (Exception e) {
                    }
                }
            }
            super.handleMessage(msg);
        }
    }
}
