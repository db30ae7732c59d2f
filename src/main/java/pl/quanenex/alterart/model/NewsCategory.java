/*
 * Holds one news_category_item row, read from a map into id, name and rev strings, with getTable
 * returning the shared NewsCategoryTable.
 */
package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class NewsCategory extends DatabaseRow{
	public String id;
	public String name;
	public String rev;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		name = (String) input.get("name");
		rev = (String) input.get("rev");		
	}

	@Override
	public NewsCategoryTable getTable() {
		return NewsCategoryTable.getInstance();
	}

}
