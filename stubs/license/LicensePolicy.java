// Stand-in for the Play licence library's policy type (not served outside Google's own repository).
package license;

import android.content.Context;

/**
 * The policy handed to the licence checker.
 */
public class LicensePolicy {
    private final Context context;
    private final LicenseObfuscator obfuscator;

    public LicensePolicy(Context context, LicenseObfuscator obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
