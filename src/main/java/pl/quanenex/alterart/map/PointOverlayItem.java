/*
 * Map pin for one Place: it turns degrees into a microdegree GeoPoint, uses the place name as both
 * title and snippet, and keeps the place's database id and the activity that owns the map.
 */
package pl.quanenex.alterart.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.OverlayItem;

import pl.quanenex.alterart.model.Place;

public class PointOverlayItem extends OverlayItem {
	private GeoPoint geoPoint;
	private String id = "";
	private MapActivity map_activity;

	public PointOverlayItem(Place place, double latitude, double longitude) {
		super(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), place.name,
				place.name);
		geoPoint = getPoint();
		this.id = place.id;
	}

	public String getDbId() {
		return id;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setMapActivity(MapActivity map_activity) {
		this.map_activity = map_activity;
	}

	public MapActivity getMapActivity() {
		return this.map_activity;
	}
}
