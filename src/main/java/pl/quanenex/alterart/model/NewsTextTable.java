/*
 * Describes the news_text table as a singleton: setup registers id as key plus news_id, body, pos
 * and rev, doMakeRow supplies empty NewsText rows, and translateJSONToRow fills one from JSON.
 */
package pl.quanenex.alterart.model;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;

public class NewsTextTable extends AlterArtDatabaseTable {
	private static NewsTextTable _instance = null;
	
	public static NewsTextTable getInstance() {
		if(_instance == null) {
			_instance = new NewsTextTable();
		}
		
		return _instance;
	}
	
	@Override
	public NewsText doMakeRow() {
		return new NewsText();
	}

	@Override
	protected void setup() {
		setName("news_text");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("news_id"));
		addDataColumn(new DatabaseColumn("body"));
		// pos is the only column here declared as an integer; the others use the default
		// DatabaseColumn type.
		addDataColumn(new DatabaseColumn("pos", DatabaseColumn.COLUMN_TYPE_INTEGER));
		addDataColumn(new DatabaseColumn("rev"));
	}
	
	public NewsText translateJSONToRow(JSONObject input) throws JSONException {
		NewsText news = new NewsText();
		
		for(DatabaseColumn col : getInstance().getColumns())
		{
			news.setValue(col.getName(), input.getString(col.getName()));
		}
		
		return news;
	}
}
