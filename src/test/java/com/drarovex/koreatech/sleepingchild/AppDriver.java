/*
 * A test helper that drives MainActivity under Robolectric. Robolectric only records the services
 * the app starts, so runServices drains that queue into one ServiceController per service type. A
 * service that stops itself is destroyed and rebuilt on its next start. The helpers for tapping
 * rows, dragging bars, switching pages and choosing bar items each end with runServices or idle,
 * so service and view state are current when a test checks them.
 */
package com.drarovex.koreatech.sleepingchild;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarovex.koreatech.sleepingchild.main.Activities.MainActivity;
import com.drarovex.koreatech.sleepingchild.main.Charging.ChargingService;
import com.drarovex.koreatech.sleepingchild.main.Service.PlaySoundService;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Does the device's part for the tests and the start example: makes the clips playable, runs the
 * services the app starts and delivers broadcasts.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null before the first start and after the service stops itself. Read it through alive so a
     * stopped service is never returned.
     */
    private ServiceController<PlaySoundService> soundService;
    private ServiceController<ChargingService> chargingService;

    public AppDriver() throws IllegalAccessException {
        // Static state outlives a test.
        MainActivity.totalSoundList = new ArrayList<>();
        // Gives every raw clip a MediaInfo with a duration of 60000 ms and no preparation delay,
        // so ShadowMediaPlayer accepts it when CustomMediaPlayer.create prepares it. The URI is
        // built the same way as in create, so the data sources match.
        for (Field clip : R.raw.class.getFields()) {
            Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + clip.getInt(null));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    public MainActivity launchMain() {
        // setup runs create, start and resume. Any service start requested during them waits in
        // the queue until runServices.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices();
        return main;
    }

    /** Runs each service start the app asked for, one instance a service, then the broadcasts. */
    public void runServices() {
        Intent intent;
        // Handles starts in the order they were requested. A start that a service requests during
        // this loop is picked up by the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Any service other than PlaySoundService is handled as ChargingService.
            if (intent.getComponent().getClassName().equals(PlaySoundService.class.getName())) {
                soundService = start(soundService, PlaySoundService.class, intent);
            } else {
                chargingService = start(chargingService, ChargingService.class, intent);
            }
        }
        idle();
    }

    private <T extends Service> ServiceController<T> start(ServiceController<T> controller, Class<T> type, Intent intent) {
        // First drops a controller whose service stopped itself, so the new start builds a fresh
        // service and runs its onCreate again.
        controller = alive(controller);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
        }
        // Flags 0 and start id 1. The result goes through alive again, so a service that stopped
        // itself during this command is destroyed at once.
        return alive(controller.withIntent(intent).startCommand(0, 1));
    }

    /** A service that stopped itself is destroyed, as the device does. */
    private static <T extends Service> ServiceController<T> alive(ServiceController<T> controller) {
        if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
            controller.destroy();
            return null;
        }
        return controller;
    }

    /**
     * Null when the service never started or has stopped itself.
     */
    public PlaySoundService soundService() {
        soundService = alive(soundService);
        return soundService == null ? null : soundService.get();
    }

    public ChargingService chargingService() {
        chargingService = alive(chargingService);
        return chargingService == null ? null : chargingService.get();
    }

    public void idle() {
        // Runs every task posted to the main looper, which includes delivering sent broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void selectBarItem(MainActivity main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        runServices();
    }

    /** The row of a sound on the pages that are made now. */
    public static View soundItem(MainActivity main, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only the pages the pager has already built.
        main.findViewById(R.id.pager).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // FIND_VIEWS_WITH_TEXT matches substrings regardless of case, so the exact title is
            // checked here. The title's parent is taken as the row, which requires the title to
            // sit directly in the row's root layout.
            if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
                return (View) view.getParent();
            }
        }
        throw new AssertionError("no sound " + title);
    }

    public void tapSound(MainActivity main, String title) {
        soundItem(main, title).performClick();
        runServices();
    }

    public void dragVolume(MainActivity main, String title, int volume) {
        SeekBar bar = soundItem(main, title).findViewById(R.id.sbSoundVolume);
        // setProgress alone reaches the listener with fromUser false, which the fragment ignores.
        // The listener is therefore called again with fromUser true, as a finger drag would.
        bar.setProgress(volume);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, volume, true);
        runServices();
    }

    public static boolean showsPlaying(MainActivity main, String title) {
        // A row counts as playing when its volume bar is visible, because showState shows the bar
        // only then.
        return soundItem(main, title).findViewById(R.id.sbSoundVolume).getVisibility() == View.VISIBLE;
    }

    public void showPage(MainActivity main, int page) {
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page, false);
        idle();
    }
}
