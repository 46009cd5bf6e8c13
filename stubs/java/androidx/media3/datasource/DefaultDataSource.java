// Stand-in for media3 (a media player library, not served here): reads local files and content
// itself and hands other URIs to an upstream (HTTP) source.
package androidx.media3.datasource;

import android.content.Context;

public class DefaultDataSource implements DataSource {
    private final Context context;
    private final DataSource upstream;

    DefaultDataSource(Context context, DataSource upstream) {
        this.context = context;
        this.upstream = upstream;
    }

    public static final class Factory implements DataSource.Factory {
        private final Context context;
        private final DataSource.Factory upstreamFactory;

        public Factory(Context context, DataSource.Factory upstreamFactory) {
            this.context = context.getApplicationContext();
            this.upstreamFactory = upstreamFactory;
        }

        @Override
        public DataSource createDataSource() {
            return new DefaultDataSource(context, upstreamFactory.createDataSource());
        }
    }
}
