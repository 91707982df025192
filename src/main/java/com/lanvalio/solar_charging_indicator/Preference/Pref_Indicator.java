/*
 * Stores charging indicator settings and the last recorded battery readings in one
 * SharedPreferences file, and reads them back with fixed defaults. Each setter writes one key
 * through the editor created in the constructor and commits it right away, so the value is saved
 * before the call returns. getBatteryHealthString turns the stored health code into a localized
 * label from the app's string resources.
 */
package com.lanvalio.solar_charging_indicator.Preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.lanvalio.solar_charging_indicator.R;

public class Pref_Indicator {
	Context mContext = null;

	SharedPreferences mPref = null;
	/**
	 * Every setter reuses this one editor for the object's lifetime.
	 */
	SharedPreferences.Editor mEditor = null;

	/**
	 * These values are written under stateCharging, and not-charging is also the default when
	 * nothing is stored.
	 */
	public static int STATE_NOT_CHARGING = 0;
	public static int STATE_CHARGING = 1;

	public Pref_Indicator(Context context) {
		mContext = context;
		// Mode 0 is MODE_PRIVATE, and every instance that opens this file name shares the same
		// stored data.
		mPref = mContext.getSharedPreferences("org.smardi.Wireless_Charging_Indicator", 0);
		mEditor = mPref.edit();
	}

	public void setUsingService(boolean using) {
		mEditor.putBoolean("usingService", using);
		// commit writes synchronously, so the calling thread waits until the write finishes.
		mEditor.commit();
	}

	public boolean getUsingService() {
		return mPref.getBoolean("usingService", false);
	}

	public void setBatteryVoltage(int voltage) {
		mEditor.putInt("batteryVoltage", voltage);
		mEditor.commit();
	}

	public int getBatteryVoltage() {
		return mPref.getInt("batteryVoltage", 0);
	}

	public void setBatteryTemperature(int temperature) {
		mEditor.putInt("batteryTemperature", temperature);
		mEditor.commit();
	}

	public int getBatteryTemperature() {
		return mPref.getInt("batteryTemperature", 0);
	}

	public void setBatteryHealth(int health) {
		mEditor.putInt("batteryHealth", health);
		mEditor.commit();
	}

	public int getBatteryHealth() {
		// Reports good health when no reading has been stored yet.
		return mPref.getInt("batteryHealth", BatteryManager.BATTERY_HEALTH_GOOD);
	}

	public String getBatteryHealthString() {
		String health = "";

		switch (mPref.getInt("batteryHealth", BatteryManager.BATTERY_HEALTH_GOOD)) {
		case BatteryManager.BATTERY_HEALTH_COLD:
			health = mContext.getString(R.string.prefIndicator_battery_health_cold);
			break;
		case BatteryManager.BATTERY_HEALTH_DEAD:
			health = mContext.getString(R.string.prefIndicator_battery_health_dead);
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			health = mContext.getString(R.string.prefIndicator_battery_health_good);
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			health = mContext.getString(R.string.prefIndicator_battery_health_overheat);
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			health = mContext.getString(R.string.prefIndicator_battery_health_overvoltage);
			break;
		// Unknown and unspecified-failure both map to the same unknown label.
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			health = mContext.getString(R.string.prefIndicator_battery_health_unknown);
			break;
		// Any code not listed above leaves the label as an empty string.
		default:
			break;
		}

		return health;
	}

	public void setBatteryLevel(int level) {
		mEditor.putInt("batteryLevel", level);
		mEditor.commit();
	}

	public int getBatteryLevel() {
		return mPref.getInt("batteryLevel", 0);
	}

	public void setStateCharging(int state) {
		mEditor.putInt("stateCharging", state);
		mEditor.commit();
	}

	public int getStateCharging() {
		return mPref.getInt("stateCharging", STATE_NOT_CHARGING);
	}

	public void setPowerConnected(boolean connected) {
		mEditor.putBoolean("powerConnected", connected);
		mEditor.commit();
	}

	public boolean getPowerConnected() {
		return mPref.getBoolean("powerConnected", false);
	}

	public void setDeviceModel(String model) {
		mEditor.putString("deviceModel", model);
		mEditor.commit();
	}

	public String getDeviceModel() {
		return mPref.getString("deviceModel", "");
	}
}
