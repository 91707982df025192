/*
 * Follows the app's screens as the system would: each pass builds the activity named by the last
 * intent, draws its window to a PNG named after the class, then moves on to the first activity
 * that screen started. The walk ends when a screen starts nothing. Native graphics mode is needed
 * so the saved images hold real pixels.
 */
package com.lanvalio.solar_charging_indicator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as the launcher does and draws each screen that opens to
 * target/screens/. It checks nothing and runs only when asked for (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Each screen that one opens is opened in turn, as the system would.
        while (intent != null) {
            // asSubclass throws if the named class is not an Activity, so a bad intent stops the
            // walk at once.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() also lays out the window, so the decor view has a size by the time it is
            // drawn.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            draw(activity.getWindow().getDecorView(), screen.getSimpleName());
            // Only the first activity a screen starts is followed; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void draw(View view, String name) throws Exception {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a later run overwrites a screen's
        // earlier image.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when compress fails; PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn: " + file.getAbsolutePath());
    }
}
