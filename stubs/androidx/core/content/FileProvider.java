// Stand-in for androidx.core's FileProvider (AndroidX is not served outside Google's own
// repository), written from this project's calls: it only builds the content Uri of a file.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
