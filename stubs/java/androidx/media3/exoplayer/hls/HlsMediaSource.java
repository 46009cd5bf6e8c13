// Stand-in for media3 (a media player library, not served here): an HLS (.m3u8) stream.
package androidx.media3.exoplayer.hls;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.source.BaseMediaSource;

public final class HlsMediaSource extends BaseMediaSource {
    private final boolean allowChunklessPreparation;

    private HlsMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory, boolean allowChunklessPreparation) {
        super(mediaItem, dataSourceFactory);
        this.allowChunklessPreparation = allowChunklessPreparation;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;
        private boolean allowChunklessPreparation = true;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setAllowChunklessPreparation(boolean allow) {
            allowChunklessPreparation = allow;
            return this;
        }

        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(mediaItem, dataSourceFactory, allowChunklessPreparation);
        }
    }
}
