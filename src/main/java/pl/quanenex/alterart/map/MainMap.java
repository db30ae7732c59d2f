/*
 * Shows a map with two pin layers, places from PlaceTable and the user's own points from
 * UserPointTable, and tracks the device position through a MyLocationOverlay. onCreate loads both
 * tables first, then builds the place layer before the user layer, because building the place
 * layer clears the overlay list. The header plus button saves the current GPS fix as a new user
 * point after a name dialog. The point options panel uses current_user_point to delete, rename or
 * route to one point, and each of these reloads the user layer. Routes are fetched on a background
 * task and drawn beneath the pins.
 */
package pl.quanenex.alterart.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.melteren.android.maps.RouteDisplay;
import pl.melteren.android.maps.RouteOverlay;
import pl.melteren.android.maps.RouteStep;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.Utils;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.addons.ShakeAnimation;
import pl.quanenex.alterart.model.Place;
import pl.quanenex.alterart.model.PlaceTable;
import pl.quanenex.alterart.model.UserPoint;
import pl.quanenex.alterart.model.UserPointTable;

public class MainMap extends MapActivity {
	private MapView map_view;
	private List<Overlay> map_overlays;
	private MyLocationOverlay my_location_overlay;
	/**
	 * Records whether enableMyLocation succeeded at creation; onPause and onResume only toggle
	 * location updates when this is true.
	 */
	private boolean my_location_overlay_enabled;
	private double max_latitude = 0, max_longitude = 0;
	private double min_latitude = 1000, min_longitude = 1000;
	private InfoPointsOverlay overlay;
	private Drawable marker;
	private ArrayList<Place> show_places;
	private ArrayList<UserPoint> user_places;
	private UserPointsOverlay upo;
	private Drawable user_marker;
	/**
	 * The current route overlay is kept here so it can be removed before a new route is drawn.
	 */
	private RouteOverlay ro;
	private RouteDisplay rd;
	private List<RouteStep> steps;
	/**
	 * Set by the first-fix runnable, which MyLocationOverlay runs on its own thread; volatile
	 * makes that write visible to other threads.
	 */
	protected volatile boolean location_found;
	/**
	 * Database id of the user point whose options panel is open; delete, rename and route all look
	 * the point up by this id, so it must be set before those buttons act.
	 */
	private String current_user_point;

	/**
	 * Both lists must be loaded before the overlays are built, and the place layer must come
	 * before the user layer because prepareOverlayWithPlaces clears the overlay list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_main);
		getPlaces();
		getUserPlaces();
		setHeader();
		prepareMapInitials();
		prepareMyLocationOverlay();
		prepareOverlayWithPlaces();
		prepareOverlayWithUserPoints();
		addNewPlaceListener();
		setSettingButtonsListeners();
		setFonts();
	}

	private void setFonts() {
		((TextView) this.findViewById(R.id.my_place_name)).setTypeface(AddOns.getFontBold());
		((TextView) this.findViewById(R.id.my_place_route)).setTypeface(AddOns.getFontBold());
		((TextView) this.findViewById(R.id.my_place_delete)).setTypeface(AddOns.getFontBold());
		((TextView) this.findViewById(R.id.my_place_cancel)).setTypeface(AddOns.getFontBold());		
	}

	/**
	 * Loads every PlaceTable row and casts each one to Place; an empty table leaves an empty list.
	 */
	private void getPlaces() {
		show_places = new ArrayList<Place>();
		DatabaseRow[] items = PlaceTable.getInstance().findAll();
		for (DatabaseRow place : items)
			show_places.add((Place) place);
	}

	/**
	 * Replaces user_places with a fresh list on each call, so refreshUserPlaces sees rows added or
	 * deleted since the last load.
	 */
	private void getUserPlaces() {
		user_places = new ArrayList<UserPoint>();
		DatabaseRow[] items = UserPointTable.getInstance().findAll();
		for (DatabaseRow place : items)
			user_places.add((UserPoint) place);
	}

	private void setHeader() {
		AddOns.setHeaderTitle(this, getString(R.string.map), AddOns.getFontBold());
		AddOns.showAddPlusButton(this);
	}

	private void prepareMapInitials() {
		map_view = (MapView) findViewById(R.id.mapview);
		map_view.setBuiltInZoomControls(true);
		map_overlays = map_view.getOverlays();

		map_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A single-finger touch closes any open balloons and returns false, so the map
				// still pans and taps; with two or more pointers the listener returns true,
				// consuming the event so the MapView never receives it.
				if (event.getPointerCount() <= 1) {
					hideBaloons();
					return false;
				} else {
					return true;
				}
			}
		});
	}

	/**
	 * Closes the balloon of each place or user-point overlay; other overlays in the list, such as
	 * a route, are skipped.
	 */
	private void hideBaloons() {
		for (Overlay overlay : map_overlays) {
			if (overlay instanceof UserPointsOverlay)
				((UserPointsOverlay) overlay).hideBalloon();
			if (overlay instanceof InfoPointsOverlay)
				((InfoPointsOverlay) overlay).hideBalloon();
		}
	}

	private void prepareMyLocationOverlay() {
		my_location_overlay = new MyLocationOverlay(this, map_view);
		my_location_overlay.enableMyLocation();
		my_location_overlay_enabled = my_location_overlay.isMyLocationEnabled();
		my_location_overlay.runOnFirstFix(new Runnable() {
			public void run() {
				location_found = true;
			}
		});
	}

	private void prepareOverlayWithPlaces() {
		// Removes every overlay, including a route or user layer, which is why this runs before
		// prepareOverlayWithUserPoints.
		map_overlays.clear();
		marker = getResources().getDrawable(R.drawable.map_pin_black);
		overlay = new InfoPointsOverlay(marker, map_view);
		double center_latitude = 0, center_longitude = 0;
		int point_count = 0;
		for (Place place : show_places) {
			// latlng holds "latitude,longitude"; a value without a comma is skipped, and a part
			// that is not a number makes parseDouble throw NumberFormatException.
			String[] local_array = place.latlng.split(",");
			if (local_array.length > 1) {
				double latitude = Double.parseDouble(local_array[0]);
				double longitude = Double.parseDouble(local_array[1]);

				center_latitude += latitude;
				center_longitude += longitude;
				point_count++;

				if (max_latitude < latitude)
					max_latitude = latitude;
				if (max_longitude < longitude)
					max_longitude = longitude;
				if (min_latitude > latitude)
					min_latitude = latitude;
				if (min_longitude > longitude)
					min_longitude = longitude;

				PointOverlayItem overlayitem = new PointOverlayItem(place, latitude, longitude);
				overlayitem.setMapActivity(this);
				overlay.addOverlay(overlayitem);
			}
		}
		// The centre is the plain mean of the parsed points. For example, latitudes 52.0 and 52.4
		// give 52.2. Without any point the map stays where it is.
		center_latitude /= point_count;
		center_longitude /= point_count;
		// The span is read from the item overlay in microdegrees, so the zoom covers all parsed
		// place pins.
		map_view.getController().zoomToSpan(overlay.getLatSpanE6(), overlay.getLonSpanE6());
		map_overlays.add(overlay);
		map_view.invalidate();
		// GeoPoint takes microdegrees: a mean of 52.2 becomes 52200000, and the int cast drops any
		// remaining fraction.
		if (point_count > 0)
			map_view.getController().animateTo(new GeoPoint((int) (center_latitude * 1000000), (int) (center_longitude * 1000000)));
	}

	@SuppressWarnings("unused")
	private void prepereZoomToSpan() {
		map_view.getController().zoomToSpan((int) Math.abs((max_latitude * 1E6) - (min_latitude * 1E6)),
				(int) Math.abs((max_longitude * 1E6) - (min_longitude * 1E6)));
	}

	private void prepareOverlayWithUserPoints() {
		// The user marker drawable is loaded once and reused on every refresh.
		if (user_marker == null)
			user_marker = getResources().getDrawable(R.drawable.map_pin_plus);
		upo = new UserPointsOverlay(user_marker, map_view);
		// Removing through the iterator drops a user layer left by an earlier call without a
		// ConcurrentModificationException, so a refresh never stacks two user layers.
		Iterator<Overlay> iterator = map_view.getOverlays().iterator();
		while (iterator.hasNext())
			if (UserPointsOverlay.class.isInstance(iterator.next()))
				iterator.remove();

		// The old layer is already gone at this point, so deleting the last point leaves no user
		// layer on the map.
		if (user_places.size() == 0)
			return;

		for (UserPoint place : user_places) {
			String[] local_array = place.latlng.split(",");
			if (local_array.length > 1) {
				double latitude = Double.parseDouble(local_array[0]);
				double longitude = Double.parseDouble(local_array[1]);

				if (max_latitude < latitude)
					max_latitude = latitude;
				if (max_longitude < longitude)
					max_longitude = longitude;
				if (min_latitude > latitude)
					min_latitude = latitude;
				if (min_longitude > longitude)
					min_longitude = longitude;

				UserPointOverlayItem overlayitem = new UserPointOverlayItem(place, latitude, longitude);
				overlayitem.setMapActivity(this);
				upo.addOverlay(overlayitem);
			}
		}
		// The layer is added only when at least one latlng parsed, so a table whose rows all lack
		// a comma adds nothing.
		if (upo.size() > 0)
			map_overlays.add(upo);
		map_view.invalidate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while the activity is in the background; onResume restarts them
		// under the same flag.
		if (my_location_overlay_enabled)
			my_location_overlay.disableMyLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (my_location_overlay_enabled)
			my_location_overlay.enableMyLocation();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void addNewPlaceListener() {
		final ImageView plus = (ImageView) findViewById(R.id.addon_header_plus_button);
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save runs first and the button shakes afterwards, whether or not a fix was
				// available.
				saveCurrentLocation(v);
				plus.startAnimation(new ShakeAnimation());
			}
		});
	}

	/**
	 * Without a last fix only a toast is shown. Otherwise a name dialog opens, and OK stores a new
	 * UserPoint with the next id, the entered name and the fix as "lat,lng", the comma form the
	 * overlays parse, then reloads the user layer.
	 */
	public void saveCurrentLocation(View view) {
		if (my_location_overlay.getLastFix() == null) {
			Toast.makeText(MainMap.this, R.string.map_no_location, Toast.LENGTH_LONG).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainMap.this);

			final EditText input = new EditText(MainMap.this);

			builder.setTitle(R.string.map_add_new_point).setView(input)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String name_entered = input.getText().toString();
							UserPoint user_place = new UserPoint();
							user_place.setValue("id", UserPoint.getNextId());
							user_place.setValue("name", name_entered);
							user_place.setValue("latlng", my_location_overlay.getLastFix().getLatitude() + ","
									+ my_location_overlay.getLastFix().getLongitude());
							user_place.save();
							Toast.makeText(getBaseContext(), R.string.map_place_saved, Toast.LENGTH_LONG).show();
							refreshUserPlaces();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// User cancelled the dialog
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Reloads the table and rebuilds the user layer; the place layer and any route stay untouched.
	 */
	protected void refreshUserPlaces() {
		getUserPlaces();
		prepareOverlayWithUserPoints();
	}

	public void showMyPointOptions() {
		findViewById(R.id.my_place_settings).setVisibility(View.VISIBLE);
	}

	public void hideMyPointOptions() {
		findViewById(R.id.my_place_settings).setVisibility(View.INVISIBLE);
	}

	public void setCurrentUserPoint(String id) {
		current_user_point = id;
	}

	/**
	 * Every action button also hides the options panel once its action has run.
	 */
	private void setSettingButtonsListeners() {
		findViewById(R.id.my_place_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMyPointOptions();
			}
		});
		findViewById(R.id.my_place_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCurrentPoint();
				hideMyPointOptions();
			}
		});
		findViewById(R.id.my_place_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCurrentPointName();
				hideMyPointOptions();
			}
		});
		findViewById(R.id.my_place_route).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRouteToPoint();
				hideMyPointOptions();
			}
		});
	}

	/**
	 * Looks the point up by current_user_point, deletes that row, then rebuilds the user layer so
	 * its pin disappears.
	 */
	protected void deleteCurrentPoint() {
		UserPoint point = (UserPoint) UserPointTable.getInstance().findOne("id = ?", new String[] { current_user_point }, null);
		point.delete();
		Toast.makeText(this, R.string.map_place_deleted, Toast.LENGTH_LONG).show();
		refreshUserPlaces();
	}

	protected void changeCurrentPointName() {
		// point is final so the dialog's OK handler can change and save this same row.
		final UserPoint point = (UserPoint) UserPointTable.getInstance().findOne("id = ?", new String[] { current_user_point }, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(MainMap.this);

		final EditText input = new EditText(MainMap.this);
		// Prefills the field with the current name, so OK without edits saves it unchanged.
		input.setText(point.name);

		builder.setTitle(R.string.map_edit_point).setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String name_entered = input.getText().toString();
						point.setValue("name", name_entered);
						point.save();
						Toast.makeText(getBaseContext(), R.string.map_place_saved, Toast.LENGTH_LONG).show();
						refreshUserPlaces();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
					}
				});
		builder.create().show();
	}

	protected void showRouteToPoint() {
		// Disabled location only shows a toast. A route is requested only when location is
		// enabled, the device is online and a current position exists; otherwise nothing further
		// happens.
		if (!my_location_overlay.isMyLocationEnabled())
			Toast.makeText(this, R.string.error_no_gps, Toast.LENGTH_SHORT).show();
		if (my_location_overlay.isMyLocationEnabled() && Utils.isOnline(this) && my_location_overlay.getMyLocation() != null) {
			UserPoint point = (UserPoint) UserPointTable.getInstance().findOne("id = ?", new String[] { current_user_point }, null);
			String[] local_array = point.latlng.split(",");
			if (local_array.length > 1) {
				double latitude = Double.parseDouble(local_array[0]);
				double longitude = Double.parseDouble(local_array[1]);

				rd = new RouteDisplay();
				// getMyLocation gives microdegrees, so dividing by 1E6 turns 52200000 back into
				// 52.2 degrees for RouteDisplay.
				rd.setStartPoint(my_location_overlay.getMyLocation().getLatitudeE6() / 1E6,
						my_location_overlay.getMyLocation().getLongitudeE6() / 1E6);

				rd.setEndPoint(latitude, longitude);
				rd.setMode("driving");
				// The route is fetched off the UI thread and drawn when it arrives. If retrieval
				// throws, the task is cancelled before the old route is removed, so the previous
				// route stays on the map.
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
					if (ro != null)
						map_overlays.remove(ro);
					// At most one route is on the map, since the previous one was removed just
					// above.
					ro = new RouteOverlay(steps, map_view);
					// Zooms to the gap between destination and current position in microdegrees;
					// for example latitudes 52.23 and 52.20 give a span of 30000.
					map_view.getController().zoomToSpan(
							(int) Math.abs(latitude * 1E6 - my_location_overlay.getMyLocation().getLatitudeE6()),
							(int) Math.abs(longitude * 1E6 - my_location_overlay.getMyLocation().getLongitudeE6()));
					// Index 0 puts the route first in the overlay list, so it is drawn before, and
					// so beneath, the pin layers.
					map_overlays.add(0, ro);
					map_view.invalidate();
					}
				}.execute();
			}
		}
	}

	@SuppressWarnings("unused")
	private class WaitingForMyLocation extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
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
