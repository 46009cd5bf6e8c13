// Stand-in for media3 (a media player library, not served here): a source that reads through a
// SimpleCache and falls back to its upstream source.
package androidx.media3.datasource.cache;

import androidx.media3.datasource.DataSource;

public class CacheDataSource implements DataSource {
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    private final SimpleCache cache;
    private final DataSource upstream;
    private final boolean writesToCache;
    private final int flags;

    CacheDataSource(SimpleCache cache, DataSource upstream, boolean writesToCache, int flags) {
        this.cache = cache;
        this.upstream = upstream;
        this.writesToCache = writesToCache;
        this.flags = flags;
    }

    public static final class Factory implements DataSource.Factory {
        private SimpleCache cache;
        private DataSource.Factory upstreamFactory;
        private Object cacheWriteDataSinkFactory = new Object();
        private int flags;

        public Factory setCache(SimpleCache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstreamFactory) {
            this.upstreamFactory = upstreamFactory;
            return this;
        }

        /** null makes the cache read-only. */
        public Factory setCacheWriteDataSinkFactory(Object sinkFactory) {
            this.cacheWriteDataSinkFactory = sinkFactory;
            return this;
        }

        public Factory setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        @Override
        public DataSource createDataSource() {
            return new CacheDataSource(cache, upstreamFactory == null ? null : upstreamFactory.createDataSource(),
                    cacheWriteDataSinkFactory != null, flags);
        }
    }
}
