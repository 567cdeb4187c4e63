/*
 * A SoundFragment page fixed to CATEGORY_INSTRUMENT, so its rows come from that category's SoundDb
 * arrays.
 */
package com.drarovex.koreatech.sleepingchild.main.SoundFragments;

import androidx.viewpager.widget.ViewPager;

import com.drarovex.koreatech.sleepingchild.main.Databases.SoundDb;

public class InstrumentFragment extends SoundFragment {

    public InstrumentFragment(ViewPager viewPager, SoundDb soundDb) {
        super(soundDb, SoundDb.CATEGORY_INSTRUMENT);
    }
}
