// Stand-in for the Google Maps v1 add-on's Projection: a plain linear projection around the map's
// centre, 256 * 2^zoom pixels for 360 degrees, in both directions.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	static double microdegreesPerPixel(int zoom) {
		return 360e6 / (256.0 * (1 << zoom));
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = microdegreesPerPixel(map.zoom);
		out.x = map.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - map.center.getLongitudeE6()) / scale);
		out.y = map.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - map.center.getLatitudeE6()) / scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = microdegreesPerPixel(map.zoom);
		return new GeoPoint(
				map.center.getLatitudeE6() - (int) Math.round((y - map.getHeight() / 2) * scale),
				map.center.getLongitudeE6() + (int) Math.round((x - map.getWidth() / 2) * scale));
	}
}
