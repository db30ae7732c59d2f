/*
 * Declares the news_pic table, keyed by id, with news_id, img, pos and rev columns, and builds
 * NewsPic rows. pos gets the integer column type, and a single table object is created lazily and
 * shared.
 */
package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;

public class NewsPicTable extends AlterArtDatabaseTable {
	private static NewsPicTable _instance = null;
	
	public static NewsPicTable getInstance() {
		if(_instance == null) {
			_instance = new NewsPicTable();
		}
		
		return _instance;
	}
	
	@Override
	public NewsPic doMakeRow() {
		return new NewsPic();
	}

	@Override
	protected void setup() {
		setName("news_pic");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("news_id"));
		addDataColumn(new DatabaseColumn("img"));
		addDataColumn(new DatabaseColumn("pos", DatabaseColumn.COLUMN_TYPE_INTEGER));
		addDataColumn(new DatabaseColumn("rev"));
	}
}
