/*
 * Describes the fb_post_media table for media attached to posts, keyed by a text id with post_id,
 * src and href columns, and makes FbPostMedia objects as its rows; it extends DatabaseTable
 * directly, not AlterArtDatabaseTable.
 */
package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseTable;

/**
 * Filled from the Facebook fan page feed, not from the app's API.
 */
public class FbPostMediaTable extends DatabaseTable {
	private static FbPostMediaTable _instance = null;
	
	/**
	 * Created on the first call and then reused, so every caller works with the same table object.
	 */
	public static FbPostMediaTable getInstance() {
		if(_instance == null) {
			_instance = new FbPostMediaTable();
		}
		
		return _instance;
	}
	
	@Override
	public FbPostMedia doMakeRow() {
		return new FbPostMedia();
	}

	@Override
	protected void setup() {
		setName("fb_post_media");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("post_id"));
		addDataColumn(new DatabaseColumn("src"));
		addDataColumn(new DatabaseColumn("href"));
	}
}
