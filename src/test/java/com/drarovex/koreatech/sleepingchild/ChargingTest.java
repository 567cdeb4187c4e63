/*
 * Checks the charging feature through AppDriver. The first test checks that launch starts the
 * service with a notification. The second checks that the setting switch stops the service, keeps
 * it stopped across a relaunch, then starts it again. The third checks that a power-connected
 * broadcast opens ChargingActivity showing the level from the sticky battery broadcast.
 */
package com.drarovex.koreatech.sleepingchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.Switch;
import android.widget.TextView;

import com.drarovex.koreatech.sleepingchild.main.Charging.ChargeSettingActivity;
import com.drarovex.koreatech.sleepingchild.main.Charging.ChargingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargingTest extends AppTestBase {

    @Test
    public void launchStartsChargingServiceWithNotification() {
        // The launch in AppTestBase has already run the service starts, so the charging service
        // exists here.
        Notification notification = shadowOf(driver.chargingService()).getLastForegroundNotification();
        assertEquals(main.getString(R.string.app_charging_screen), shadowOf(notification).getContentTitle().toString());
    }

    @Test
    public void settingSwitchStopsAndStartsService() {
        driver.selectBarItem(main, R.id.action_five);
        // Robolectric only records the started activity, so the test builds the settings screen
        // itself from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargeSettingActivity.class.getName(), intent.getComponent().getClassName());
        Switch chargeSwitch = Robolectric.buildActivity(ChargeSettingActivity.class, intent).setup().get().findViewById(R.id.swChargeEnable);
        // On, because nothing is stored yet and the switch defaults to true.
        assertTrue(chargeSwitch.isChecked());

        // The click turns the switch off, so the listener stores false and sends the stop command.
        // runServices delivers it, and a null service shows it stopped itself.
        chargeSwitch.performClick();
        driver.runServices();
        assertNull(driver.chargingService());
        // A relaunch reads the stored false and must not start the service again.
        driver.launchMain();
        assertNull(driver.chargingService());

        // The same settings screen is still alive, so turning the switch back on sends a start
        // that builds a new service.
        chargeSwitch.performClick();
        driver.runServices();
        assertNotNull(driver.chargingService());
    }

    @Test
    public void powerConnectedOpensChargingScreenWithBatteryLevel() {
        // Sent as sticky first, so ChargingActivity's null-receiver registration finds level 42 of
        // scale 100.
        driver.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        driver.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        driver.idle();
        // The started activity is recorded on the application, because the broadcast is handled
        // outside any activity.
        Intent intent = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), intent.getComponent().getClassName());
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class, intent).setup().get();
        // 42 * 100 / 100 = 42, formatted by battery_level as "42%".
        assertEquals("42%", ((TextView) charging.findViewById(R.id.tvBatteryLevel)).getText().toString());
    }
}
