/*
 * Exercises the library's map screen, geocoding and route drawing on Robolectric, reading results
 * from the activity's public fields, the shadowed location service and the map projection.
 */
package pl.melteren.android.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import pl.melteren.android.R;
import pl.quanenex.alterart.HostTestBase;

/** Jobs 22 (HQSMapActivity), 23 (Geocoding) and 24 (RouteDisplay, RouteOverlay). */
public class MapsLibraryTest extends HostTestBase {

	/** A caller's map screen. */
	public static class Screen extends HQSMapActivity {
	}

	@Test
	public void mapScreenIsBuiltAndCentresOnFirstFixAfterGpsOffDialog() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// The header-and-menu container holds two children, the map sits in the content area and
		// hqs_map_overlays is the map's own overlay list.
		assertEquals(2, screen.hqs_main_header_and_menu.getChildCount());
		assertSame(screen.hqs_main_content, screen.hqs_map.getParent());
		assertSame(screen.hqs_map.getOverlays(), screen.hqs_map_overlays);

		ShadowLocationManager location = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE));
		location.setLocationEnabled(false);
		// With location off, showMyLocation shows an alert carrying error_gps_not_available
		// instead of waiting for a fix.
		screen.showMyLocation();
		assertEquals(screen.getString(R.string.error_gps_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		location.setLocationEnabled(true);
		screen.showMyLocation();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.2300);
		fix.setLongitude(21.0000);
		fix.setTime(System.currentTimeMillis());
		location.simulateLocation(fix);
		// The my-location overlay is added once the simulated fix arrives, and the map is centred
		// on it: 52.2300 degrees is 52230000 in E6 form, degrees times one million.
		waitFor(() -> screen.hqs_map_overlays.contains(screen.my_location_overlay));
		GeoPoint centre = screen.hqs_map.getProjection().fromPixels(screen.hqs_map.getWidth() / 2, screen.hqs_map.getHeight() / 2);
		assertEquals(52230000, centre.getLatitudeE6());
		assertEquals(21000000, centre.getLongitudeE6());
	}

	@Test
	public void geocodingFindsCoordinatesAndAddressesOfPlaces() throws Exception {
		// Each lookup gives latitude then longitude; an address with no match gives null rather
		// than throwing.
		assertArrayEquals(new Double[] { 52.2370, 21.0131 }, Geocoding.geocodeAddress("Mazowiecka 12 Warszawa"));
		assertArrayEquals(new Double[] { 52.2400, 21.0330 }, Geocoding.geocodeAddress("Scena nad rzeką Warszawa"));
		assertEquals("Dobra 56, 00-312 Warszawa", Geocoding.reverseGeocode(52.2400, 21.0330));
		assertNull(Geocoding.geocodeAddress("Nowhere Lane 1"));
	}

	@Test
	public void routeStepsDecodeIntoOverlayPointsSpanningStartToEnd() throws Exception {
		RouteDisplay route = new RouteDisplay();
		route.setStartPoint(52.2370, 21.0131);
		route.addToWaypoints(52.2500, 21.0200);
		route.setEndPoint(52.2400, 21.0330);
		List<RouteStep> steps = route.getRouteSteps();
		// A start, one waypoint and an end give two steps.
		assertEquals(2, steps.size());

		MapView map = new MapView(app(), null);
		RouteOverlay overlay = new RouteOverlay(steps, map);
		// The overlay keeps four points for the two steps, the first at the start and the last at
		// the end.
		assertEquals(4, overlay.mPoints.size());
		assertAt(overlay.mPoints.get(0), 52237000, 21013100);
		assertAt(overlay.mPoints.get(3), 52240000, 21033000);
		// The point read at pixel 0,0 is the middle of the points' span, waypoint included:
		// (52237000 + 52250000) / 2 = 52243500 and (21013100 + 21033000) / 2 = 21023050.
		assertAt(map.getProjection().fromPixels(0, 0), 52243500, 21023050);

		route = new RouteDisplay(); // south and west of 0, 0
		route.setStartPoint(-34.6000, -58.3800);
		route.setEndPoint(-34.6100, -58.4000);
		new RouteOverlay(route.getRouteSteps(), map);
		// Negative coordinates take the same midpoint: -34600000 and -34610000 give -34605000.
		assertAt(map.getProjection().fromPixels(0, 0), -34605000, -58390000);
		// Drawing an overlay with no steps must not throw.
		new RouteOverlay(new ArrayList<RouteStep>(), map).draw(new Canvas(), map, false, 0);
	}

	private static void assertAt(GeoPoint point, int latitudeE6, int longitudeE6) {
		// A tolerance of one unit absorbs rounding when degrees become E6 integers.
		assertEquals(latitudeE6, point.getLatitudeE6(), 1);
		assertEquals(longitudeE6, point.getLongitudeE6(), 1);
	}
}
