// Stand-in for media3 (a media player library, not served here): where media bytes come from.
// The stand-in player reads no bytes itself, so a data source only carries its settings.
package androidx.media3.datasource;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
