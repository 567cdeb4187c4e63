/*
 * Tests the favourites screen reached from the main activity. Each test picks sounds through the
 * inherited driver, opens the screen from the third bottom-bar item, and then saves, replays or
 * deletes a named mix, or taps the rate row. openFavorites captures the intent the bar item starts
 * and builds a fresh FavoriteActivity from it, and saveMix and row build on that. The list and the
 * stored preference are checked after each step.
 */
package com.drarovex.koreatech.sleepingchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovex.koreatech.sleepingchild.main.Activities.FavoriteActivity;
import com.drarovex.koreatech.sleepingchild.main.Activities.MainActivity;
import com.drarovex.koreatech.sleepingchild.main.Service.PlaySoundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTestBase {

    /**
     * Under Robolectric, selecting the bar item only records the intent. The activity is built
     * here from that intent with setup(), so each call gives a new FavoriteActivity that shows
     * whatever is stored at that moment.
     */
    private FavoriteActivity openFavorites() {
        driver.selectBarItem(main, R.id.action_three);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
    }

    /**
     * Light rain is dragged to 80 and Heavy rain is left as it is.
     * tappingSavedMixPlaysExactlyItsSounds therefore expects 0.8 and 0.5 for the two players of
     * the saved mix.
     */
    private FavoriteActivity saveMix(String name) {
        driver.tapSound(main, "Light rain");
        driver.tapSound(main, "Heavy rain");
        driver.dragVolume(main, "Light rain", 80);
        FavoriteActivity favorites = openFavorites();
        ((EditText) favorites.findViewById(R.id.edtMixName)).setText(name);
        favorites.findViewById(R.id.btnAddFav).performClick();
        return favorites;
    }

    /**
     * Asks the adapter for a view with no recycled view passed in, so the row is built from the
     * adapter's data for that position.
     */
    private static View row(FavoriteActivity favorites, int position) {
        ListView list = favorites.findViewById(R.id.flist);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void savedMixIsListedAndStaysListed() {
        driver.tapSound(main, "Light rain");
        driver.tapSound(main, "Heavy rain");
        FavoriteActivity favorites = openFavorites();
        // Before anything is saved, both the add form and the empty-list message are visible.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.layoutAddFav).getVisibility());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.tvNothing).getVisibility());

        ((EditText) favorites.findViewById(R.id.edtMixName)).setText("Rainy night");
        favorites.findViewById(R.id.btnAddFav).performClick();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.flist).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.tvNothing).getVisibility());
        assertEquals("Rainy night", ((TextView) row(favorites, 0).findViewById(R.id.tvMixName)).getText().toString());

        // A second, newly built activity still lists exactly one mix, so the saved mix came back
        // from storage and not from the first instance's adapter.
        FavoriteActivity reopened = openFavorites();
        assertEquals(1, ((ListView) reopened.findViewById(R.id.flist)).getAdapter().getCount());
        assertEquals("Rainy night", ((TextView) row(reopened, 0).findViewById(R.id.tvMixName)).getText().toString());
    }

    @Test
    public void tappingSavedMixPlaysExactlyItsSounds() {
        // saveMix leaves Light rain and Heavy rain playing. The next two taps stop Light rain and
        // start Waves, so the mix must both restore Light rain and drop Waves.
        saveMix("Rain");
        driver.tapSound(main, "Light rain");
        driver.tapSound(main, "Waves");
        FavoriteActivity favorites = openFavorites();
        row(favorites, 0).findViewById(R.id.itemView).performClick();
        driver.runServices();

        PlaySoundService service = driver.soundService();
        assertEquals(2, service.totalCustomMedias.size());
        // Light rain uses the R.raw.noise_pink clip (see SoundPagesTest), so index 0 holding that
        // clip shows the mix restored Light rain first. Its player sits at 0.8, and Heavy rain's
        // sits at 0.5.
        assertEquals(R.raw.noise_pink, service.totalSoundList.get(0).getSoundResId());
        assertEquals(0.8f, shadowOf(service.totalCustomMedias.get(0)).getLeftVolume(), 0.001f);
        assertEquals(0.5f, shadowOf(service.totalCustomMedias.get(1)).getLeftVolume(), 0.001f);
        assertTrue(service.totalCustomMedias.get(1).isPlaying());
        assertTrue(AppDriver.showsPlaying(main, "Light rain"));
        assertTrue(AppDriver.showsPlaying(main, "Heavy rain"));
        assertFalse(AppDriver.showsPlaying(main, "Waves"));
    }

    @Test
    public void deletingMixRemovesItFromListAndStore() {
        FavoriteActivity favorites = saveMix("Rain");
        row(favorites, 0).findViewById(R.id.btnDelete).performClick();
        assertEquals(0, ((ListView) favorites.findViewById(R.id.flist)).getAdapter().getCount());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.tvNothing).getVisibility());
        // The delete writes an empty list, "[]", under FAVORITES_DB. A missing key would return
        // the null default and fail this check.
        assertEquals("[]", driver.app.getSharedPreferences(MainActivity.DEFAULT_VALUPREF, Context.MODE_PRIVATE)
                .getString(FavoriteActivity.FAVORITES_DB, null));
        // A newly built screen also shows the empty message, so the delete reached storage.
        assertEquals(View.VISIBLE, openFavorites().findViewById(R.id.tvNothing).getVisibility());
    }

    @Test
    public void rateRowOpensStorePageOrToasts() {
        FavoriteActivity favorites = openFavorites();
        // With activity checking off, the click only records the ACTION_VIEW intent to the store
        // URL.
        favorites.findViewById(R.id.layout_rate).performClick();
        Intent store = shadowOf(favorites).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/"));

        // checkActivities(true) makes startActivity throw when nothing resolves the intent. This
        // drives the click below into the branch that shows the toast.
        shadowOf(driver.app).checkActivities(true);
        favorites.findViewById(R.id.layout_rate).performClick();
        assertEquals("Couldn't find PlayStore on this device", ShadowToast.getTextOfLatestToast());
    }
}
