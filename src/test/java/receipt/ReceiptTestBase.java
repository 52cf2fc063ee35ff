package receipt;

import static support.Steps.idle;
import static support.Steps.resetDatabase;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.moasoftware.barcodeposfree.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import receipt.design.form.ActReceiptDesignTemplate;
import receipt.printer.form.ActPrinter;
import ui.AskEditText;
import ui.AskIpEdit;

/** Shared steps of the receipt tests: a fresh database, screens filled as a user would, and a printer on 127.0.0.1:9100. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReceiptTestBase {

    /**
     * Runs before each test in every subclass, so printers, designs and rules saved by one test
     * never show up in another test's SQL checks.
     */
    @Before
    public void freshDatabase() {
        resetDatabase();
    }

    /**
     * Walks the tree depth-first: each TextView adds its text in brackets and each ViewGroup adds
     * its children in order, so a row showing Tea and 5.00 yields "[Tea][5.00]".
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    /** Touches a charset spinner (only touched spinners change the charset) and picks the item with this label. */
    static void pickCharset(Activity activity, int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        // A synthetic ACTION_DOWN at (1,1) marks the spinner as touched; without it the form
        // ignores the selection below.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Every item whose label matches is selected; with no match the spinner keeps its current
        // item.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(label)) spinner.setSelection(i);
        // Android posts the selection callback rather than calling it at once, so idle runs it
        // before the caller saves or prints.
        idle();
    }

    static ActPrinter openPrinterForm(String name, String ip) {
        // setup() takes the form through create, start and resume, so its views exist before the
        // name and IP are typed; nothing is saved here.
        ActPrinter form = Robolectric.buildActivity(ActPrinter.class).setup().get();
        ((AskEditText) form.findViewById(R.id.edtName)).setText(name);
        ((AskIpEdit) form.findViewById(R.id.edtPrinterIp)).setText(ip);
        return form;
    }

    static ActPrinter savePrinter(String name, String ip) {
        ActPrinter form = openPrinterForm(name, ip);
        // Save is clicked once and the form is returned whether or not it was accepted; callers
        // check isFinishing or message() to tell.
        form.findViewById(R.id.btnSave).performClick();
        return form;
    }

    /**
     * Tests pass 1 for the 58 mm sample and 0 for the 80 mm sample, as their own comments note.
     */
    static ActReceiptDesignTemplate openNewTemplate(int paperWidthOrdinal) {
        return Robolectric.buildActivity(ActReceiptDesignTemplate.class,
                new Intent().putExtra("EXTRA_DEFAULT_RECEIPT_DESIGN", paperWidthOrdinal)).setup().get();
    }

    /** A network printer: accepts one connection on 127.0.0.1:9100 and records what it receives until the line is idle. */
    static class LoopbackPrinter implements AutoCloseable {
        final ServerSocket server = new ServerSocket();
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final Thread reader = new Thread(this::read);

        LoopbackPrinter() throws Exception {
            // Address reuse is set before bind so the next test can bind 9100 again while the
            // previous connection is still closing.
            server.setReuseAddress(true);
            // accept gives up after 30 s, so a test that never prints ends the reader and gets an
            // empty array.
            server.setSoTimeout(30000);
            server.bind(new InetSocketAddress("127.0.0.1", 9100));
            reader.start();
        }

        private void read() {
            // Only the first connection is accepted and read.
            try (Socket socket = server.accept()) {
                // When the client sends nothing for 4 s, the read throws and the catch ends the
                // loop; end of stream ends it too.
                socket.setSoTimeout(4000);
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[4096];
                // The same lock guards the copy in bytes(), so a chunk is never read half-written.
                for (int n; (n = in.read(buffer)) > 0; ) synchronized (received) { received.write(buffer, 0, n); }
            } catch (Exception idleOrNoConnection) {
            }
        }

        byte[] bytes() throws Exception {
            // The 40 s wait covers the 30 s accept timeout plus a 4 s quiet gap; idle then runs
            // main-thread work the print queued.
            reader.join(40000);
            idle();
            synchronized (received) { return received.toByteArray(); }
        }

        @Override
        public void close() throws Exception {
            // Closing makes a pending accept throw, which ends the reader and frees port 9100.
            server.close();
        }
    }
}
