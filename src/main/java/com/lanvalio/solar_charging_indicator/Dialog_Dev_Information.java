/*
 * Dialog-styled screen whose one button opens an email app with a fixed subject and a body listing
 * the device model, SDK level and this app's version name. The window lets outside touches pass to
 * windows behind it and is told about them, and onTouchEvent consumes those reports.
 */
package com.lanvalio.solar_charging_indicator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

public class Dialog_Dev_Information extends Activity {

    public static final String EXTRA_MODEL = "deviceModel";

    ImageView btn_email = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // NOT_TOUCH_MODAL sends touches outside the window to whatever lies behind it.
        // WATCH_OUTSIDE_TOUCH also delivers ACTION_OUTSIDE here, which onTouchEvent checks for.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.dialog_dev_info);

        initComponent();
    }
    
    private void initComponent() {

        btn_email = (ImageView) findViewById(R.id.btn_email);
        btn_email.setOnClickListener(onClickListener);

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_email:
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps; with none
                // installed, the catch below shows a toast.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@developer.example"));
                i.putExtra(Intent.EXTRA_SUBJECT, "[Wireless Charge Indicator]");

                String message = "";
                message += "Device : " + android.os.Build.MODEL + "\n";
                message += "OS : " + android.os.Build.VERSION.SDK_INT + "\n";
                
                PackageInfo pInfo = null;
                try {
                    // Flags of 0 request only basic package info, which already includes
                    // versionName.
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                
                message += "Ver. : " + pInfo.versionName + "\n";

                i.putExtra(Intent.EXTRA_TEXT   , message);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Dialog_Dev_Information.this, R.string.devInfo_email_app_not_found, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consume touches that land outside the dialog window.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            // Returning before super skips the Activity's default handling, so an outside tap does
            // not reach it and this dialog stays open.
            return true;
        }
        // Delegate everything else to Activity.
        return super.onTouchEvent(event);
    }
}
