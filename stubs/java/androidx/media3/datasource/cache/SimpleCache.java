// Stand-in for media3 (a media player library, not served here): a media cache in one folder,
// which it creates. The stand-in player stores nothing in it.
package androidx.media3.datasource.cache;

import androidx.media3.database.StandaloneDatabaseProvider;

import java.io.File;

public final class SimpleCache {
    private final File folder;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File folder, LeastRecentlyUsedCacheEvictor evictor, StandaloneDatabaseProvider databaseProvider) {
        folder.mkdirs();
        this.folder = folder;
        this.evictor = evictor;
    }
}
