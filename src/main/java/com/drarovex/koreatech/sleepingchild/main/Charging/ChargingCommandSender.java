package com.drarovex.koreatech.sleepingchild.main.Charging;

import android.content.Context;

import com.drarovex.koreatech.sleepingchild.main.Service.CommandSender;

/**
 * Sends the intents of ChargingCommandFactory to ChargingService.
 */
public class ChargingCommandSender extends CommandSender {

    public ChargingCommandSender(Context context) {
        super(context);
    }
}
