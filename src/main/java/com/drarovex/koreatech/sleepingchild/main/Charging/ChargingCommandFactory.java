package com.drarovex.koreatech.sleepingchild.main.Charging;

import android.content.Context;
import android.content.Intent;

/**
 * Builds intents for ChargingService that carry a command code. It may be made before its context
 * is ready, so the context is only used when a command is created.
 */
public class ChargingCommandFactory {

    private Context mContext;

    public ChargingCommandFactory(Context context) {
        mContext = context;
    }

    public Intent createCommand(int command) {
        Intent i = new Intent(mContext, ChargingService.class);
        i.putExtra(ChargingService.CHARGE_SERVICE_COMMAND_EXTRAS, command);
        return i;
    }
}
