/*
 * Shows one red marker at the LAT and LNT extras, titled with TITLE and with ADD as its snippet,
 * and zooms to level 18 once the map fragment delivers its map. onCreate reads the extras and
 * requests the map asynchronously; onMapReady draws the marker and moves the camera.
 */
package renvolia.mobile.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bravuratech.NAFSMA2022.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends FragmentActivity implements OnMapReadyCallback {
	GoogleMap googleMap;
	double latt,logt;
	String title,add,action,src,dest;
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        
        Bundle extras = getIntent().getExtras();
        // Bundle.getDouble yields 0.0 for a missing key, which puts the marker at latitude 0,
        // longitude 0.
        latt=extras.getDouble("LAT");
        logt=extras.getDouble("LNT");
        title=extras.getString("TITLE");
        src=extras.getString("SOURCE");
        action=extras.getString("ACTION");
        dest=extras.getString("DEST");
        add=extras.getString("ADD");
    	// Any failure while setting the layout or finding the fragment is swallowed, and then
    	// onMapReady is never called.
    	try {
	       setContentView(R.layout.activity_main);
	       SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
	        .findFragmentById(R.id.map);
	        mapFragment.getMapAsync(this);
    	} catch(Exception e) {}
       }
@Override
public void onBackPressed() {
super.onBackPressed();
}
@Override
protected void onPause() {
super.onPause();
}
@Override
public void onStop() {
super.onStop();
}
@Override
protected void onDestroy() {
super.onDestroy();
}
@Override
public void onMapReady(GoogleMap googleMap) {
	this.googleMap = googleMap;
	LatLng latLng=new LatLng(latt, logt);
	googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	googleMap.addMarker(new MarkerOptions()
	.position(latLng)
	.title(title).snippet(add)
	.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();
	googleMap.getUiSettings().setAllGesturesEnabled(true);
	try {
        // The my-location layer needs location permission; without it the SecurityException is
        // ignored and the map still shows.
        googleMap.setMyLocationEnabled(true);
	} catch(SecurityException e) {}
	// Zoom 18 frames the marker at street level.
	googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));    
}
}
