/*
 * Dialog-styled picker in which each button maps to a fixed model string, or to an empty string
 * for the none option. A click saves the string through Pref_Indicator, hands it back to the
 * caller under EXTRA_MODEL with RESULT_OK, and closes the dialog. Outside touches are consumed the
 * same way as in the developer info dialog.
 */
package com.lanvalio.solar_charging_indicator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvalio.solar_charging_indicator.Preference.Pref_Indicator;

public class Dialog_Select_Device extends Activity {

	public static final String EXTRA_MODEL = "deviceModel";

	ImageView btn_galaxy_note = null;
	ImageView btn_galaxy_note2 = null;
	ImageView btn_galaxy_s3_3g = null;
	ImageView btn_galaxy_s3_lte = null;
	ImageView btn_nowhere = null;

	Pref_Indicator mPref_Indicator = null;
	
	/**
	 * Holds the launching intent, which is reused as the result data.
	 */
	Intent intentExit = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		setContentView(R.layout.dialog_select_device);

		initComponent();
	}
	
	private void initComponent() {
	    mPref_Indicator = new Pref_Indicator(this);

	    btn_galaxy_note = (ImageView) findViewById(R.id.btn_galaxy_note);
		btn_galaxy_note2 = (ImageView) findViewById(R.id.btn_galaxy_note2);
		btn_galaxy_s3_3g = (ImageView) findViewById(R.id.btn_galaxy_s3_3g);
		btn_galaxy_s3_lte = (ImageView) findViewById(R.id.btn_galaxy_s3_lte);
		btn_nowhere = (ImageView) findViewById(R.id.btn_nowhere);

		btn_galaxy_note.setOnClickListener(deviceSelectButton_ClickListener);
		btn_galaxy_note2.setOnClickListener(deviceSelectButton_ClickListener);
		btn_galaxy_s3_3g.setOnClickListener(deviceSelectButton_ClickListener);
		btn_galaxy_s3_lte.setOnClickListener(deviceSelectButton_ClickListener);
		btn_nowhere.setOnClickListener(deviceSelectButton_ClickListener);

	}

	View.OnClickListener deviceSelectButton_ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // An id outside the cases below keeps this empty value and so behaves like the none
		    // option.
		    String model = "";
			switch (v.getId()) {
			case R.id.btn_galaxy_note:
			    model = "SHV-E160S";
				break;
			case R.id.btn_galaxy_s3_3g:
			    model = "SHW-M440S";
				break;
			case R.id.btn_galaxy_s3_lte:
			    model = "SHV-E210S";
				break;
			case R.id.btn_galaxy_note2:
			    model = "SHV-E250S";
				break;
			case R.id.btn_nowhere:
			    model = "";
				break;
			}
            // Stored before returning, so a later checkSupportDevice in AC_Main finds a non-empty
            // model and skips the picker. An empty string keeps the picker appearing for
            // unrecognised handsets.
            mPref_Indicator.setDeviceModel(model);
            
            // AC_Main reads the model back from this intent and closes itself when the value is
            // empty.
            intentExit = getIntent();
            intentExit.putExtra(EXTRA_MODEL, model);
            setResult(RESULT_OK, intentExit);

            finish();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consume touches that land outside the dialog window.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			// Returning before super keeps the Activity's default handling from seeing outside
			// taps.
			return true;
		}
		// Delegate everything else to Activity.
		return super.onTouchEvent(event);
	}
}
