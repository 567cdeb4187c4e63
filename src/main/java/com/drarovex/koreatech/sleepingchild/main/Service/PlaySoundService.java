/*
 * A foreground service that plays several looping sound players at once and is driven entirely by
 * command Intents. onStartCommand first rebuilds the custom notification and then lets
 * commandAction dispatch on the command code. The dispatch adds, removes, re-volumes, pauses or
 * replaces players, and it starts or cancels a sleep timer. The sound entries and their players
 * sit in two index-aligned lists. The isplaying flag in shared preferences drives both the
 * play/pause toggle and the notification icon. After each state change, updateUI and updateUiTimer
 * rebuild the notification and broadcast to the rest of the app. Both the stop command and the
 * timer's end release every player and stop the service.
 */
package com.drarovex.koreatech.sleepingchild.main.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.drarovex.koreatech.sleepingchild.R;
import com.drarovex.koreatech.sleepingchild.main.Activities.MainActivity;
import com.drarovex.koreatech.sleepingchild.main.SoundUtils.CustomMediaPlayer;
import com.drarovex.koreatech.sleepingchild.main.SoundUtils.SoundList;

import java.util.ArrayList;

public class PlaySoundService extends Service {


    /**
     * Extra keys. BUNDLE carries one SoundList. FROM_FAVORITE carries an ArrayList of SoundList
     * that replaces everything currently playing. COMMANDS carries one of the int codes below.
     */
    public static final String SERVICE_BUNDLE_EXTRAS= "com.drarovex.koreatech.sleepingchild.service.bundle";
    public static final String SERVICE_BUNDLE_EXTRAS_FROM_FAVORITE= "com.drarovex.koreatech.sleepingchild.service.bundle.from.favorite";
    public static final String SERVICE_COMMAND_EXTRAS= "com.drarovex.koreatech.sleepingchild.service.commands";

    /**
     * commandAction dispatches on these codes. A missing command reads as -1 and matches no case.
     */
    public static final int COMMAND_STOP= 0;
    public static final int COMMAND_PAUSE= 1;
    public static final int COMMAND_PLAY_OR_PAUSE= 2;
    public static final int COMMAND_ADD_SOUND= 3;
    public static final int COMMAND_REMOVE_SOUND= 4;
    public static final int COMMAND_CHANGE_VOLUME_SOUND= 5;
    public static final int COMMAND_CANCEL_TIMER= 6;
    public static final int COMMAND_SET_TIMER= 7;
    public static final int COMMAND_PLAY_SOUND_FROM_FAVORITE= 8;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder status;
    private AudioManager audioManager=null;
    CommandFactory commandFactory;

    /**
     * timeCounter is non-null only while a countdown runs. timeCount holds the remaining seconds.
     * timerText is the last formatted countdown, shown again on refreshes that pass no time.
     */
    private CountDownTimer timeCounter;
    private long timeCount;
    private String timerText;
    /**
     * REMAINING_TIME is the extra name in the timer broadcast. TIMER_VALUE is the extra in a
     * COMMAND_SET_TIMER Intent that holds the length in minutes.
     */
    public static String REMAINING_TIME = "com.marothiatechs.customnotification.action.remaining.time";
    public static String TIMER_VALUE = "com.marothiatechs.customnotification.action.timer.value";

    /**
     * The two lists are parallel: entry i of totalSoundList describes the player at index i of
     * totalCustomMedias. Every add, remove or clear touches both, which keeps the indices matched.
     */
    public ArrayList<CustomMediaPlayer> totalCustomMedias = new ArrayList<>();
    public ArrayList<SoundList> totalSoundList = new ArrayList<>();
    private NotificationChannel mChannel;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }

    /**
     * onCreate() is called before onStartCommand
     */
    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The factory must exist before the first notification refresh, because that refresh
        // builds its button PendingIntents through it.
        commandFactory = new CommandFactory(this);
        refreshForegroundNotification(null);

    }

    /**
     *destroy service
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void commandAction(Intent i) {
        int command = parseCommandFlag(i);
        // The single sound item is optional. It stays null when the Intent has no extras, for
        // example when it comes from the notification buttons.
        Bundle extras = i.getExtras();
        SoundList soundItem;
        if (extras != null) {
            soundItem = (SoundList) extras.getSerializable(PlaySoundService.SERVICE_BUNDLE_EXTRAS);
        } else {
            soundItem = null;
        }

        switch (command) {
            case COMMAND_STOP:

                // The countdown is cancelled first so that no later tick or onFinish runs against
                // a service that is shutting down.
                if (timeCounter != null) {
                    timeCounter.cancel();
                    timeCounter = null;
                }
                getSharedPreferences
                        ("com.drarovex.koreatech.sleepingchild.defaultvalues", MODE_PRIVATE).edit()
                        .putBoolean("com.drarovex.koreatech.sleepingchild.defaultvalues.isrefresh.needed",
                                true)
                        .commit();

                stopForeground(true);
                removeAllSounds();
                stopSelf();
                break;
            case COMMAND_PAUSE:
                break;

            case COMMAND_PLAY_OR_PAUSE:
                // Toggles on the stored isplaying flag rather than on the players' own state. The
                // flag is then flipped and the notification icon refreshed to match.
                boolean isPlaying = getSharedPreferences
                        ("com.drarovex.koreatech.sleepingchild.defaultvalues", MODE_PRIVATE)
                        .getBoolean(
                                "com.drarovex.koreatech.sleepingchild.defaultvalues.isplaying",
                                false);
                if(isPlaying)
                {
                    pauseAllSounds();
                    getSharedPreferences
                            ("com.drarovex.koreatech.sleepingchild.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.drarovex.koreatech.sleepingchild.defaultvalues.isplaying",
                                    false)
                            .commit();

                    updateUI();
                }
                else
                {
                    playAllSounds();
                    getSharedPreferences
                            ("com.drarovex.koreatech.sleepingchild.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.drarovex.koreatech.sleepingchild.defaultvalues.isplaying",
                                    true)
                            .commit();
                    updateUI();
                }
                break;
            case COMMAND_ADD_SOUND:
                //Get total sound list, add clicked item and play sound
                if(soundItem!=null) {
                    //Play sound.
                    CustomMediaPlayer customMediaPlayer = CustomMediaPlayer.create(PlaySoundService.this, soundItem.getSoundResId());

                    customMediaPlayer.setVolume(soundItem.getVolume(), soundItem.getVolume());
                    totalSoundList.add(soundItem);
                    totalCustomMedias.add(customMediaPlayer);

                    //Refresh notification, which changes the playing state image.
                    playAllSounds();
                    getSharedPreferences
                            ("com.drarovex.koreatech.sleepingchild.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.drarovex.koreatech.sleepingchild.defaultvalues.isplaying",
                                    true)
                            .commit();
                    updateUI();

                }

                break;
            case COMMAND_REMOVE_SOUND:

                //Stop the matching sound

                if(soundItem!=null) {
                for (int position = 0; position < totalSoundList.size(); position++) {
                    // A sound is identified by both its resource id and its category. The matching
                    // player is stopped and released before it leaves the lists, so it is not
                    // leaked.
                    if (totalSoundList.get(position).getSoundResId() == soundItem.getSoundResId() &&
                            totalSoundList.get(position).getSoundCategory() == soundItem.getSoundCategory()) {

                        totalCustomMedias.get(position).stop();
                        totalCustomMedias.get(position).release();
                        totalSoundList.remove(position);
                        totalCustomMedias.remove(position);
                    }

                }
            }
                // This runs even when soundItem was null. With no players left, the timer is
                // dropped, the flag is cleared and the service stops itself.
                if(totalCustomMedias.size()==0) {
                    if (timeCounter != null) {
                        timeCounter.cancel();
                        timeCounter = null;
                    }
                    getSharedPreferences
                            ("com.drarovex.koreatech.sleepingchild.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.drarovex.koreatech.sleepingchild.defaultvalues.isplaying",
                                    false)
                            .commit();
                    updateUI();
                    stopForeground(true);
                    stopSelf();
                }

                break;
            case COMMAND_CHANGE_VOLUME_SOUND:

                if(soundItem!=null) {
                    for (int position = 0; position < totalSoundList.size(); position++) {
                        // Uses the same resource-id-plus-category match as removal. The new volume
                        // from the item goes to both the left and right channels of each matching
                        // player.
                        if (totalSoundList.get(position).getSoundResId() == soundItem.getSoundResId()
                                && totalSoundList.get(position).getSoundCategory() == soundItem.getSoundCategory()) {
                            float volume = soundItem.getVolume();
                            totalCustomMedias.get(position).setVolume(volume, volume);
                        }
                    }
                }
                break;

            case COMMAND_CANCEL_TIMER:

                if (timeCounter != null) {
                    // timeCounter is nulled before updateUiTimer(null) is called, so that
                    // refreshForegroundNotification sees no timer and shows the no-countdown text
                    // instead of the stale timerText.
                    timeCounter.cancel();
                    timeCounter = null;
                    updateUiTimer(null);
                }
                break;

            case COMMAND_SET_TIMER:
                // The length is given in minutes, and 0 or a missing extra is ignored. Any running
                // countdown is replaced. For example, 30 minutes becomes 30 * 1000 * 60 =
                // 1,800,000 ms.
                int minute = i.getIntExtra(TIMER_VALUE, 0);
                if (minute != 0) {
                    if (timeCounter != null) {
                        timeCounter.cancel();
                        timeCounter = null;
                    }
                    startTimer(minute * 1000 * 60);
                }
                break;
            case COMMAND_PLAY_SOUND_FROM_FAVORITE:
                // Every current player is stopped and released, and both lists are emptied. Then
                // one player is built per favorite entry. Each pass of the loop starts all the
                // players loaded so far, so once the loop ends every favorite is playing and the
                // flag reads true.
                if(extras!=null) {
                    //Stop previous sounds
                    if (totalCustomMedias.size() != 0) {
                        for (int position = 0; position < totalCustomMedias.size(); position++) {
                            totalCustomMedias.get(position).stop();
                            totalCustomMedias.get(position).release();
                        }
                    }
                    //Clear total Custom Media, sound list, which have been playing sounds
                    totalSoundList.clear();
                    totalCustomMedias.clear();

                    ArrayList<SoundList> soundListArrayList = (ArrayList<SoundList>) extras.getSerializable
                            (PlaySoundService.SERVICE_BUNDLE_EXTRAS_FROM_FAVORITE);

                    //Check current favorite list
                    for(int position =0; position < soundListArrayList.size(); position++) {
                        SoundList favoriteSoundItem = soundListArrayList.get(position);

                        //Play sound according to favorite item
                        CustomMediaPlayer customMediaPlayer = CustomMediaPlayer.create(PlaySoundService.this, favoriteSoundItem.getSoundResId());

                        customMediaPlayer.setVolume(favoriteSoundItem.getVolume(), favoriteSoundItem.getVolume());
                        totalSoundList.add(favoriteSoundItem);
                        totalCustomMedias.add(customMediaPlayer);

                        //Refresh notification, which changes the playing state image.
                        playAllSounds();
                        getSharedPreferences
                                ("com.drarovex.koreatech.sleepingchild.defaultvalues", MODE_PRIVATE).edit()
                                .putBoolean("com.drarovex.koreatech.sleepingchild.defaultvalues.isplaying",
                                        true)
                                .commit();
                        updateUI();
                    }

                }
                break;
        }
    }



    /**
     * if bundle was arrived then here is start point
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification is rebuilt from the current flag and timer state before each command.
        // Commands that change state refresh it again through updateUI.
        refreshForegroundNotification(null);
        if(intent!=null){

            commandAction(intent);

        }
        // START_STICKY can bring the service back with a null Intent. In that case only the
        // notification refresh above runs.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) { }

    public int parseCommandFlag(Intent intent) {
        if(intent==null) return -1;
        return intent.getIntExtra(SERVICE_COMMAND_EXTRAS, -1);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createChannel(NotificationManager notificationManager) {

        String name = "sleepingchild";
        String description = "sleepingchildchannelnotif";
        int importance = NotificationManager.IMPORTANCE_LOW;
        mChannel = new NotificationChannel(name, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(false);
        notificationManager.createNotificationChannel(mChannel);
    }
    /**
     * The notification is built from scratch on every call. The play/pause icon comes from the
     * isplaying flag, and the timer text from the argument or the remembered timerText. When time
     * is null and no countdown runs, the no-countdown string is shown.
     */
    public void refreshForegroundNotification(String time) {
        //RemoteViews holding the custom content layout of the notification
        RemoteViews bigViews = new RemoteViews(this.getPackageName(),R.layout.custom_notif_layout);

        SharedPreferences sharedPreferences = getSharedPreferences
                ("com.drarovex.koreatech.sleepingchild.defaultvalues", MODE_PRIVATE);
        boolean isPlayState = sharedPreferences.getBoolean(
                "com.drarovex.koreatech.sleepingchild.defaultvalues.isplaying",
                false);
        if(isPlayState)
            bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.nav_pause);
        else
            bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.nav_play);

        if(time==null&&timeCounter==null) {
            bigViews.setTextViewText(R.id.tvTimer,
                    getResources().getString(R.string.no_countdonwn));
        }
        else {
            // Between ticks the last countdown string is shown again.
            if (time != null) {
                timerText = time;
            }
            bigViews.setTextViewText(R.id.tvTimer, timerText);
        }

        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // PendingIntent is intent that can be passed to other applications.
        PendingIntent notiIntent = PendingIntent.getActivity(this, 0,
                i, PendingIntent.FLAG_UPDATE_CURRENT);


        // Play/pause and stop use different request codes, 2 and 0. Their PendingIntents stay
        // distinct even though both target this service with the same component, and
        // FLAG_UPDATE_CURRENT refreshes their extras.
        PendingIntent playPendingI = PendingIntent.getService(this,2,
                commandFactory.createCommand(null,COMMAND_PLAY_OR_PAUSE),PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent stopPendingI = PendingIntent.getService(this,0,
                commandFactory.createCommand(null,PlaySoundService.COMMAND_STOP),PendingIntent.FLAG_UPDATE_CURRENT);
        //Set click listener

        bigViews.setOnClickPendingIntent(R.id.status_bar_play, playPendingI);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingI);

        mNotifyManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must be created, and mChannel set, before the API 26+ builder reads
        // mChannel.getId().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(mNotifyManager);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            status = new NotificationCompat.Builder(this,mChannel.getId());
        } else {
            status = new NotificationCompat.Builder(this);

        }
        status.setCustomContentView(bigViews)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentIntent(notiIntent);

        startForeground(NOTIFICATION_ID.FOREGROUND_SERVICE, status.build());

    }

    /**
     * Refreshes the notification with the given countdown text and broadcasts the same text under
     * REMAINING_TIME. A null time means the timer was cancelled.
     */
    private void updateUiTimer(String time){
        refreshForegroundNotification(time);

        Intent intent = new Intent();
        intent.setAction("com.drarovex.koreatech.sleepingchild.defaultvalues.updatetimer");
        intent.putExtra(REMAINING_TIME, time);
        sendBroadcast(intent);
    }
    /**
     * Rebuilds the notification so the play/pause icon matches the flag, then sends the
     * updatebutton broadcast.
     */
    private void updateUI(){
        refreshForegroundNotification(null);
        Intent intent = new Intent();
        intent.setAction("com.drarovex.koreatech.sleepingchild.defaultvalues.updatebutton");
        sendBroadcast(intent);
    }

    /**
     * Rebuilds the notification and sends the stop.allsound broadcast. It is used only when every
     * sound is torn down.
     */
    private void refreshUI(){
        refreshForegroundNotification(null);
        Intent intent = new Intent();
        intent.setAction("com.drarovex.koreatech.sleepingchild.defaultvalues.stop.allsound");
        sendBroadcast(intent);
    }

    /**
     * Calls start on every player in list order. An empty list does nothing.
     */
    private void playAllSounds() {
        if (totalCustomMedias.size() != 0) {
            for(int position =0; position < totalCustomMedias.size(); position++) {

                totalCustomMedias.get(position).start();
            }
        }
    }

    private void pauseAllSounds() {
        if (totalCustomMedias.size() != 0) {
            for(int position =0; position < totalCustomMedias.size(); position++) {
                totalCustomMedias.get(position).pause();
            }
        }
    }

    private void removeAllSounds() {
        // The flag is cleared before the two UI refreshes, so the notification and the broadcast
        // receivers see the stopped state. The players are then stopped and released, but the
        // lists are left as they are. Both callers call stopSelf right after.
        getSharedPreferences
                ("com.drarovex.koreatech.sleepingchild.defaultvalues", MODE_PRIVATE).edit()
                .putBoolean("com.drarovex.koreatech.sleepingchild.defaultvalues.isplaying",
                        false)
                .commit();
        updateUI();
        refreshUI();
        if (totalCustomMedias.size() != 0) {
            for(int position =0; position < totalCustomMedias.size(); position++) {
                totalCustomMedias.get(position).stop();
                totalCustomMedias.get(position).release();
            }

        }
    }

    private void startTimer(long time) {
        // The millisecond length is converted to whole seconds. For example, 1,800,000 ms becomes
        // 1800.
        timeCount = time / DateUtils.SECOND_IN_MILLIS;

        // Ticks come once per second. Each tick decrements the seconds counter itself instead of
        // using millisUntilFinished.
        timeCounter = new CountDownTimer(time, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                String durationString;
                timeCount--;
                // 3600 and 60 come from the DateUtils ratios. For example, 5399 seconds gives hour
                // 1, minute (5399 - 3600) / 60 = 29, and second 5399 - 3600 - 1740 = 59.
                long hour = timeCount / (DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS);
                long minute = (timeCount - (hour * (DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS)))
                        / (DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS);
                long second = timeCount - (hour * (DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS))
                        - (minute * (DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS));
                String h = Long.toString(hour);
                String m = Long.toString(minute);
                String s = Long.toString(second);
                // Each part is padded to two digits, and the hour is dropped when it is zero. So
                // 5399 s shows as 01:29:59 and 1799 s shows as 29:59.
                if (hour < 10)
                    h = "0" + h;
                if (minute < 10)
                    m = "0" + m;
                if (second < 10)
                    s = "0" + second;
                if (hour == 0) {
                    durationString = m + ":" + s;
                } else {
                    durationString = h + ":" + m + ":" + s;
                }

                updateUiTimer(durationString);
            }

            @Override
            public void onFinish() {
                // timeCounter is nulled before removeAllSounds refreshes the notification, so the
                // notification shows the no-countdown text. The stop path then mirrors
                // COMMAND_STOP: it sets the refresh flag, leaves the foreground, releases the
                // players and stops the service.
                if (timeCounter != null) {
                    timeCounter.cancel();
                    timeCounter = null;
                }

                getSharedPreferences
                        ("com.drarovex.koreatech.sleepingchild.defaultvalues", MODE_PRIVATE).edit()
                        .putBoolean("com.drarovex.koreatech.sleepingchild.defaultvalues.isrefresh.needed",
                                true)
                        .commit();


                stopForeground(true);
                removeAllSounds();
                stopSelf();
            }
        }.start();
    }



}
