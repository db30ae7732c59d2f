/*
 * One bottom-bar entry. The constructor inflates its view and resolves its label, and drawOn sizes
 * it to an equal share of the screen width, sets the label, font, icon and pressed state, and adds
 * it to the bar. Tapping an unpressed item opens its target activity.
 */
package pl.quanenex.alterart.menu;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;

public class MenuItem {

	private RelativeLayout item_layout;
	
	private Context context;
	private Class view;
	private String name;
	private int menu_size;
	private int image_id;
	private boolean pressed;
	
	public MenuItem (Context context, Class view, int name_string_id, int image_id, int menu_size, boolean pressed){
		this.context = context;
		this.view = view;
		this.name = context.getResources().getString(name_string_id);
		this.image_id = image_id;
		this.menu_size = menu_size;
		this.pressed = pressed;
		// Inflated once here, so drawOn should run once per item, since adding a view that already
		// has a parent makes addView throw.
		item_layout = (RelativeLayout) RelativeLayout.inflate(context, R.layout.addon_menu_bottom_item, null);
	}
	
	public void drawOn (LinearLayout parent){
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		
		TextView tv = (TextView) item_layout.findViewById(R.id.menu_item_text);
		tv.setText(name);
		tv.setTypeface(AddOns.getFontBold());
		
		RelativeLayout iv = (RelativeLayout) item_layout.findViewById(R.id.menu_item_image);

		iv.setBackgroundDrawable(context.getResources().getDrawable(image_id));
		
		// Each item gets screen width / menu_size, e.g. 480 / 5 = 96 pixels, and the bar's full
		// height.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(display.getWidth() / menu_size , RelativeLayout.LayoutParams.FILL_PARENT);
		item_layout.setLayoutParams(lp);
		item_layout.setPressed(pressed);

		// The pressed item, which stands for the current screen, gets no listener, so tapping it
		// does nothing.
		if (!pressed){
			item_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					item_layout.setPressed(true);
					Intent intent = new Intent();
					// CLEAR_TOP finishes the activities above an existing instance of the target
					// in the task instead of stacking another copy on top.
					intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(context, view);
					context.startActivity(intent);
				}
			});
		}
		parent.addView(item_layout);
	}

	public void setPressed(boolean _pressed) {
		item_layout.setPressed(_pressed);
		
	}
}
