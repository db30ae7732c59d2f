/*
 * Sets up a map screen for subclasses: a layout with an optional header and menu and a content
 * area holding a MapView, then zoom controls, the overlay list, a marker drawable and a
 * my-location overlay. onCreate needs this order because hqs_map exists only after setContent has
 * run, and both map setup steps use it. showMyLocation, a background wait task and a first-fix
 * callback share the volatile location_found flag to centre the map and add the overlay once a fix
 * arrives. saveCenterPoint keeps a running midpoint that clearCenterPoint resets.
 */
package pl.melteren.android.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.List;

import pl.melteren.android.R;
import pl.melteren.android.layout.HQSContentElements;
import pl.melteren.android.layout.HQSDialogs;

public abstract class HQSMapActivity extends MapActivity {

	public LinearLayout hqs_main;
	public LinearLayout hqs_front;
	public RelativeLayout hqs_main_header_and_menu;
	protected LinearLayout hqs_main_content;
	protected MapView hqs_map;
	
	protected List<Overlay> hqs_map_overlays;
	protected Drawable hqs_marker;
	protected MyLocationOverlay my_location_overlay;
	protected LocationManager manager;
	protected boolean my_location_overlay_enabled;
	protected GeoPoint center_point;
	/**
	 * Written by the first-fix callback and polled by WaitingForMyLocation on another thread;
	 * volatile makes the write visible to that loop.
	 */
	protected volatile boolean location_found;
	
	/**
	 * Read by setHeader and setMenu while onCreate builds the layout, so subclasses must set them
	 * before that; changing them later removes no views already added.
	 */
	public boolean use_header = true;
	public boolean use_menu = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		setContentView(R.layout.hqs_main);

		buildHQSMain();
		prepareMapInitials();		
		prepareMyLocationOverlay();
	}

	private void prepareMapInitials() {
		
		hqs_map.setBuiltInZoomControls(true);   // Add zoom controls
		hqs_map_overlays = hqs_map.getOverlays();
		hqs_marker = getResources().getDrawable(R.drawable.map_pointer);
	}

	private void prepareMyLocationOverlay() {
		
		my_location_overlay = new MyLocationOverlay(this, hqs_map);
	}
	
	protected void showMyLocation() {
		
		// A disabled GPS provider only shows a message dialog and does not stop the rest of the
		// method.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			HQSDialogs.createMessageDialog(this, R.string.error_gps_not_available).show();
		}
		
		// Set up only while the overlay is disabled: the callback centres the map at zoom 15 and
		// sets location_found, which ends the wait task.
		if (!my_location_overlay.isMyLocationEnabled()) {
			new WaitingForMyLocation().execute();
			
			my_location_overlay.enableMyLocation();
			my_location_overlay.runOnFirstFix(new Runnable() {
			    public void run() {
					location_found = true;
					
					hqs_map.getController().animateTo(my_location_overlay.getMyLocation());
					hqs_map.getController().setZoom(15);
			    }
			});
		}			
		
		if (location_found){
			hqs_map.getController().animateTo(my_location_overlay.getMyLocation());
			hqs_map.getController().setZoom(15);
		}
	}

	protected boolean isRouteDisplayed() {
			
			return false;
	}
	
	private void buildHQSMain() {
		
		hqs_main = HQSContentElements.getXMain(this);
		hqs_main_header_and_menu = HQSContentElements.getXMainHeaderAndMenu(this);
		hqs_front = HQSContentElements.getFront(this);

		setHeader();
		setContent();
		setMenu();			
	}
	
	protected void setMenu() {
		
		if(use_menu){
			hqs_main_header_and_menu.addView(HQSContentElements.addMenu(this, hqs_main_header_and_menu));				
		}
	}

	protected void setHeader() {
			
		if(use_header){
			hqs_main_header_and_menu.addView(HQSContentElements.addHeader(this, hqs_main_header_and_menu));				
		}
	}

	private void setContent() {
		
		hqs_main_content = (LinearLayout) HQSContentElements.addAndGetContent(this, hqs_main);
		
		hqs_map = (MapView) HQSContentElements.addAndGetMap(this, hqs_main_content);

	}

	public boolean getUseHeader() {
		return use_header;
	}

	public void setUseHeader(boolean use_header) {
		this.use_header = use_header;
	}

	public boolean getUseMenu() {
		return use_menu;
	}

	public void setUseMenu(boolean use_menu) {
		this.use_menu = use_menu;
	}
	
	/**
	 * Averages the new point with the current centre, so earlier points weigh less each time:
	 * (10,20) then (30,40) gives (20,30), and adding (40,0) gives (30,15). Values are E6 integers
	 * and the division truncates.
	 */
	protected void saveCenterPoint(int latitude, int longitude) {
		
		if (center_point == null){
			center_point = new GeoPoint(latitude, longitude);
		} else {
			
			center_point = new GeoPoint(
								(center_point.getLatitudeE6() + latitude) / 2,
								(center_point.getLongitudeE6() + longitude) / 2
							);
		}
			
	}

	protected void clearCenterPoint() {
		
		center_point = null;
	}

	public class WaitingForMyLocation extends AsyncTask<Void, Void, Void> {
		
				@Override
				protected Void doInBackground(Void... arg0) {
					
					// Polls every 300 ms until the first-fix callback sets location_found; an
					// interrupt is logged and the loop goes on.
					while(!location_found){
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					return null;
				}
	
				@Override
				protected void onPostExecute(Void result) {
					
					// Runs on the UI thread after the wait; the contains check keeps repeated
					// waits from adding the overlay twice.
					if (!hqs_map_overlays.contains(my_location_overlay)){
						hqs_map_overlays.add(my_location_overlay);
					}
					
					my_location_overlay_enabled = my_location_overlay.isMyLocationEnabled();
				}
	
		}
	
}
