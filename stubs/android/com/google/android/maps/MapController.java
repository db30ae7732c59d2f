// Stand-in for the Google Maps v1 add-on's MapController: moves and zooms its MapView at once
// (no animation).
package com.google.android.maps;

public class MapController {

	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		map.center = point;
		map.requestLayout();
		map.invalidate();
	}

	public int setZoom(int zoomLevel) {
		map.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		map.requestLayout();
		map.invalidate();
		return map.zoom;
	}

	/**
	 * Picks the closest zoom at which the span fits the view (a 256-pixel tile while the view has no
	 * size yet).
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = map.getWidth() > 0 ? map.getWidth() : 256;
		int height = map.getHeight() > 0 ? map.getHeight() : 256;
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (lonSpanE6 / Projection.microdegreesPerPixel(zoom) > width
						|| latSpanE6 / Projection.microdegreesPerPixel(zoom) > height)) {
			zoom--;
		}
		setZoom(zoom);
	}
}
