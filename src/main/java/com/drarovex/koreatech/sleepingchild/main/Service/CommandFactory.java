/*
 * Builds the start Intents that drive PlaySoundService. Each Intent carries an integer command
 * under SERVICE_COMMAND_EXTRAS and, when one is given, a SoundList under SERVICE_BUNDLE_EXTRAS.
 */
package com.drarovex.koreatech.sleepingchild.main.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarovex.koreatech.sleepingchild.main.SoundUtils.SoundList;

public class CommandFactory {

    private Context mContext;

    public CommandFactory(Context context) {
        mContext = context;
    }

    public Intent createCommand(SoundList soundList, int command) {
        Intent i = new Intent(mContext, PlaySoundService.class);
        i.putExtra(PlaySoundService.SERVICE_COMMAND_EXTRAS, command);


        // Pass null for commands that need no sound, such as the notification's play/pause and
        // stop buttons. That leaves the bundle out entirely.
        if(soundList!=null) {
            //Create pack for data change
            Bundle bundle = new Bundle();
            bundle.putSerializable(PlaySoundService.SERVICE_BUNDLE_EXTRAS,soundList);

            i.putExtras(bundle);

        }
        return i;
    }

}
