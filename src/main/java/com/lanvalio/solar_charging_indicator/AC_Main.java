/*
 * Main screen of the indicator app. On creation it asks Info_Device whether the handset is
 * recognised and Pref_Indicator whether a model was stored, and opens Dialog_Select_Device when
 * neither holds. Buttons start or stop SV_Indicator and record that choice in Pref_Indicator, or
 * open system battery usage, a web page, the device picker or the developer info dialog. The
 * picker's answer returns through onActivityResult. A ViewFlipper of description pages turns on
 * horizontal swipes, using m_nPreTouchPosX across touch events.
 */
package com.lanvalio.solar_charging_indicator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanvalio.solar_charging_indicator.Device.Info_Device;
import com.lanvalio.solar_charging_indicator.Preference.Pref_Indicator;
import com.lanvalio.solar_charging_indicator.Service.SV_Indicator;

public class AC_Main extends Activity {

	ImageView	btn_activate;
	ImageView	btn_check_usage;
	ImageView	btn_goto_anymode;
	ImageView	btn_exit;
	ImageView	btn_select_device;

	private ViewFlipper	descriptionFlipper;
	/**
	 * X of the last ACTION_DOWN, or of the previous ACTION_UP. The ACTION_UP position is compared
	 * with it to choose the swipe direction.
	 */
	private int			m_nPreTouchPosX	= 0;

    private Pref_Indicator mPref_Indicator;
    Info_Device mInfo_Device = null;

    /**
     * Ties the picker's result to the branch in onActivityResult; results with any other request
     * code are ignored there.
     */
    final int REQUEST_SELECT_DEVICE = 1117;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		initComponent();
        checkSupportDevice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 마지막 충전 상태
		if (mPref_Indicator.getStateCharging() == Pref_Indicator.STATE_CHARGING) {
			mPref_Indicator.getPowerConnected();
		}
	}

	/**
	 * Must run before checkSupportDevice, which reads mInfo_Device, mPref_Indicator and
	 * btn_select_device as assigned here.
	 */
	private void initComponent() {
        mPref_Indicator = new Pref_Indicator(this);
        mInfo_Device = new Info_Device(this);

        
		btn_activate = (ImageView) findViewById(R.id.btn_activate);
		btn_check_usage = (ImageView) findViewById(R.id.btn_check_usage);
		btn_goto_anymode = (ImageView) findViewById(R.id.btn_goto_anymode);
		btn_exit = (ImageView) findViewById(R.id.btn_exit);
		setOnClickListener(btn_activate);
		setOnClickListener(btn_check_usage);
		setOnClickListener(btn_goto_anymode);
		setOnClickListener(btn_exit);
		
		btn_select_device = (ImageView) findViewById(R.id.btn_select_device);
		setOnClickListener(btn_select_device);
		// The dev info button is reached only through its id in onClickListener, so no field is
		// kept for it.
		setOnClickListener(findViewById(R.id.btn_dev_info));

		descriptionFlipper = (ViewFlipper) findViewById(R.id.descriptionFlipper);
		descriptionFlipper.setOnTouchListener(onTouchListener);
	}

	private void setOnClickListener(View v) {
		v.setOnClickListener(onClickListener);
	}

	private void MoveNextView() {
		descriptionFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_right));
		descriptionFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_left));
		descriptionFlipper.showNext();
		updateDescriptionPosition();
	}

	private void MovewPreviousView() {
		descriptionFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
		descriptionFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_to_right));
		descriptionFlipper.showPrevious();
		updateDescriptionPosition();
	}

	private void updateDescriptionPosition() {
		switch (descriptionFlipper.getDisplayedChild()) {
		case 0:
			break;
		}
	}

	private void checkSupportDevice() {
	    int deviceExtractValueOfMaxVoltage = 4000;
	    // Device not recognized
	    if (mInfo_Device.getLevel_byVoltage(deviceExtractValueOfMaxVoltage) == null) {
            if (mPref_Indicator.getDeviceModel().equals("")) {
                // 지원기기 선택 요청
                openDeviceSelectDialog();
            }
        // Supported device
	    } else {
	        // A recognised device with no stored model has no need for the picker, so its button
	        // is removed. Once a model is stored the button stays visible.
	        if (mPref_Indicator.getDeviceModel().equals("")) {
	            btn_select_device.setVisibility(View.GONE);
	        }
	    }
	}

	private void openDevInfo() {
        Intent intent = new Intent(this, Dialog_Dev_Information.class);
        startActivity(intent);
    }

    private void openDeviceSelectDialog() {
        Intent intent = new Intent(this, Dialog_Select_Device.class);
        // Started for a result so the chosen model arrives in onActivityResult under
        // REQUEST_SELECT_DEVICE.
        startActivityForResult(intent, REQUEST_SELECT_DEVICE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
        case REQUEST_SELECT_DEVICE:
            Intent intent = null;
            
            // Null data means the picker closed without a choice, as on back press with
            // RESULT_CANCELED. An empty model means the none option. Both stop the service and
            // close this screen, while a non-empty model leaves it open.
            if (data != null) {
                if (data.getStringExtra(Dialog_Select_Device.EXTRA_MODEL).equals("") ) {
                    Toast.makeText(this, getString(R.string.acMain_not_support_your_device), Toast.LENGTH_LONG).show();
                    
                    intent = new Intent(this, SV_Indicator.class);
                    stopService(intent);
                    finish();
                }
            } else {
                Toast.makeText(this, getString(R.string.acMain_please_select_device), Toast.LENGTH_LONG).show();

                intent = new Intent(this, SV_Indicator.class);
                stopService(intent);
                finish();
            }
            break;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_activate:
                Intent intent_startService = new Intent(AC_Main.this, SV_Indicator.class);
                startService(intent_startService);

                // Stored flag records that the user turned the service on; btn_exit clears it.
                mPref_Indicator.setUsingService(true);
                
                break;
			case R.id.btn_check_usage:
			    
			    // Opens the Settings battery usage screen by explicit component. Where that
			    // component is absent, ActivityNotFoundException becomes a toast instead of a
			    // crash.
			    try {
                    Intent mainIntent = new Intent(android.content.Intent.ACTION_MAIN);

                    // 설정부터 베터리 까지 경로 찾기
                    ComponentName batteryUseComponent = new ComponentName("com.android.settings", "com.android.settings.fuelgauge.PowerUsageSummary");
                    mainIntent.setComponent(batteryUseComponent);

                    startActivity(mainIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AC_Main.this, R.string.acMain_activity_not_found, Toast.LENGTH_LONG).show();
                }
			    
				break;
			case R.id.btn_goto_anymode:
				Uri uri = Uri.parse("http://www.vendor.example/m");
				Intent anymodeIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(anymodeIntent);
				break;
			case R.id.btn_exit:
                Intent intent_stopService = new Intent(AC_Main.this, SV_Indicator.class);
                stopService(intent_stopService);
                
                finish();
                // finish() only schedules the close, so this preference write still runs after it.
                mPref_Indicator.setUsingService(false);
				break;
			case R.id.btn_select_device:
			    openDeviceSelectDialog();
			    break;
			case R.id.btn_dev_info:
			    openDevInfo();
			    break;
			}
		}
	};

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				m_nPreTouchPosX = (int) event.getX();

			if (event.getAction() == MotionEvent.ACTION_UP) {
				int nTouchPosX = (int) event.getX();
				// A swipe to the left shows the next page, a swipe to the right the previous one.
				if (nTouchPosX < m_nPreTouchPosX)
					MoveNextView();
				else if (nTouchPosX > m_nPreTouchPosX)
					MovewPreviousView();
				// A later ACTION_UP without a new ACTION_DOWN compares against this value.
				// Example: down at 300, up at 120 gives 120 < 300, so the next page shows; up at
				// 300 changes nothing.
				m_nPreTouchPosX = nTouchPosX;
			}
			// Returning true also consumes ACTION_DOWN, which the flipper needs in order to keep
			// receiving the matching ACTION_UP.
			return true;
		}
	};
}
