/*
 * Keeps user point items in a list and serves them to the itemized overlay by index, anchoring
 * each marker at its bottom centre and lifting the balloon by the marker's height.
 */
package pl.quanenex.alterart.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;

import java.util.ArrayList;

public class UserPointsOverlay extends UserBalloonItemizedOverlay<UserPointOverlayItem> {

	private ArrayList<UserPointOverlayItem> mOverlays = new ArrayList<UserPointOverlayItem>();

	public UserPointsOverlay(Drawable defaultMarker, MapView mapView) {
		super(boundCenterBottom(defaultMarker), mapView);
		setBalloonBottomOffset(defaultMarker.getIntrinsicHeight());
	}

	public void addOverlay(UserPointOverlayItem overlay) {
	    mOverlays.add(overlay);
	    // populate makes the overlay re-read size and createItem, so it has to follow each
	    // addition.
	    populate();
	}

	@Override
	protected UserPointOverlayItem createItem(int i) {
	  return mOverlays.get(i);
	}

	@Override
	public int size() {
	  return mOverlays.size();
	}

}
