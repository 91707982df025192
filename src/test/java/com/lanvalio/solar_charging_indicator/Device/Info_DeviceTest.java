/*
 * Robolectric tests of Info_Device's lookup from voltage to three percentages, for wireless
 * charging and for normal and hard discharge. The table it uses depends on the device model, and a
 * model saved in Pref_Indicator is used ahead of the one in Build.
 */
package com.lanvalio.solar_charging_indicator.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lanvalio.solar_charging_indicator.Preference.Pref_Indicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class Info_DeviceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void assertLevels(int wireless, int normal, int hard, Info_Device.BatteryLevel level) {
        assertEquals(wireless, level.getLevel_wireless());
        assertEquals(normal, level.getLevel_dischargeNormal());
        assertEquals(hard, level.getLevel_dischargeHard());
    }

    @Test
    public void levelByVoltage_knowsTheDeviceModelAndNoOther() {
        // The default Robolectric model is in no table, so the lookup gives null rather than a
        // guess.
        assertNull(new Info_Device(app).getLevel_byVoltage(4000));

        ShadowBuild.setModel("SHW-M440S");
        assertLevels(67, 93, 91, new Info_Device(app).getLevel_byVoltage(4000));
    }

    @Test
    public void levelByVoltage_takesTheSavedModelAndClampsToPercent() {
        ShadowBuild.setModel("SHW-M440S");
        // The saved model is used even though Build reports a known model of its own.
        new Pref_Indicator(app).setDeviceModel("SHV-E210S");
        // At 4400 mV the levels stop at 100 instead of going past it.
        assertLevels(100, 100, 90, new Info_Device(app).getLevel_byVoltage(4400));

        new Pref_Indicator(app).setDeviceModel("SHV-E160S");
        // At 3000 mV all three levels stop at 0 rather than going below it.
        assertLevels(0, 0, 0, new Info_Device(app).getLevel_byVoltage(3000));
    }
}
