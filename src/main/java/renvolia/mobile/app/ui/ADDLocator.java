/*
 * Shows one position on a satellite map: reads latitude, longitude and address from the intent
 * extras, converts degrees to GeoPoint's integer microdegrees, marks the point with an
 * ADDLocatorOL overlay, then animates there at zoom 17 and shows the address.
 */
package renvolia.mobile.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class ADDLocator extends MapActivity{
	private MapView mapView;
	private MapController mapController;
	private ADDLocatorOL positionOverlay;
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( (ADDConstants.CustomR.layout.maplayout()));
		mapView = (MapView) findViewById(ADDConstants.CustomR.id.map_view());
		mapController =  mapView.getController();
		mapView.setSatellite(true);
		mapView.setStreetView(true);
		Bundle bundle = getIntent().getExtras();
		// Scaling by 1E6 gives microdegrees: 48.8566 becomes 48856600.0, and intValue later drops
		// anything past six decimals.
		Double latitude = bundle.getDouble("lat")*1E6;
		Double longitude = bundle.getDouble("lng")*1E6;
		String locName = bundle.getString("addr");
		mapController.setZoom(17);
		GeoPoint geoPoint = new GeoPoint(latitude.intValue(), longitude.intValue());
	    positionOverlay = new ADDLocatorOL();
	    positionOverlay.setLocation(latitude.intValue(), longitude.intValue());
	    List<Overlay> listOfOverlays = mapView.getOverlays();
	    listOfOverlays.add(positionOverlay);
	  
		mapController.animateTo(geoPoint);
		TextView txtView = (TextView)findViewById(ADDConstants.CustomR.id.myLocationText());
		// The layout may lack this view, in which case the address is simply not shown.
		if(txtView != null){
			txtView.setText(locName);
		}
	}
}
