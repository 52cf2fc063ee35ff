package license;

/**
 * Receives the answer of a licence check; reason is the checker's code.
 */
public interface LicenseCallback {
    void onLicensed(int reason);

    void onNotLicensed(int reason);

    void onLicenseError(int reason);
}
