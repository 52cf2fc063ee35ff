// Stand-in for the Play licence library's obfuscator type (not served outside Google's own repository).
package license;

/**
 * Keys the policy's stored data to this app and device.
 */
public class LicenseObfuscator {
    private final byte[] salt;
    private final String packageName;
    private final String deviceId;

    public LicenseObfuscator(byte[] salt, String packageName, String deviceId) {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
