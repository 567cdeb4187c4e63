/*
 * Shows one switch whose first state comes from the stored preference, defaulting to true. Each
 * flip stores the new value, then sends a start or stop command through ChargingCommandFactory and
 * ChargingCommandSender. onResume and onPause report this screen to SleepSoundsApplication.
 */
package com.drarovex.koreatech.sleepingchild.main.Charging;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.drarovex.koreatech.sleepingchild.R;
import com.drarovex.koreatech.sleepingchild.main.Activities.MainActivity;
import com.drarovex.koreatech.sleepingchild.main.SleepSoundsApplication;

/**
 * Turns the charging screen on and off: the switch is stored under CHARGE_ENABLE, which
 * MainActivity reads at launch, and starts or stops ChargingService.
 */
public class ChargeSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_setting);
        final ChargingCommandFactory chargingCommandFactory = new ChargingCommandFactory(this);
        final ChargingCommandSender chargingCommandSender = new ChargingCommandSender(this);

        Switch chargeSwitch = findViewById(R.id.swChargeEnable);
        // The default true makes the switch show on before any value is stored. The state is set
        // before the listener is attached, so opening the screen neither sends a command nor
        // rewrites the preference.
        chargeSwitch.setChecked(getSharedPreferences(MainActivity.DEFAULT_VALUPREF, Context.MODE_PRIVATE)
                .getBoolean(MainActivity.CHARGE_ENABLE, true));
        chargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes to disk in the background but updates the in-memory value at once,
                // so a later read in this process already sees the new state.
                getSharedPreferences(MainActivity.DEFAULT_VALUPREF, Context.MODE_PRIVATE).edit()
                        .putBoolean(MainActivity.CHARGE_ENABLE, isChecked).apply();
                // Checked maps to CHARGE_SERVICE_COMMAND_START and unchecked to
                // CHARGE_SERVICE_COMMAND_STOP. Both go out as a foreground start, because
                // CommandSender always uses startForegroundService.
                chargingCommandSender.send(chargingCommandFactory.createCommand(isChecked
                        ? ChargingService.CHARGE_SERVICE_COMMAND_START : ChargingService.CHARGE_SERVICE_COMMAND_STOP));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with activityResumed in onResume, so the shared flag is false while this screen is
        // not in front.
        SleepSoundsApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SleepSoundsApplication.activityResumed();
    }
}
