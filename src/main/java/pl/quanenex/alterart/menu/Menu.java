/*
 * Builds the five-item bottom bar into the activity's addon_menu_bar layout, marking as pressed
 * the item whose target class the activity is an instance of. Items are stored under their label
 * string resource id, so setItemPressed can find them later.
 */
package pl.quanenex.alterart.menu;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.HashMap;

import pl.quanenex.alterart.R;
import pl.quanenex.alterart.concert.ConcertList;
import pl.quanenex.alterart.favourites.FavouritesList;
import pl.quanenex.alterart.more.More;
import pl.quanenex.alterart.multimedia.Player;
import pl.quanenex.alterart.news.NewsList;

public class Menu {
	private HashMap<Integer, MenuItem> menu_items = new HashMap<Integer, MenuItem>();
	
	private LinearLayout menu_layout;
	private Activity activity;
	
	/**
	 * Screen width is divided by this, so each of the five items gets an equal share.
	 */
	private int menu_size = 5;
	
	private static Menu instance;
	
	/**
	 * Keeps the instance built on the activity passed; later callers with that activity get the
	 * same instance, another activity gets a new one on its own bar.
	 */
	public static Menu getInstance(Activity activity){
		if (instance == null || instance.activity != activity){
			instance = new Menu(activity);
		}
		return instance;
	}
	
	public Menu (Activity activity){
		this.activity = activity;
		menu_layout = (LinearLayout) activity.findViewById(R.id.addon_menu_bar);
		// Clearing first means a second Menu built on the same activity replaces the bar instead
		// of appending five more items.
		menu_layout.removeAllViews();
		add (NewsList.class, R.string.menu__bottom_news, R.drawable.menu_news_bck, NewsList.class.isInstance(activity));
		add (ConcertList.class, R.string.menu__bottom_koncerty, R.drawable.menu_concert_bck, ConcertList.class.isInstance(activity));
		add(Player.class, R.string.menu__bottom_multimedia, R.drawable.menu_multimedia_bck, Player.class.isInstance(activity));
		add(FavouritesList.class, R.string.menu__bottom_ulubione, R.drawable.menu_ulubione_bck, FavouritesList.class.isInstance(activity));
		add (More.class, R.string.menu__bottom_more, R.drawable.menu_more_bck, More.class.isInstance(activity));
	}
	
	private void add (Class view, int menu_name, int image_id, boolean pressed){
		MenuItem item = new MenuItem (activity, view, menu_name, image_id, menu_size, pressed);
		menu_items.put(menu_name, item);
		item.drawOn(menu_layout);
	}
	
	public void setItemPressed (int id){
		// The id must be one of the label resource ids passed to add; any other id yields null and
		// a NullPointerException.
		menu_items.get(id).setPressed(true);
	}

}
