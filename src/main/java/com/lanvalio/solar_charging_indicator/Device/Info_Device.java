/*
 * Converts a battery voltage into three estimated charge percentages using curves fitted per phone
 * model. The model name comes from a saved preference, or from the running device's model when
 * none is saved. Each supported group of three model strings has its own exponential and
 * polynomial formulas for the wireless, normal-discharge and hard-discharge percentages. The
 * results are clamped to 0..100 and packed into a BatteryLevel. Unlisted models get null instead.
 */
package com.lanvalio.solar_charging_indicator.Device;

import android.content.Context;
import android.os.Build;

import com.lanvalio.solar_charging_indicator.Preference.Pref_Indicator;

/**
 * description : 스마트폰의 정보를 가져오는 클래스
 */
public class Info_Device {

	private final boolean D = false;	//디버그 여부
	
	/**
	 * Context kept only to build the preference helper below.
	 */
	Context mContext = null;

	/**
	 * Supplies the saved model name that overrides the hardware model in getLevel_byVoltage.
	 */
	Pref_Indicator mPref_Indicator = null;

	/**
	 * The preference helper is created once here, so every later lookup reuses it.
	 */
	public Info_Device(Context context) {
		mContext = context;
		mPref_Indicator = new Pref_Indicator(mContext);
	}

	/**
	 * 현재 배터리 level을 표시함
	 * @param voltage_power 배터리 전압
	 * @return 현재 배터리 전력량을 스마트폰 별로 표시, 지원하지 않는 기종이면 null
	 */	
	public BatteryLevel getLevel_byVoltage(double voltage_power) {

		// -1 marks "not computed"; every supported branch overwrites all three, and the clamp
		// below would turn any leftover -1 into 0.
		int level_wireless = -1;
		int level_dischage_normal = -1;
		int level_dischage_hard = -1;

		// A non-empty saved model wins over Build.MODEL, so the formulas for another phone can be
		// selected on purpose.
		String device_model = mPref_Indicator.getDeviceModel();
		if(device_model.equals("")) {
			device_model = Build.MODEL;
		}

		// The three variant strings of one model share identical curves.
		if(device_model.equals("SHV-E210L") || device_model.equals("SHV-E210K") || device_model.equals("SHV-E210S")) {
			
			// Wireless curve in three pieces: exponential below 3830, fixed at 100 above 4330,
			// cubic in between.
			if(voltage_power < 3830) {
				double a_wireless = 1.01886e-17;
				double b_wireless = 0.0111126;

				// The cast truncates toward zero instead of rounding as the polynomial branches
				// do, so 31.9 becomes 31.
				level_wireless = (int)(a_wireless * Math.exp(b_wireless * voltage_power));
			}
			else if(voltage_power > 4330) { 
				level_wireless = 100;
			}
			else {
				
				double a3_wireless = 3.4625215249520595e-07;
				double b2_wireless = -0.004373803398855033;
				double c_wireless = 18.507729404694043;
				double d_wireless = -26145.53433150856;
			
				level_wireless = (int)Math.round(
					a3_wireless * Math.pow(voltage_power,3) + 
					b2_wireless * Math.pow(voltage_power,2) + 
					c_wireless * Math.pow(voltage_power,1) + 
					d_wireless);
			}

			// The normal-discharge quadratic is evaluated over the whole voltage range;
			// out-of-range results are only fixed by the clamp at the end.
			double a2_dischage_normal = -0.000096;
			double b_dischage_normal = 0.8765763;
			double c_dischage_normal = -1886.7169452;

			level_dischage_normal = (int)Math.round(
				a2_dischage_normal * Math.pow(voltage_power,2) + 
				b_dischage_normal * Math.pow(voltage_power,1) + 
				c_dischage_normal);

			// Hard-discharge level is pinned to 10 below 3460 and to 90 above 4000, so this group
			// never reports 0 or 100 for it; between those voltages a sixth-degree polynomial is
			// used.
			if(voltage_power < 3460) { //SHV-E210 저장방전 퍼센트 계산
				level_dischage_hard = 10;
			}
			else if(voltage_power > 4000) { 
				level_dischage_hard =  90;
			}
			else {
				double a6 = 4.82236e-15;
				double b5 = -1.1461356e-10;
				double c4 = 1.1330265687E-6;
				double d3 = -0.005963214575;
				double e2 = 17.622844;
				double f1 = -27726.384421 ;
				double g = 1.81429607655847E7 ;
			
				level_dischage_hard = (int)Math.round(
						a6 * Math.pow(voltage_power,6) + 
						b5 * Math.pow(voltage_power,5) + 
						c4 * Math.pow(voltage_power,4) + 
						d3 * Math.pow(voltage_power,3) + 
						e2 * Math.pow(voltage_power,2) + 
						f1 * Math.pow(voltage_power,1) + 
						g);
				
			}

		}
		else if(device_model.equals("SHV-E160S") || device_model.equals("SHV-E160K") || device_model.equals("SHV-E160L")) {
			
			// Only two wireless pieces here, with no upper cap, so high voltages rely on the final
			// clamp to stop at 100.
			if(voltage_power < 3863) {
				double a_wireless = 2.16807e-25;
				double b_wireless = 0.0156184;

				level_wireless = (int)(a_wireless * Math.exp(b_wireless * voltage_power));
			}
			else { 
				double a4 = 5.2003617489e-09;
				double b3 = -8.1502328035e-05;
				double c2 = 0.47828589251;
				double d1 = -1245.3033515;
				double e = 1213564.7104;
				
				level_wireless = (int)Math.round(
					a4 * Math.pow(voltage_power,4) + 
					b3 * Math.pow(voltage_power,3) + 
					c2 * Math.pow(voltage_power,2) + 
					d1 * Math.pow(voltage_power,1) + 
					e);
			}

			

			double a2_dischage_normal = -0.0002852;
			double b_dischage_normal = 2.3618213;
			double c_dischage_normal = -4789.4116184;

			level_dischage_normal = (int)Math.round(
				a2_dischage_normal * Math.pow(voltage_power,2) + 
				b_dischage_normal * Math.pow(voltage_power,1) + 
				c_dischage_normal);

			// Hard discharge is a plain quadratic for this group, with no fixed end values.
			double a2_dischage_hard = -0.0003449;
			double b_dischage_hard = 2.6793667;
			double c_dischage_hard = -5109.5174535;

			level_dischage_hard = (int)Math.round(
				a2_dischage_hard * Math.pow(voltage_power,2) + 
				b_dischage_hard * Math.pow(voltage_power,1) + 
				c_dischage_hard);

		}
		else if(device_model.equals("SHV-E250S") || device_model.equals("SHV-E250K") || device_model.equals("SHV-E250L")) {

			// The switch point between the exponential and polynomial pieces is 3800 for this
			// group.
			if(voltage_power < 3800) {
				double a_wireless = 8.21646e-21;
				double b_wireless = 0.0129242;

				level_wireless = (int)(a_wireless * Math.exp(b_wireless * voltage_power));
			}
			else { 
				
				double a4 = 1.2552e-06;
				double b3 = -0.0153561;
				double c2 = 62.7116;
				double d1 = -85418.6;

				// Evaluates a cubic in voltage, rounded to the nearest integer.
				level_wireless = (int)Math.round(
					a4 * Math.pow(voltage_power,3) + 
					b3 * Math.pow(voltage_power,2) + 
					c2 * Math.pow(voltage_power,1) + 
					d1);
				
			}

			double a2_dischage_normal = -0.0002032;
			double b_dischage_normal = 1.7288949;
			double c_dischage_normal = -3579.757806;

			level_dischage_normal = (int)Math.round(
				a2_dischage_normal * Math.pow(voltage_power,2) + 
				b_dischage_normal * Math.pow(voltage_power,1) + 
				c_dischage_normal);

			//저장방전 계산 - shv-e250
			double a2 = -0.000150942000;
			double b = 1.26930320;
			double c = -2571.24712;

			level_dischage_hard= (int)Math.round(
				a2 * Math.pow(voltage_power,2) + 
				b * Math.pow(voltage_power,1) + 
				c);
			
		}
		else if(device_model.equals("SHW-M440S") || device_model.equals("SHW-M440K") || device_model.equals("SHW-M440L")) {
			
			// The exponential piece applies below 3820 and the cubic piece at or above it.
			if(voltage_power < 3820) {
				double a_wireless = 9.98816e-26;
				double b_wireless = 0.0159194;

				level_wireless = (int)(a_wireless * Math.exp(b_wireless * voltage_power));
			}
			else { 
				double a3_wireless = 9.81035e-07;
				double b2_wireless = -0.0121476;
				double c_wireless = 50.21;
				double d_wireless = -69197.9;
				
				level_wireless = (int)Math.round(
						a3_wireless * Math.pow(voltage_power,3) + 
						b2_wireless * Math.pow(voltage_power,2) + 
						c_wireless * Math.pow(voltage_power,1) + 
						d_wireless);
			}

			// The normal-discharge curve for this group is a quartic rather than the quadratic
			// used by the other groups.
			double a2_dischage_normal = 0.00000000064405900000;
			double b_dischage_normal = -0.0000100013;
			double c_dischage_normal = 0.05797120000000000000;
			double d_dischage_normal = -148.5340000;
			double e_dischage_normal = 141894.0;
			
			level_dischage_normal = (int)Math.round(
					a2_dischage_normal * Math.pow(voltage_power,4) + 
					b_dischage_normal * Math.pow(voltage_power,3) + 
					c_dischage_normal * Math.pow(voltage_power,2) +
					d_dischage_normal * Math.pow(voltage_power,1) +
					e_dischage_normal);

			//저장방전 계산 - shw-m440
			double a2 = -0.000188480000;
			double b = 1.555462;
			double c = -3114.8686;

			level_dischage_hard= (int)Math.round(
				a2 * Math.pow(voltage_power,2) + 
				b * Math.pow(voltage_power,1) + 
				c);

		}
		else {
			// Callers must handle null; no percentages are produced for an unlisted model.
			return null;//범위 외 기종 배터리 표시 안함
		}

		// Clamping keeps each value in 0..100 whatever the fitted curve returns; for example, 104
		// becomes 100 and -7 becomes 0.
		if(level_wireless > 100) {
			level_wireless = 100;
		}
		else if(level_wireless < 0) {		
			level_wireless = 0;
		}

		if(level_dischage_normal > 100) {
			level_dischage_normal = 100;
		}
		else if(level_dischage_normal < 0) {		
			level_dischage_normal = 0;
		}

		if(level_dischage_hard > 100) {
			level_dischage_hard = 100;
		}
		else if(level_dischage_hard < 0) {		
			level_dischage_hard = 0;
		}

		BatteryLevel bl = new BatteryLevel(level_wireless, level_dischage_normal, level_dischage_hard);

		return bl;
	}

	/**
	 * A non-static inner class, so each instance is tied to the Info_Device that created it. It
	 * holds the three clamped percentages.
	 */
	public class BatteryLevel {

		private int level_Wireless = 0;
		private int level_Discharge_normal = 0;
		private int level_Discharge_hard = 0;


		/**
		 * Stores the values as given; range checks happen only in getLevel_byVoltage.
		 */
		public BatteryLevel(int wireless, int discharge_normal, int discharge_hard) {

			this.level_Wireless = wireless;
			this.level_Discharge_normal = discharge_normal;
			this.level_Discharge_hard = discharge_hard;
		}

		public int getLevel_wireless() {
			return level_Wireless;
		}

		public int getLevel_dischargeNormal() {
			return level_Discharge_normal;
		}

		public int getLevel_dischargeHard() {
			return level_Discharge_hard;
		}

		/**
		 * Setters bypass the 0..100 clamp, so a caller can store any integer.
		 */
		public void setLevel_wireless(int level) {
			this.level_Wireless = level;
		}

		public void setLevel_dischargeNormal(int level) {
			this.level_Discharge_normal = level;
		}

		public void setLevel_dischargeHard(int level) {
			this.level_Discharge_hard = level;
		}

	}

}
