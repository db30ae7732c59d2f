/*
 * Builds the pop-up balloon for a map marker: a FrameLayout holding an inflated balloon_overlay
 * with a title and an image button. setData fills the title from a PointOverlayItem and wires the
 * image so that a tap hides the balloon and asks the item's map activity, cast to SingleMap, to
 * show a route.
 */
package pl.quanenex.alterart.map;

import android.content.Context;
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

public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {
    private LinearLayout layout;
    private TextView title;
    private ImageView goButton = null;

    public BalloonOverlayView(Context context, int balloonBottomOffset) {
        super(context);
        // 10 px on left and right, and balloonBottomOffset px below, e.g. 40 leaves 40 px under
        // the content.
        setPadding(10, 0, 10, balloonBottomOffset);
        layout = new LinearLayout(context);
        layout.setVisibility(VISIBLE);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a non-null root attaches the views to layout and returns it, so the
        // lookups below search inside layout.
        View v = inflater.inflate(R.layout.balloon_overlay, layout);
        title = (TextView) v.findViewById(R.id.balloon_item_title);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        goButton = ((ImageView)v.findViewById(R.id.map_ballon_image));
        addView(layout, params);
    }

    /**
     * sets data to balloon and sets listener to display route
     * @param item current marker with point
     * @param context of a calling overlay item
     */
    public void setData(final PointOverlayItem item, Context context) {
        // The go click hides the layout, so each setData shows it again.
        layout.setVisibility(VISIBLE);
        if (item.getTitle() != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
            title.setTypeface(AddOns.getFontBold());
        } else title.setVisibility(View.GONE);
        goButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The cast throws ClassCastException if the item's map activity is not a
				// SingleMap.
				layout.setVisibility(View.GONE);
				((SingleMap)item.getMapActivity()).showRoute();
			}
		});
    }
}
