/*
 * Draws a GraphView into a real bitmap, with native graphics so pixels can be read back, and
 * checks colours at chosen points of its box and of its amplitude line.
 */
package com.lanvalio.solar_charging_indicator.Graph;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphViewTest {

    @Test
    public void graph_drawsTheAmplitudesAsAGreenLineInItsRedBox() {
        GraphView graph = new GraphView(RuntimeEnvironment.getApplication());
        // 20200 of 40000 is 50.5 px above the baseline at 700.
        graph.setListAmp(new ArrayList<Integer>(Collections.nCopies(100, 20200)));
        // 710 px of height keeps the baseline at 700 inside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(480, 710, Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));

        assertEquals(Color.RED, bitmap.getPixel(240, 600));
        assertEquals(Color.RED, bitmap.getPixel(0, 650));
        // 700 minus 50.5 is 649.5, so row 649 holds the line at x 430.
        assertEquals(Color.GREEN, bitmap.getPixel(430, 649));
        // A pixel value of 0 is fully transparent: the 100 samples draw nothing at x 300 on that
        // row.
        assertEquals("the line starts at the first sample", 0, bitmap.getPixel(300, 649));
    }
}
