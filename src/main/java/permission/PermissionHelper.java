package permission;

import android.app.Activity;

/**
 * Runtime permission requests; the answer comes back to the activity's
 * onRequestPermissionsResult with the given request code.
 */
public class PermissionHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
