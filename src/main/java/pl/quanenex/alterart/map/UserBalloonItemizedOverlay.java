/*
 * Swaps the default balloon for a UserBalloonOverlayView. The base class's onTap calls
 * createBalloonView once, on the first tap, and setBalloonData on every tap.
 */
package pl.quanenex.alterart.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Balloon for a user point, whose button opens the point's options on MainMap.
 */
public abstract class UserBalloonItemizedOverlay<Item extends OverlayItem> extends BalloonItemizedOverlay<Item> {

	public UserBalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}

	@Override
	protected View createBalloonView(Context context, int bottomOffset) {
		return new UserBalloonOverlayView<Item>(context, bottomOffset);
	}

	/**
	 * The cast to UserPointOverlayItem fails with ClassCastException for any other item type, so
	 * this overlay must hold only user points.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void setBalloonData(View balloon, Item item) {
		((UserBalloonOverlayView<Item>) balloon).setData((UserPointOverlayItem) item, balloon.getContext());
	}
}
