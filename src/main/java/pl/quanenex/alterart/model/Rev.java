/*
 * Holds one rev row, a rev value and lang stored against a table_name, read from a column map by
 * readMap.
 */
package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class Rev extends DatabaseRow{
	public String table_name;
	public String lang;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		table_name = (String) input.get("table_name");
		lang = (String) input.get("lang");
		rev = (String) input.get("rev");		
	}

	@Override
	public RevTable getTable() {
		return RevTable.getInstance();
	}

}
