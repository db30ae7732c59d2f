/*
 * Holds one news row and ties it to favourites kept in FavouriteTable. The three favourite methods
 * all work on the Favourite row whose type is news and whose id equals this news id.
 */
package pl.quanenex.alterart.model;

import java.util.Calendar;
import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class News extends DatabaseRow{
	public String id;
	public String color;
	public String name;
	public String day;
	public String news_category_item_id;
	public String show_item_id;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		color = (String) input.get("color");
		name = (String) input.get("name");
		day = (String) input.get("day");
		news_category_item_id = (String) input.get("news_category_item_id");
		show_item_id = (String) input.get("show_item_id");
		rev = (String) input.get("rev");		
	}

	@Override
	public NewsTable getTable() {
		return NewsTable.getInstance();
	}

	public boolean isFavourite() {
		// Matching on type as well stops a favourite of another type that shares this id from
		// counting.
		Favourite fav = (Favourite) FavouriteTable.getInstance().findOne("type = ? AND id = ?",
				new String[]{"news", id}, null);
		
		return fav != null;
	}
	
	public void addToFavourites() {
		Favourite fav = new Favourite();
		fav.setValue("id", id);
		fav.setValue("type", "news");
		fav.setValue("updated_at", "" + Calendar.getInstance().getTimeInMillis());
		
		fav.save();
	}
	
	public void deleteFromFavourites() {
		// Finds the same row as isFavourite; the result is used without a null check, so a
		// favourite row must exist before this is called.
		Favourite fav = (Favourite) FavouriteTable.getInstance().findOne("type = ? AND id = ?",
				new String[]{"news", id}, null);
		
		fav.delete();
	}
}
