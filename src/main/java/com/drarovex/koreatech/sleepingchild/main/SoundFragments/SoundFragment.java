/*
 * onCreateView turns each SoundDb item of the category into a row with an icon, a title and a
 * volume bar. Because SoundDb hands out new objects on every call, the row's click and drag
 * listeners never trust their own item. Each time they search MainActivity.totalSoundList for the
 * shared entry with the same clip and category. Commands go to PlaySoundService through
 * CommandFactory and CommandSender, and showState keeps each row's background and bar matched to
 * whether an entry exists.
 */
package com.drarovex.koreatech.sleepingchild.main.SoundFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.drarovex.koreatech.sleepingchild.R;
import com.drarovex.koreatech.sleepingchild.main.Activities.MainActivity;
import com.drarovex.koreatech.sleepingchild.main.Databases.SoundDb;
import com.drarovex.koreatech.sleepingchild.main.Service.CommandFactory;
import com.drarovex.koreatech.sleepingchild.main.Service.CommandSender;
import com.drarovex.koreatech.sleepingchild.main.Service.PlaySoundService;
import com.drarovex.koreatech.sleepingchild.main.SoundUtils.SoundList;

/**
 * A page of one category's sounds. Tapping a sound adds it to or takes it out of
 * MainActivity.totalSoundList and tells PlaySoundService; a playing sound shows its volume bar.
 * Whenever the view is made, the sounds in MainActivity.totalSoundList show as playing.
 */
public abstract class SoundFragment extends Fragment {

    private final SoundDb soundDb;
    private final int category;

    /**
     * Package-private, so only the category subclasses in this package build pages, each passing
     * its fixed category number.
     */
    SoundFragment(SoundDb soundDb, int category) {
        this.soundDb = soundDb;
        this.category = category;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sounds, container, false);
        LinearLayout soundLayout = root.findViewById(R.id.soundLayout);
        final CommandFactory commandFactory = new CommandFactory(getContext());
        final CommandSender commandSender = new CommandSender(getContext());
        // getSounds returns new objects, so 'sound' belongs to this view alone. A playing entry
        // for the same clip, if any, is a different object that findPlaying returns.
        for (final SoundList sound : soundDb.getSounds(category)) {
            final View item = inflater.inflate(R.layout.sound_item, soundLayout, false);
            ((ImageView) item.findViewById(R.id.imSound)).setImageResource(sound.getIcon());
            ((TextView) item.findViewById(R.id.tvSoundTitle)).setText(sound.getTitle());
            final SeekBar volumeBar = item.findViewById(R.id.sbSoundVolume);
            volumeBar.setMax(SoundList.MAX_VOLUME);
            // Restores the row whenever the view is rebuilt, for example when the pager remakes a
            // page. The bar shows the playing entry's volume rather than the default 50.
            showState(item, findPlaying(sound));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up on every tap rather than remembered, because taps on other rows or
                    // a rebuilt view can change the list in between.
                    SoundList playing = findPlaying(sound);
                    if (playing != null) {
                        // Removes the stored entry, not 'sound'. SoundList does not override
                        // equals, so after a rebuild 'sound' would match nothing in the list.
                        MainActivity.totalSoundList.remove(playing);
                        commandSender.send(commandFactory.createCommand(playing, PlaySoundService.COMMAND_REMOVE_SOUND));
                        showState(item, null);
                    } else {
                        // This view's own item, at volume 50, becomes the shared entry, and the
                        // add command carries it to the service.
                        MainActivity.totalSoundList.add(sound);
                        commandSender.send(commandFactory.createCommand(sound, PlaySoundService.COMMAND_ADD_SOUND));
                        showState(item, sound);
                    }
                }
            });
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    SoundList playing = findPlaying(sound);
                    // fromUser filters out the setProgress calls made by showState; without it,
                    // restoring a row would send volume commands. A row with no playing entry
                    // ignores the bar.
                    if (fromUser && playing != null) {
                        // The volume is set on the shared entry, so a later rebuild shows it.
                        // Progress runs 0 to MAX_VOLUME, from the setMax call above.
                        playing.setVolume(progress);
                        commandSender.send(commandFactory.createCommand(playing, PlaySoundService.COMMAND_CHANGE_VOLUME_SOUND));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            soundLayout.addView(item);
        }
        return root;
    }

    /**
     * A sound is the same when its clip and category are, as PlaySoundService tells them apart.
     */
    private static SoundList findPlaying(SoundList sound) {
        // Linear scan that returns the first entry with the same clip and category, or null when
        // none plays. Title and idWithinCategory are not compared.
        for (SoundList playing : MainActivity.totalSoundList) {
            if (playing.getSoundResId() == sound.getSoundResId() && playing.getSoundCategory() == sound.getSoundCategory()) {
                return playing;
            }
        }
        return null;
    }

    private static void showState(View item, SoundList playing) {
        // A null entry means idle: idle color and a hidden bar. INVISIBLE rather than GONE keeps
        // the bar's space, so the row height does not change.
        item.setBackgroundResource(playing != null ? R.color.sound_playing : R.color.sound_idle);
        SeekBar volumeBar = item.findViewById(R.id.sbSoundVolume);
        volumeBar.setVisibility(playing != null ? View.VISIBLE : View.INVISIBLE);
        // Progress is left unchanged for an idle row, since its bar is hidden.
        if (playing != null) {
            volumeBar.setProgress(playing.getVolume());
        }
    }
}
