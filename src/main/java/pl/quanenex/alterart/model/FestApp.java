/*
 * Holds one fest_app row read field by field from a map, a platform and link tied to a fest item
 * id, all kept as strings, with getTable returning the shared FestAppTable.
 */
package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class FestApp extends DatabaseRow{
	public String id;
	public String fest_item_id;
	public String platform;
	public String link;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		fest_item_id = (String) input.get("fest_item_id");
		platform = (String) input.get("platform");
		link = (String) input.get("link");
		rev = (String) input.get("rev");		
	}

	@Override
	public FestAppTable getTable() {
		return FestAppTable.getInstance();
	}

}
