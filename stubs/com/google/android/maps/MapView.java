// Stand-in for Google Maps API v1's com.google.android.maps.MapView: no map tiles here; a plain ViewGroup
// keeping the center, zoom, modes and overlays, drawing a Web Mercator grid and its overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean satellite;
	private boolean streetView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Paint grid = new Paint();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		grid.setColor(Color.rgb(200, 196, 186));
	}

	public MapView(Context context, String apiKey) {
		// The apiKey is ignored in this stub; Google Maps API v1 needs a valid key to load tiles.
		this(context, (AttributeSet) null);
	}

	public MapController getController() {
		return controller;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public void setStreetView(boolean on) {
		// Only stored in this stub, which draws nothing for it; Google Maps API v1 outlines Street
		// View coverage.
		streetView = on;
		invalidate();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	// world pixel of a point at the current zoom (256 px tiles)
	private double[] world(GeoPoint p) {
		double size = 256 * Math.pow(2, zoom);
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return new double[] { (p.getLongitudeE6() / 1E6 + 180) / 360 * size,
				(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null)
					out = new Point();
				double[] c = world(center);
				double[] w = world(in);
				out.set((int) Math.round(w[0] - c[0] + getWidth() / 2.0),
						(int) Math.round(w[1] - c[1] + getHeight() / 2.0));
				return out;
			}
		};
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(60, 80, 60) : Color.rgb(232, 228, 218));
		for (int x = 0; x < getWidth(); x += 64)
			canvas.drawLine(x, 0, x, getHeight(), grid);
		for (int y = 0; y < getHeight(); y += 64)
			canvas.drawLine(0, y, getWidth(), y, grid);
		for (Overlay o : new ArrayList<Overlay>(overlays))
			o.draw(canvas, this, true);
		for (Overlay o : new ArrayList<Overlay>(overlays))
			o.draw(canvas, this, false);
	}
}
