/*
 * Balloon overlay that keeps PointOverlayItem pins in a list, calling populate after each add so
 * the new item is read back through size and createItem. The marker is anchored at its bottom
 * centre, and the balloon offset equals the marker's height.
 */
package pl.quanenex.alterart.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;

import java.util.ArrayList;

public class PointsOverlay extends BalloonItemizedOverlay<PointOverlayItem> {
	private ArrayList<PointOverlayItem> mOverlays = new ArrayList<PointOverlayItem>();

	public PointsOverlay(Drawable defaultMarker, MapView mapView) {
		super(boundCenterBottom(defaultMarker), mapView);
		setBalloonBottomOffset(defaultMarker.getIntrinsicHeight());
	}

	public void addOverlay(PointOverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected PointOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}
}
