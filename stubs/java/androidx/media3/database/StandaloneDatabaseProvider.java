// Stand-in for media3 (a media player library, not served here): the database a cache keeps its
// index in; the stand-in cache keeps no index, so it only holds the context.
package androidx.media3.database;

import android.content.Context;

public final class StandaloneDatabaseProvider {
    private final Context context;

    public StandaloneDatabaseProvider(Context context) {
        this.context = context.getApplicationContext();
    }
}
