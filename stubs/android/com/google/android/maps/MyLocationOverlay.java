// Stand-in for the Google Maps v1 add-on's MyLocationOverlay: takes fixes from the device's
// LocationManager (GPS provider) and draws the latest as a dot.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens only to the GPS provider, so enableMyLocation() fails while GPS is off, unlike Google's
 * MyLocationOverlay, which also uses the network provider; it draws a plain 8-pixel blue dot with
 * no accuracy circle.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager manager;
	private final MapView mapView;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private boolean enabled;
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Fails (false) while the GPS provider is off.
	 */
	public boolean enableMyLocation() {
		if (!enabled && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			enabled = true;
			Location known = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (known != null) {
				onLocationChanged(known);
			}
		}
		return enabled;
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
		enabled = false;
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}

	/**
	 * Runs the runnable now when there is a fix, else once the first fix comes.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (lastFix != null) {
			runnable.run();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	public GeoPoint getMyLocation() {
		if (lastFix == null) {
			return null;
		}
		return new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
	}

	public Location getLastFix() {
		return lastFix;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastFix = location;
		List<Runnable> waiting = new ArrayList<Runnable>(firstFixRunnables);
		firstFixRunnables.clear();
		for (Runnable runnable : waiting) {
			runnable.run();
		}
		mapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (lastFix != null) {
			Point at = mapView.getProjection().toPixels(getMyLocation(), null);
			Paint paint = new Paint();
			paint.setColor(Color.BLUE);
			canvas.drawCircle(at.x, at.y, 8, paint);
		}
	}
}
