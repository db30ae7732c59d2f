/*
 * Describes the show_item table as a singleton: setup registers id as key and nine data columns,
 * doMakeRow supplies blank Show rows, and translateJSONToRow fills a Show from a JSON object.
 */
package pl.quanenex.alterart.model;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;

public class ShowTable extends AlterArtDatabaseTable {
	private static ShowTable _instance = null;
	
	public static ShowTable getInstance() {
		if(_instance == null) {
			_instance = new ShowTable();
		}
		
		return _instance;
	}
	
	@Override
	public Show doMakeRow() {
		return new Show();
	}

	@Override
	protected void setup() {
		setName("show_item");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("name"));
		// ts holds the show time in seconds; Show's date formatters multiply it by 1000.
		addDataColumn(new DatabaseColumn("ts"));
		addDataColumn(new DatabaseColumn("place_item_id"));
		addDataColumn(new DatabaseColumn("body"));
		addDataColumn(new DatabaseColumn("band_descr"));
		addDataColumn(new DatabaseColumn("show_url"));
		addDataColumn(new DatabaseColumn("yt_url"));
		addDataColumn(new DatabaseColumn("img"));
		addDataColumn(new DatabaseColumn("rev"));
	}
	
	public Show translateJSONToRow(JSONObject input) throws JSONException {
		Show show = new Show();
		
		// Each column name must exist in input, otherwise getString throws JSONException.
		for(DatabaseColumn col : getInstance().getColumns())
		{
			show.setValue(col.getName(), input.getString(col.getName()));
		}
		
		return show;
	}
}
