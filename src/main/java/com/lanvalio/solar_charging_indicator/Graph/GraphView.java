/*
 * Draws a fixed red frame and, inside it, a green line graph of the integers passed to setListAmp;
 * each call to setListAmp replaces the list and triggers a redraw.
 */
package com.lanvalio.solar_charging_indicator.Graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class GraphView extends View {

	ArrayList<Integer> listAmp;
	float zoom = 35000.0f;

	public GraphView(Context context) {
		super(context);
	}

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListAmp(ArrayList<Integer> listamp) {
		this.listAmp = listamp;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Path path = new Path();
		Paint pnt = new Paint();

		pnt.setStrokeWidth(2.0f);
		pnt.setColor(Color.RED);
		pnt.setStyle(Paint.Style.STROKE);

		// The frame spans x 0 to 480 and y 600 to 700, and samples are plotted upward from its
		// bottom edge at y 700.
		path.addRect(0.0f, 600.0f, 480.0f, 700.0f, Path.Direction.CW); 
		canvas.drawPath(path, pnt);

		pnt.setStrokeWidth(1.0f);
		pnt.setColor(Color.GREEN);
		
		path.reset();
		
		if (listAmp != null) {
			int maxValue = 0;
			int i;
			for (i = 0; i<listAmp.size(); i++) { 
				if (listAmp.get(i) > maxValue) {
					maxValue = listAmp.get(i);
				}
			}
			zoom = (float) maxValue;
			zoom = 40000;
			
			for (i = 0; i<listAmp.size(); i++) { 
				// With zoom at 40000, a sample of 20000 gives 0.5 × 100 = 50 and is plotted at y
				// 650, while a sample of 40000 reaches the frame top.
				float changedAmp = (float) listAmp.get(i) / zoom;
				changedAmp *= 100.0f;

				if (i == 0) {
					// The x position is 480 − size + i, so 100 samples span x 380 to 479 and the
					// last sample sits at the right edge.
					path.moveTo(480 - listAmp.size() + i, (float) 700 - changedAmp); 
				}
				path.lineTo(480 - listAmp.size() + i, (float) 700 - changedAmp); 
			}
		}
		canvas.drawPath(path, pnt);
	}

}
