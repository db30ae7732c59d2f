/*
 * Describes the news_video table as a singleton that registers its columns in setup, creates
 * NewsVideo rows in doMakeRow and converts server JSON objects into rows in translateJSONToRow.
 */
package pl.quanenex.alterart.model;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;

public class NewsVideoTable extends AlterArtDatabaseTable {
	private static NewsVideoTable _instance = null;
	
	public static NewsVideoTable getInstance() {
		if(_instance == null) {
			_instance = new NewsVideoTable();
		}
		
		return _instance;
	}
	
	@Override
	public NewsVideo doMakeRow() {
		return new NewsVideo();
	}

	@Override
	protected void setup() {
		setName("news_video");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("news_id"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("url"));
		// Declared as an integer column, as pos is in news_text.
		addDataColumn(new DatabaseColumn("pos", DatabaseColumn.COLUMN_TYPE_INTEGER));
		addDataColumn(new DatabaseColumn("rev"));
	}
	
	public NewsVideo translateJSONToRow(JSONObject input) throws JSONException {
		NewsVideo news = new NewsVideo();
		
		for(DatabaseColumn col : getInstance().getColumns())
		{
			// Every registered column must be present in input or getString throws JSONException.
			news.setValue(col.getName(), input.getString(col.getName()));
		}
		
		return news;
	}
}
