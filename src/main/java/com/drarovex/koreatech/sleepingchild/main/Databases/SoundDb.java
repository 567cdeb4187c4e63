/*
 * A process-wide singleton over the app's Resources that turns a category number into a list of
 * SoundList items. TITLES, ICONS and SOUNDS are indexed by that number. getSounds walks the title
 * array and takes the icon and clip at the same position. SoundFragment pages call it each time
 * their view is made.
 */
package com.drarovex.koreatech.sleepingchild.main.Databases;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.drarovex.koreatech.sleepingchild.R;
import com.drarovex.koreatech.sleepingchild.main.SoundUtils.SoundList;

import java.util.ArrayList;

/**
 * The sounds of each category, read from the resource arrays of titles, icons and clips that ship
 * with the app. Nothing is stored here.
 */
public class SoundDb {

    /**
     * These numbers double as indexes into TITLES, ICONS and SOUNDS, so they must stay 0 to 6 in
     * the same order as those arrays.
     */
    public static final int CATEGORY_RAIN = 0;
    public static final int CATEGORY_OCEAN = 1;
    public static final int CATEGORY_COUNTRYSIDE = 2;
    public static final int CATEGORY_ORIENTAL = 3;
    public static final int CATEGORY_COLOR_NOISE = 4;
    public static final int CATEGORY_INSTRUMENT = 5;
    public static final int CATEGORY_NIGHT = 6;

    // Indexed by category.
    private static final int[] TITLES = {R.array.rain_titles, R.array.ocean_titles, R.array.country_titles,
            R.array.oriental_titles, R.array.noise_titles, R.array.instrument_titles, R.array.night_titles};
    /**
     * Each icon and clip array must list its entries in the same order as the matching title
     * array, because getSounds pairs them by index.
     */
    private static final int[] ICONS = {R.array.rain_icons, R.array.ocean_icons, R.array.country_icons,
            R.array.oriental_icons, R.array.noise_icons, R.array.instrument_icons, R.array.night_icons};
    private static final int[] SOUNDS = {R.array.rain_sounds, R.array.ocean_sounds, R.array.country_sounds,
            R.array.oriental_sounds, R.array.noise_sounds, R.array.instrument_sounds, R.array.night_sounds};

    /**
     * Built from the application context, so holding it statically keeps no activity alive.
     */
    private static SoundDb instance;

    private final Resources resources;

    private SoundDb(Context context) {
        resources = context.getResources();
    }

    /**
     * synchronized, so two first calls cannot build two instances. The context passed on any later
     * call is ignored.
     */
    public static synchronized SoundDb getInstance(Context context) {
        if (instance == null) {
            instance = new SoundDb(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * New items on every call, at half volume.
     */
    public ArrayList<SoundList> getSounds(int category) {
        // A category outside 0 to 6 throws ArrayIndexOutOfBoundsException here.
        String[] titles = resources.getStringArray(TITLES[category]);
        TypedArray icons = resources.obtainTypedArray(ICONS[category]);
        TypedArray sounds = resources.obtainTypedArray(SOUNDS[category]);
        ArrayList<SoundList> soundLists = new ArrayList<>();
        // The title array's length sets the count. An icon or clip missing at that index becomes
        // resource id 0 through the getResourceId default.
        for (int i = 0; i < titles.length; i++) {
            SoundList sound = new SoundList();
            sound.setIdWithinCategory(i);
            sound.setTitle(titles[i]);
            sound.setIcon(icons.getResourceId(i, 0));
            sound.setSoundResId(sounds.getResourceId(i, 0));
            // MAX_VOLUME / 2 is 50, the volume a sound starts with before the user moves its bar.
            sound.setVolume(SoundList.MAX_VOLUME / 2);
            sound.setSoundCategory(category);
            soundLists.add(sound);
        }
        // TypedArrays must be recycled once read. The ids were already copied into the items as
        // plain ints.
        icons.recycle();
        sounds.recycle();
        return soundLists;
    }
}
