/*
 * create loads a raw clip through an android.resource URI built from the package name and the raw
 * id, prepares it synchronously and sets it to loop. setVolume divides by SoundList.MAX_VOLUME
 * before passing the value to MediaPlayer.
 */
package com.drarovex.koreatech.sleepingchild.main.SoundUtils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * A looping player of one raw clip whose volume is given on SoundList's scale.
 */
public class CustomMediaPlayer extends MediaPlayer {

    public static CustomMediaPlayer create(Context context, int rawId) {
        CustomMediaPlayer player = new CustomMediaPlayer();
        try {
            player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId));
            player.prepare();
        } catch (IOException e) {
            // The native player is released before the error is rethrown as an unchecked
            // exception, so a clip that fails does not hold it.
            player.release();
            throw new IllegalStateException("Cannot play sound " + rawId, e);
        }
        player.setLooping(true);
        return player;
    }

    /**
     * Takes volumes from 0 to SoundList.MAX_VOLUME.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // For example, 50 / 100 gives 0.5. Values are passed on without clamping, so the caller
        // must keep them within 0 to MAX_VOLUME.
        super.setVolume(leftVolume / SoundList.MAX_VOLUME, rightVolume / SoundList.MAX_VOLUME);
    }
}
