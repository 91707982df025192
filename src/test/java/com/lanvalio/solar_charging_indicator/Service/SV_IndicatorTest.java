/*
 * Robolectric tests of the indicator service, which listens for battery and power broadcasts,
 * saves battery readings to preferences and keeps one ongoing notification whose icon and title
 * follow the battery band and the charging state. Tests start the service, send broadcasts and run
 * the main looper, so receivers run before each assertion. The service's time fields and level
 * history are package-visible, and the tests shift or edit them to stand in for a minute passing
 * without waiting.
 */
package com.lanvalio.solar_charging_indicator.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.lanvalio.solar_charging_indicator.AC_Main;
import com.lanvalio.solar_charging_indicator.Preference.Pref_Indicator;
import com.lanvalio.solar_charging_indicator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SV_IndicatorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Pref_Indicator pref = new Pref_Indicator(app);
    /**
     * The shadow of this manager records posted notifications by id, which is how notification()
     * finds id 1.
     */
    private final NotificationManager notificationManager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private ServiceController<SV_Indicator> start() {
        // create() then startCommand with flags 0 and start id 1 mirrors a startService call, so
        // the service's receivers are registered on return.
        return Robolectric.buildService(SV_Indicator.class, new Intent(app, SV_Indicator.class)).create().startCommand(0, 1);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level, int voltage, int plugged) {
        // Temperature is in tenths of a degree and voltage in millivolts, so 253 and 4123 show as
        // 25.3℃ and 4.123V; plugged 0 means running on battery.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 253)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage));
    }

    /** Moves the service's clocks for the charging check and the icon hold a minute back. */
    private static void minuteLater(SV_Indicator service) {
        // Both clocks are pushed back, so the next broadcast passes the once-a-minute charging
        // check and the icon hold together.
        service.time_lastChecking -= 60 * 1000;
        service.time_icon_changed -= 60 * 1000;
    }

    private Notification notification() {
        // Returns null once id 1 has been cancelled.
        return shadowOf(notificationManager).getNotification(1);
    }

    private String title() {
        return notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void indicator_keepsOneOngoingNotificationOfTheBattery() {
        ServiceController<SV_Indicator> controller = start();
        battery(50, 4123, 0);

        assertEquals(50, pref.getBatteryLevel());
        assertEquals(4123, pref.getBatteryVoltage());
        assertEquals(253, pref.getBatteryTemperature());
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, pref.getBatteryHealth());
        assertEquals(1, shadowOf(notificationManager).size());
        Notification notification = notification();
        // Level 50 falls in the band drawn by icon_battery_3.
        assertEquals(R.drawable.icon_battery_3, notification.icon);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.svIndicator_content_title), title());
        assertEquals("Good / 25.3℃ / 4.123V", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AC_Main.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        send(new Intent(SV_Indicator.ACTION_UPDATE_NOTIFICATION));
        // None of these broadcasts adds a second notification; anything they post goes to id 1.
        assertEquals(1, shadowOf(notificationManager).size());

        controller.destroy();
        // Destroying the service cancels its notification.
        assertNull(notification());
    }

    @Test
    public void icon_bandsHoldForAMinuteWhileUnpluggedAndFollowAtOnceWhilePlugged() {
        SV_Indicator service = start().get();
        battery(70, 4000, 0);
        assertEquals(R.drawable.icon_battery_4, notification().icon);

        minuteLater(service);
        battery(80, 4000, 0);
        assertEquals("80 alone does not enter the top band", R.drawable.icon_battery_4, notification().icon);

        minuteLater(service);
        // 81 enters the top band where 80 did not, so that band begins above 80.
        battery(81, 4000, 0);
        assertEquals(R.drawable.icon_battery_5, notification().icon);

        battery(50, 4000, 0);
        assertEquals("a new band waits a minute", R.drawable.icon_battery_5, notification().icon);

        // Once plugged, the icon follows the level at once, with no minute hold.
        battery(50, 4000, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(R.drawable.icon_battery_3, notification().icon);
    }

    @Test
    public void history_growsWhileUnpluggedAndDropsItsOldestSampleOnceAnotherStays() {
        SV_Indicator service = start().get();
        battery(50, 4000, 0);
        // One battery event while unplugged leaves two samples in the history.
        assertEquals(2, service.levelHistory.size());

        service.levelHistory.remove(1);
        // LevelHistory is an inner class, so it is created through the service instance; time 0
        // makes this lone sample as old as possible.
        service.levelHistory.set(0, service.new LevelHistory(0, 50));
        battery(50, 4000, 0);
        assertEquals("a lone old sample stays", 0, service.levelHistory.get(0).getTime());
        battery(50, 4000, 0);
        assertTrue(service.levelHistory.get(0).getTime() > 0);
    }

    @Test
    public void charging_followsTheVoltageTrendCheckedOnceAMinute() {
        SV_Indicator service = start().get();
        // Five readings from 3900 to 3980 mV, a minute apart, give a rising trend.
        for (int voltage = 3900; voltage <= 3980; voltage += 20) {
            minuteLater(service);
            battery(50, voltage, 0);
        }
        battery(50, 4000, 0);
        assertEquals("a check within the minute counts nothing", app.getString(R.string.svIndicator_content_title), title());

        minuteLater(service);
        battery(50, 4000, 0);
        // A minute later the check runs, finds the trend and records charging.
        assertEquals(Pref_Indicator.STATE_CHARGING, pref.getStateCharging());
        assertEquals(app.getString(R.string.svIndicator_content_title_charging), title());
        assertEquals(R.drawable.icon_battery_3_charging, notification().icon);

        // Six minutes at 3700 mV, below the earlier readings, bring the state back to not
        // charging.
        for (int i = 0; i < 6; i++) {
            minuteLater(service);
            battery(50, 3700, 0);
        }
        assertEquals(app.getString(R.string.svIndicator_content_title), title());
        assertEquals(R.drawable.icon_battery_3, notification().icon);
    }

    @Test
    public void boot_restartsTheIndicatorOnlyWhenItWasInUse() {
        // No service has been started in this test, so the boot broadcast reaches a receiver
        // declared in the manifest.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        pref.setUsingService(true);
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SV_Indicator.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
