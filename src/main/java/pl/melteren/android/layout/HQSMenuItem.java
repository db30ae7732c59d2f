package pl.melteren.android.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.melteren.android.R;

/**
 * Class representing one item of the menu
 */
public class HQSMenuItem {
	private Context context;
	private String name;
	private boolean pressed;
	private int image_id;
	private int menu_size;

	// Layout where menu item should be places
	private LinearLayout parent_layout;

	// Current menu item layout
	private RelativeLayout item_layout;

	// View which will be trigered after clicking on item
	private Class view;
	private int menu_item_layout;

	/**
	 * Constructor
	 * 
	 * @param view
	 *            - Activity started after clicking on the item
	 * @param image_id
	 *            - Menu image ID
	 */
	public HQSMenuItem(Context context, Class view, int name_string_id,
			int image_id, int menu_size, boolean pressed, Activity activity,
			int menu_item_layout) {
		this.context = context;
		this.view = view;
		// The name is resolved once here; later resource changes are not picked up.
		this.name = context.getResources().getString(name_string_id);
		this.image_id = image_id;
		this.menu_size = menu_size;
		this.pressed = pressed;
		this.menu_item_layout = menu_item_layout;

		// Parent menu layout
		parent_layout = (LinearLayout) activity
				.findViewById(R.id.content_element_menu_items_id);

		LayoutInflater inflater = activity.getLayoutInflater();
		// Not attached here; drawOn adds it, so drawOn must run only once per item.
		item_layout = (RelativeLayout) inflater.inflate(menu_item_layout,
				parent_layout, false);
	}

	/**
	 * Places menu item in given parent_layout view
	 * 
	 * @param parent_layout
	 */
	public void drawOn(LinearLayout parent_layout) {
		// Menu item name
		TextView tv = (TextView) item_layout
				.findViewById(R.id.content_element_menuitem_text_id);
		tv.setText(name);

		// Menu item icon
		ImageView iv = (ImageView) item_layout
				.findViewById(R.id.content_element_menuitem_icon_id);
		iv.setImageDrawable(context.getResources().getDrawable(image_id));

		// HQSMenu always passes false, so its items always get a click listener.
		item_layout.setPressed(pressed);
		

		// Click on item activity change event if the item is not pressed
		if (!pressed)		 {
			item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Changes display 
					item_layout.setPressed(true);
					
					// Refresh the activity
					Intent i = new Intent();
					// If the target activity is already in the task, activities above it are
					// finished.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					
					i.setClass(context, view);
					context.startActivity(i);
				}
			});
		}

		// Uses the argument, not the layout looked up in the constructor.
		parent_layout.addView(item_layout);
	}

	/**
	 * Sets current menu item pressed
	 * @param _pressed - item state
	 */
	public void setPressed(boolean _pressed)
	{
		ImageView imageBackground = (ImageView) item_layout
				.findViewById(R.id.content_element_menuitem_icon_id);
		// Pressed state is shown through drawable level 1 or 0, so the icon drawable must honour
		// levels for any change to be visible.
		if (_pressed) {
			imageBackground.setImageLevel(1);
		} else {
			imageBackground.setImageLevel(0);
		}
		
	}
}
