// Stand-in for media3 (a media player library, not served here): an HTTP source with its user agent.
package androidx.media3.datasource;

public class DefaultHttpDataSource implements DataSource {
    private final String userAgent;

    DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    public static final class Factory implements DataSource.Factory {
        private String userAgent;

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        public DataSource createDataSource() {
            return new DefaultHttpDataSource(userAgent);
        }
    }
}
