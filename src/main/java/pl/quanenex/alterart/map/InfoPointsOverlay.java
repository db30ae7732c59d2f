/*
 * Keeps the markers in a list for the info-balloon overlay. addOverlay appends and calls
 * populate(), after which the superclass reads the items back through size() and createItem().
 */
package pl.quanenex.alterart.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;

import java.util.ArrayList;

public class InfoPointsOverlay extends InfoBalloonItemizedOverlay<PointOverlayItem> {
	
	private ArrayList<PointOverlayItem> mOverlays = new ArrayList<PointOverlayItem>();
	
	public InfoPointsOverlay(Drawable defaultMarker, MapView mapView) {
	    // boundCenterBottom puts the marker's bottom centre on the point.
	    super(boundCenterBottom(defaultMarker), mapView);
	    // The marker height becomes the balloon offset, e.g. a 48 px marker gives 48 px.
	    setBalloonBottomOffset(defaultMarker.getIntrinsicHeight());
	}

    public void addOverlay(PointOverlayItem overlay) {
        mOverlays.add(overlay);
        // populate() must follow each add so the overlay's item count matches the list.
        populate();
    }

    @Override
    protected PointOverlayItem createItem(int i) {
        return mOverlays.get(i);
    }

    @Override
    public int size() {
        return mOverlays.size();
    }
}
