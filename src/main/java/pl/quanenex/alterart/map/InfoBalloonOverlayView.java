/*
 * Builds the information balloon for a map marker: a FrameLayout holding an inflated
 * balloon_overlay_info with a title and an image button. Until setData is called, tapping the
 * image only hides the balloon. setData fills the title from a PointOverlayItem and replaces that
 * listener with one that hides the balloon and opens MapPointView for the item's database id.
 */
package pl.quanenex.alterart.map;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;

public class InfoBalloonOverlayView<Item extends OverlayItem> extends FrameLayout {
    private LinearLayout layout;
    private TextView title;
    private ImageView info_button;

    public InfoBalloonOverlayView(Context context, int balloonBottomOffset) {
        super(context);
        // 10 px on left and right, balloonBottomOffset px below.
        setPadding(10, 0, 10, balloonBottomOffset);
        layout = new LinearLayout(context);
        layout.setVisibility(VISIBLE);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.balloon_overlay_info, layout);
        title = (TextView) v.findViewById(R.id.balloon_item_title);
        info_button = ((ImageView)v.findViewById(R.id.map_ballon_image));
        // Default listener, only hides; setData replaces it because a view keeps one click
        // listener.
        info_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				layout.setVisibility(View.GONE);
			}
		});
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        addView(layout, params);
    }

    /**
     * sets title and click listener to information button
     * @param item PointOverlayItem with data
     * @param context OverlayItem context
     */
    public void setData(final PointOverlayItem item, final Context context) {
        // The click hides the layout, so each setData shows it again.
        layout.setVisibility(VISIBLE);
        if (item.getTitle() != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
            title.setTypeface(AddOns.getFontBold());
        } else title.setVisibility(View.GONE);
        info_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				layout.setVisibility(View.GONE);
	        	// Uses the context passed to setData, not this view's own.
	        	startPlaceViewActivity(item, context);
			}
		});
    }
    
    private void startPlaceViewActivity(PointOverlayItem item, Context mContext) {
        Intent intent = new Intent(mContext, MapPointView.class);
        // The item's getDbId() is passed under the "id" key.
        intent.putExtra("id", item.getDbId());
        // If a MapPointView is already in the task it is brought to the front instead of a new one
        // being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }
}
