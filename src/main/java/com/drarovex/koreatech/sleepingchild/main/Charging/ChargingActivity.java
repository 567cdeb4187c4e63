/*
 * Reads the last sticky ACTION_BATTERY_CHANGED intent once in onCreate and turns its level and
 * scale into a whole percentage for the battery_level string. Like the app's other screens, it
 * reports resume and pause to SleepSoundsApplication.
 */
package com.drarovex.koreatech.sleepingchild.main.Charging;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarovex.koreatech.sleepingchild.R;
import com.drarovex.koreatech.sleepingchild.main.SleepSoundsApplication;

/**
 * The charging screen: the battery level that the sticky battery broadcast carries.
 */
public class ChargingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);
        // A null receiver registers nothing and only returns the current sticky intent. The shown
        // value is not refreshed while the screen stays open.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        TextView tvBatteryLevel = findViewById(R.id.tvBatteryLevel);
        // Integer percentage, rounded down: level 42 of scale 100 gives 42, and level 5 of scale 8
        // gives 500 / 8 = 62.
        tvBatteryLevel.setText(getString(R.string.battery_level, level * 100 / scale));
    }

    @Override
    protected void onPause() {
        super.onPause();
        SleepSoundsApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SleepSoundsApplication.activityResumed();
    }
}
