/*
 * Keeps an ongoing status-bar notification whose battery icon and detail text follow the system
 * battery broadcasts. The receiver stores each reading in Pref_Indicator and adds the voltage to a
 * five-sample window. checkCharging then infers a charging state from the voltage trend, the
 * receiver tracks plug state, and updateNotification redraws using the drawable chosen by
 * getBatteryIcon. While unplugged, getBatteryIcon can estimate the level from voltage through
 * Info_Device, smooths band changes with hysteresis and holds the shown icon for a minute.
 * updateNotification depends on mNotificationManager, which is only assigned in onStart.
 */
package com.lanvalio.solar_charging_indicator.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

import com.lanvalio.solar_charging_indicator.AC_Main;
import com.lanvalio.solar_charging_indicator.Device.Info_Device;
import com.lanvalio.solar_charging_indicator.Preference.Pref_Indicator;
import com.lanvalio.solar_charging_indicator.R;

import java.util.ArrayList;
import java.util.Date;

public class SV_Indicator extends Service {
	final boolean D = false;
	final String TAG = SV_Indicator.class.getSimpleName();
	
	/**
	 * Custom broadcast action; when it arrives, the receiver only redraws the notification.
	 */
	public final static String ACTION_UPDATE_NOTIFICATION = "org.smardi.solar_charge_indicator.action_update_notification";
	private NotificationManager mNotificationManager = null;
	private final int NOTIFICATION_ID = 1;

	private Pref_Indicator mPref_Indicator = null;
	private Info_Device mDevice = null;
	
	private final long TIME_SYNC_SYSTEM = 15*60*1000; // 15 minutes
	/**
	 * Only written by the power-connected branch of the receiver.
	 */
	private long time_usb_connected = 0;
	/**
	 * Starts at 0, so until a real disconnect arrives, any unplugged call to getBatteryIcon sees
	 * far more than TIME_SYNC_SYSTEM elapsed and takes the voltage-estimate path.
	 */
	private long time_usb_disconnected = 0;
	private boolean isUSB_connected = false;
	
	long time_disconnected = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Register battery and power listeners
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(ACTION_UPDATE_NOTIFICATION);
		// The receiver stays registered until onDestroy unregisters it.
		registerReceiver(mReceiver, filter);
		
		mPref_Indicator = new Pref_Indicator(this);
		// Each service creation begins in the not-charging state; only checkCharging or a plug
		// event moves it to charging.
		mPref_Indicator.setStateCharging(Pref_Indicator.STATE_NOT_CHARGING);
		
		mDevice = new Info_Device(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		// Cancelling the same NOTIFICATION_ID removes the ongoing notification, which the user
		// cannot dismiss.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
    private void updateNotification() {
		// Create a Status Bar - Notification
		int icon = getBatteryIcon();
		CharSequence tickerText = null;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		CharSequence contentTitle = getString(R.string.svIndicator_content_title);
		if (mPref_Indicator.getStateCharging() == Pref_Indicator.STATE_CHARGING) {
			contentTitle = getString(R.string.svIndicator_content_title_charging);
		}
		
		String batteryHealth = mPref_Indicator.getBatteryHealthString();
		// Battery temperature arrives in tenths of a degree Celsius and voltage in millivolts, so
		// 312 becomes 31.2℃ and 4150 becomes 4.15V.
		String batteryTemperature = (mPref_Indicator.getBatteryTemperature()/10f)+"℃";
		String batteryVoltage = (mPref_Indicator.getBatteryVoltage()/1000f)+"V";
		CharSequence contentText = batteryHealth + " / " + batteryTemperature + " / " + batteryVoltage ;
		Intent notificationIntent = new Intent(this, AC_Main.class);
		notificationIntent.putExtra("SolarChargingIndicator", 1111);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		// An ongoing notification stays in the status bar, and reposting with the same id replaces
		// it instead of adding another.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
    
    /**
     * How long an unplugged icon change is held back before the new icon is shown.
     */
    final long MAX_TIME_ICON_CHANGE = 1000*60*1; //miliseconds*sec*min
    /**
     * Last time the candidate icon equalled the shown one; a candidate must differ from x_icon for
     * this long before it is adopted.
     */
    long time_icon_changed = 0;
    /**
     * x_icon is the icon currently shown; c_icon is the icon computed on this call.
     */
    int x_icon = 0;
    int c_icon = 0;
    /**
     * Cleared when the receiver sees the plug removed, so the first icon after unplugging is
     * applied immediately instead of being held.
     */
    boolean isChangeIcon_Discharge_whenDisConnect = false;
    boolean x_charging = false;
    boolean c_charging = false;
    
    final int LEVEL_0to20 = 0;
    final int LEVEL_20to40 = 1;
    final int LEVEL_40to60 = 2;
    final int LEVEL_60to80 = 3;
    final int LEVEL_80to100 = 4;
    /**
     * Current 20-point band, one of the LEVEL_ constants; -1 means no band yet.
     */
    int levelState = -1;
    /**
     * Hysteresis margin around band edges while unplugged; at 0 the band rules reduce to plain
     * 20-point bands.
     */
    int levelGab = 0;
    /**
     * Time-stamped level samples; index 0 is the oldest and is the reference the voltage estimate
     * is compared to.
     */
    ArrayList<LevelHistory> levelHistory = new ArrayList<LevelHistory>();
    /**
     * Distance between the chosen voltage estimate and the oldest history level; a new sample is
     * only recorded while this stays within an age-based limit.
     */
    int historyDifference = 0;
    public class LevelHistory {
    	private long time = 0;
    	private int level = 0;
    	public LevelHistory(long time, int level) {
    		this.time = time;
    		this.level = level;
    	}
    	public long getTime() {
    		return this.time;
    	}
    	public int getLevel() {
    		return this.level;
    	}
    }
    
    final int MAX_COUNT_CHARGING = 4;
    final int MAX_COUNT_NOT_CHARGING = 4;
    int count_voltage_up = 0;
    int count_voltage_down = 0;
    double xVoltage = 0;
    
    private int getBatteryIcon() {
    	int level = 0;
    	
    	// Seed the history with the stored level
    	if (levelHistory.size() == 0) {
    		levelHistory.add(new LevelHistory(new Date().getTime(), mPref_Indicator.getBatteryLevel()));
		}
    	
    	// Estimate the level from voltage after a long disconnection
    	if (!isUSB_connected && (new Date().getTime() - time_usb_disconnected) >= TIME_SYNC_SYSTEM) {
    		// Info_Device returns three candidate levels for the averaged voltage, one for each
    		// charge profile.
    		final Info_Device.BatteryLevel batteryLevel = mDevice.getLevel_byVoltage(getAvgVoltage());
    		// Charge Mode, Dis-Charge Mode
    		int levelDelta_wireless = 0;
    		int levelDelta_discharge = 0;
    		int levelDelta_discharge_hard = 0;
    		// If batteryLevel is null, the deltas stay 0. Equal deltas pick no candidate below,
    		// which leaves level at 0 and historyDifference unchanged, so the clamp then falls
    		// back to the reported level.
    		try {
	    		levelDelta_wireless = Math.abs(batteryLevel.getLevel_wireless() - levelHistory.get(0).getLevel());
	    		levelDelta_discharge = Math.abs(batteryLevel.getLevel_dischargeNormal() - levelHistory.get(0).getLevel());
	    		levelDelta_discharge_hard = Math.abs(batteryLevel.getLevel_dischargeHard() - levelHistory.get(0).getLevel());
    		} catch(NullPointerException e) {
    			
    		}
    		// Picks the candidate closest to the oldest recorded level, and only when it is
    		// strictly closer than both others. For example, with history 50 and candidates 55, 48
    		// and 40, the deltas are 5, 2 and 10, so 48 is chosen with historyDifference 2. If the
    		// reported level is 52, the clamp below raises it to 52.
    		if (levelDelta_wireless < levelDelta_discharge && levelDelta_wireless < levelDelta_discharge_hard) {
    			historyDifference = levelDelta_wireless;
    			level = batteryLevel.getLevel_wireless();
    		} else if (levelDelta_discharge < levelDelta_wireless && levelDelta_discharge < levelDelta_discharge_hard) {
    			historyDifference = levelDelta_discharge;
    			level = batteryLevel.getLevel_dischargeNormal();
    		} else if (levelDelta_discharge_hard < levelDelta_wireless && levelDelta_discharge_hard < levelDelta_discharge) {
    			historyDifference = levelDelta_discharge_hard;
    			level = batteryLevel.getLevel_dischargeHard();
    		}
    		// Never show less than the reported level
    		if (level < mPref_Indicator.getBatteryLevel()) {
    			level = mPref_Indicator.getBatteryLevel();
    		}
    	} else {
    		// On power, or within 15 minutes of unplugging, the reported level is used directly
    		// and the history is dropped, so estimation restarts from a fresh seed.
    		level = mPref_Indicator.getBatteryLevel();
    		levelHistory = new ArrayList<LevelHistory>();
    	}
    	
    	Log.e(TAG, "state:"+levelState);
    	// Only the first call assigns a band without hysteresis.
    	if (levelState < 0) {
    		if (level < 20) {
    			levelState = LEVEL_0to20;
    		} else if (level < 40) {
    			levelState = LEVEL_20to40;
    		} else if (level < 60) {
    			levelState = LEVEL_40to60;
    		} else if (level < 80) {
    			levelState = LEVEL_60to80;
    		} else {
    			levelState = LEVEL_80to100;
    		}
    	}
    	
		// A band switch while unplugged needs the level to cross an edge by levelGab. With
		// levelGab 3, state LEVEL_40to60 and level 38, the rule keeping LEVEL_40to60 for 37 to 62
		// matches, so the band only drops once the level falls below 37. If no rule matches,
		// levelState keeps its previous value.
		if (!isUSB_connected) {
			if (levelState > LEVEL_0to20 && level < 20-levelGab) levelState = LEVEL_0to20;
			else if (levelState == LEVEL_0to20 && level < 20+levelGab) levelState = LEVEL_0to20;
			
			else if (levelState > LEVEL_20to40 && 20-levelGab <= level && level < 40-levelGab) levelState = LEVEL_20to40;
			else if (levelState == LEVEL_20to40 && 20-levelGab <= level && level < 40+levelGab) levelState = LEVEL_20to40;
			else if (levelState < LEVEL_20to40 && 20+levelGab <= level && level < 40+levelGab) levelState = LEVEL_20to40;
			
			else if (levelState > LEVEL_40to60 && 40-levelGab <= level && level < 60-levelGab) levelState = LEVEL_40to60;
			else if (levelState == LEVEL_40to60 && 40-levelGab <= level && level < 60+levelGab) levelState = LEVEL_40to60;
			else if (levelState < LEVEL_40to60 && 40+levelGab <= level && level < 60+levelGab) levelState = LEVEL_40to60;
			
			else if (levelState > LEVEL_60to80 && 60-levelGab <= level && level < 80-levelGab) levelState = LEVEL_60to80;
			else if (levelState == LEVEL_60to80 && 60-levelGab <= level && level < 80+levelGab) levelState = LEVEL_60to80;
			else if (levelState < LEVEL_60to80 && 60+levelGab <= level && level < 80+levelGab) levelState = LEVEL_60to80;
			
			else if (levelState == LEVEL_80to100 && 80-levelGab <= level) levelState = LEVEL_80to100;
			else if (levelState < LEVEL_80to100 && 80+levelGab < level) levelState = LEVEL_80to100;
		} else {
			// On power, the band follows the level directly so the icon rises without delay.
			if (level < 20) levelState = LEVEL_0to20;
			else if (level < 40) levelState = LEVEL_20to40;
			else if (level < 60) levelState = LEVEL_40to60;
			else if (level < 80) levelState = LEVEL_60to80;
			else levelState = LEVEL_80to100;
		}
    	
    	// Each band has a plain icon and a charging icon; the variant comes from the inferred
    	// charging state, not from the plug.
    	if (levelState == LEVEL_0to20) {
    		if (mPref_Indicator.getStateCharging() == Pref_Indicator.STATE_NOT_CHARGING) {
    			c_icon = R.drawable.icon_battery_1;
    		} else {
    			c_icon = R.drawable.icon_battery_1_charging;
    		}
    	} else if (levelState == LEVEL_20to40) {
    		if (mPref_Indicator.getStateCharging() == Pref_Indicator.STATE_NOT_CHARGING) {
    			c_icon = R.drawable.icon_battery_2;
    		} else {
    			c_icon = R.drawable.icon_battery_2_charging;
    		}
    	} else if (levelState == LEVEL_40to60) {
    		if (mPref_Indicator.getStateCharging() == Pref_Indicator.STATE_NOT_CHARGING) {
    			c_icon = R.drawable.icon_battery_3;
    		} else {
    			c_icon = R.drawable.icon_battery_3_charging;
    		}
    	} else if (levelState == LEVEL_60to80) {
    		if (mPref_Indicator.getStateCharging() == Pref_Indicator.STATE_NOT_CHARGING) {
    			c_icon = R.drawable.icon_battery_4;
    		} else {
    			c_icon = R.drawable.icon_battery_4_charging;
    		}
    	} else {
    		if (mPref_Indicator.getStateCharging() == Pref_Indicator.STATE_NOT_CHARGING) {
    			c_icon = R.drawable.icon_battery_5;
    		} else {
    			c_icon = R.drawable.icon_battery_5_charging;
    		}
    	}

		long now = new Date().getTime();
    	// x_icon is 0 only before the first icon is chosen, so it is seeded from the candidate.
    	if (x_icon == 0) {
    		x_icon = c_icon;
    	}
    	if (x_icon == c_icon) {
    		time_icon_changed = now;
    	}
		
		// Time capture
		if (levelHistory.size() > 0) {
			// Drops at most one entry per call, and only while another remains, so index 0 stays
			// valid below.
			if (levelHistory.size() > 1 && new Date().getTime() - levelHistory.get(0).getTime() > TIME_SYNC_SYSTEM) {
				levelHistory.remove(0);
			}
			// The allowed jump grows with the age of the oldest sample: under 15 minutes 3, under
			// 30 minutes 7, under an hour 15, otherwise 30.
			int criteria_difference = 3;
			if ((new Date().getTime() - levelHistory.get(0).getTime()) < TIME_SYNC_SYSTEM) {
				criteria_difference = 3;
			} else if ((new Date().getTime() - levelHistory.get(0).getTime()) < 1000*60*30) {
				criteria_difference = 7;
			} else if ((new Date().getTime() - levelHistory.get(0).getTime()) < 1000*60*60) {
				criteria_difference = 15;
			} else {
				criteria_difference = 30;
			}
			if (historyDifference <= criteria_difference) {
	    		levelHistory.add(new LevelHistory(new Date().getTime(), level));
			}
		}
    	
		// While unplugged, a new candidate keeps the old icon until it has differed for
		// MAX_TIME_ICON_CHANGE. Despite its name, the local level now carries a drawable id, which
		// is what this method returns.
		if ((now-time_icon_changed) < MAX_TIME_ICON_CHANGE
				&& isChangeIcon_Discharge_whenDisConnect
				&& !isUSB_connected) {
			level = x_icon;
		} else {
			isChangeIcon_Discharge_whenDisConnect = true;
			time_icon_changed = now;
			x_icon = c_icon;
			level = c_icon;
		}
		
		return level;
	}
	
	final long TIME_WAITING_CHECK = 1000*60*1;
	long time_lastChecking = 0;
	/**
	 * Runs at most once per TIME_WAITING_CHECK however often battery broadcasts arrive. Each check
	 * compares the current voltage average to xVoltage and moves a counter up or down, never below
	 * 0. Once the counter exceeds 4, the charging state flips and the notification is redrawn, so
	 * a flip needs at least five net agreeing checks, about five minutes.
	 */
	private void checkCharging() {
		long curTime = new Date().getTime();
		if (curTime-time_lastChecking >= TIME_WAITING_CHECK) {
			time_lastChecking = curTime;
			// xVoltage is only set here while it is 0, so later checks compare against the first
			// average taken.
			if (xVoltage == 0) {
				xVoltage = getAvgVoltage();
			}
			if (mPref_Indicator.getStateCharging() == Pref_Indicator.STATE_NOT_CHARGING) {
				if (xVoltage < getAvgVoltage()) {
					count_voltage_up++;
				} else {
					if (count_voltage_up > 0) {
						count_voltage_up--;
					}
				}
				if (count_voltage_up > MAX_COUNT_CHARGING) {
					count_voltage_up = 0;
					mPref_Indicator.setStateCharging(Pref_Indicator.STATE_CHARGING);
					updateNotification();
				}
			} else {
				if (xVoltage >= getAvgVoltage()) {
					count_voltage_down++;
				} else {
					if (count_voltage_down > 0) {
						count_voltage_down--;
					}
				}
				if (count_voltage_down > MAX_COUNT_NOT_CHARGING) {
					count_voltage_down = 0;
					mPref_Indicator.setStateCharging(Pref_Indicator.STATE_NOT_CHARGING);
					updateNotification();
				}
			}
		}
	}
	
	MediaPlayer mPlayer = null;
	final int MAX_SIZE_VOLTAGE_LIST = 5;
	ArrayList<Integer> voltageList = new ArrayList<Integer>();
	/**
	 * Sliding window of the latest MAX_SIZE_VOLTAGE_LIST raw readings; the oldest is dropped
	 * before each add.
	 */
	private void updateVoltage(int voltage) {
		if (voltageList.size() == MAX_SIZE_VOLTAGE_LIST) {
			voltageList.remove(0);
		}
		voltageList.add(voltage);
	}
	
	private double getAvgVoltage() {
		double sum = 0;
		double avg = 0;
		for (int i=0; i<voltageList.size(); i++) {
			sum += voltageList.get(i);
			Log.e(TAG, "voltage("+i+"):" + voltageList.get(i));
		}
		// An empty window yields 0 rather than dividing by zero.
		if (voltageList.size() > 0) {
			avg = sum/voltageList.size();
		}
		Log.e(TAG, "average:"+avg);
		return avg;
	}
	
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Missing extras read as 0.
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
				mPref_Indicator.setBatteryHealth(health);
				mPref_Indicator.setBatteryTemperature(temperature);
				mPref_Indicator.setBatteryVoltage(voltage);
				updateVoltage(voltage);
				checkCharging();
				
				// Restart the history when the level drops
				if (mPref_Indicator.getBatteryLevel() > level) {
					levelHistory = new ArrayList<LevelHistory>();
					levelHistory.add(new LevelHistory(new Date().getTime(), level));
				}
				mPref_Indicator.setBatteryLevel(level);
				// Only AC or USB counts as connected; any other plug value clears the connection,
				// and only on the transition from connected.
				if (plugged == BatteryManager.BATTERY_PLUGGED_AC 
						|| plugged == BatteryManager.BATTERY_PLUGGED_USB) {
					isUSB_connected = true;
					mPref_Indicator.setPowerConnected(true);
				} else if (isUSB_connected) {
					isUSB_connected = false;
					isChangeIcon_Discharge_whenDisConnect = false;
					time_disconnected = new Date().getTime(); 
					mPref_Indicator.setStateCharging(Pref_Indicator.STATE_NOT_CHARGING);
					mPref_Indicator.setPowerConnected(false);
				}
				
				updateNotification();
				
				// History is discarded on every plugged broadcast, so sampling starts over after
				// unplugging.
				if (isUSB_connected) {
					levelHistory = new ArrayList<LevelHistory>();
				}
			} else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
				Log.i("SV_Indication", "POWRE_CONNECTED");
				time_usb_connected = new Date().getTime();
				isUSB_connected = true;
				mPref_Indicator.setPowerConnected(true);
				levelHistory = new ArrayList<LevelHistory>();
				updateNotification();
			} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
				Log.e("SV_Indication", "POWRE_DISCONNECTED");
				// This timestamp starts the TIME_SYNC_SYSTEM wait before getBatteryIcon estimates
				// the level from voltage.
				time_usb_disconnected = new Date().getTime();
				isUSB_connected = false;
				mPref_Indicator.setStateCharging(Pref_Indicator.STATE_NOT_CHARGING);
				mPref_Indicator.setPowerConnected(false);
				updateNotification();
			} else if (action.equals(ACTION_UPDATE_NOTIFICATION)) {
				updateNotification();
			}
		}
	};
}
