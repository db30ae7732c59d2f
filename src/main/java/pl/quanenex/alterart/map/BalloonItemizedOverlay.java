package pl.quanenex.alterart.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Shows a balloon above a tapped item. By default the balloon is a BalloonOverlayView for
 * PointOverlayItems; subclasses swap the view through createBalloonView and setBalloonData.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private MapView mapView;
	private View balloonView;
	private int balloonBottomOffset;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	/**
	 * Pixels between the point and the balloon's bottom; set it before the first tap, as the
	 * balloon is made then.
	 */
	public void setBalloonBottomOffset(int pixels) {
		balloonBottomOffset = pixels;
	}

	protected View createBalloonView(Context context, int bottomOffset) {
		return new BalloonOverlayView<Item>(context, bottomOffset);
	}

	@SuppressWarnings("unchecked")
	protected void setBalloonData(View balloon, Item item) {
		((BalloonOverlayView<Item>) balloon).setData((PointOverlayItem) item, balloon.getContext());
	}

	@Override
	protected boolean onTap(int index) {
		Item item = getItem(index);
		// BOTTOM_CENTER puts the balloon's bottom edge on the point; its bottom padding lifts it
		// above the marker.
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
		if (balloonView == null) {
			balloonView = createBalloonView(mapView.getContext(), balloonBottomOffset);
			mapView.addView(balloonView, params);
		} else {
			balloonView.setLayoutParams(params);
		}
		setBalloonData(balloonView, item);
		balloonView.setVisibility(View.VISIBLE);
		return true;
	}

	public void hideBalloon() {
		if (balloonView != null)
			balloonView.setVisibility(View.GONE);
	}
}
