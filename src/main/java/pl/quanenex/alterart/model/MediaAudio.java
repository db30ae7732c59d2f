/*
 * Holds one media_audio row read from a map: name, link, altlink, list position pos and revision,
 * each kept as a String, with getTable returning the shared MediaAudioTable.
 */
package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class MediaAudio extends DatabaseRow{
	public String id;
	public String name;
	public String link;
	public String altlink;
	public String pos;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		name = (String) input.get("name");
		link = (String) input.get("link");
		altlink = (String) input.get("altlink");
		pos = (String) input.get("pos");
		rev = (String) input.get("rev");		
	}

	@Override
	public MediaAudioTable getTable() {
		return MediaAudioTable.getInstance();
	}

}
