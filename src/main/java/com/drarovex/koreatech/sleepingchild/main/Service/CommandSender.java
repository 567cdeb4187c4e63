package com.drarovex.koreatech.sleepingchild.main.Service;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Starts the service an intent names, as a foreground start from Android O on; the service's
 * startForeground in onCreate answers it.
 */
public class CommandSender {

    private Context mContext;

    public CommandSender(Context context) {
        mContext = context;
    }

    public void send(Intent intent) {
        ContextCompat.startForegroundService(mContext, intent);
    }
}
