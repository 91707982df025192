/*
 * Robolectric tests drive the main screen as the launcher opens it, tap its buttons and check the
 * intents, services, toasts and saved preferences that follow. The device dialog is played through
 * answerDeviceDialog, which builds the activity main asked for, presses one of its buttons or
 * Back, and hands its result back to main. That helper only works after main has made its request,
 * either on its own at creation or after btn_select_device is tapped. State is shared through the
 * application's preferences, which both the test's Pref_Indicator and the activities read, and
 * through the shadow application's queues of started and stopped services.
 */
package com.lanvalio.solar_charging_indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ViewFlipper;

import com.lanvalio.solar_charging_indicator.Preference.Pref_Indicator;
import com.lanvalio.solar_charging_indicator.Service.SV_Indicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AC_MainTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wraps the same application the activity uses, so a model written here before start() is what
     * AC_Main reads, and values AC_Main saves can be read back here.
     */
    private final Pref_Indicator pref = new Pref_Indicator(app);

    /** Starts the main screen from the manifest's launcher entry, as the launcher does. */
    private AC_Main start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry names AC_Main, so a failure here points at the
        // manifest and not at the activity.
        assertEquals(AC_Main.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so any dialog request made during creation is
        // already queued when this returns.
        return Robolectric.buildActivity(AC_Main.class, launch).setup().get();
    }

    private void click(Activity activity, int id) {
        // performClick runs the view's listener at once; a NullPointerException here means the id
        // is not in the current layout.
        activity.findViewById(id).performClick();
    }

    /** Opens the device dialog that main asked for, taps button (or Back for 0) and hands its result back. */
    private void answerDeviceDialog(AC_Main main, int button) {
        ShadowActivity shadowMain = shadowOf(main);
        // This takes the queued request off the queue; if main asked for nothing it is null and
        // the next line throws, so call it only after a request.
        Intent request = shadowMain.getNextStartedActivityForResult().intent;
        assertEquals(Dialog_Select_Device.class.getName(), request.getComponent().getClassName());
        Dialog_Select_Device dialog = Robolectric.buildActivity(Dialog_Select_Device.class, request).setup().get();
        // Android resource ids are never 0, so 0 can stand for the Back key without clashing with
        // a button.
        if (button == 0) {
            dialog.onBackPressed();
        } else {
            click(dialog, button);
        }
        // The dialog has to finish itself after any answer, or its result would never reach main.
        assertTrue(dialog.isFinishing());
        // Delivers the dialog's result code and data to main's onActivityResult for the same
        // intent main started.
        shadowMain.receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    private String stoppedService() {
        // Takes the next stopped service off the queue; it throws if main never called
        // stopService.
        return shadowOf(app).getNextStoppedService().getComponent().getClassName();
    }

    @Test
    public void mainScreen_opensItsLayoutAndAsksAnUnknownModelForTheDevice() {
        AC_Main main = start();

        for (int id : new int[] {R.id.btn_activate, R.id.btn_check_usage, R.id.btn_goto_anymode, R.id.btn_exit,
                R.id.btn_select_device}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // The flipper needs at least two pages for the swipe test to move between.
        assertTrue(((ViewFlipper) main.findViewById(R.id.descriptionFlipper)).getChildCount() >= 2);
        // Under the default Robolectric model, with no saved model, main asks for the device at
        // once.
        assertEquals(Dialog_Select_Device.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void mainScreen_aKnownOrSavedModelOpensNoDialog() {
        ShadowBuild.setModel("SHV-E210S");
        AC_Main known = start();
        assertEquals(View.GONE, known.findViewById(R.id.btn_select_device).getVisibility());
        assertNull(shadowOf(known).getNextStartedActivity());

        // The second half uses the default model with a saved one, so only the saved model keeps
        // the dialog away while the select button stays visible.
        ShadowBuild.setModel("robolectric");
        pref.setDeviceModel("SHV-E160S");
        AC_Main saved = start();
        assertEquals(View.VISIBLE, saved.findViewById(R.id.btn_select_device).getVisibility());
        assertNull(shadowOf(saved).getNextStartedActivity());
    }

    @Test
    public void activate_startsTheIndicatorAndSavesIt() {
        AC_Main main = start();
        click(main, R.id.btn_activate);

        assertEquals(SV_Indicator.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(pref.getUsingService());
    }

    @Test
    public void batteryUsage_opensTheSettingsScreenOrToastsWhereItIsMissing() {
        AC_Main main = start();
        click(main, R.id.btn_check_usage);
        assertEquals("com.android.settings.fuelgauge.PowerUsageSummary",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // From here on, startActivity throws for intents no installed activity resolves, so the
        // second click takes the path that toasts instead of crashing.
        shadowOf(app).checkActivities(true);
        click(main, R.id.btn_check_usage);
        assertEquals(app.getString(R.string.acMain_activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vendorSite_opensTheBrowser() {
        AC_Main main = start();
        click(main, R.id.btn_goto_anymode);

        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("http://www.vendor.example/m"), browse.getData());
    }

    @Test
    public void exit_stopsTheIndicatorClosesAndSavesIt() {
        AC_Main main = start();
        // Activating first makes the preference true, so the false read after exit shows that exit
        // cleared it.
        click(main, R.id.btn_activate);
        click(main, R.id.btn_exit);

        assertEquals(SV_Indicator.class.getName(), stoppedService());
        assertTrue(main.isFinishing());
        assertFalse(pref.getUsingService());
    }

    @Test
    public void selectDevice_savesTheModelAndKeepsTheMainScreen() {
        AC_Main main = start();
        answerDeviceDialog(main, R.id.btn_galaxy_note);

        assertEquals("SHV-E160S", pref.getDeviceModel());
        assertFalse(main.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void selectDevice_notListedOrBackStopsTheIndicatorAndCloses() {
        // A saved model stops the automatic dialog, so the first half opens it with the select
        // button.
        pref.setDeviceModel("SHV-E250S");
        AC_Main notListed = start();
        click(notListed, R.id.btn_select_device);
        answerDeviceDialog(notListed, R.id.btn_nowhere);
        assertEquals("", pref.getDeviceModel());
        assertEquals(app.getString(R.string.acMain_not_support_your_device), ShadowToast.getTextOfLatestToast());
        assertEquals(SV_Indicator.class.getName(), stoppedService());
        assertTrue(notListed.isFinishing());

        // The model was cleared to "" above, so this second start asks for the device on its own
        // again. Back is answered without the indicator being started in this test, yet main still
        // stops it.
        AC_Main back = start();
        answerDeviceDialog(back, 0);
        assertEquals(app.getString(R.string.acMain_please_select_device), ShadowToast.getTextOfLatestToast());
        assertEquals(SV_Indicator.class.getName(), stoppedService());
        assertTrue(back.isFinishing());
    }

    private static void swipe(View view, float fromX, float toX) {
        // Down and up come 100 ms apart with no move events, at a fixed y of 10; only the change
        // in x decides the page.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** Where the animation puts a view across a 100 px wide parent at the given part of its run. */
    private static float xAt(Animation animation, float fraction) {
        // Setting the view and parent sizes to 100 makes a translation given as a share of the
        // parent come out in pixels, so a full parent width reads as 100.
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        // A start time of 0 puts the animation at the given fraction of its duration, so 0 reads
        // its first frame and 1 its last.
        animation.getTransformation((long) (animation.getDuration() * fraction), transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void descriptionPages_followTheSwipe() {
        ViewFlipper flipper = start().findViewById(R.id.descriptionFlipper);

        // Moving 150 px to the left shows the next page: the new page comes in one width to the
        // right and the old one leaves one width to the left.
        swipe(flipper, 200, 50);
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(100f, xAt(flipper.getInAnimation(), 0), 0.5f);   // appear_from_right
        assertEquals(-100f, xAt(flipper.getOutAnimation(), 1), 0.5f); // disappear_to_left

        swipe(flipper, 50, 200);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(-100f, xAt(flipper.getInAnimation(), 0), 0.5f);  // appear_from_left
        assertEquals(100f, xAt(flipper.getOutAnimation(), 1), 0.5f);  // disappear_to_right

        // Equal x at down and up is no swipe, so the page stays.
        swipe(flipper, 120, 120);
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void developerContact_emailsTheModelSdkAndVersion() {
        AC_Main main = start();
        click(main, R.id.btn_dev_info);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Dialog_Dev_Information.class.getName(), open.getComponent().getClassName());

        // Opens the dialog from the same intent main started, as the system would.
        Dialog_Dev_Information info = Robolectric.buildActivity(Dialog_Dev_Information.class, open).setup().get();
        click(info, R.id.btn_email);

        Intent email = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertTrue(email.hasExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains(Build.MODEL));
        assertTrue(body, body.contains("OS : " + Build.VERSION.SDK_INT));
        assertTrue(body, body.contains("Ver. : 1.0"));

        // Without an email app, the click has to end in a toast and not in a crash.
        shadowOf(app).checkActivities(true);
        click(info, R.id.btn_email);
        assertEquals(app.getString(R.string.devInfo_email_app_not_found), ShadowToast.getTextOfLatestToast());
    }
}
