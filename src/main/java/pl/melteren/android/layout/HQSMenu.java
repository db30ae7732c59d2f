package pl.melteren.android.layout;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.HashMap;

import pl.melteren.android.R;

/**
 * getInstance keeps one menu, for the last Activity passed; the public constructor can still make more.
 */
public class HQSMenu {

	private static HQSMenu instance;

	/**
	 * Static, so the last selection survives a new instance.
	 */
	private static int lastSelectedItemGuide = -1;

	private Activity activity;
	private HashMap<Integer, HQSMenuItem> menu_items = new HashMap<Integer, HQSMenuItem>();
	/**
	 * Each item gets the size at creation, so setMenuSize affects only items added afterwards.
	 */
	private int menu_size = 2;
	private LinearLayout menu_layout;

	// The variable shows the current selected
	public int selected = -1;

	// Constructor
	public HQSMenu(Activity a) {
		activity = a;
		menu_layout = (LinearLayout) activity
				.findViewById(R.id.content_element_menu_items_id);
		// Clears views left in the layout so items are not listed twice.
		menu_layout.removeAllViews();
	}

	/**
	 * Later calls with the same Activity return its menu; another Activity gets a new menu bound
	 * to its own layout.
	 */
	public static HQSMenu getInstance(Activity a) {
		if (instance == null || instance.activity != a) {
			instance = new HQSMenu(a);
		}

		return instance;
	}

	public void setMenuSize(int size) {
		menu_size = size;
	}

	private void changeLastSelectedItem() {
		lastSelectedItemGuide = selected;
	}


	/**
	 * Adds menu item using standard layout.
	 * 
	 * @param view
	 * @param menuGuide
	 * @param image_id
	 * @param pressed
	 */
	public void add(Class view, int menuGuide, int image_id, boolean pressed) {
		HQSMenuItem item = new HQSMenuItem(activity, view, menuGuide,
				image_id, menu_size, false, activity,
				R.layout.hqs_content_element_menuitem);
		// Reusing a menuGuide replaces the map entry, but the earlier view stays in the layout.
		menu_items.put(menuGuide, item);
		if (pressed) {
			setItemPressed(menuGuide);
		}

		item.drawOn(menu_layout);
	}

	/**
	 * Adds menu item using custom layout. You need to place 2 elements in the layout:<br/>
	 * "@id/content_element_menuitem_text_id" for the menu item name and<br/>
	 * "@id/content_element_menuitem_icon_id" for the menu item image.
	 * 
	 * @param view
	 * @param menuGuide
	 * @param image_id
	 * @param pressed
	 * @param custom_item_layout - custom layout resource
	 */
	public void add(Class view, int menuGuide, int image_id, boolean pressed,
			int custom_item_layout) {
		HQSMenuItem item = new HQSMenuItem(activity, view, menuGuide,
				image_id, menu_size, false, activity, custom_item_layout);
		menu_items.put(menuGuide, item);
		if (pressed) {
			setItemPressed(menuGuide);
		}

		item.drawOn(menu_layout);
	}

	public void buildMenu() {
	}

	/**
	 * Selects menu item
	 */
	public void selectItem()
	{
		// Example: after setItemPressed(5), this call records 5; a later call with selected at -1
		// restores 5. Either way the recorded item is pressed.
		if(selected != -1)
		{
			changeLastSelectedItem();		
		}
		else 
		{
			selected = lastSelectedItemGuide;
		}
		
		if(menu_items.containsKey(lastSelectedItemGuide))
		{
			menu_items.get(lastSelectedItemGuide).setPressed(true);
		}
	}
	
	/**
	 * Sets current item pressed
	 * 
	 * @param id
	 *            ID of menu item
	 */
	public void setItemPressed(int id) {
		selected = id;
	}


}
