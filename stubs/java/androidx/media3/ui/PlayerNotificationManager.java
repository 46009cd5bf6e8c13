// Stand-in for the media3 playback notification (not served here): while its player is loading or
// ready it posts one notification built from the description adapter, with the player's state,
// and tells the listener; when the player stops or is taken away it cancels it and tells the
// listener. The action buttons are only remembered, not drawn.
package androidx.media3.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;

public class PlayerNotificationManager {
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public interface MediaDescriptionAdapter {
        CharSequence getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        CharSequence getCurrentContentText(Player player);

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public interface NotificationListener {
        default void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
        }

        default void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
        }
    }

    public static class Builder {
        private final Context context;
        private final int notificationId;
        private final String channelId;
        private MediaDescriptionAdapter adapter;
        private NotificationListener listener;

        public Builder(Context context, int notificationId, String channelId) {
            this.context = context;
            this.notificationId = notificationId;
            this.channelId = channelId;
        }

        public Builder setMediaDescriptionAdapter(MediaDescriptionAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setNotificationListener(NotificationListener listener) {
            this.listener = listener;
            return this;
        }

        public PlayerNotificationManager build() {
            return new PlayerNotificationManager(this);
        }
    }

    private final Context context;
    private final int notificationId;
    private final String channelId;
    private final MediaDescriptionAdapter adapter;
    private final NotificationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateTask = () -> update(null);
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            postUpdate();
        }
    };
    private Player player;
    private MediaSession.Token sessionToken;
    private boolean posted;
    private int iconRequest;
    private int smallIcon = android.R.drawable.ic_media_play;
    private int color;
    private boolean colorized;
    private int badgeIconType;
    private boolean useChronometer;
    private boolean useRewindInCompactView;
    private boolean useFastForwardInCompactView;
    private boolean useStopAction;

    private PlayerNotificationManager(Builder b) {
        context = b.context.getApplicationContext();
        notificationId = b.notificationId;
        channelId = b.channelId;
        adapter = b.adapter;
        listener = b.listener;
    }

    public void setPlayer(Player newPlayer) {
        if (player == newPlayer) {
            return;
        }
        if (player != null) {
            player.removeListener(playerListener);
        }
        player = newPlayer;
        if (player == null) {
            handler.removeCallbacks(updateTask);
            cancel();
        } else {
            player.addListener(playerListener);
            postUpdate();
        }
    }

    public void setMediaSessionToken(MediaSession.Token token) {
        sessionToken = token;
    }

    public void setUseRewindActionInCompactView(boolean use) {
        useRewindInCompactView = use;
    }

    public void setUseFastForwardActionInCompactView(boolean use) {
        useFastForwardInCompactView = use;
    }

    public void setUseStopAction(boolean use) {
        useStopAction = use;
    }

    public void setUseChronometer(boolean use) {
        useChronometer = use;
        postUpdate();
    }

    public void setColor(int color) {
        this.color = color;
        postUpdate();
    }

    public void setColorized(boolean colorized) {
        this.colorized = colorized;
        postUpdate();
    }

    public void setBadgeIconType(int badgeIconType) {
        this.badgeIconType = badgeIconType;
        postUpdate();
    }

    public void setSmallIcon(int resId) {
        smallIcon = resId;
        postUpdate();
    }

    private void postUpdate() {
        if (player != null) {
            handler.removeCallbacks(updateTask);
            handler.post(updateTask);
        }
    }

    /** icon: a large icon that arrived through the callback, or null to ask the adapter. */
    private void update(Bitmap icon) {
        if (player == null) {
            return;
        }
        int state = player.getPlaybackState();
        if (state != Player.STATE_BUFFERING && state != Player.STATE_READY) {
            cancel();
            return;
        }
        if (icon == null && adapter != null) {
            final int request = ++iconRequest;
            icon = adapter.getCurrentLargeIcon(player, bitmap -> handler.post(() -> {
                if (request == iconRequest && bitmap != null) {
                    update(bitmap);
                }
            }));
        }
        boolean ongoing = player.getPlayWhenReady();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setLargeIcon(icon)
                .setOngoing(ongoing)
                .setColor(color)
                .setColorized(colorized)
                .setBadgeIconType(badgeIconType)
                .setOnlyAlertOnce(true)
                .setUsesChronometer(useChronometer && player.isPlaying())
                .setWhen(System.currentTimeMillis() - Math.max(0, player.getCurrentPosition()))
                .setShowWhen(useChronometer && player.isPlaying());
        if (adapter != null) {
            builder.setContentTitle(adapter.getCurrentContentTitle(player))
                    .setContentText(adapter.getCurrentContentText(player))
                    .setContentIntent(adapter.createCurrentContentIntent(player));
        }
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);
        posted = true;
        if (listener != null) {
            listener.onNotificationPosted(notificationId, notification, ongoing);
        }
    }

    private void cancel() {
        if (!posted) {
            return;
        }
        posted = false;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
        if (listener != null) {
            listener.onNotificationCancelled(notificationId, false);
        }
    }
}
