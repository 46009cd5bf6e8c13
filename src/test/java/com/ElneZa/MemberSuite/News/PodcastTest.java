package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.media.AudioPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PodcastTest extends NewsModuleTest {

    @Test
    public void episodeOfAShowIsPlayed() {
        open("Podcasts");
        assertTrue(waitFor(() -> shows("Water Talk")));
        click("Water Talk");
        assertTrue(waitFor(() -> shows("Episode 12: Lead service lines")));

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        rowOf(home.getWindow().getDecorView(), "Episode 12: Lead service lines", R.id.img_play).findViewById(R.id.img_play).performClick();
        waitFor(() -> false, 300);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), started.getComponent().getClassName());
        AudioPlayerService player = Robolectric.buildService(AudioPlayerService.class, started).create().startCommand(0, 1).get();
        assertTrue(waitFor(() -> player.isPlaying("E11")));
        assertEquals("Episode 12: Lead service lines", player.getPlayingEpisode().getTITLE());
        assertTrue(shows("Episode 12: Lead service lines"));
    }
}
