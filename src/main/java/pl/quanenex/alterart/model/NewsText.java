/*
 * Holds one news_text row in public string fields, filled by readMap from a map keyed by column
 * name and tied to its schema through getTable.
 */
package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class NewsText extends DatabaseRow{
	public String id;
	public String news_id;
	public String body;
	public String pos;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		news_id = (String) input.get("news_id");
		body = (String) input.get("body");
		pos = (String) input.get("pos");
		rev = (String) input.get("rev");		
	}

	@Override
	public NewsTextTable getTable() {
		return NewsTextTable.getInstance();
	}

}
