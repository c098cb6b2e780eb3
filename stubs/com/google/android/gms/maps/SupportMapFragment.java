// Stand-in for Google Maps Android API's com.google.android.gms.maps.SupportMapFragment: no map tiles here;
// a plain view draws the camera's area as a Web Mercator grid with the map's markers and info windows.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;
	private View mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapSurface(inflater.getContext());
		return mapView;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		if (map == null) {
			map = new GoogleMap(requireContext(), new Runnable() {
				public void run() {
					if (mapView != null)
						mapView.invalidate();
				}
			});
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	/**
	 * This view has no touch handling, so unlike the real map it neither pans nor zooms by
	 * gesture, and tapping a marker opens no info window.
	 */
	private class MapSurface extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MapSurface(Context context) {
			super(context);
		}

		// world pixel of a point at the camera's zoom (256 px tiles)
		private double[] world(LatLng p) {
			double size = 256 * Math.pow(2, map.zoom);
			double sin = Math.sin(Math.toRadians(p.latitude));
			return new double[] { (p.longitude + 180) / 360 * size,
					(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.rgb(232, 228, 218));
			if (map == null)
				return;
			paint.setColor(Color.rgb(200, 196, 186));
			for (int x = 0; x < getWidth(); x += 64)
				canvas.drawLine(x, 0, x, getHeight(), paint);
			for (int y = 0; y < getHeight(); y += 64)
				canvas.drawLine(0, y, getWidth(), y, paint);
			double[] center = world(map.target);
			for (Marker m : map.markers) {
				if (m.getPosition() == null)
					continue;
				double[] w = world(m.getPosition());
				float x = (float) (w[0] - center[0] + getWidth() / 2.0);
				float y = (float) (w[1] - center[1] + getHeight() / 2.0);
				paint.setColor(Color.HSVToColor(new float[] { m.getHue(), 1, 1 }));
				canvas.drawCircle(x, y - 12, 10, paint);
				// Every marker with its window shown gets text; the real map shows one info window
				// at a time.
				if (m.isInfoWindowShown()) {
					paint.setColor(Color.BLACK);
					paint.setTextSize(28);
					if (m.getTitle() != null)
						canvas.drawText(m.getTitle(), x + 14, y - 40, paint);
					if (m.getSnippet() != null)
						canvas.drawText(m.getSnippet(), x + 14, y - 10, paint);
				}
			}
		}
	}
}
