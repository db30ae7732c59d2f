/*
 * Holds one news_video row as public strings that readMap copies by column name from a map, while
 * getTable links the row to the NewsVideoTable singleton.
 */
package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class NewsVideo extends DatabaseRow{
	public String id;
	public String news_id;
	public String name;
	public String url;
	public String pos;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		news_id = (String) input.get("news_id");
		name = (String) input.get("name");
		url = (String) input.get("url");
		pos = (String) input.get("pos");
		rev = (String) input.get("rev");		
	}

	@Override
	public NewsVideoTable getTable() {
		return NewsVideoTable.getInstance();
	}

}
