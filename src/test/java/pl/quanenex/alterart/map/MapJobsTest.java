/*
 * Drives the map screens end to end under Robolectric: the main map reached from More, the place
 * view, and the single map for one place. Before each test logIn() runs and the place and show
 * tables are refreshed, so the pins and show lists have data. Helpers fake a GPS fix through the
 * shadow LocationManager and tap the MapView at a geographic point by converting it to pixels with
 * the map's own projection. They read the centre back the same way, and the route tests expect
 * that centre halfway between the fix and the target.
 */
package pl.quanenex.alterart.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.melteren.android.maps.RouteOverlay;
import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.concert.ConcertView;
import pl.quanenex.alterart.model.PlaceTable;
import pl.quanenex.alterart.model.ShowTable;
import pl.quanenex.alterart.model.UserPoint;
import pl.quanenex.alterart.model.UserPointTable;
import pl.quanenex.alterart.more.More;

/** Jobs 14 (main map), 15 (place view) and 16 (single map). */
public class MapJobsTest extends HostTestBase {

	@Before
	public void loadPlaces() {
		logIn();
		PlaceTable.getInstance().refreshDataFromAPI(app());
		ShowTable.getInstance().refreshDataFromAPI(app());
	}

	@Test
	public void mainMapPinsPlacesAndOpensPlaceViewFromBalloon() {
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.more_item_map).performClick();
		MainMap map = Robolectric.buildActivity(MainMap.class, shadowOf(more).getNextStartedActivity()).setup().get();
		MapView view = (MapView) map.findViewById(R.id.mapview);
		// Index 0 holds the place pins here; once a route is drawn, the tests below expect a
		// RouteOverlay at that index instead.
		InfoPointsOverlay pins = (InfoPointsOverlay) view.getOverlays().get(0);
		assertEquals(2, pins.size());
		assertCentre(view, 52.2385, 21.02305);
		for (int i = 0; i < pins.size(); i++) {
			// Each pin must project inside the view's bounds, so the initial centre and zoom show
			// both places.
			android.graphics.Point at = view.getProjection().toPixels(pins.getItem(i).getPoint(), null);
			assertTrue(at.x >= 0 && at.x < view.getWidth() && at.y >= 0 && at.y < view.getHeight());
			// each pin keeps its own point
			assertEquals(pins.getItem(i).getPoint().getLatitudeE6(), ((PointOverlayItem) pins.getItem(i)).getGeoPoint().getLatitudeE6());
		}

		tap(view, 52.2400, 21.0330);
		// The balloon is read as the MapView's last child, the view added by the tap on the River
		// Stage pin.
		View balloon = view.getChildAt(view.getChildCount() - 1);
		assertEquals("River Stage", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		balloon.findViewById(R.id.map_ballon_image).performClick();
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(MapPointView.class.getName(), next.getComponent().getClassName());
		// The place id travels as a String extra, here "2" for River Stage.
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void plusWithoutFixOnlyToasts() {
		// No fix has been simulated in this test, so the map has no location to save.
		MainMap map = Robolectric.buildActivity(MainMap.class).setup().get();
		map.findViewById(R.id.addon_header_plus_button).performClick();
		assertEquals(map.getString(R.string.map_no_location), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void userPointIsSavedRenamedRoutedAndDeleted() {
		MainMap map = Robolectric.buildActivity(MainMap.class).setup().get();
		MapView view = (MapView) map.findViewById(R.id.mapview);
		// The point is saved at this first fix, and openOptions always taps this same spot because
		// the pin stays there after the fix moves.
		fix(map, 52.2385, 21.0230);
		map.findViewById(R.id.addon_header_plus_button).performClick();
		answer("Stage door");
		UserPoint saved = (UserPoint) UserPointTable.getInstance().findOne(null, null, null);
		// The expected text drops the trailing zero of 21.0230, so it is the numeric longitude
		// 21.023 printed without padding.
		assertEquals("52.2385,21.023", saved.latlng);
		// Saving the point adds the user-point overlay at index 1.
		assertTrue(view.getOverlays().get(1) instanceof UserPointsOverlay);

		View settings = map.findViewById(R.id.my_place_settings);
		openOptions(view, "Stage door");
		map.findViewById(R.id.my_place_cancel).performClick();
		// Cancel hides the settings panel as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, settings.getVisibility());

		openOptions(view, "Stage door");
		map.findViewById(R.id.my_place_name).performClick();
		answer("Back door");
		// The rename is checked by reloading the row by its id, so the same row must be renamed
		// rather than a new one added.
		assertEquals("Back door", ((UserPoint) UserPointTable.getInstance().findOne("id = ?", new String[] { saved.id }, null)).name);

		// A second fix away from the pin gives the route a separate start: halfway between
		// (52.2300, 21.0000) and (52.2385, 21.0230) is (52.23425, 21.0115), the centre checked
		// below.
		fix(map, 52.2300, 21.0000);
		openOptions(view, "Back door");
		map.findViewById(R.id.my_place_route).performClick();
		assertRouteFetchedInBackground(view);
		assertCentre(view, 52.23425, 21.0115);

		openOptions(view, "Back door");
		map.findViewById(R.id.my_place_delete).performClick();
		// Delete must remove the row from the table and the layer from the map; the loop checks
		// every overlay rather than one index.
		assertEquals(0, UserPointTable.getInstance().findAll().length);
		for (Overlay overlay : view.getOverlays())
			assertFalse(overlay instanceof UserPointsOverlay);
	}

	@Test
	public void placeViewListsShowsNewestFirstAndOpensThemAndTheRoute() {
		// The place id is passed as the "id" extra, the same key the balloon sends.
		MapPointView place = Robolectric.buildActivity(MapPointView.class, new Intent().putExtra("id", "1")).setup().get();
		assertEquals("Example Club", ((TextView) place.findViewById(R.id.item_header)).getText().toString());
		assertTrue(((TextView) place.findViewById(R.id.item_text)).getText().toString().startsWith("The club's own house"));
		ListView list = (ListView) place.findViewById(R.id.list_container);
		// Place 1 lists two shows; the test expects the newer one first, so row 0 opens show 3 and
		// row 1 opens show 1.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertStarted(place, ConcertView.class, "3");
		list.performItemClick(null, 1, 1);
		assertStarted(place, ConcertView.class, "1");
		// The route button hands the same place id on to SingleMap.
		place.findViewById(R.id.item_show_route).performClick();
		assertStarted(place, SingleMap.class, "1");
	}

	@Test
	public void singleMapBalloonDrawsRouteFromCurrentLocation() {
		SingleMap map = Robolectric.buildActivity(SingleMap.class, new Intent().putExtra("id", "1")).setup().get();
		MapView view = (MapView) map.findViewById(R.id.mapview);
		// On this screen overlay 1 is the my-location layer, not the user-point layer of the main
		// map.
		assertTrue(view.getOverlays().get(1) instanceof MyLocationOverlay);
		fix(map, 52.2300, 21.0000);
		// The tap lands on place 1's pin, and its balloon is read as child 0 of the MapView.
		tap(view, 52.2370, 21.0131);
		view.getChildAt(0).findViewById(R.id.map_ballon_image).performClick();
		assertRouteFetchedInBackground(view);
		// The centre (52.2335, 21.00655) is the midpoint of the fix (52.2300, 21.0000) and the
		// place (52.2370, 21.0131).
		assertCentre(view, 52.2335, 21.00655);
	}

	@Test
	public void singleMapWithoutLocationToastsNoGps() {
		// Location is disabled before the activity is built, and no fix is simulated in this test.
		locationManager(app()).setLocationEnabled(false);
		SingleMap map = Robolectric.buildActivity(SingleMap.class, new Intent().putExtra("id", "1")).setup().get();
		MapView view = (MapView) map.findViewById(R.id.mapview);
		tap(view, 52.2370, 21.0131);
		view.getChildAt(0).findViewById(R.id.map_ballon_image).performClick();
		assertEquals(map.getString(R.string.error_no_gps), ShadowToast.getTextOfLatestToast());
		// After the toast, index 0 still holds no route overlay.
		assertFalse(view.getOverlays().get(0) instanceof RouteOverlay);
	}

	/**
	 * The shadow of the system LocationManager, through which fixes are injected and the provider
	 * state is set.
	 */
	private static org.robolectric.shadows.ShadowLocationManager locationManager(Context context) {
		return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
	}

	/** The device reports a GPS fix. */
	private static void fix(Activity activity, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		locationManager(activity).simulateLocation(location);
		waitFor(() -> true);
	}

	/** A finger tap on the map, just above the given point (inside a pin standing on it). */
	private static void tap(MapView view, double latitude, double longitude) {
		// Degrees are scaled by 1E6 and cast to int, the micro-degree units GeoPoint takes.
		android.graphics.Point at = view.getProjection().toPixels(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), null);
		long now = SystemClock.uptimeMillis();
		// Down and up share the same time and position, so the map sees a tap rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y - 2, 0));
	}

	/** Taps the user pin (at the saved fix), then its balloon's button, which opens the options. */
	private static void openOptions(MapView view, String name) {
		tap(view, 52.2385, 21.0230);
		// As in the main-map test, the balloon is the MapView's last child.
		View balloon = view.getChildAt(view.getChildCount() - 1);
		assertEquals(name, ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		balloon.findViewById(R.id.map_ballon_image).performClick();
		assertEquals(View.VISIBLE, ((Activity) view.getContext()).findViewById(R.id.my_place_settings).getVisibility());
	}

	/** Types the text into the latest dialog's field and presses OK. */
	private static void answer(String text) {
		// The text goes into the dialog's custom view, so the dialog must have been built with an
		// EditText as its view or the cast fails.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	/** The tap returns before the route arrives (the UI thread does not wait for it); then it is drawn. */
	private static void assertRouteFetchedInBackground(MapView view) {
		// This check must run before any waiting; calling waitFor first would let the route arrive
		// and hide a fetch that blocked the click.
		assertFalse(view.getOverlays().get(0) instanceof RouteOverlay);
		waitFor(() -> view.getOverlays().get(0) instanceof RouteOverlay);
	}

	private static void assertStarted(Activity from, Class<?> screen, String id) {
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("id"));
	}

	/** The map's centre (a route overlay centres the map on the route). */
	private static void assertCentre(MapView view, double latitude, double longitude) {
		// Reads the geo point under the view's centre pixel; the tolerance of 2 is in
		// micro-degrees, so 52.23425 must come back between 52234248 and 52234252.
		GeoPoint point = view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(latitude * 1E6, point.getLatitudeE6(), 2);
		assertEquals(longitude * 1E6, point.getLongitudeE6(), 2);
	}
}
