/*
 * Plays an audio URI shared to the app through PlayerActivity, under a MediaPlayer shadow that
 * also keeps a playback speed. Each test registers the URI's media with ShadowMediaPlayer before
 * the activity is built, either with a 140-second duration or with an exception, because the
 * activity opens the audio as it is created. A create listener captures the shadow of the player
 * the activity makes. Playback state, speed and final state can then be read after clicks and
 * lifecycle steps.
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranotix.app.whatsappbulksms.activity.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * The audio player: an audio file shared to the app plays at the chosen speed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerActivityTest.SpeedMediaPlayer.class)
public class PlayerActivityTest {

    /**
     * Robolectric's media player has no playback speed; this one keeps it and, as a device does,
     * starts a prepared or paused player when a speed is set.
     */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1 until the activity sets one.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
            // Starting here means the not-playing check after each speed button also checks that
            // the screen pauses the player again after changing speed.
            start();
        }
    }

    @Test
    public void sharedAudioPlaysAndEachSpeedChangesTheLengthShown() {
        Application app = RuntimeEnvironment.getApplication();
        Uri audio = Uri.parse("file:///sdcard/voice.opus");
        // A duration of 140000 ms with no preparation delay, keyed by the data source built from
        // the same URI the intent carries.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, audio), new ShadowMediaPlayer.MediaInfo(140000, 0));
        Intent share = share(audio);
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(share, 0);
        // The manifest routes an audio/ogg share to PlayerActivity as the first handler.
        assertEquals(PlayerActivity.class.getName(), handlers.get(0).activityInfo.name);

        final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created[0] = shadow);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, share).setup().get();
        TextView length = player.findViewById(R.id.duration);
        // 140 s at the default 1.75 lasts 80 s.
        assertEquals("01:20", length.getText().toString());
        ShadowMediaPlayer media = created[0];
        // The seek bar uses the raw duration in milliseconds, not scaled by speed.
        assertEquals(140000, ((SeekBar) player.findViewById(R.id.seekBar3)).getMax());

        player.findViewById(R.id.play).performClick();
        assertTrue(media.isReallyPlaying());
        // A second click on play pauses.
        player.findViewById(R.id.play).performClick();
        assertFalse(media.isReallyPlaying());

        int[] speeds = {R.id.x075, R.id.x100, R.id.x125, R.id.x150, R.id.x175, R.id.x200};
        // Each length is 140 s divided by the speed, with the fraction of a second dropped: 0.75
        // gives 186.7 s, shown as 03:06; 1.25 gives 112 s, 01:52; 1.5 gives 93.3 s, 01:33.
        String[] lengths = {"03:06", "02:20", "01:52", "01:33", "01:20", "01:10"};
        for (int i = 0; i < speeds.length; i++) {
            player.findViewById(speeds[i]).performClick();
            assertEquals(lengths[i], length.getText().toString());
            assertFalse(media.isReallyPlaying());
        }
        // The last button clicked, x200, leaves speed 2 in the shadow's params.
        assertEquals(2f, ((SpeedMediaPlayer) media).params.getSpeed(), 0f);
    }

    static Intent share(Uri audio) {
        return new Intent(Intent.ACTION_SEND).setType("audio/ogg").putExtra(Intent.EXTRA_STREAM, audio);
    }

    @Test
    public void playsAgainAfterLeavingAndStopsTickingOnceClosed() {
        Uri audio = Uri.parse("file:///sdcard/voice.opus");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), audio), new ShadowMediaPlayer.MediaInfo(140000, 0));
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created[0] = shadow);
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, share(audio)).setup();
        // Makes the shadow emulate device behaviour for calls made in a wrong player state, before
        // the lifecycle steps run.
        created[0].setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        screen.get().findViewById(R.id.play).performClick();
        screen.pause().stop().restart().start().resume();
        // Leaving and coming back pauses playback; it does not resume on its own.
        assertFalse(created[0].isReallyPlaying());
        screen.get().findViewById(R.id.play).performClick();
        assertTrue(created[0].isReallyPlaying());
        screen.pause().stop().destroy();
        // Destroying the screen releases the player.
        assertEquals(ShadowMediaPlayer.State.END, created[0].getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten seconds idle nothing is left scheduled on the main looper, so the screen's
        // ticking stops once it is closed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void anAudioThatCannotBeOpenedClosesThePlayer() {
        Uri audio = Uri.parse("file:///sdcard/broken.opus");
        // Opening this source throws IOException, so the activity finishes during create and shows
        // a toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), audio), new IOException());
        assertTrue(Robolectric.buildActivity(PlayerActivity.class, share(audio)).create().get().isFinishing());
        assertEquals("This audio cannot be played", ShadowToast.getTextOfLatestToast());
    }
}
