/*
 * Tests the sleep timer reached from the second bottom-bar item. A preset or custom duration
 * picked in its dialog becomes a countdown, shown both as that item's title and in the sound
 * service's foreground notification. Off clears it, and letting it reach zero stops all playback.
 * choose opens the dialog and clicks a button on the latest one, and notificationTimer reads the
 * countdown from the last foreground notification.
 */
package com.drarovex.koreatech.sleepingchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drarovex.koreatech.sleepingchild.main.Activities.MainActivity;
import com.drarovex.koreatech.sleepingchild.main.Service.PlaySoundService;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest extends AppTestBase {

    /**
     * Item index 1 of this menu is the timer item, whose title carries the countdown text.
     */
    private Menu barMenu() {
        return ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
    }

    private void choose(int buttonId) {
        driver.selectBarItem(main, R.id.action_two);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /**
     * contentView is a RemoteViews. apply inflates it into real views under a throwaway
     * FrameLayout parent, so tvTimer can be read as a TextView.
     */
    private String notificationTimer() {
        return ((TextView) shadowOf(driver.soundService()).getLastForegroundNotification().contentView
                .apply(driver.app, new FrameLayout(driver.app)).findViewById(R.id.tvTimer)).getText().toString();
    }

    /** What a user's scroll of the picker does. */
    private static void scrollPicker(Dialog dialog, int pickerId, int value) throws Exception {
        // NumberPicker.setValue does not notify the value-change listener. The private
        // setValueInternal with true as its second argument does, so it is reached by reflection.
        Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValue.setAccessible(true);
        setValue.invoke(dialog.findViewById(pickerId), value, true);
    }

    @Test
    public void presetCountsDownAndOffCancels() {
        driver.tapSound(main, "Light rain");
        choose(R.id.rb30min);
        driver.runServices();
        // After the driver runs the service work, the 30-minute preset reads 29:59 both in the bar
        // title and in the notification.
        assertEquals("29:59", barMenu().getItem(1).getTitle().toString());
        assertEquals("29:59", notificationTimer());

        choose(R.id.rbOff);
        driver.runServices();
        assertEquals(main.getString(R.string.no_countdonwn), notificationTimer());
        // Five seconds of main-looper time pass after Off, and the text must stay the no-countdown
        // string, so no leftover tick rewrites it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(main.getString(R.string.no_countdonwn), notificationTimer());
    }

    @Test
    public void customTimeSendsMinutesAndZeroSendsNothing() throws Exception {
        driver.tapSound(main, "Light rain");
        choose(R.id.rbCustom);
        Dialog custom = ShadowDialog.getLatestDialog();
        scrollPicker(custom, R.id.numberPicker1, 1);
        scrollPicker(custom, R.id.numberPicker2, 45);
        custom.findViewById(R.id.tcustom).performClick();
        Intent sent = shadowOf(driver.app).peekNextStartedService();
        assertEquals(PlaySoundService.COMMAND_SET_TIMER, sent.getIntExtra(PlaySoundService.SERVICE_COMMAND_EXTRAS, -1));
        // The pickers give 1 hour and 45 minutes, which reach the service as 1 * 60 + 45 = 105
        // minutes.
        assertEquals(105, sent.getIntExtra(PlaySoundService.TIMER_VALUE, 0));
        driver.runServices();
        // Above one hour the countdown gains an hours field, so 105 minutes reads 01:44:59, while
        // 30 minutes read 29:59.
        assertEquals("01:44:59", notificationTimer());

        choose(R.id.rbCustom);
        // With zero on both pickers the dialog still closes, but no service start is queued.
        scrollPicker(custom, R.id.numberPicker1, 0);
        scrollPicker(custom, R.id.numberPicker2, 0);
        custom.findViewById(R.id.tcustom).performClick();
        assertNull(shadowOf(driver.app).peekNextStartedService());
        assertFalse(custom.isShowing());
    }

    @Test
    public void timerAtZeroStopsEverySound() {
        driver.tapSound(main, "Light rain");
        driver.tapSound(main, "Heavy rain");
        choose(R.id.rb10min);
        driver.runServices();
        // Ten minutes and one second of main-looper time carry the 10-minute preset past zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1));
        assertNull(driver.soundService());
        // The default passed here is true, so the check only passes if false was actually stored.
        assertFalse(driver.app.getSharedPreferences(MainActivity.DEFAULT_VALUPREF, Context.MODE_PRIVATE).getBoolean(MainActivity.IS_PLAYING, true));
        assertTrue(MainActivity.totalSoundList.isEmpty());
        assertFalse(AppDriver.showsPlaying(main, "Light rain"));
    }

    @Test
    public void timerWithNothingChosenToasts() {
        driver.selectBarItem(main, R.id.action_two);
        assertEquals(main.getString(R.string.no_sounds_is_selected), ShadowToast.getTextOfLatestToast());
        // With nothing playing, the timer item only toasts and its title stays empty.
        assertEquals("", barMenu().getItem(1).getTitle().toString());
    }
}
