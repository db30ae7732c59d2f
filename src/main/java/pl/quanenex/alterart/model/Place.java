/*
 * Holds one place_item row as public strings, loaded by readMap from a map keyed by column name;
 * latlng is kept as one unsplit string.
 */
package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class Place extends DatabaseRow{
	public String id;
	public String name;
	public String body;
	public String address;
	public String latlng;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		name = (String) input.get("name");
		body = (String) input.get("body");
		address = (String) input.get("address");
		latlng = (String) input.get("latlng");		
		rev = (String) input.get("rev");		
	}

	@Override
	public PlaceTable getTable() {
		return PlaceTable.getInstance();
	}

}
