/*
 * Map item for one stored user point. It converts degrees to the integer microdegrees GeoPoint
 * uses, truncating by the int cast (52.2297 gives 52229700). It uses the point's name as both
 * title and snippet, and remembers the database id and the owning map activity for the balloon's
 * button.
 */
package pl.quanenex.alterart.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.OverlayItem;

import pl.quanenex.alterart.model.UserPoint;

public class UserPointOverlayItem extends OverlayItem {

	private GeoPoint geoPoint;
	private MapActivity map_activity;
	private String id = "";
	
	public UserPointOverlayItem(UserPoint place, double latitude, double longitude) {
        super(new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6)), place.name, place.name);
        geoPoint = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
        id = place.id;
	}
	
	public String getDbId(){
		return id;
	}
	
	public GeoPoint getGeoPoint(){
		return geoPoint;
	}
	
	public void setMapActivity(MapActivity map_activity){
		this.map_activity = map_activity;
	}
	
	public MapActivity getMapActivity(){
		return map_activity;
	}


}
