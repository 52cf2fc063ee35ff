// Stand-in for androidx.core's ContextCompat (AndroidX is not served outside Google's own
// repository), written from this project's calls.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
