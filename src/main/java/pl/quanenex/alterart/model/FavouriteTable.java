package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseTable;

public class FavouriteTable extends DatabaseTable {
	private static FavouriteTable _instance = null;
	
	public static FavouriteTable getInstance() {
		if(_instance == null) {
			_instance = new FavouriteTable();
		}
		
		return _instance;
	}
	
	@Override
	public Favourite doMakeRow() {
		return new Favourite();
	}

	/**
	 * Local table, never filled from the API. A news item and a show may share an id, so the
	 * key is id and type together.
	 */
	@Override
	protected void setup() {
		setName("favourite");	
		addKeyColumn(new DatabaseColumn("id"));
		addKeyColumn(new DatabaseColumn("type"));
		addDataColumn(new DatabaseColumn("updated_at"));
	}
}
