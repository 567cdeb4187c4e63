/*
 * A plain holder for one sound's fields, filled by SoundDb and then shared between
 * MainActivity.totalSoundList and the service commands. It defines no equals or hashCode, so
 * callers tell two items for the same clip apart by comparing soundResId and soundCategory, as
 * SoundFragment.findPlaying does.
 */
package com.drarovex.koreatech.sleepingchild.main.SoundUtils;

import java.io.Serializable;

/**
 * One sound of a category. Serializable, as it travels to PlaySoundService in intent extras.
 * volume runs from 0 to MAX_VOLUME.
 */
public class SoundList implements Serializable {

    /**
     * The top of the volume scale. The SoundFragment bar's maximum, SoundDb's starting value of 50
     * and CustomMediaPlayer's division all use it.
     */
    public static final int MAX_VOLUME = 100;

    /**
     * The item's position in its category's resource arrays, set by SoundDb.
     */
    private int idWithinCategory;
    private String title;
    /**
     * icon and soundResId hold Android resource ids. Either is 0 when the resource array had no
     * entry at that index.
     */
    private int icon;
    private int soundResId;
    private String filePath;
    private int volume;
    private int soundCategory;

    public int getIdWithinCategory() {
        return idWithinCategory;
    }

    public void setIdWithinCategory(int idWithinCategory) {
        this.idWithinCategory = idWithinCategory;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getSoundResId() {
        return soundResId;
    }

    public void setSoundResId(int soundResId) {
        this.soundResId = soundResId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getSoundCategory() {
        return soundCategory;
    }

    public void setSoundCategory(int soundCategory) {
        this.soundCategory = soundCategory;
    }
}
