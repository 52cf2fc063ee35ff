// Stand-in for the Play licence library's callback type (not served outside Google's own repository).
package license;

/**
 * Receives the answer of a licence check; reason is the checker's code.
 */
public interface LicenseCallback {
    void onLicensed(int reason);

    void onNotLicensed(int reason);

    void onLicenseError(int reason);
}
