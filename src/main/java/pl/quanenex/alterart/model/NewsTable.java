/*
 * Defines the news_item table as a lazily created singleton, making News rows in doMakeRow and
 * building them from server JSON in translateJSONToRow, one string per registered column.
 */
package pl.quanenex.alterart.model;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;

public class NewsTable extends AlterArtDatabaseTable {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static NewsTable _instance = null;
	
	public static NewsTable getInstance() {
		if(_instance == null) {
			_instance = new NewsTable();
		}
		
		return _instance;
	}
	
	@Override
	public News doMakeRow() {
		return new News();
	}

	@Override
	protected void setup() {
		setName("news_item");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("color"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("day"));
		addDataColumn(new DatabaseColumn("news_category_item_id"));
		addDataColumn(new DatabaseColumn("show_item_id"));
		addDataColumn(new DatabaseColumn("rev"));
	}
	
	public News translateJSONToRow(JSONObject input) throws JSONException {
		News news = new News();
		
		// A key missing from input makes getString throw JSONException, so no half-filled News is
		// returned.
		for(DatabaseColumn col : getInstance().getColumns())
		{
			news.setValue(col.getName(), input.getString(col.getName()));
		}
		
		return news;
	}
}
