/*
 * Restarts the indicator service after the device finishes booting, but only when the stored
 * usingService flag is true; every other broadcast action is ignored.
 */
package com.lanvalio.solar_charging_indicator.Service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvalio.solar_charging_indicator.Preference.Pref_Indicator;

public class BR_Indicator extends BroadcastReceiver {
	final String TAG = "BR_Indicator";

	Pref_Indicator mPref_Indicator = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The preference wrapper is built from the first received context and kept for later
		// broadcasts to this instance.
		if (mPref_Indicator == null) {
			mPref_Indicator = new Pref_Indicator(context);
		}

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// to restart Service
			boolean usingService = mPref_Indicator.getUsingService();

			if (usingService) {
				// An explicit component in this package makes the intent target SV_Indicator
				// directly.
				ComponentName cName = new ComponentName(context.getPackageName(), SV_Indicator.class.getName());
				ComponentName serviceName = context.startService(new Intent().setComponent(cName));

				// startService returns null when no matching service exists, and that failure is
				// only logged.
				if (serviceName == null) {
					Log.e(TAG, "Could not start service " + cName.toString());
				}
			}
		}
	}
}
