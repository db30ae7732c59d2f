/*
 * Shows one place as a pin on a map together with the user's position, and on request draws a
 * driving route from the current fix to that place. onCreate runs its steps in order: the Place is
 * loaded from the "id" extra first because the pin needs its coordinates, and the map view and
 * location overlay must exist before prepareOverlayWithPlace adds both overlays. The parsed
 * coordinates stay in fields and become the route's end point in showRoute.
 */
package pl.quanenex.alterart.map;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.List;

import pl.melteren.android.maps.RouteDisplay;
import pl.melteren.android.maps.RouteOverlay;
import pl.melteren.android.maps.RouteStep;
import pl.melteren.android.util.Utils;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.menu.Menu;
import pl.quanenex.alterart.model.Place;
import pl.quanenex.alterart.model.PlaceTable;

public class SingleMap extends MapActivity {
	
	private MyLocationOverlay my_location_overlay;
	private Drawable marker;
	private PointsOverlay overlay;
	private MapView map_view;
	private List<Overlay> map_overlays;
	private Place place;
	
	private double latitude, longitude;
	
	/**
	 * Set by the first-fix callback and polled by WaitingForMyLocation on another thread; volatile
	 * makes that write visible to the loop.
	 */
	protected volatile boolean location_found;
	/**
	 * Captured once at creation; onPause and onResume switch location updates off and on only when
	 * this was true then.
	 */
	private boolean my_location_overlay_enabled;
	
    private List<RouteStep> steps;
    private RouteDisplay rd;
    /**
     * Kept so the previous route overlay can be removed before a new one is added.
     */
    private RouteOverlay ro;
	
    @Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_main);
        
        getPlaceFromExtras();
        setHeader();
        setMenu();
        prepareMapInitials();
        prepareMyLocationOverlay();
        prepareOverlayWithPlace();
        
        new WaitingForMyLocation().execute();
    }
    
    private void getPlaceFromExtras(){
        // getExtras returns null when the intent carries no extras, which makes this line throw.
        String place_id = getIntent().getExtras().getString("id");
        place = (Place) PlaceTable.getInstance().findOne("id = ?", new String[] {place_id}, null);
    }
    
    private void prepareMapInitials(){
    	map_view = (MapView) findViewById(R.id.mapview);
        map_view.setBuiltInZoomControls(false);
        map_overlays = map_view.getOverlays();
    }
    
    private void prepareMyLocationOverlay(){
    	my_location_overlay = new MyLocationOverlay(this, map_view);
        my_location_overlay.enableMyLocation();
        my_location_overlay_enabled = my_location_overlay.isMyLocationEnabled();
        my_location_overlay.runOnFirstFix(new Runnable() {
               public void run(){
            	   location_found = true;
               }
        });
    }
    
    private void prepareOverlayWithPlace(){
        // Drops any overlays already on the map so only the pin overlay and the location overlay
        // remain.
        map_overlays.clear();
        marker = getResources().getDrawable(R.drawable.map_pin_black);
        overlay = new PointsOverlay(marker, map_view);

    	// latlng holds "latitude,longitude" in degrees, e.g. "52.23,21.01" gives 52.23 and 21.01.
    	// With fewer than two parts no pin is added and the map is not moved, yet both overlays
    	// and zoom 14 still apply. A non-numeric part makes parseDouble throw
    	// NumberFormatException.
    	String[] local_array = place.latlng.split(",");
    	if (local_array.length>1){
    		latitude = Double.parseDouble(local_array[0]);
    		longitude = Double.parseDouble(local_array[1]);
    		
    		PointOverlayItem overlayitem = new PointOverlayItem(place, latitude, longitude);
    		overlayitem.setMapActivity(this);
    		overlay.addOverlay(overlayitem);
            
            map_view.getController().animateTo(overlayitem.getGeoPoint());
    	}
        map_overlays.add(overlay);
        map_overlays.add(my_location_overlay);
        map_view.getController().setZoom(14);
        map_view.invalidate();
    }
    
    /**
     * Shows a toast when location is disabled. It asks for a route only when location is enabled,
     * the device is online and a fix exists; otherwise it returns without drawing. The start point
     * is the fix converted from microdegrees, e.g. 52200000 / 1E6 = 52.2.
     */
    public void showRoute(){
    	if (!my_location_overlay.isMyLocationEnabled()){
    		Toast.makeText(this, R.string.error_no_gps, Toast.LENGTH_SHORT).show();
        }
    	if (my_location_overlay.isMyLocationEnabled() && Utils.isOnline(this)){
    		if (my_location_overlay.getMyLocation() != null){
    	    	rd = new RouteDisplay();
        		rd.setStartPoint(my_location_overlay.getMyLocation().getLatitudeE6() / 1E6, my_location_overlay.getMyLocation().getLongitudeE6() / 1E6);
                rd.setEndPoint(latitude, longitude);
                rd.setMode("driving");
                // The route is fetched off the UI thread and drawn when it arrives. A failed retrieval
                // cancels the task, so nothing is drawn and the old route stays.
                new AsyncTask<Void, Void, Void>() {
                	@Override
                	protected Void doInBackground(Void... params) {
                try {
                    steps = rd.getRouteSteps();
                } catch (RouteDisplay.RouteRetrieveException e) {
                    e.printStackTrace();
                    cancel(false);
                }
                		return null;
                	}

                	@Override
                	protected void onPostExecute(Void result) {
                    if (ro!=null)
                    	map_overlays.remove(ro);
                    ro = new RouteOverlay(steps, map_view);
                    // Spans are in microdegrees: a place at 52.23 and a fix at 52200000 give
                    // abs(52230000 - 52200000) = 30000 for latitude.
                    map_view.getController().zoomToSpan(
                    		(int)Math.abs(latitude * 1E6 - my_location_overlay.getMyLocation().getLatitudeE6()),
                    		(int)Math.abs(longitude * 1E6 - my_location_overlay.getMyLocation().getLongitudeE6()));
                    // Index 0 puts the route first in the overlay list, so it is drawn beneath the
                    // pin and location markers.
                    map_overlays.add(0, ro);
                    map_view.invalidate();
                	}
                }.execute();
            }
    	}
    }
        
    private void setMenu(){
        new Menu (this);
    }

	private void setHeader() {
		AddOns.setHeaderTitle (this, getString(R.string.map));
	}
	
    protected boolean isRouteDisplayed(){
        return false;
    }
    
    @Override
	protected void onPause(){
		super.onPause();
        if (my_location_overlay_enabled)
        	my_location_overlay.disableMyLocation();
	}
    @Override
	protected void onResume(){
		super.onResume();
		if (my_location_overlay_enabled)
			my_location_overlay.enableMyLocation();
	}
	
	// Polls in the background until the first location fix arrives
	private class WaitingForMyLocation extends AsyncTask<Void,Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			// Checks every 300 ms; an interrupt is only logged, and the loop keeps waiting.
			while (!location_found)
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			return null;
		}
		 
	}

}
