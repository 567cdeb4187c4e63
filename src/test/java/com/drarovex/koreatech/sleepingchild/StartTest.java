/*
 * Tests the start of the app. The splash shows the app name, then after main-looper time starts
 * MainActivity and finishes. MainActivity shows seven titled pager pages and a five-item bottom
 * bar. Backing out of the splash stops the hand-over, and the notice dialog appears only on the
 * first launch. Each test builds its own AppDriver and uses its app field as the application
 * context.
 */
package com.drarovex.koreatech.sleepingchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarovex.koreatech.sleepingchild.main.Activities.MainActivity;
import com.drarovex.koreatech.sleepingchild.main.Activities.SplashActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToMainWithSevenPagesAndFiveItemBar() throws Exception {
        AppDriver driver = new AppDriver();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(driver.app.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.tvAppName)).getText().toString());
        // Six seconds of simulated main-looper time let the splash's delayed hand-over run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        PagerAdapter pages = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        // This is the pager's page order. The other tests rely on index 4 being the noise page.
        int[] titles = {R.string.rain_fragment_title, R.string.ocean_fragment_title, R.string.country_fragment_title,
                R.string.oriental_fragment_title, R.string.noise_fragment_title, R.string.instrument_fragment_title,
                R.string.night_fragment_title};
        assertEquals(titles.length, pages.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(main.getString(titles[i]), pages.getPageTitle(i));
        }
        assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().size());
        assertNotNull(AppDriver.soundItem(main, "Light rain"));
    }

    @Test
    public void backOnSplashOpensNothingLater() throws Exception {
        AppDriver driver = new AppDriver();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed, then the splash is torn down, and the same six seconds pass. No
        // activity may be started afterwards, so the delayed hand-over does not fire.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(driver.app).getNextStartedActivity());
    }

    @Test
    public void noticeShowsOnFirstLaunchOnly() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launchMain();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(driver.app.getString(R.string.notice_fisrt_time_text), shadowOf(notice).getMessage().toString());
        notice.dismiss();

        // reset clears the recorded latest dialog, so null after the second launch means that
        // launch showed no notice. The earlier launch's stored state is still there at that point.
        ShadowAlertDialog.reset();
        driver.launchMain();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
