/*
 * Holds one media_video row read from a map: name, link, list position pos and revision, all as
 * String fields; unlike MediaAudio it has no altlink, and getTable returns MediaVideoTable.
 */
package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class MediaVideo extends DatabaseRow{
	public String id;
	public String name;
	public String link;
	public String pos;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		name = (String) input.get("name");
		link = (String) input.get("link");
		pos = (String) input.get("pos");
		rev = (String) input.get("rev");		
	}

	@Override
	public MediaVideoTable getTable() {
		return MediaVideoTable.getInstance();
	}

}
