// Stand-in for the media3 media session (lets the system and other apps control a player; not
// served here): it holds the player and a token that names the session.
package androidx.media3.session;

import android.content.Context;

import androidx.media3.common.Player;

public class MediaSession {
    /** Names one session to a notification. */
    public static final class Token {
        private Token() {
        }
    }

    private final Player player;
    private final Token token = new Token();
    private boolean released;

    private MediaSession(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public Token getSessionCompatToken() {
        return token;
    }

    /** Ends the session; the player stays with its owner. */
    public void release() {
        released = true;
    }

    public static final class Builder {
        private final Player player;

        public Builder(Context context, Player player) {
            this.player = player;
        }

        public MediaSession build() {
            return new MediaSession(player);
        }
    }
}
