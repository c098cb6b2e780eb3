/*
 * Map overlay that paints a small cyan dot at one stored position; setLocation must be called with
 * microdegree coordinates before the map draws, and each draw call projects them to screen pixels.
 */
package renvolia.mobile.app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class ADDLocatorOL extends Overlay {
	long starttime;
	int animating;
	/**
	 * Microdegrees, as GeoPoint expects; both stay 0 until setLocation runs.
	 */
	int lat,lng;
	public ADDLocatorOL() {
		animating = 1;
	}
	public void setLocation(int lat,int lng)
	{
		this.lat=lat;
		this.lng=lng;
	}
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		// The map calls draw once for the shadow pass and once without, so painting only here
		// draws the dot once per frame.
		if (shadow == false)
		{
			// translate the location's coordinates to screen pixels
			GeoPoint geoPoint= new GeoPoint(lat,lng);
			Point screenPts = new Point();
			projection.toPixels(geoPoint, screenPts);
	
			// draw the dot
			RectF oval = new RectF(screenPts.x - mRadius, screenPts.y - mRadius, screenPts.x + mRadius, screenPts.y + mRadius );
			Paint pnt = new Paint();
			pnt.setColor(Color.CYAN);
			pnt.setAntiAlias(true);
			pnt.setFakeBoldText(true);
			Paint border = new Paint();
			border.setARGB(175, 50, 50, 50);
			border.setAntiAlias(true);
	
			canvas.drawOval(oval, pnt);
		}
		super.draw(canvas, mapView, shadow);
	}
	private final int mRadius = 5;
}
