/*
 * Declares the fest_app table, keyed by id, with fest_item_id, platform, link and rev columns, and
 * builds FestApp rows for it; one lazily created instance is shared by all callers.
 */
package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;

public class FestAppTable extends AlterArtDatabaseTable {
	private static FestAppTable _instance = null;
	
	public static FestAppTable getInstance() {
		if(_instance == null) {
			_instance = new FestAppTable();
		}
		
		return _instance;
	}
	
	@Override
	public FestApp doMakeRow() {
		return new FestApp();
	}

	@Override
	protected void setup() {
		setName("fest_app");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("fest_item_id"));
		addDataColumn(new DatabaseColumn("platform"));
		addDataColumn(new DatabaseColumn("link"));
		addDataColumn(new DatabaseColumn("rev"));
	}
}
