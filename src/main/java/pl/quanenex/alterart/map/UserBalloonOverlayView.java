/*
 * Builds the balloon shown above a user point: a padded frame holding a layout inflated from
 * balloon_overlay_user, with a title text and an image button. The constructor creates the views
 * once. setData then fills them for a given UserPointOverlayItem and rebinds the button, which
 * hides the balloon and passes the item's database id to the map activity.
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

public class UserBalloonOverlayView<Item extends OverlayItem> extends FrameLayout {
 
        private ImageView goButton = null;
        private LinearLayout layout;
        private TextView title;
 
        public UserBalloonOverlayView(Context context, int balloonBottomOffset) {
              super(context);
              // The bottom padding lifts the content that many pixels above the frame's bottom
              // edge.
              setPadding(10, 0, 10, balloonBottomOffset);
 
              layout = new LinearLayout(context);
              layout.setVisibility(VISIBLE);
              
              LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              // Inflating with layout as the root attaches the balloon views to it, so v is layout
              // and the lookups below search those views.
              View v = inflater.inflate(R.layout.balloon_overlay_user, layout);
              
              title = (TextView) v.findViewById(R.id.balloon_item_title);
              
              LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
              params.gravity = Gravity.NO_GRAVITY;
              
 
              goButton = (ImageView) v.findViewById(R.id.map_ballon_image);
 
              addView(layout, params);
        }
        
		public void setData(final UserPointOverlayItem item, Context context) {
        	
              layout.setVisibility(VISIBLE);
              // A null title hides the text view instead of leaving an empty line.
              if (item.getTitle() != null) {
                     title.setVisibility(VISIBLE);
                     title.setText(item.getTitle());
                    
                     title.setTypeface(AddOns.getFontBold());
              } else {
                     title.setVisibility(GONE);
              }
              // The listener is replaced on every call, so the button always acts on the item from
              // the latest setData.
              goButton.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View arg0) {
                     	layout.setVisibility(GONE);
                     	// Needs the item's activity to be a MainMap, set through setMapActivity; any
                     	// other activity throws ClassCastException.
                     	MainMap mp = ((MainMap)item.getMapActivity());
                     	mp.showMyPointOptions();
                     	mp.setCurrentUserPoint(item.getDbId());
                     }
              });
        }
}
