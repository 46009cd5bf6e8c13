// Stand-in for media3 (a media player library, not served here): what a media item shows.
package androidx.media3.common;

import android.net.Uri;

public final class MediaMetadata {
    public final CharSequence title;
    public final CharSequence albumTitle;
    public final CharSequence displayTitle;
    public final CharSequence artist;
    public final CharSequence description;
    public final Uri artworkUri;

    private MediaMetadata(Builder b) {
        title = b.title;
        albumTitle = b.albumTitle;
        displayTitle = b.displayTitle;
        artist = b.artist;
        description = b.description;
        artworkUri = b.artworkUri;
    }

    public static final class Builder {
        private CharSequence title;
        private CharSequence albumTitle;
        private CharSequence displayTitle;
        private CharSequence artist;
        private CharSequence description;
        private Uri artworkUri;

        public Builder setTitle(CharSequence value) {
            title = value;
            return this;
        }

        public Builder setAlbumTitle(CharSequence value) {
            albumTitle = value;
            return this;
        }

        public Builder setDisplayTitle(CharSequence value) {
            displayTitle = value;
            return this;
        }

        public Builder setArtist(CharSequence value) {
            artist = value;
            return this;
        }

        public Builder setDescription(CharSequence value) {
            description = value;
            return this;
        }

        public Builder setArtworkUri(Uri value) {
            artworkUri = value;
            return this;
        }

        public MediaMetadata build() {
            return new MediaMetadata(this);
        }
    }
}
