/*
 * One favourites row. readMap casts id, type and updated_at from a column map to String, and
 * getTable links the row to the shared FavouriteTable, keyed by id and type together.
 */
package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class Favourite extends DatabaseRow{
	public String id;
	public String type;
	public String updated_at;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		type = (String) input.get("type");
		updated_at = (String) input.get("updated_at");		
	}

	@Override
	public FavouriteTable getTable() {
		return FavouriteTable.getInstance();
	}

}
