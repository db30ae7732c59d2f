/*
 * Swaps the default balloon for an InfoBalloonOverlayView. The base class's onTap calls
 * createBalloonView once, on the first tap, and setBalloonData on every tap.
 */
package pl.quanenex.alterart.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Balloon with an info button that opens the place's MapPointView.
 */
public abstract class InfoBalloonItemizedOverlay<Item extends OverlayItem> extends BalloonItemizedOverlay<Item> {

	public InfoBalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}

	@Override
	protected View createBalloonView(Context context, int bottomOffset) {
		return new InfoBalloonOverlayView<Item>(context, bottomOffset);
	}

	/**
	 * The cast to PointOverlayItem fails with ClassCastException for any other item type, so this
	 * overlay's items must be PointOverlayItems.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void setBalloonData(View balloon, Item item) {
		((InfoBalloonOverlayView<Item>) balloon).setData((PointOverlayItem) item, balloon.getContext());
	}
}
