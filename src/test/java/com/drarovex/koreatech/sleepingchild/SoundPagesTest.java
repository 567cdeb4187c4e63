/*
 * Tests playing sounds from the pager pages. Each tapped sound adds a looping player to
 * PlaySoundService, MainActivity.totalSoundList and the IS_PLAYING preference follow, and the
 * first bar item's icon switches between pause and play. playThree starts Light rain and Heavy
 * rain on the first page, then Pink noise on page index 4, which most tests use as their start.
 * The later tests cover per-player volume, stopping a single sound, the bar's play item, and the
 * notification's buttons.
 */
package com.drarovex.koreatech.sleepingchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.drarovex.koreatech.sleepingchild.main.Activities.MainActivity;
import com.drarovex.koreatech.sleepingchild.main.Databases.SoundDb;
import com.drarovex.koreatech.sleepingchild.main.Service.PlaySoundService;
import com.drarovex.koreatech.sleepingchild.main.SoundUtils.CustomMediaPlayer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoundPagesTest extends AppTestBase {

    /**
     * Page index 4 is the noise page in the title order checked by StartTest. The three players
     * end up in tap order: Light rain, Heavy rain, Pink noise.
     */
    private void playThree() {
        driver.tapSound(main, "Light rain");
        driver.tapSound(main, "Heavy rain");
        driver.showPage(main, 4);
        driver.tapSound(main, "Pink noise");
    }

    private boolean isPlayingPref() {
        // The default is false, so only a stored true passes.
        return driver.app.getSharedPreferences(MainActivity.DEFAULT_VALUPREF, Context.MODE_PRIVATE).getBoolean(MainActivity.IS_PLAYING, false);
    }

    /**
     * Reads the drawable resource the icon was created from: nav_pause while sounds play, and
     * nav_play when they are paused or stopped.
     */
    private int playIconResId() {
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        return shadowOf(bar.getMenu().findItem(R.id.action_one).getIcon()).getCreatedFromResId();
    }

    private static float volumeOf(CustomMediaPlayer player) {
        return shadowOf(player).getLeftVolume();
    }

    @Test
    public void soundsFromTwoPagesPlayTogether() {
        playThree();
        PlaySoundService service = driver.soundService();
        assertEquals(3, service.totalCustomMedias.size());
        for (CustomMediaPlayer player : service.totalCustomMedias) {
            assertTrue(player.isPlaying());
            assertTrue(player.isLooping());
        }
        assertEquals(3, MainActivity.totalSoundList.size());
        assertTrue(isPlayingPref());
        assertEquals(R.drawable.nav_pause, playIconResId());
        assertTrue(AppDriver.showsPlaying(main, "Pink noise"));
        assertFalse(AppDriver.showsPlaying(main, "Brown noise"));
    }

    @Test
    public void volumeBarChangesOnlyItsPlayer() {
        playThree();
        // Only Pink noise, player index 2, moves to 0.8. The other two stay at 0.5.
        driver.dragVolume(main, "Pink noise", 80);
        PlaySoundService service = driver.soundService();
        assertEquals(0.5f, volumeOf(service.totalCustomMedias.get(0)), 0.001f);
        assertEquals(0.5f, volumeOf(service.totalCustomMedias.get(1)), 0.001f);
        assertEquals(0.8f, volumeOf(service.totalCustomMedias.get(2)), 0.001f);
    }

    @Test
    public void tappingPlayingSoundStopsOnlyItAndLastOneStopsService() {
        playThree();
        // The Heavy rain player is kept before the tap removes it from the list, so the later
        // check can still see it stopped.
        CustomMediaPlayer heavyRain = driver.soundService().totalCustomMedias.get(1);
        driver.showPage(main, 0);
        driver.tapSound(main, "Heavy rain");
        PlaySoundService service = driver.soundService();
        assertEquals(2, service.totalCustomMedias.size());
        assertFalse(heavyRain.isPlaying());
        // Light rain and Pink noise remain. Index 0 is Light rain, whose clip is noise_pink.
        assertEquals(R.raw.noise_pink, service.totalSoundList.get(0).getSoundResId());
        assertTrue(service.totalCustomMedias.get(0).isPlaying());
        assertFalse(AppDriver.showsPlaying(main, "Heavy rain"));

        // Light rain and Pink noise share a clip but not a category.
        driver.tapSound(main, "Light rain");
        // The one entry left has the colour-noise category. This shows the tap removed the Light
        // rain entry rather than the first entry that has the same clip.
        assertEquals(1, service.totalSoundList.size());
        assertEquals(SoundDb.CATEGORY_COLOR_NOISE, service.totalSoundList.get(0).getSoundCategory());
        assertTrue(service.totalCustomMedias.get(0).isPlaying());
        driver.showPage(main, 4);
        driver.tapSound(main, "Pink noise");
        // Stopping the last sound also stops the service, stores IS_PLAYING as false and sets the
        // icon back to play.
        assertNull(driver.soundService());
        assertFalse(isPlayingPref());
        assertEquals(R.drawable.nav_play, playIconResId());
    }

    @Test
    public void playItemPausesAndResumesAllOrToastsWithNothingChosen() {
        // With nothing chosen, the play item shows a toast and starts no service.
        driver.selectBarItem(main, R.id.action_one);
        assertEquals(main.getString(R.string.no_sounds_is_selected), ShadowToast.getTextOfLatestToast());
        assertNull(driver.soundService());

        playThree();
        // The first press pauses every player but keeps the service and its players. The second
        // press resumes all of them.
        driver.selectBarItem(main, R.id.action_one);
        for (CustomMediaPlayer player : driver.soundService().totalCustomMedias) {
            assertFalse(player.isPlaying());
        }
        assertEquals(R.drawable.nav_play, playIconResId());
        driver.selectBarItem(main, R.id.action_one);
        for (CustomMediaPlayer player : driver.soundService().totalCustomMedias) {
            assertTrue(player.isPlaying());
        }
        assertEquals(R.drawable.nav_pause, playIconResId());
    }

    @Test
    public void notificationButtonsToggleAndStopEverything() {
        playThree();
        PlaySoundService service = driver.soundService();
        // Each click inflates the latest notification again, so the second play click acts on the
        // notification as updated after the pause.
        notificationButton(R.id.status_bar_play).performClick();
        driver.runServices();
        assertFalse(service.totalCustomMedias.get(0).isPlaying());
        notificationButton(R.id.status_bar_play).performClick();
        driver.runServices();
        assertTrue(service.totalCustomMedias.get(0).isPlaying());

        // The player is kept before the collapse button tears the service down, so it can still be
        // checked as stopped.
        CustomMediaPlayer player = service.totalCustomMedias.get(0);
        notificationButton(R.id.status_bar_collapse).performClick();
        driver.runServices();
        assertNull(driver.soundService());
        assertFalse(player.isPlaying());
        assertTrue(MainActivity.totalSoundList.isEmpty());
        assertFalse(AppDriver.showsPlaying(main, "Light rain"));
    }

    /**
     * Inflates the RemoteViews of the last foreground notification against the app context, so its
     * buttons can be clicked like normal views.
     */
    private View notificationButton(int id) {
        Notification notification = shadowOf(driver.soundService()).getLastForegroundNotification();
        return notification.contentView.apply(driver.app, new FrameLayout(driver.app)).findViewById(id);
    }
}
