/*
 * Describes the fb_post table of posts keyed by id, with message, name, href and created_at
 * columns, and makes FbPost objects as its rows; like FbPostMediaTable it extends DatabaseTable
 * directly.
 */
package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseTable;

/**
 * Filled from the Facebook fan page feed, not from the app's API.
 */
public class FbPostTable extends DatabaseTable {
	private static FbPostTable _instance = null;
	
	public static FbPostTable getInstance() {
		if(_instance == null) {
			_instance = new FbPostTable();
		}
		
		return _instance;
	}
	
	@Override
	public FbPost doMakeRow() {
		return new FbPost();
	}

	@Override
	protected void setup() {
		setName("fb_post");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("message"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("href"));
		addDataColumn(new DatabaseColumn("created_at"));
	}
}
