/*
 * Activity that streams the one video URL from its launch intent into a PlayerView. The shared
 * cache is created first, so the data source factory from MediaUtils reads through it. URLs
 * containing "m3u8" go to an HLS source and all others to a progressive source. A listener shows
 * the progress bar only while buffering, and the player is released when the activity is
 * destroyed.
 */
package com.ElneZa.MemberSuite.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.PlayerView;

import com.ElneZa.MemberSuite.R;

public class VideoStreamingActivity extends Activity {
    private final String TAG = "VideoStreamingActivity";
    /**
     * Folder name for the shared cache under the app cache directory, used by
     * MediaUtils.getCacheInstance.
     */
    public static String ALL_VIDEOS="AllVideos";

    private static final String ARG_VIDEO = "video_url";


    private static SimpleCache cache;
    private PlayerView playerView;
    private ExoPlayer exoPlayer;
    private String videoURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_stream_activity);
        if (getIntent().hasExtra(ARG_VIDEO)){
            videoURL = getIntent().getStringExtra(ARG_VIDEO);
        }
        initalizePlayer();
    }

    private void initalizePlayer() {

        // Must run before streamVideo, since getDataSourceFactory adds the cache layer only if the
        // cache already exists.
        cache = MediaUtils.getCacheInstance(this);
        playerView = findViewById(R.id.player);
        exoPlayer = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(exoPlayer);
        streamVideo(videoURL);
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void streamVideo(String videoUri) {
        // On a freshly built player this is 0, so playback starts at the beginning.
        Long startPosition = exoPlayer.getCurrentPosition();
        Uri uri = Uri.parse(videoUri);
        DataSource.Factory dataSourceFactory = MediaUtils.getDataSourceFactory(this);

        BaseMediaSource mediaSource;
        // A substring test on the whole URL, so a query parameter containing m3u8 also selects
        // HLS.
        if (videoUri.contains("m3u8")){
            // With chunkless preparation off, the player loads media segments to learn the track
            // formats before it becomes ready.
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(false)
                    .createMediaSource(MediaItem.fromUri(uri));
        }else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri));
        }

        exoPlayer.seekTo(startPosition);
        exoPlayer.setPlayWhenReady(true);
        // false keeps the position from the earlier seekTo instead of resetting it.
        exoPlayer.setMediaSource(mediaSource, false);
        exoPlayer.prepare();
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                final ProgressBar progressBar = findViewById(R.id.progress_bar);
                // Every state other than buffering, including idle and ended, hides the bar.
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        exoPlayer.release();
    }
}
