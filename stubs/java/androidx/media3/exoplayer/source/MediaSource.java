// Stand-in for media3 (a media player library, not served here): a media item bound to where its
// bytes come from.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;

public interface MediaSource {
    MediaItem getMediaItem();
}
