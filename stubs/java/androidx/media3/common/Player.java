// Stand-in for media3 (a media player library, not served here): what a player offers its users.
package androidx.media3.common;

import java.util.Arrays;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int EVENT_PLAYBACK_STATE_CHANGED = 4;
    int EVENT_PLAY_WHEN_READY_CHANGED = 5;
    int EVENT_IS_PLAYING_CHANGED = 7;
    int EVENT_POSITION_DISCONTINUITY = 11;

    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;

    /** The events of one change, handed to Listener.onEvents after the single callbacks. */
    final class Events {
        private final int[] events;

        public Events(int... events) {
            this.events = events.clone();
        }

        public boolean contains(int event) {
            for (int e : events) {
                if (e == event) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "Events" + Arrays.toString(events);
        }
    }

    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onEvents(Player player, Events events) {
        }
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void prepare();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    boolean isPlaying();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    MediaItem getCurrentMediaItem();

    void stop();

    void release();
}
