// Stand-in for media3 (a media player library, not served here): the byte limit of a media cache.
package androidx.media3.datasource.cache;

public final class LeastRecentlyUsedCacheEvictor {
    final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
