// Stand-in for media3 (a media player library, not served here): helpers for user agents,
// content types and starting foreground services.
package androidx.media3.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.media3.common.C;

import java.util.Locale;

public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    /** The adaptive streaming type a URI's path names by its extension. */
    public static int inferContentType(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return C.CONTENT_TYPE_OTHER;
        }
        path = path.toLowerCase(Locale.US);
        if (path.endsWith(".m3u8")) {
            return C.CONTENT_TYPE_HLS;
        }
        if (path.endsWith(".mpd")) {
            return C.CONTENT_TYPE_DASH;
        }
        if (path.endsWith(".ism") || path.endsWith(".isml") || path.endsWith(".ism/manifest") || path.endsWith(".isml/manifest")) {
            return C.CONTENT_TYPE_SS;
        }
        return C.CONTENT_TYPE_OTHER;
    }

    public static String getAdaptiveMimeTypeForContentType(int contentType) {
        switch (contentType) {
            case C.CONTENT_TYPE_DASH:
                return "application/dash+xml";
            case C.CONTENT_TYPE_HLS:
                return "application/x-mpegURL";
            case C.CONTENT_TYPE_SS:
                return "application/vnd.ms-sstr+xml";
            default:
                return null;
        }
    }

    public static ComponentName startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.startForegroundService(intent);
        }
        return context.startService(intent);
    }
}
