// Stand-in for media3 (a media player library, not served here): one piece of media to play.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
    public final String mediaId;
    public final Uri uri;
    public final String mimeType;
    public final MediaMetadata mediaMetadata;

    private MediaItem(String mediaId, Uri uri, String mimeType, MediaMetadata mediaMetadata) {
        this.mediaId = mediaId;
        this.uri = uri;
        this.mimeType = mimeType;
        this.mediaMetadata = mediaMetadata;
    }

    public static MediaItem fromUri(Uri uri) {
        return new Builder().setUri(uri).build();
    }

    public static final class Builder {
        private String mediaId = "";
        private Uri uri;
        private String mimeType;
        private MediaMetadata mediaMetadata = new MediaMetadata.Builder().build();

        public Builder setUri(Uri value) {
            uri = value;
            return this;
        }

        public Builder setMediaId(String value) {
            mediaId = value == null ? "" : value;
            return this;
        }

        public Builder setMimeType(String value) {
            mimeType = value;
            return this;
        }

        public Builder setMediaMetadata(MediaMetadata value) {
            mediaMetadata = value;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(mediaId, uri, mimeType, mediaMetadata);
        }
    }
}
