// Stand-in for media3 (a media player library, not served here): creates notification channels.
package androidx.media3.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationUtil {
    public static final int IMPORTANCE_LOW = NotificationManager.IMPORTANCE_LOW;

    private NotificationUtil() {
    }

    public static void createNotificationChannel(Context context, String id, int nameResourceId, int descriptionResourceId, int importance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(id, context.getString(nameResourceId), importance);
        if (descriptionResourceId != 0) {
            channel.setDescription(context.getString(descriptionResourceId));
        }
        manager.createNotificationChannel(channel);
    }
}
