// Stand-in for the media3 ExoPlayer (a media player and renderer, not served here). It decodes and
// renders nothing: it keeps the media item, the play/pause state and the position, which runs on
// the clock while playing, and calls its listeners as a player does. Once prepared it reads the
// length of the media with the platform's MediaMetadataRetriever on its own thread's looper (for a
// remote URI this waits for the server; C.TIME_UNSET when it cannot), and playing up to that length
// ends the media.
package androidx.media3.exoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer implements Player {
    private final Context context;
    private final Handler handler;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable loadTask = this::finishLoading;
    private final Runnable endTask = this::checkEnded;
    private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long anchorRealtimeMs;
    private long durationMs = C.TIME_UNSET;

    private ExoPlayer(Context context) {
        this.context = context.getApplicationContext();
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ExoPlayer build() {
            return new ExoPlayer(context);
        }
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setMediaSource(MediaSource mediaSource, boolean resetPosition) {
        handler.removeCallbacks(loadTask);
        mediaItem = mediaSource.getMediaItem();
        durationMs = C.TIME_UNSET;
        long position = resetPosition ? 0 : getCurrentPosition();
        if (state == STATE_IDLE) {
            positionMs = position;
            return;
        }
        change(STATE_BUFFERING, playWhenReady, position, false);
        handler.post(loadTask);
    }

    @Override
    public void prepare() {
        if (state != STATE_IDLE) {
            return;
        }
        if (mediaItem == null) {
            change(STATE_ENDED, playWhenReady, positionMs, false);
            return;
        }
        change(STATE_BUFFERING, playWhenReady, positionMs, false);
        handler.post(loadTask);
    }

    private void finishLoading() {
        durationMs = readDuration(mediaItem.uri);
        long position = positionMs;
        if (durationMs != C.TIME_UNSET && position > durationMs) {
            position = durationMs;
        }
        change(STATE_READY, playWhenReady, position, false);
    }

    private long readDuration(Uri uri) {
        if (uri == null) {
            return C.TIME_UNSET;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<>());
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? C.TIME_UNSET : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        change(state, playWhenReady, getCurrentPosition(), false);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    @Override
    public void seekTo(long positionMs) {
        long position = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET && position > durationMs) {
            position = durationMs;
        }
        int newState = state == STATE_ENDED && (durationMs == C.TIME_UNSET || position < durationMs) ? STATE_READY : state;
        change(newState, playWhenReady, position, true);
    }

    @Override
    public long getCurrentPosition() {
        if (!isPlaying()) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - anchorRealtimeMs;
        return durationMs != C.TIME_UNSET ? Math.min(position, durationMs) : position;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    @Override
    public void stop() {
        handler.removeCallbacks(loadTask);
        change(STATE_IDLE, playWhenReady, getCurrentPosition(), false);
    }

    @Override
    public void release() {
        handler.removeCallbacks(loadTask);
        handler.removeCallbacks(endTask);
        positionMs = getCurrentPosition();
        state = STATE_IDLE;
        listeners.clear();
    }

    private void checkEnded() {
        if (isPlaying() && durationMs != C.TIME_UNSET && getCurrentPosition() >= durationMs) {
            change(STATE_ENDED, playWhenReady, durationMs, false);
        } else {
            scheduleEnd();
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endTask, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    /** Applies a new state, then tells the listeners what changed. */
    private void change(int newState, boolean newPlayWhenReady, long newPositionMs, boolean seek) {
        boolean wasPlaying = isPlaying();
        int oldState = state;
        boolean oldPlayWhenReady = playWhenReady;
        state = newState;
        playWhenReady = newPlayWhenReady;
        positionMs = newPositionMs;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        scheduleEnd();

        List<Integer> events = new ArrayList<>();
        if (seek) {
            events.add(EVENT_POSITION_DISCONTINUITY);
        }
        if (oldPlayWhenReady != playWhenReady) {
            events.add(EVENT_PLAY_WHEN_READY_CHANGED);
            for (Listener l : listeners) {
                l.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            }
        }
        if (oldState != state) {
            events.add(EVENT_PLAYBACK_STATE_CHANGED);
            for (Listener l : listeners) {
                l.onPlaybackStateChanged(state);
            }
        }
        if (wasPlaying != isPlaying()) {
            events.add(EVENT_IS_PLAYING_CHANGED);
            for (Listener l : listeners) {
                l.onIsPlayingChanged(isPlaying());
            }
        }
        if (!events.isEmpty()) {
            int[] codes = new int[events.size()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = events.get(i);
            }
            Events all = new Events(codes);
            for (Listener l : listeners) {
                l.onEvents(this, all);
            }
        }
    }
}
