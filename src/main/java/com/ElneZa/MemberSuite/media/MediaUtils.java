/*
 * Builds the ExoPlayer data sources and media items used by the audio service and the video
 * screen. HTTP reads go through one process-wide factory that carries the app's user agent and
 * installs a cookie manager. A disk cache, which exists only after getCacheInstance has been
 * called, is layered on top as read-only by getDataSourceFactory. Media items map a
 * PodcastEpisodeInfo to a URI, a MIME type and display metadata.
 */
package com.ElneZa.MemberSuite.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.Util;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class MediaUtils {
    /**
     * One SimpleCache for the process; it stays null until getCacheInstance runs.
     */
    private static SimpleCache cache;
    private static DefaultHttpDataSource.Factory httpDataSourceFactory;

    /**
     * Synchronized on the class lock together with getHttpDataSourceFactory, so the shared HTTP
     * factory is created only once.
     */
    public static synchronized DataSource.Factory getDataSourceFactory(Context context) {
        DataSource.Factory dataSourceFactory;
        context = context.getApplicationContext();

        // DefaultDataSource serves file, content and asset URIs itself and passes http(s) URIs to
        // the HTTP factory, so one factory covers both streamed and local episodes.
        dataSourceFactory = new DefaultDataSource.Factory(context, getHttpDataSourceFactory(context));

        // A factory built before any getCacheInstance call stays uncached even if the cache is
        // created later.
        if (cache != null) {
            dataSourceFactory = buildReadOnlyCacheDataSource(dataSourceFactory);
        }
        return dataSourceFactory;
    }

    public static SimpleCache getCacheInstance(Context context) {
        if (cache == null) {
            // Evicts the least recently used content beyond 100 * 1024 * 1024 = 104,857,600 bytes.
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024);
            StandaloneDatabaseProvider databaseProvider = new StandaloneDatabaseProvider(context);
            // Stored in the ALL_VIDEOS subfolder of the app cache directory.
            cache = new SimpleCache(new File(context.getCacheDir(), VideoStreamingActivity.ALL_VIDEOS), evictor, databaseProvider);
        }
        return cache;
    }

    private static CacheDataSource.Factory buildReadOnlyCacheDataSource(DataSource.Factory upstreamFactory) {
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    public static synchronized DataSource.Factory getHttpDataSourceFactory(Context context) {
        if (httpDataSourceFactory == null) {
            CookieManager manager = new CookieManager();
            manager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
            // Installs a process-wide default cookie handler, used by HttpURLConnection-based
            // requests; it accepts only cookies from the server that set them.
            CookieHandler.setDefault(manager);
            httpDataSourceFactory = new DefaultHttpDataSource.Factory();
            String userAgent = getUserAgent(context);
            // The user agent is fixed when the factory is first created.
            httpDataSourceFactory.setUserAgent(userAgent);
        }
        return httpDataSourceFactory;
    }

    public static String getUserAgent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Util.getUserAgent combines the app label with version and platform details.
        return Util.getUserAgent(context, info.applicationInfo.loadLabel(packageManager).toString());
    }

    public static MediaItem createMediaItem(PodcastEpisodeInfo mediaMetaData) {
        return MediaUtils.createMediaItem(mediaMetaData, Uri.parse(mediaMetaData.getFILE_URL()));
    }
    /**
     * inferContentType guesses the format from the URI. Only adaptive types (HLS, DASH,
     * SmoothStreaming) get a MIME type; for others it is null, which leaves detection to the
     * extractor.
     */
    public static MediaItem createMediaItem(PodcastEpisodeInfo mediaMetaData, Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        int contentType = Util.inferContentType(uri);
        String mimeType = Util.getAdaptiveMimeTypeForContentType(contentType);

        // Podcast title becomes the title, and episode title the album and display title. The logo
        // becomes the artwork URI that AudioPlayerService loads for the notification.
        MediaMetadata metadata = new MediaMetadata.Builder()
                .setTitle(mediaMetaData.getPODCAST_TITLE())
                .setAlbumTitle(mediaMetaData.getTITLE())
                .setDisplayTitle(mediaMetaData.getTITLE())
                .setArtworkUri(Uri.parse(mediaMetaData.getLOGO()))
                .setArtist(mediaMetaData.getPUBLISHER())
                .setDescription(mediaMetaData.getDESCRIPTION())
                .build();
        // The media ID is the podcast ID, not the episode ID.
        builder.setUri(uri)
                .setMediaId(mediaMetaData.getPODCAST_ID())
                .setMediaMetadata(metadata)
                .setMimeType(mimeType)
        ;
        return builder.build();
    }


}
