package scan;

import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ScanUtils {
    /**
     * Returns null when the result is not the scanner's or holds no barcode.
     */
    public static ScanResult parseResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result == null || result.getContents() == null) {
            return null;
        }
        return new ScanResult(result);
    }
}
