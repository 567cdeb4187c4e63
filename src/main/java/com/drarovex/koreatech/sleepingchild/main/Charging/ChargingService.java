/*
 * A foreground service that opens ChargingActivity each time the device is plugged in. onCreate
 * builds the ongoing notification, which opens ChargeSettingActivity when tapped, and then
 * registers the power-connected receiver for as long as the service lives. onStartCommand reads an
 * integer command from the start Intent. Only CHARGE_SERVICE_COMMAND_STOP acts: it removes the
 * notification and ends the service, and onDestroy then unregisters the receiver.
 */
package com.drarovex.koreatech.sleepingchild.main.Charging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.drarovex.koreatech.sleepingchild.R;

public class ChargingService extends Service {

    /**
     * The fields below are filled in by refreshForegroundNotification and createChannel. mChannel
     * is set only on API 26 and above.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder status;
    /**
     * Holds the service itself. The receiver uses it to start the activity, because the receiver's
     * own ctxt argument is never used.
     */
    private Context mContext;
    public static final int CHARGE_SERVICE_COMMAND_STOP= 0;
    public static final int CHARGE_SERVICE_COMMAND_START= 1;
    public static final String CHARGE_SERVICE_COMMAND_EXTRAS= "com.drarovex.koreatech.sleepingchild.chargeservice.commands";
    private NotificationChannel mChannel;

    /**
     * A fixed id for startForeground. Calling startForeground again with the same id replaces the
     * notification instead of adding another one.
     */
    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 608;
    }

    //Battery Charge Receiver
    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive (Context ctxt, Intent intent)
        {
            String action = intent.getAction();
            // The string literal is the value of Intent.ACTION_POWER_CONNECTED. That is the only
            // action added to the filter, so this test passes for every broadcast that arrives.
            if (action.equals("android.intent.action.ACTION_POWER_CONNECTED"))
            {
                Intent i=new Intent(mContext, ChargingActivity.class);
                // NEW_TASK is needed because the activity is started from a Service context, which
                // has no task of its own.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is never bound. It is controlled only through start Intents.
        return null;
    }


    /**
     * onCreate() is called before onStartCommand
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // mContext must be set before the receiver is registered, since onReceive dereferences it.
        mContext=this;
        //Refresh Foreground Notification Status Bar
         refreshForegroundNotification();
        //Charge Receiver for intent.action.ACTION_POWER_CONNECTED
        registerChargingBroadcast();

    }

    /**
     *destroy service
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, so the receiver lives exactly as long as
        // the service.
        if(receiver != null) unregisterReceiver(receiver);
    }



    private void commandAction(Intent i) {
        int command = parseCommandFlag(i);
        // parseCommandFlag returns -1 when the extra is missing. Any value other than
        // CHARGE_SERVICE_COMMAND_STOP, including CHARGE_SERVICE_COMMAND_START and -1, matches no
        // case and changes nothing.
        switch (command) {
            case CHARGE_SERVICE_COMMAND_STOP:
                stopForeground(true);
                stopSelf();
                break;
        }
    }

    /**
     * if bundle was arrived then here is start point
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null){
            commandAction(intent);

        }
        // With START_STICKY the system may restart the service with a null Intent. The null check
        // above skips the command in that case, and onCreate has already set up the notification
        // and receiver.
        return START_STICKY;
    }

    public int parseCommandFlag(Intent intent) {
        if(intent==null) return -1;
        return intent.getIntExtra(CHARGE_SERVICE_COMMAND_EXTRAS, -1);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createChannel(NotificationManager notificationManager) {

        String name = "chargingserice";
        String description = "chargingservicenotif";
        int importance = NotificationManager.IMPORTANCE_LOW;
        // The channel id and the user-visible name are the same string. Creating a channel whose
        // id already exists is allowed, so this can run on every refresh.
        mChannel = new NotificationChannel(name, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(false);
        notificationManager.createNotificationChannel(mChannel);
    }
    public void refreshForegroundNotification() {

        Intent notificationIntent = new Intent(this, ChargeSettingActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // PendingIntent is intent that can be passed to other applications.
        PendingIntent notiIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On API 26 and above the channel has to exist and mChannel has to be set before the
        // builder below reads mChannel.getId().
        mNotifyManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(mNotifyManager);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            status = new NotificationCompat.Builder(this,mChannel.getId());
        } else {
            status = new NotificationCompat.Builder(this);

        }

        status.setSmallIcon(R.drawable.ic_charging)
                .setContentTitle(getResources().getString(R.string.app_charging_screen))
                .setContentText(getResources().getString(R.string.app_charging_text_notif))
                .setAutoCancel(true)
                .setContentIntent(notiIntent);

        // Promotes the service to the foreground with the built notification. It runs once from
        // onCreate.
        startForeground(NOTIFICATION_ID.FOREGROUND_SERVICE, status.build());

    }

    private void registerChargingBroadcast()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(receiver,intentFilter);
    }

}
