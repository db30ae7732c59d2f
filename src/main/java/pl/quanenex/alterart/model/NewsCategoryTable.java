/*
 * Declares the news_category_item table with an id key and name and rev columns, and builds
 * NewsCategory rows; getInstance creates it on first use and then returns that same object.
 */
package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;

public class NewsCategoryTable extends AlterArtDatabaseTable {
	private static NewsCategoryTable _instance = null;
	
	public static NewsCategoryTable getInstance() {
		if(_instance == null) {
			_instance = new NewsCategoryTable();
		}
		
		return _instance;
	}
	
	@Override
	public NewsCategory doMakeRow() {
		return new NewsCategory();
	}

	@Override
	protected void setup() {
		setName("news_category_item");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("rev"));
	}
}
