package scan;

import com.google.zxing.integration.android.IntentResult;

/**
 * A barcode read by the scanner app.
 */
public class ScanResult {
    private final IntentResult result;

    ScanResult(IntentResult result) {
        this.result = result;
    }

    public String getContents() {
        return result.getContents();
    }
}
