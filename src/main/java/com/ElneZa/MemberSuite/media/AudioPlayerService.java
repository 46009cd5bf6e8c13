/*
 * Plays one podcast episode at a time in a service, using a single ExoPlayer attached to a
 * MediaSession. Clients either start the service with an intent or bind and call playNewPodcast or
 * playLocalFile. Each request rebuilds the media notification, which keeps the service in the
 * foreground, and then prepares a progressive source for the episode. Player changes go out as
 * "podcast_episode_streaming" broadcasts, and once the media is ready a handler sends
 * "podcast_episode_progress" every second. Playback ending, or a notification cancel outside a new
 * request, stops the service; the isNewRequest flag tells these cases apart.
 */
package com.ElneZa.MemberSuite.media;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.media3.common.Player;
import androidx.media3.common.util.NotificationUtil;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.session.MediaSession;
import androidx.media3.ui.PlayerNotificationManager;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class AudioPlayerService extends Service {

    private String TAG = "AudioPlayerService";


    /**
     * The binder returned from onBind; bound clients call getService to reach the public playback
     * methods directly.
     */
    public class MyBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    private final IBinder binder = new MyBinder();
    private Context context;
    /**
     * The episode now loaded. Broadcasts, notification text and media item building all read it,
     * and each new request replaces it before the player restarts.
     */
    private PodcastEpisodeInfo podcastEpisodeInfo;
    private ExoPlayer player;
    private DataSource.Factory factory;
    private MediaSession session;
    private PlayerNotificationManager playerNotificationManager;
    private String PLAYBACK_CHANNEL_ID;


    /**
     * True from a new play request until the player reports that it is really playing. While it is
     * true, a notification cancel does not end the service.
     */
    private boolean isNewRequest = false;
    /**
     * The last artwork Glide loaded. It is returned at once to the notification while a newer load
     * may still be pending.
     */
    private Bitmap bitmapLogo;



    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        PLAYBACK_CHANNEL_ID = getString(R.string.default_notification_channel_id);


        // The player and session are built at creation, so bound calls can reach the player before
        // any episode starts.
        initPLayer();
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void initPLayer() {
        player = new ExoPlayer.Builder(this).build();
        // Built once and reused for every episode's source. It reads through the disk cache only
        // if MediaUtils created that cache before this call.
        factory = MediaUtils.getDataSourceFactory(this);
        session = new MediaSession.Builder(context, player).build();


        player.addListener(new Player.Listener() {
            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            }

            @Override
            public void onEvents(Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
                AndroidLog.e(TAG, "Player.Events "+events.toString());
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
                AndroidLog.e(TAG, "onIsPlayingChanged - "+isPlaying);
                if (player==null){
                    return;
                }
                // The flag is cleared only once audio is really playing, so the stop and detach
                // during an episode switch still count as part of the request.
                if (player.isPlaying()){
                    isNewRequest=false;
                }
                // Carries the episode, whether it is playing and its duration in ms, so receivers
                // can mirror the player state.
                Intent intent = new Intent("podcast_episode_streaming");
                intent.putExtra("episode_info", podcastEpisodeInfo);
                intent.putExtra("curr_state", player.isPlaying());
                intent.putExtra("length", player.getDuration());
                sendBroadcast(intent);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    case ExoPlayer.STATE_IDLE:
                        AndroidLog.e(TAG, "STATE_IDLE");
                        break;
                    case ExoPlayer.STATE_BUFFERING:
                        AndroidLog.e(TAG, "STATE_BUFFERING");
                        break;
                    case ExoPlayer.STATE_READY: {
                        AndroidLog.e(TAG, "STATE_READY - "+player.isPlaying());
                        if (player.isPlaying()){
                            isNewRequest=false;
                        }
                        Intent intent = new Intent("podcast_episode_streaming");
                        intent.putExtra("episode_info", podcastEpisodeInfo);
                        intent.putExtra("curr_state", player.isPlaying());
                        intent.putExtra("length", player.getDuration());
                        sendBroadcast(intent);
                        // Starts the once-a-second progress loop when the media becomes ready.
                        handler.postDelayed(updateProgressAction, 1000);
                        break;
                    }
                    case ExoPlayer.STATE_ENDED:
                        AndroidLog.e(TAG, "STATE_ENDED");
                        if (playerNotificationManager!=null){
                            playerNotificationManager.setPlayer(null);
                        }
                        // end_state tells receivers that playback finished; unlike the state
                        // broadcasts, this one carries no curr_state or length.
                        Intent intent = new Intent("podcast_episode_streaming");
                        intent.putExtra("episode_info", podcastEpisodeInfo);
                        intent.putExtra("end_state", true);
                        sendBroadcast(intent);
                        // stopForeground(true) removes the notification along with the foreground
                        // state. stopSelf then ends the service once no clients are bound.
                        stopForeground(true);
                        stopSelf();
                        break;
                    default:
                        break;
                }
            }

        });
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void setupNotificationManager() {
        // The previous manager is detached first; its cancel must not stop the service.
        if (playerNotificationManager!=null){
            // The caller's flag is saved and restored, so a request that has already set it to
            // true keeps it through the rebuild.
            boolean wasNewRequest = isNewRequest;
            isNewRequest = true;
            playerNotificationManager.setPlayer(null);
            isNewRequest = wasNewRequest;
        }
        // If the channel already exists it is kept, so calling this for every episode reuses the
        // same channel.
        NotificationUtil.createNotificationChannel(context, PLAYBACK_CHANNEL_ID, R.string.app_name, R.string.app_name,
                NotificationUtil.IMPORTANCE_LOW);

        // 10 is the notification ID, so every episode reuses one notification slot and one
        // foreground ID.
        PlayerNotificationManager.Builder builder = new PlayerNotificationManager.
                Builder(context, 10, PLAYBACK_CHANNEL_ID);

        builder.setMediaDescriptionAdapter(new PlayerNotificationManager.MediaDescriptionAdapter() {
            @Override
            public String getCurrentContentTitle(Player player) {
                // The podcast title is the heading and the episode title the body, matching the
                // title and album split in MediaUtils.createMediaItem.
                return podcastEpisodeInfo.getPODCAST_TITLE();
            }

            @Nullable
            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                // Tapping the notification opens HomeScreen; request code 0 with
                // FLAG_UPDATE_CURRENT reuses one PendingIntent.
                Intent intent = new Intent(context, HomeScreen.class);
                return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }

            @Nullable
            @Override
            public String getCurrentContentText(Player player) {
                return podcastEpisodeInfo.getTITLE();
            }

            @Nullable
            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                // Returns the artwork cached now (null on the first show) and passes the callback
                // to the async load, which refreshes the notification once the bitmap arrives.
                loadNotificationImage(player, callback);
                return bitmapLogo;
            }
        });
        builder.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // Skipped during a new request, when the cancel comes from a rebuild or a player
                // stop. Otherwise it is handled like playback ending, with the same end_state
                // broadcast as STATE_ENDED.
                if (!isNewRequest) {
                    AndroidLog.e(TAG, "onNotificationCancelled");
                    if (playerNotificationManager!=null){
                        playerNotificationManager.setPlayer(null);
                    }
                    Intent intent = new Intent("podcast_episode_streaming");
                    intent.putExtra("episode_info", podcastEpisodeInfo);
                    intent.putExtra("end_state", true);
                    sendBroadcast(intent);
                    stopForeground(true);
                    stopSelf();
                }
            }

            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Every posted or updated notification re-asserts the foreground state with the
                // media playback type, under notification ID 10.
                ServiceCompat.startForeground(AudioPlayerService.this, notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            }
        });

        // Create and initialize notification manager
        playerNotificationManager = builder.build();
        // Customize notification manager
        playerNotificationManager.setUseRewindActionInCompactView(true);
        playerNotificationManager.setUseFastForwardActionInCompactView(true);
        playerNotificationManager.setUseStopAction(true);
        playerNotificationManager.setUseChronometer(true);
        playerNotificationManager.setColor(Constants.brandcolor);
        playerNotificationManager.setColorized(true);
        playerNotificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
        playerNotificationManager.setSmallIcon(R.drawable.ic_stat_ic_notification);
        // Attaching the player is what makes the manager post the notification, which in turn
        // triggers onNotificationPosted and the foreground start.
        playerNotificationManager.setPlayer(player);
        // The session token lets system media controls drive the same player.
        playerNotificationManager.setMediaSessionToken(session.getSessionCompatToken());

    }

    @Override
    public void onDestroy() {
        AndroidLog.e(TAG, "onDestroy");
        // The player is detached first, so the notification is removed before the player it shows
        // is released.
        if (playerNotificationManager!=null){
            playerNotificationManager.setPlayer(null);
        }
        if (player!=null){
            player.release();
            player=null;
        }
        if (session !=null){
            session.getPlayer().release();
            session.release();
            session =null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The episode extra is optional; a start without it plays whatever episode the service
        // already holds.
        if (intent!=null && intent.hasExtra("episode_detail")){
            podcastEpisodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_detail");
        }
        // play_local carries a local path or URI string; without it, the episode's FILE_URL is
        // streamed.
        if (intent!=null && intent.hasExtra("play_local")){
            startLocalPodcast(intent.getStringExtra("play_local"));
        }else {
            startNewPodcast();
        }
        // START_STICKY lets the system restart a killed service with a null intent.
        // startNewPodcast then plays only if an episode is still held.
        return START_STICKY;
    }


    /**
     * isNewRequest is set before stopping, so the stop and the notification rebuild do not end the
     * service.
     */
    public void playNewPodcast(PodcastEpisodeInfo episodeInfo) {
        isNewRequest = true;
        podcastEpisodeInfo = episodeInfo;
        if (player!=null){
            player.setPlayWhenReady(false);
            player.stop();
        }
        startNewPodcast();
    }

    /**
     * Same switch sequence as playNewPodcast, but it plays the given local path.
     */
    public void playLocalFile(PodcastEpisodeInfo podcastEpisodeInfo, String path) {
        isNewRequest = true;
        this.podcastEpisodeInfo = podcastEpisodeInfo;
        if (player!=null){
            player.setPlayWhenReady(false);
            player.stop();
        }
        startLocalPodcast(path);
    }

    /**
     * Without an episode nothing starts: no notification and no playback.
     */
    private void startNewPodcast(){
        if (podcastEpisodeInfo!=null){
            setupNotificationManager();
            startPlaying();
        }
    }

    private void startLocalPodcast(String localFile) {
        if (podcastEpisodeInfo!=null){
            setupNotificationManager();
            startLocalFilePlaying(localFile);
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void startPlaying() {
        Uri uri = Uri.parse(podcastEpisodeInfo.getFILE_URL());
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
                .createMediaSource(MediaUtils.createMediaItem(podcastEpisodeInfo));
        // Rebuilds the player and session if the player field was set to null.
        if (player == null) {
            initPLayer();
        }
        // Play-when-ready is set before prepare, so audio starts as soon as the source is ready.
        // Passing true to setMediaSource resets the position to the start of the new item.
        player.setPlayWhenReady(true);
        player.setMediaSource(mediaSource, true);
        player.prepare();
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void startLocalFilePlaying(String fileUri) {
        Uri uri = Uri.parse(fileUri);
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
                .createMediaSource(MediaUtils.createMediaItem(podcastEpisodeInfo, uri));
        player.setPlayWhenReady(true);
        player.setMediaSource(mediaSource, true);
        player.prepare();
    }

    /**
     * The no-argument Handler binds to the creating thread's looper, so progress runs on the
     * service's main thread.
     */
    private Handler handler = new Handler();
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Each run reschedules itself 1000 ms later until the player is null. It broadcasts only while
     * playing and before the duration; for example, at 30,500 ms of a 60,000 ms episode it sends
     * progress 30500.
     */
    private void updateProgress() {
        if (player == null) {
            return;
        }
        long position = player == null ? 0 : player.getCurrentPosition();
        if (player != null && player.isPlaying() && position < player.getDuration()) {
            Intent intent1 = new Intent("podcast_episode_progress");
            intent1.putExtra("progress", position);
            sendBroadcast(intent1);
        }
        handler.postDelayed(updateProgressAction, 1000);
    }

    /**
     * true resumes and false pauses; the position is kept either way.
     */
    public void playPauseAction(boolean action){
        player.setPlayWhenReady(action);
    }
    /**
     * Skips 10 seconds, clamped to the duration: at 55,000 of 60,000 ms the target is 65,000,
     * which is not below 60,000, so it seeks to 60,000.
     */
    public void forward() {
        long position = player.getCurrentPosition() + 10000;
        if (position < player.getDuration()) {
            player.seekTo(position);
        } else {
            player.seekTo(player.getDuration());
        }
    }
    /**
     * Skips back 10 seconds, clamped at zero: at 4,000 ms the target is -6,000, which is not above
     * 0, so it seeks to 0.
     */
    public void backward() {
        long position = player.getCurrentPosition() - 10000;
        if (position > 0) {
            player.seekTo(position);
        } else {
            player.seekTo(0);
        }
    }
    public void seekTo(long position) {
        player.seekTo(position);
    }

    /**
     * Matches the episode ID case-insensitively. Any other ID, or no player, gives false even
     * while something is playing.
     */
    public boolean isPlaying(String EPISODE_ID) {
        if (player!=null && podcastEpisodeInfo!=null && EPISODE_ID.equalsIgnoreCase(podcastEpisodeInfo.getEPISODE_ID())) {
            return player.isPlaying();
        }
        return false;
    }
    public PodcastEpisodeInfo getPlayingEpisode(){
        return player!= null && podcastEpisodeInfo!=null ? podcastEpisodeInfo : null;
    }

    /**
     * Duration in ms, or 0 when there is no player.
     */
    public long getPodcastLength() {
        if (player!=null){
            return player.getDuration();
        }
        return 0L;
    }
    /**
     * The artwork URI is the episode logo set in MediaUtils.createMediaItem. Without a current
     * media item nothing loads and the callback is never called.
     */
    private void loadNotificationImage(Player player, PlayerNotificationManager.BitmapCallback callback) {
        if (player.getCurrentMediaItem() == null) {
            return;
        }
        Glide.with(this).asBitmap().load(player.getCurrentMediaItem().mediaMetadata.artworkUri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Saved so that later getCurrentLargeIcon calls return it at once.
                bitmapLogo = resource;
                if (callback != null) {
                    callback.onBitmap(bitmapLogo);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
        });

    }
}
